/*
 * Edits one alarm and hands it back to the caller as the activity result. onCreate takes the alarm
 * from the caller's intent extras, or makes one at the current hour and minute when there are
 * none, and fills the label, 24-hour time picker, sunrise checkbox, ringtone name and seven day
 * views from it. Ringtone and day choices are written to the alarm as soon as they are made, while
 * label, time and sunrise mode are copied in only when save is pressed. When no
 * PremiumFeaturesAvailable setting is stored, a billing query may grey out the sunrise checkbox
 * and send its clicks to billing.
 */
package com.garmevia.smartalarm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.SettingDao;
import com.garmevia.smartalarm.services.CustomBillingClient;

import java.util.Calendar;

public class EditAlarmActivity extends ForegroundActivity {

    private EditText etLabel;
    private TimePicker timePicker;
    private CheckBox cbSunriseMode;
    /**
     * The alarm being edited; the ringtone launcher and onRecurClick change it directly, and the
     * save listener fills in label, time and sunrise mode.
     */
    private Alarm alarm;

    public EditAlarmActivity() {
        super(R.string.alarm);
    }

    // Activity creation
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alarm);

        // Setup save button
        setSaveButton();

        // Set edit texts
        etLabel = findViewById(R.id.editAlarmLabel);
        timePicker = findViewById(R.id.editAlarmTimePicker);
        timePicker.setIs24HourView(true);
        // Must be assigned before the billing client is created, since the billing callbacks
        // change this checkbox.
        cbSunriseMode = findViewById(R.id.editAlarmSunriseMode);

        // Setup premium features button
        AppDatabase db = AppDatabase.getInstance(this);
        SettingDao settingsDao = db.settingDao();
        // The query runs only while no PremiumFeaturesAvailable setting exists; once premium is
        // found the setting is stored, so later openings skip the query.
        if(settingsDao.getByName("PremiumFeaturesAvailable") == null) {
            // Billing client to check premium features
            CustomBillingClient billingClient = new CustomBillingClient(this) {
                @Override
                public void onPremiumFeaturesAvailable() {
                    // Save PremiumFeatureAvailable so will never be checked again
                    settingsDao.upsert(new Setting("PremiumFeaturesAvailable", "true"));
                }

                // Without premium, the checkbox label becomes HTML-formatted text (with the
                // compact flag on API 24 and later), the box and text turn grey, and clicks are
                // redirected to billing.
                @Override
                public void onPremiumFeaturesNotAvailable() {
                    // Get localized 'sunriseMode' string and set it to the checkbox
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        cbSunriseMode.setText(Html.fromHtml(getString(R.string.sunriseAlarmFormatted), Html.FROM_HTML_MODE_COMPACT));
                    else
                        cbSunriseMode.setText(Html.fromHtml(getString(R.string.sunriseAlarmFormatted)));
                    cbSunriseMode.setTextColor(getResources().getColor(R.color.grey));
                    cbSunriseMode.setButtonTintList(new ColorStateList(
                            new int[][] {new int[0]},
                            new int[] {getResources().getColor(R.color.grey)}
                    ));
                    // The click listener runs after the checkbox has already toggled, so
                    // setChecked(false) undoes the tick before billPremiumFeatures is called.
                    cbSunriseMode.setOnClickListener(v -> {
                        cbSunriseMode.setChecked(false);
                        billPremiumFeatures();
                    });
                }

                // A pending purchase leaves the checkbox as it is.
                @Override
                public void onPremiumFeaturesPending() { }
            };

            // Query for premium features
            billingClient.queryPurchase();
        }

        // Get alarm (new or current)
        Intent callerIntent = getIntent();
        // The add button in AlarmActivity sends no extras, so a missing bundle means a new alarm;
        // opening at 14:37, for example, gives hour 14, minute 37.
        if(callerIntent.getExtras() != null)
            alarm = Alarm.getInstanceFromIntentExtras(callerIntent);
        else {
            Calendar now = Calendar.getInstance();
            alarm = new Alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }

        // Set up edit text
        etLabel.setText(alarm.getLabel());

        // Set up time picker
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMinute());

        // Set up sunrise mode checkbox
        cbSunriseMode.setChecked(alarm.isSunriseMode());

        // Set up ringtone name
        Alarm.Recurrence rec = alarm.getRecurrence();
        // rec is read once for the seven day views below; each view starts filled or outlined from
        // its day's flag.
        setRingtoneNameInView(alarm.getRingtone());

        // Set up recurrence layout
        // Set initial state of toggle buttons
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurMonday), rec.isMonday());
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurTuesday), rec.isTuesday());
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurWednesday), rec.isWednesday());
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurThursday), rec.isThursday());
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurFriday), rec.isFriday());
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurSaturday), rec.isSaturday());
        setRecurrenceViewsDecorations(findViewById(R.id.editAlarmRecurSunday), rec.isSunday());
    }

    // Setup save button
    private void setSaveButton() {
        // Retrieve the original button
        View originalButton = findViewById(R.id.activityDateTime);

        // Declare Button to be added manually
        ImageButton saveButton = new ImageButton(this);
        // Padding is 1.5 times margin_normal, truncated to whole pixels; 16px, for example, gives
        // 24.
        int padding = (int)(getResources().getDimension(R.dimen.margin_normal) * 1.5);
        // Set up button
        saveButton.setImageResource(R.drawable.save);
        // The button shares the original's LayoutParams object, then takes its height as its width
        // so it is square.
        saveButton.setLayoutParams(originalButton.getLayoutParams());
        saveButton.getLayoutParams().width = saveButton.getLayoutParams().height;
        saveButton.setPadding(padding, padding, padding, padding);
        saveButton.setBackgroundColor(Color.TRANSPARENT);
        saveButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Reusing the original id keeps the button reachable as R.id.activityDateTime after the
        // swap.
        saveButton.setId(R.id.activityDateTime);
        saveButton.setOnClickListener(v -> {
            // Check if label is empty
            if(etLabel.getText().toString().isEmpty()) {
                // Only an empty label is rejected, with a long toast; a label of spaces passes.
                Toast.makeText(this, getText(R.string.labelRequiredMessage), Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent();

            // Fill alarm instance
            alarm.setLabel(etLabel.getText().toString());
            // With the 24-hour view set in onCreate, the picker gives hours 0 to 23.
            alarm.setHour(timePicker.getCurrentHour());
            alarm.setMinute(timePicker.getCurrentMinute());
            alarm.setSunriseMode(cbSunriseMode.isChecked());

            // Return the alarm so it can be turned on
            alarm.putExtrasToIntent(intent);
            // The alarm travels back only as intent extras, which AlarmActivity's launcher reads
            // and turns on.
            setResult(Activity.RESULT_OK, intent);

            // Exit this activity
            finish();
        });

        // Replace original save button with the new one
        Utils.replaceView(originalButton, saveButton);
    }

    // Show ringtone picker and return URI of selected ringtone
    public void onChooseRingtoneClick(View view) {
        // Intent to choose ringtone
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // TYPE_ALL makes the picker offer ringtone, notification and alarm sounds together.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);

        ringtonePickerLauncher.launch(intent);
    }

    // ActivityResultLauncher for Intent to return selected ringtone
    private final ActivityResultLauncher<Intent> ringtonePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only an OK result carrying data changes the alarm. The picked URI is null when
                // silence is chosen; the alarm then gets null and the view shows the tap-to-choose
                // prompt.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();

                    if(data != null) {
                        Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                        alarm.setRingtone(ringtone);
                        setRingtoneNameInView(ringtone);
                    }
                }
            });

    // Switch toggle buttons state and update their decorations
    public void onRecurClick(View view) {
        // Retrieve current recurrence
        Alarm.Recurrence rec = alarm.getRecurrence();

        // Update the clicked button
        boolean newStatus = false;

        // Retrieve the new value
        switch(view.getId()) {
            // Each case flips one day in rec and keeps the new value for the view; Monday false,
            // for example, becomes true and its view turns filled. An unmatched id leaves rec
            // alone and styles the view as unselected.
            case R.id.editAlarmRecurMonday:
                newStatus = !rec.isMonday();
                rec.setMonday(newStatus);
                break;

            case R.id.editAlarmRecurTuesday:
                newStatus = !rec.isTuesday();
                rec.setTuesday(newStatus);
                break;

            case R.id.editAlarmRecurWednesday:
                newStatus = !rec.isWednesday();
                rec.setWednesday(newStatus);
                break;

            case R.id.editAlarmRecurThursday:
                newStatus = !rec.isThursday();
                rec.setThursday(newStatus);
                break;

            case R.id.editAlarmRecurFriday:
                newStatus = !rec.isFriday();
                rec.setFriday(newStatus);
                break;

            case R.id.editAlarmRecurSaturday:
                newStatus = !rec.isSaturday();
                rec.setSaturday(newStatus);
                break;

            case R.id.editAlarmRecurSunday:
                newStatus = !rec.isSunday();
                rec.setSunday(newStatus);
                break;
        }

        // Update view
        setRecurrenceViewsDecorations((TextView)view, newStatus);
    }

    // Sets background and text color of a recurrence view
    private void setRecurrenceViewsDecorations(TextView txtView, boolean selected) {
        // Declare and define Drawables
        txtView.setBackground(getResources().getDrawable(selected ? R.drawable.rounder_corner_filled : R.drawable.rounder_corner));
        // Selected days get the filled background with dark grey text, unselected ones the outline
        // with white text.
        txtView.setTextColor(getResources().getColor(selected ? R.color.dark_grey : R.color.white));
    }

    // Sets ringTone text value
    private void setRingtoneNameInView(Uri ringtone) {
        ((TextView)findViewById(R.id.editAlarmRingtoneName)).setText(ringtone == null ? getResources().getString(R.string.tapToChooseRingtone) : Utils.getFileNameFromUri(ringtone, this));
    }
}
