/*
 * Runs a single countdown timer screen. The user picks hours, minutes and seconds, or taps a saved
 * favourite, and startTimer hands a CountDownRunner to ThreadsManagerService under one fixed id.
 * The runner's callback redraws the remaining time on the UI thread from a fixed expiry timestamp,
 * so each redraw reads the clock rather than counting ticks. When the time is up, ring plays the
 * ringtone stored in the settings table, and a ring-once timer then calls stopTimer to restore the
 * pickers. The timerStarted flag is the shared state that gates starting, favourite taps, stopping
 * the sound and teardown.
 */
package com.garmevia.smartalarm.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Timer;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.SettingDao;
import com.garmevia.smartalarm.database.TimerDao;
import com.garmevia.smartalarm.services.CountDownRunner;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import java.util.Calendar;
import java.util.List;

/**
 * Timer activity
 */
public class TimerActivity extends ForegroundActivity
{
    /**
     * Caps the saved favourites: once this many exist, refreshFavouriteTimers adds no Save button,
     * so this screen never grows the list past it.
     */
    public static final int FAVOURITE_TIMERS_MAXIMUM = 4;
    /**
     * Single key under which the countdown runner is created and deleted; every start, stop,
     * expiry and teardown addresses the same runner through it.
     */
    private static final String THREAD_ID_TIMER = "Timer";

    /**
     * True from startTimer until stopTimer. It blocks a second start, makes favourite taps show a
     * toast, and decides whether the start/stop button and onDestroy stop the ringtone.
     */
    private boolean timerStarted = false;
    /**
     * Screen-on state to restore after a timer ends, read once in onCreate; only the exact setting
     * value "true" enables it.
     */
    private boolean alwaysKeepScreenOn;
    /**
     * Player returned by the last ring, null until the first ring; the calls that stop it are
     * wrapped in try blocks that swallow any exception.
     */
    private MediaPlayer mediaPlayer;

    private NumberPicker npHour;
    private NumberPicker npMinute;
    private NumberPicker npSecond;
    private LinearLayout llTimePicker;
    private TextView txtCountdown;
    private Button btnStart;
    private Button btnStop;
    private CheckBox cbRingOnce;

    public TimerActivity() {
        super(R.string.timer);
    }

