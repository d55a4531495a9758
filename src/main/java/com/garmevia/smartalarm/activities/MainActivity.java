/*
 * Drives the home screen: a clock and a battery label refreshed by two background runners, alarm
 * and Wi-Fi icons updated on each resume, buttons that open the app's other activities, and a
 * tabbed drawer gated behind premium status. onCreate decides how the drawer button behaves,
 * either at once from the stored PremiumFeaturesAvailable setting or from the billing query
 * callbacks, which store that setting when premium is found. initializeDrawer only looks up the
 * views; the adapter and tab listener are built on the first openDrawer. onResume sends the user
 * to the wizard until WizardCompleted is stored.
 */
package com.garmevia.smartalarm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garmevia.smartalarm.DrawerAdapter;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.SettingDao;
import com.garmevia.smartalarm.services.CountDownRunner;
import com.garmevia.smartalarm.services.CustomBillingClient;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

public class MainActivity
    extends AppCompatActivity
{
  private static final String THREAD_ID_CLOCK = "Clock";
  private static final String THREAD_ID_BATTERY_STATUS = "BatteryStatus";
  private DrawerLayout drawerLayout;
  private TabLayout tabLayout;
  private ViewPager pager;
  private boolean drawerInitialized;
  private SettingDao settingDao;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    drawerLayout = findViewById(R.id.appsDrawer);
    // Locked closed so swipes cannot open it; the drawer button, through openDrawer, is the only
    // way in.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    this.settingDao = AppDatabase.getInstance(this).settingDao();

    ImageButton btnDrawer = findViewById(R.id.drawerButton);
    // A stored flag skips the billing query on later launches.
    if (this.settingDao.getByName("PremiumFeaturesAvailable") != null) {
      btnDrawer.setOnClickListener(this::openDrawer);
      initializeDrawer();
    }
    else {
      //<editor-fold desc="Premium features validation">
      CustomBillingClient billingClient = new CustomBillingClient(this) {
        @Override public void onPremiumFeaturesAvailable()
        {
          // Persisting the flag lets the next onCreate take the fast path above.
          settingDao.upsert(new Setting("PremiumFeaturesAvailable", "true"));
          btnDrawer.setOnClickListener(MainActivity.this::openDrawer);
          initializeDrawer();
        }

        @Override public void onPremiumFeaturesPending()
        {
          btnDrawer.setOnClickListener((v) -> Toast.makeText(MainActivity.this, R.string.purchasePendingMessage, Toast.LENGTH_LONG).show());
        }

        @Override public void onPremiumFeaturesNotAvailable()
        {
          btnDrawer.setOnClickListener((v) -> billPremiumFeatures());
        }
      };
      billingClient.queryPurchase();
      //</editor-fold>
    }

    Utils.keepScreenOn(this, settingDao);

    // Start clock thread
    Callable<Void> clockCallable = () -> {
      this.setCurrentDateTime();
      return null;
    };
    ThreadsManagerService.createThread(MainActivity.THREAD_ID_CLOCK, new CountDownRunner(clockCallable));

    // Start Battery Status thread
    Callable<Void> batteryStatusCallable = () -> {
      this.setBatteryStatus();
      return null;
    };
    // Unlike the clock runner, this one is given 5000 as a second argument to CountDownRunner.
    ThreadsManagerService.createThread(MainActivity.THREAD_ID_BATTERY_STATUS, new CountDownRunner(batteryStatusCallable, 5000));
  }

  private void initializeDrawer()
  {
    tabLayout = findViewById(R.id.drawerTabLayout);
    pager = findViewById(R.id.drawerViewPager);
    pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    // Only marks the adapter as not yet built; openDrawer builds it lazily on the first open.
    drawerInitialized = false;
  }

  public void onResume()
  {
    super.onResume();
    AppDatabase database = AppDatabase.getInstance(this);

    Utils.hideSystemUiControls(this);
    // Until the wizard has stored WizardCompleted, the wizard is started instead and the status
    // widgets are not updated on this resume.
    if (database.settingDao().getByName("WizardCompleted") == null) {
      startActivity(new Intent(this, WizardActivity.class));
    } else {
      Utils.keepScreenOn(this, this.settingDao);

      // Handle active alarms widget
      int activeAlarms = database.alarmDao().getEnabledCount();
      // The alarm icon shows when at least one alarm is enabled and is removed from the layout
      // otherwise.
      findViewById(R.id.alarmImage).setVisibility(activeAlarms > 0 ? View.VISIBLE : View.GONE);

      // Handle wifi connection widget
      ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      ImageView wifi = findViewById(R.id.wifiImage);
      wifi.setImageResource(wifiInfo.isConnected() ? R.drawable.wifi_on : R.drawable.wifi_off);
    }
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      Utils.hideSystemUiControls(this);
    }
  }

  private void setCurrentDateTime()
  {
    runOnUiThread(() -> {
      Calendar now = Calendar.getInstance();
      TextView timeView = findViewById(R.id.currentTimeView);
      SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
      timeView.setText(formatterTime.format(now.getTime()));

      TextView dateView = findViewById(R.id.currentDateView);
      SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
      dateView.setText(formatterDate.format(now.getTime()));
    });
  }

  private void setBatteryStatus()
  {
    runOnUiThread(() -> {
      // Passing a null receiver registers nothing and just returns the last sticky battery
      // broadcast.
      Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
      // Example: level 45 and scale 50 give 4500 / 50.0 = 90.0, shown as 90; the multiplication is
      // integer, the division float.
      float batteryPct = level * 100 / (float)scale;

      TextView batteryText = findViewById(R.id.batteryText);
      batteryText.setText(String.valueOf((int)batteryPct));
      // Below 20 percent the label gets a red tint; otherwise the tint is cleared so an earlier
      // red does not linger.
      if (batteryPct < 20) {
        batteryText.setBackgroundTintList(ColorStateList.valueOf(this.getResources().getColor(R.color.red)));
      } else {
        batteryText.setBackgroundTintList(null);
      }

      int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
      ImageView batteryChargingImage = findViewById(R.id.batteryChargingImage);
      // INVISIBLE rather than GONE keeps the icon's space, so nearby views do not shift when
      // charging starts or stops.
      batteryChargingImage.setVisibility(isCharging ? View.VISIBLE : View.INVISIBLE);
      batteryChargingImage.setColorFilter(this.getResources().getColor(R.color.dark_grey));
    });
  }

  //<editor-fold desc="Activity display">
  public void openActivity(View btn)
  {
    Class<?> cls = null;

    // Buttons not listed here leave cls null, and nothing is started.
    switch (btn.getId()) {
      case R.id.alarmsButton:
        cls = AlarmActivity.class;
        break;
      case R.id.tomatoButton:
        cls = TomatoActivity.class;
        break;
      case R.id.timerButton:
        cls = TimerActivity.class;
        break;
      case R.id.notesButton:
        cls = NotesActivity.class;
        break;
      case R.id.settingsButton:
        cls = SettingsActivity.class;
        break;
    }

    if (cls != null) {
      Intent activity = new Intent(this, cls);
      startActivity(activity);
    }
  }

  public void onWifiClick(View v) {
    Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
    startActivity(wifiSettings);
  }
  //</editor-fold>

  //<editor-fold desc="Drawer">
  public void openDrawer(View view)
  {
    // Built once, on the first open, with the adapter's page count taken from the tab count.
    if (!drawerInitialized) {
      DrawerAdapter adapter = new DrawerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
      pager.setAdapter(adapter);
      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          // Tab taps move the pager and refresh that page's list; the pager listener added in
          // initializeDrawer keeps the tabs in step when the user swipes instead.
          pager.setCurrentItem(tab.getPosition());
          adapter.refreshList(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      });

      drawerInitialized = true;
    }

    drawerLayout.openDrawer(GravityCompat.END);
  }
  //</editor-fold>
}
