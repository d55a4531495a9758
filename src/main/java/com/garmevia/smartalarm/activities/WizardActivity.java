/*
 * Guides first-time setup over two pages, each shown by its own instance of this activity, chosen
 * by the page extra. Every onResume first checks for the WizardCompleted setting and closes the
 * activity if it is present. It then rebuilds the current page, so returning from a system
 * settings screen refreshes that page's checks. The first page shows four check items: battery
 * optimisation, write-settings permission, scheduled alarms and default launcher, and each unmet
 * item offers a tap that acts on it. The second page queries purchases through a billing client,
 * plays a looping video, and marks the wizard complete when the user moves on or premium features
 * are found.
 */
package com.garmevia.smartalarm.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.SettingDao;
import com.garmevia.smartalarm.services.CustomBillingClient;
import com.garmevia.smartalarm.views.CheckListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity used to guide the user the first time they open the app.
 */
public class WizardActivity extends ForegroundActivity
{
    /**
     * Intent extra naming the page to show; when it is absent, the first page is shown.
     */
    public static final String EXTRA_WIZARD_PAGE = "wizardPage";

    /** First page of the wizard */
    public static final int WIZARD_FIRST_PAGE = 0;
    /** Second page of the wizard */
    public static final int WIZARD_SECOND_PAGE = 1;

    /**
     * Settings table holding the WizardCompleted and PremiumFeaturesAvailable flags this activity
     * reads and writes.
     */
    private SettingDao dao;
    private int currentPage;
    /**
     * Assigned only in initializeSecondPage, anew each time that method runs.
     */
    private CustomBillingClient client;

    public WizardActivity() {
        super(R.string.initialSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.removeView(findViewById(R.id.activityBackButton));

        // Initialize some variables
        currentPage = getIntent().getIntExtra(EXTRA_WIZARD_PAGE, WIZARD_FIRST_PAGE);
        dao = AppDatabase.getInstance(this).settingDao();
        // Any page number other than the two constants matches neither case and sets no layout.
        switch(currentPage)
        {
            case WIZARD_SECOND_PAGE:
                setContentView(R.layout.activity_wizard_second_page);
                break;

            case WIZARD_FIRST_PAGE:
                setContentView(R.layout.activity_wizard_first_page);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the wizard was already completed, close this activity
        if(dao.getByName("WizardCompleted") != null) {
            finish();
            return;
        }

        // Initialize the current wizard page
        switch(currentPage)
        {
            case WIZARD_SECOND_PAGE:
                initializeSecondPage();
                break;

            case WIZARD_FIRST_PAGE:
                initializeFirstPage();
                break;
        }
    }

    /** First page initializations */
    private void initializeFirstPage() {
        CheckListItemView wopt = findViewById(R.id.wizardBatteryOptimization);
        CheckListItemView ws = findViewById(R.id.wizardWriteSettings);
        CheckListItemView da = findViewById(R.id.wizardDisableScheduledAlarms);
        CheckListItemView sdl = findViewById(R.id.wizardDefaultLauncher);

        // Android 6 permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // An item that is already satisfied loses its click listener, so tapping it does
            // nothing.
            if (powerManager.isIgnoringBatteryOptimizations(this.getPackageName())) {
                wopt.setChecked(true);
                wopt.setCheckedInfo(null);
                wopt.setOnClickListener(null);
            } else {
                wopt.setChecked(false);
                wopt.setCheckedInfo(R.string.tapToFix);
                wopt.setOnClickListener(view -> {
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivity(intent);
                });
            }

            if (Settings.System.canWrite(this)) {
                ws.setChecked(true);
                ws.setCheckedInfo(null);
                ws.setOnClickListener(null);
            } else {
                ws.setChecked(false);
                ws.setCheckedInfo(R.string.tapToFix);
                ws.setOnClickListener(view -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package URI opens the write-settings page for this app specifically.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                });
            }
        } else {
            wopt.setChecked(true);
            wopt.setCheckedInfo(R.string.notSupported);
            wopt.setOnClickListener(null);

            ws.setChecked(true);
            ws.setCheckedInfo(R.string.notSupported);
            ws.setOnClickListener(null);
        }

        //----------------- Disable Scheduled Alarms -----------------
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Any alarm clock scheduled on the device counts as a problem here, whichever app set it.
        if(alarmManager.getNextAlarmClock() != null) {
            da.setChecked(false);
            da.setCheckedInfo(R.string.tapToFix);

            da.setOnClickListener(view -> {
                // Tapping calls disableAll on the app's alarm table, then opens the system alarm
                // list in a new task.
                AppDatabase.getInstance(this).alarmDao().disableAll();
                Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        } else {
            da.setChecked(true);
            da.setCheckedInfo(null);
            da.setOnClickListener(null);
        }

        //----------------- Default Launcher -----------------
        if(isMyAppLauncherDefault()) {
            sdl.setChecked(true);
            sdl.setCheckedInfo(null);
            sdl.setOnClickListener(null);
        } else {
            sdl.setChecked(false);
            sdl.setCheckedInfo(R.string.tapToFix);

            sdl.setOnClickListener(view -> {
                // On API 26 and up, HomeSetterActivity is enabled, the home intent is launched,
                // and the component is disabled again; older versions show a dialog that opens the
                // home settings screen.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PackageManager pm = getPackageManager();
                    ComponentName homeSetter = new ComponentName(this, HomeSetterActivity.class);

                    // Enable launcher temporarily
                    pm.setComponentEnabledSetting(homeSetter,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                    // Ask user to set HomeSetterActivity as default launcher
                    Intent selector = new Intent(Intent.ACTION_MAIN);
                    selector.addCategory(Intent.CATEGORY_HOME);
                    startActivity(selector);

                    // Disable HomeSetterActivity as launcher
                    pm.setComponentEnabledSetting(homeSetter,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                } else {
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                        startActivity(intent);
                    };

                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.setAsDefaultLauncherDetails, Build.MODEL))
                            .setTitle(R.string.warning).setPositiveButton(R.string.ok, listener).create();
                    Utils.showAlertDialog(alert);
                }
            });
        }
    }