    /** Initializes the timer activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        // Init variables
        SettingDao dao = AppDatabase.getInstance(this).settingDao();
        Setting set = dao.getByName("PreventScreenOff");
        alwaysKeepScreenOn = set != null && "true".equals(set.getValue());

        npHour = findViewById(R.id.timerHour);
        // Hours range from 0 to 23, so the longest timer the pickers can set is 23:59:59, or 86399
        // seconds.
        npHour.setMaxValue(23);
        npHour.setMinValue(0);
        npHour.setValue(0);

        npMinute = findViewById(R.id.timerMinute);
        npMinute.setMaxValue(59);
        npMinute.setMinValue(0);
        // The default timer is 0 h 5 min 0 s, which is 300 seconds.
        npMinute.setValue(5);
        
        npSecond = findViewById(R.id.timerSecond);
        npSecond.setMaxValue(59);
        npSecond.setMinValue(0);
        npSecond.setValue(0);
        
        llTimePicker = findViewById(R.id.timerPickerLayout);
        txtCountdown = findViewById(R.id.timerCountdownText);
        cbRingOnce = findViewById(R.id.ringOnceCheckbox);
        btnStart = findViewById(R.id.timerStartButton);
        btnStop = findViewById(R.id.timerStopButton);

        // Favourites are drawn only after the pickers and checkbox are assigned, because each
        // favourite's click listener writes into them.
        refreshFavouriteTimers();
    }

    /** Adds to the view all the favourite timers */
    private void refreshFavouriteTimers() {
        TimerDao dao = AppDatabase.getInstance(getApplicationContext()).timerDao();
        List<Timer> timers = dao.getAll();
        LinearLayout layout = findViewById(R.id.timerFavouritesLayout);
        // Clears the old buttons so each refresh, after an insert or delete, rebuilds the row from
        // the database instead of appending duplicates.
        layout.removeAllViews();

        // Init layout params
        int margins = (int) getResources().getDimension(R.dimen.margin_normal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margins, margins, margins, margins);

        // Prepare colors array
        int[] colors = {getResources().getColor(R.color.red), getResources().getColor(R.color.yellow),
                getResources().getColor(R.color.green), getResources().getColor(R.color.dark_blue)};

        // Draw timers
        int i = 0;
        for (Timer t : timers) {
            Button addButton = new Button(this);
            // Tints cycle by position through the four colours, so the first and fifth favourite
            // would both be red.
            addButton.setBackgroundTintList(ColorStateList.valueOf(colors[i++%4]));
            addButton.setText(t.toString());
            addButton.setTextColor(getResources().getColor(R.color.button_text_action));
            addButton.setLayoutParams(layoutParams);

            // Loads the favourite into the pickers and checkbox before starting, so the screen
            // shows its length and a ring-once favourite stops itself in ring.
            addButton.setOnClickListener(view -> {
                if (timerStarted) {
                    Toast.makeText(this, R.string.aTimerIsAlreadyRunning, Toast.LENGTH_SHORT).show();
                } else {
                    npSecond.setValue(t.getSeconds());
                    npMinute.setValue(t.getMinutes());
                    npHour.setValue(t.getHours());
                    cbRingOnce.setChecked(t.isRingOnce());
                    startTimer(t.getLengthInSeconds());
                }
            });

            addButton.setOnLongClickListener(view -> {
                // One listener serves both dialog buttons; only the positive one deletes and
                // redraws, and the dialog closes either way.
                DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        dao.delete(t);
                        refreshFavouriteTimers();
                    }
                    dialog.dismiss();
                };

                AlertDialog alert = new AlertDialog.Builder(this).setMessage(R.string.doYouWantToDeleteTheTimer)
                        .setPositiveButton(R.string.yes, confirmListener)
                        .setNegativeButton(R.string.no, confirmListener).create();
                Utils.showAlertDialog(alert);
                // Returning true consumes the long press, so the click listener does not also
                // start this timer.
                return true;
            });
            layout.addView(addButton);
        }

        // The Save button stores whatever the pickers show; for example, 1 h 2 min 3 s is saved as
        // 3723 seconds.
        if (timers.size() < FAVOURITE_TIMERS_MAXIMUM) {
            Button addButton = new Button(this);
            addButton.setText(R.string.save);
            addButton.setLayoutParams(layoutParams);
            addButton.requestFocus();

            addButton.setOnClickListener(view -> {
                int lengthInSeconds = (npHour.getValue() * 3600) + (npMinute.getValue() * 60) + npSecond.getValue();
                dao.insert(new Timer(lengthInSeconds, cbRingOnce.isChecked()));
                refreshFavouriteTimers();
            });
            layout.addView(addButton);
        }
    }

    /**
     * Stops the countdown and the ringtone of a screen that is gone. A ring-once sound has already
     * stopped the timer, and plays to its end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadsManagerService.deleteThread(THREAD_ID_TIMER);
        if (timerStarted) {
            try {
                Utils.stopAlarmRingtone(mediaPlayer);
            } catch (Exception ignored) {}
        }
    }

    /** Starts a timer of N seconds */
    public void startTimer(final long countdownSeconds) {
        // A call while a timer runs is ignored, so this method never creates a second runner under
        // the same id.
        if (!timerStarted) {
            // Captures the start instant once; a 300-second timer started at t expires at t +
            // 300000 ms, whatever the rate at which the callback runs.
            final long now = Calendar.getInstance().getTimeInMillis();
            ThreadsManagerService.createThread(THREAD_ID_TIMER,
                    new CountDownRunner(() -> {
                        setTimerCountdown(now + countdownSeconds * 1000L);
                        return null;
                    }));
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
            llTimePicker.setVisibility(View.INVISIBLE);
            txtCountdown.setVisibility(View.VISIBLE);
            timerStarted = true;
            // Back is disallowed while counting and allowed again in stopTimer.
            setShouldAllowBack(false);

            // Keep the screen always on if the timer is running
            Utils.keepScreenOn(this, true);
        }
    }

    /** Stops a timer and restores the activity as it was before the timer started */
    private void stopTimer() {
        ThreadsManagerService.deleteThread(THREAD_ID_TIMER);
        btnStart.setVisibility(View.VISIBLE);
        btnStop.setVisibility(View.GONE);
        llTimePicker.setVisibility(View.VISIBLE);
        txtCountdown.setVisibility(View.INVISIBLE);
        timerStarted = false;
        setShouldAllowBack(true);
        // Restores the user's own screen-on preference rather than simply turning the screen-on
        // flag off.
        Utils.keepScreenOn(this, alwaysKeepScreenOn);
    }

    /** Starts or stops a Timer, when the button was clicked */
    public void startStopTimer(View view) {
        // While a timer is running, the same button stops the countdown and any ringing sound;
        // otherwise it starts a timer from the picker values.
        if (timerStarted) {
            stopTimer();

            // Stop ringtone
            try {
                Utils.stopAlarmRingtone(mediaPlayer);
            } catch (Exception ignored) {}

        } else {
            // Long arithmetic: 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723 seconds.
            long seconds = npHour.getValue() * 3600L;
            seconds += npMinute.getValue() * 60L;
            seconds += npSecond.getValue();
            startTimer(seconds);
        }
    }

    /**
     * Displays on the text view the remaining time from now to expiringTimestamp.
     * If the remaining time is zero or negative, the text view will display 00:00:00
     */
    private void setTimerCountdown(final long expiringTimestamp) {
        // To run this code on the UI thread
        runOnUiThread(() -> {
            TextView time = findViewById(R.id.timerCountdownText);

            // Calculate remaining seconds
            long secondsLeft = (expiringTimestamp - Calendar.getInstance().getTimeInMillis()) / 1000;

            if (secondsLeft > 0) {
                // For 3723 seconds left: 3723 / 3600 = 1, (3723 % 3600) / 60 = 2 and 3723 % 60 =
                // 3, shown as 01:02:03.
                String hours = Utils.zeroPad( "" + (secondsLeft / 3600), 2);
                String minutes = Utils.zeroPad( "" + ((secondsLeft % 3600) / 60), 2);
                String seconds = Utils.zeroPad( "" + (secondsLeft % 60), 2);
                String timer = hours + ":" + minutes + ":" + seconds;
                time.setText(timer);
            } else {
                time.setText("00:00:00");
                // Removes the countdown runner before ringing; timerStarted stays true, so the
                // stop button still silences a ringtone that is not ring-once.
                ThreadsManagerService.deleteThread(THREAD_ID_TIMER);
                ring();
            }
        });
    }

    /** Rings the timer ringtone */
    public void ring() {
        // Wake up the device
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the sound starts; the timeout given to
        // acquire releases it after one minute.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartAlarm:TimerWakeLock");
        wakeLock.acquire(60_000L /* 1 minute */);

        // Get ringtone
        SettingDao dao = AppDatabase.getInstance(getApplicationContext()).settingDao();
        Setting set = dao.getByName("TimerRingtoneUri");
        // A missing setting or a null value yields a null URI, which is passed to
        // playAlarmRingtone as is.
        Uri ringtoneUri = set == null || set.getValue() == null ?
                null : Uri.parse(set.getValue());

        // Play ringtone
        mediaPlayer = Utils.playAlarmRingtone(this, ringtoneUri, cbRingOnce.isChecked());

        // Stop timer, if it should be ring once
        if (cbRingOnce.isChecked()) {
            // A ring-once timer returns the screen to idle at once and leaves the sound to finish
            // by itself; other timers stay in the running state until the user presses stop.
            stopTimer();
        }
    }
}
