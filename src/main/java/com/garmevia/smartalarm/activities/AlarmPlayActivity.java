package com.garmevia.smartalarm.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.services.CountDownRunner;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Full-screen screen shown when an alarm fires. In sunrise mode the screen brightens gradually
 * first, and the ringtone starts only when that ends.
 */
public class AlarmPlayActivity extends AppCompatActivity {

    /**
     * Key under which ThreadsManagerService keeps the sunrise ticker, so it can be deleted before
     * the ringtone plays, when the alarm is stopped and when this screen is destroyed.
     */
    private static final String THREAD_ID_SUNRISE = "Sunrise";

    private Alarm alarm;

    // Ringtone player
    private MediaPlayer mediaPlayer;

    // Vibrator
    private Vibrator vibrator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the intent with the alarm's id
        Intent intent = getIntent();

        // Retrieve the alarm from db
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        // The job id defaults to 0 when the extra is missing.
        alarm = db.alarmDao().getById(intent.getIntExtra(Alarm.API_NAME_ALARM_JOB_ID, 0));

        // Keep screen on while the activity is visible
        Utils.keepScreenOn(this, true);

        if(alarm.isSunriseMode())
            startSunrise(false);
        else
            playAlarm();
    }

    // Start screen growing up in brightness and change color to Whiteness
    private void startSunrise(boolean snoozed) {
        // Show this layout
        setContentView(R.layout.activity_alarm_play_sunrise);

        // The swipe already works during sunrise, dismissing the alarm before any ringtone has
        // played.
        findViewById(R.id.alarmPlaySwipeText).setOnTouchListener(new OnSwipeTouchListener(this));

        TextView txtPercentage = findViewById(R.id.alarmPlaySunrisePercentage);
        TextView txtPullOn = findViewById(R.id.alarmPlaySwipeText);

        // Brightness edits to lp take effect only when lp is passed back to setAttributes, which
        // each tick does.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // After a snooze the screen stays white at full brightness, and the ringtone returns ten
        // minutes later.
        if(snoozed) {
            // Keep full brightness and play the alarm after 10 minutes
            final long startTime = Calendar.getInstance().getTimeInMillis();

            lp.screenBrightness = 1F;
            getWindow().setAttributes(lp);

            findViewById(R.id.alarmPlaySunriseLayout).setBackgroundColor(getResources().getColor(R.color.white));

            txtPercentage.setTextColor(getResources().getColor(R.color.dark_grey));
            txtPercentage.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.dark_grey));
            txtPullOn.setTextColor(getResources().getColor(R.color.dark_grey));

            // Each tick posts its work with runOnUiThread because it touches views and window
            // attributes.
            ThreadsManagerService.createThread(THREAD_ID_SUNRISE, new CountDownRunner(() -> {
                runOnUiThread(() -> {
                    long elapsed = Calendar.getInstance().getTimeInMillis();

                    // 10 * 60 * 1000 = 600000 ms, measured on the wall clock from the moment of
                    // the snooze. The thread is deleted before playAlarm so no later tick plays
                    // the alarm again.
                    if(elapsed >= startTime + 10 * 60 * 1000) {
                        // Stop sunrise thread and play the alarm
                        ThreadsManagerService.deleteThread(THREAD_ID_SUNRISE);
                        playAlarm();
                    }
                    else
                        txtPercentage.setText("100%" + " • " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(elapsed));
                });

                return null;
            }, 200));
        } else {
            // The sunrise starts from the darkest window brightness.
            lp.screenBrightness = 0F;
            getWindow().setAttributes(lp);

            ThreadsManagerService.createThread(THREAD_ID_SUNRISE, new CountDownRunner(() -> {
                runOnUiThread(() -> {
                    // Each tick adds 0.001, so going from 0 to 1 takes about 1000 ticks. Once
                    // brightness reaches 1, the ticker is removed and the ringtone starts.
                    if(lp.screenBrightness < 1) {
                        // Increase brightness by 0.1% on every tick
                        lp.screenBrightness += 0.001;
                        getWindow().setAttributes(lp);

                        // Convert brightness to color
                        // 0% = 000000ff
                        // 25% = 3f3f3fff
                        // 50% = 7f7f7fff
                        // 75% = bfbfbfff
                        // 100% = ffffffff
                        int hex = (int)(lp.screenBrightness * 255);

                        // Set background color
                        findViewById(R.id.alarmPlaySunriseLayout).setBackgroundColor(Color.rgb(hex, hex, hex));

                        // Update percentage
                        txtPercentage.setText(String.format("%.1f", lp.screenBrightness * 100) + "%" + " • " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(Calendar.getInstance().getTimeInMillis()));

                        // Past half brightness the background is light, so the text turns dark
                        // grey. This is reapplied on every later tick.
                        if(lp.screenBrightness > 0.5) {
                            txtPercentage.setTextColor(getResources().getColor(R.color.dark_grey));
                            txtPercentage.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.dark_grey));
                            txtPullOn.setTextColor(getResources().getColor(R.color.dark_grey));
                        }
                    } else {
                        // Stop sunrise thread and play the alarm
                        ThreadsManagerService.deleteThread(THREAD_ID_SUNRISE);
                        playAlarm();
                    }
                });
                return null;
            }, 1800));
        }
    }

    // Play alarm's ringtone
    private void playAlarm() {
        // Show this layout
        setContentView(R.layout.activity_alarm_play);

        // Retrieve current date and time
        long timeNow = Calendar.getInstance().getTimeInMillis();

        // Set up layout
        TextView txtLabel = findViewById(R.id.alarmPlayLabel);
        TextView txtDate = findViewById(R.id.alarmPlayDateView);
        TextView txtTime = findViewById(R.id.alarmPlayTimeView);
        txtLabel.setText(alarm.getLabel());
        txtDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(timeNow));
        txtTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeNow));

        // Listen for 'swipe up'
        findViewById(R.id.alarmPlaySwipeText).setOnTouchListener(new OnSwipeTouchListener(this));

        // Vibrate for 3 seconds
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(3000);

        // Play alarm sound
        mediaPlayer = Utils.playAlarmRingtone(this, alarm.getRingtone());
    }

    // Stop the ticker and the ringtone of a screen that is gone; a recreated screen starts its own
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadsManagerService.deleteThread(THREAD_ID_SUNRISE);
        try {
            Utils.stopAlarmRingtone(mediaPlayer);
        } catch (Exception ignored) {}
    }

    // Hide system controls when this activity is resumed
    @Override
    public void onResume() {
        super.onResume();
        Utils.hideSystemUiControls(this);
    }

    // Hide system control even when this window is focused
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
            Utils.hideSystemUiControls(this);
    }

    // Activity cannot be closed with back button
    @Override
    public void onBackPressed() { }

    // Called by 'Snooze' button
    public void onSnoozeClick(View view) {
        // Stop the alarm and snooze it
        stopAlarm(true);

        // A sunrise alarm stays on this screen and reruns the sunrise in snoozed form. Other
        // alarms close and keep only the SNOOZED status.
        if(alarm.isSunriseMode())
            startSunrise(true);
        else {
            // Exit this activity
            finish();
        }
    }

    // Stop alarmRingtone and decide to turn the alarm on, off or snoozed
    private void stopAlarm(boolean snoozed) {
        // Stop the sunrise or the snoozed wait, which would otherwise ring later
        ThreadsManagerService.deleteThread(THREAD_ID_SUNRISE);

        // Stop vibrations
        try {
            // If the alarm is dismissed during sunrise, playAlarm never ran, so vibrator and
            // mediaPlayer are null. Failures are swallowed so the status update below still runs.
            vibrator.cancel();
        } catch (Exception ignored) {}

        // Stop the ringtone
        try {
            Utils.stopAlarmRingtone(mediaPlayer);
        } catch (Exception ignored) {}

        // Decide to turn the alarm on or off
        Alarm.Status status = snoozed ? Alarm.Status.SNOOZED : alarm.hasRecurrence() ? Alarm.Status.SET : Alarm.Status.UNSET;
        // A snooze takes priority. Otherwise a recurring alarm stays set for its next occurrence
        // and a one-off alarm is unset.
        alarm.turnOnOff(status, this);
    }



    // Class for detecting gestures
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener (Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        public void onSwipe() {
            // Turn the alarm off (or leave on if recurring)
            stopAlarm(false);

            // Exit this activity (to dismiss the alarm)
            finish();
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Squared values avoid a square root: a fling counts when it travels more than 100 px
             * at more than 100 px/s, in any direction.
             */
            private static final int SWIPE_THRESHOLD_SQUARED = 10000;
            private static final int SWIPE_VELOCITY_THRESHOLD_SQUARED = 10000;

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets the detector keep following the gesture,
                // which onFling depends on.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;

                // If the two events cannot be read, the error is logged and the fling is reported
                // unhandled.
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();

                    if (diffX * diffX + diffY * diffY > SWIPE_THRESHOLD_SQUARED && velocityX * velocityX + velocityY * velocityY > SWIPE_VELOCITY_THRESHOLD_SQUARED)
                        onSwipe();

                    // The fling is reported handled even when it falls below the thresholds.
                    result = true;
                } catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                return result;
            }
        }
    }
}