    /** Second page initializations */
    private void initializeSecondPage() {
        // Complete the wizard directly if the premium features are already available
        if(dao.getByName("PremiumFeaturesAvailable") != null) {
            // On this page, onNextClick records WizardCompleted and finishes the activity.
            onNextClick(null);
        }

        ProgressBar pb = findViewById(R.id.wizardProgressBar);
        // Three callbacks carry the billing result: available and pending both complete the
        // wizard, and available also stores the premium flag; not available only hides the
        // progress bar.
        client = new CustomBillingClient(this) {
            @Override
            public void onPremiumFeaturesAvailable() {
                dao.upsert(new Setting("PremiumFeaturesAvailable", "true"));
                onNextClick(null);
            }

            @Override
            public void onPremiumFeaturesPending() {
                Toast.makeText(WizardActivity.this,
                        R.string.purchasePendingMessage, Toast.LENGTH_LONG).show();
                onNextClick(null);
            }

            @Override
            public void onPremiumFeaturesNotAvailable() {
                pb.setVisibility(View.GONE);
            }
        };
        // The query starts only after the callbacks are defined, since its result is delivered
        // through them.
        client.queryPurchase();

        // Change activity theme
        Utils.removeView(findViewById(R.id.activityDateTime));
        RelativeLayout root = findViewById(R.id.activityRootLayout);
        root.setBackgroundResource(R.drawable.gradient_gold);
        TextView activityTitle = findViewById(R.id.activityTitle);
        activityTitle.setText(R.string.getPremiumFeatures);
        activityTitle.setTextColor(Color.rgb(5, 5, 5));

        // Start video
        VideoView videoView = findViewById(R.id.wizardPremiumVideo);
        videoView.setVideoURI(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.premium_feature));
        videoView.start();
        videoView.setOnPreparedListener(mp -> {
            // Stretches the video vertically by the view's width-to-height ratio; for example, a
            // 1080 by 540 view gives a scaleY of 2.
            float videoProportion = (float) videoView.getWidth() / (float) videoView.getHeight();
            videoView.setScaleY(videoProportion);
            // Looping is set once the video is prepared, so it repeats while the page is open.
            mp.setLooping(true);
        });
    }

    @Override
    public void onBackPressed() {
        // Back does nothing on the first page; on the second page the default handling finishes
        // this instance and shows the first page's instance beneath it.
        if(this.currentPage != WIZARD_FIRST_PAGE) {
            super.onBackPressed();
        }
    }

    /** Go to next page in the wizard */
    public void onNextClick(View view) {
        // On the second page, Next completes the wizard by storing WizardCompleted; on the first
        // page it opens a new instance for the next page without finishing this one.
        if(currentPage == WIZARD_SECOND_PAGE) {
            dao.upsert(new Setting("WizardCompleted", "true"));
            finish();
            return;
        }

        Intent intent = new Intent(this, WizardActivity.class);
        intent.putExtra(WizardActivity.EXTRA_WIZARD_PAGE, currentPage + 1);
        startActivity(intent);
    }

    /** Go to previous page in the wizard */
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Checks whether this app, Smart Alarm, is the default Launcher app or not.
     */
    private boolean isMyAppLauncherDefault() {
        // Filter for the home-screen intent, the one a default launcher is preferred for.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        final List<IntentFilter> intentFilters = new ArrayList<>();
        intentFilters.add(filter);

        final String myPackageName = getPackageName();
        final List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = getPackageManager();

        // Fills activities with the components set as preferred for the filter; a null package
        // name means preferences from all packages are returned.
        packageManager.getPreferredActivities(intentFilters, activities, null);

        for (final ComponentName activity : activities) {
            // Any preferred home component from this package counts, so HomeSetterActivity does as
            // well.
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Called when the subscribe button was pressed */
    public void onSubscribeClick(View view) {
        // Starts the purchase flow with the client created in initializeSecondPage.
        client.billPremiumFeatures();
    }
}
