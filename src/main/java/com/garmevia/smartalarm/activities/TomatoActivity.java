/*
 * Runs the tomato technique: work sessions, short rests, and a long rest after a chosen number of
 * sessions. actionButtonPress toggles between start and stop. Starting creates a countdown runner
 * whose callback reads the four pickers and calls runTomatoTechnique. That method derives the
 * current phase and its remaining time only from the seconds elapsed since the start. A phase
 * change is detected by comparing the phase label already on screen with the new one, which then
 * updates the label colour and plays the phase sound. Stopping deletes the runner and resets the
 * texts.
 */
package com.garmevia.smartalarm.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.SettingDao;
import com.garmevia.smartalarm.services.CountDownRunner;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import java.util.Calendar;

/**
 * Tomato technique's activity.
 */
public class TomatoActivity extends ForegroundActivity
{
    /**
     * Maps each phase to its label, sound and colour; both rest phases share one sound, and
     * LONG_REST is the fallback for label and colour.
     */
    private enum TomatoPhase {
        WORK, SHORT_REST, LONG_REST;

        public CharSequence getTextString(Resources res) {
            if(this == WORK) {
                return res.getText(R.string.work);
            }
            if(this == SHORT_REST) {
                return res.getText(R.string.rest);
            }
            return res.getText(R.string.longRest);
        }
        
        public int getSound() {
            if(this == WORK) {
                return R.raw.work;
            }
            return R.raw.rest;
        }
        
        public int getColor() {
            if(this == WORK) {
                return Color.rgb(150, 0, 0);
            }
            if(this == SHORT_REST) {
                return Color.rgb(150, 150, 0);
            }
            return Color.rgb(100, 150, 50);
        }
    }

    /**
     * Key for the single countdown runner, created on start and deleted on stop and in onDestroy.
     */
    private static final String THREAD_ID_TOMATO = "Tomato";

    /**
     * Flipped only at the end of actionButtonPress, so inside that method it still holds the state
     * from before the press.
     */
    private boolean timerStarted = false;
    private boolean alwaysKeepScreenOn;

    private NumberPicker npWorkingMinutes;
    private NumberPicker npShortRestMinutes;
    private NumberPicker npLongRestMinutes;
    private NumberPicker npLongRestAfter;
    private Button btnStart;
    private Button btnStop;
    private TextView txtTimer;
    private TextView txtLeft;
    private TextView txtTotalElapsed;

    public TomatoActivity() {
        super(R.string.tomatoTechnique);
    }

    /** Initializes the timer activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tomato);

        // Init variables
        SettingDao dao = AppDatabase.getInstance(this).settingDao();
        Setting set = dao.getByName("PreventScreenOff");
        alwaysKeepScreenOn = set != null && "true".equals(set.getValue());

        npWorkingMinutes = findViewById(R.id.tomatoWorkingPicker);
        // All four pickers allow 1 to 300; the minimum of 1 keeps cycleTimeSeconds and
        // allCycleSeconds above zero, and the modulo steps in runTomatoTechnique divide by them.
        npWorkingMinutes.setMaxValue(300);
        npWorkingMinutes.setMinValue(1);
        npWorkingMinutes.setValue(25);
        
        npShortRestMinutes = findViewById(R.id.tomatoShortRestPicker);
        npShortRestMinutes.setMaxValue(300);
        npShortRestMinutes.setMinValue(1);
        npShortRestMinutes.setValue(5);

        npLongRestMinutes = findViewById(R.id.tomatoLongRestPicker);
        npLongRestMinutes.setMaxValue(300);
        npLongRestMinutes.setMinValue(1);
        npLongRestMinutes.setValue(60);
        
        npLongRestAfter = findViewById(R.id.tomatoLongRestAfterPicker);
        npLongRestAfter.setMaxValue(300);
        npLongRestAfter.setMinValue(1);
        npLongRestAfter.setValue(4);
        
        txtTimer = findViewById(R.id.tomatoTimerText);
        txtLeft = findViewById(R.id.actionMessageLeftText);
        txtTotalElapsed = findViewById(R.id.tomatoTotalElapsedText);
        btnStart = findViewById(R.id.tomatoStartButton);
        btnStop = findViewById(R.id.tomatoStopButton);
    }

    @Override
    protected void onDestroy() {
        // Stop any running timer thread
        if(ThreadsManagerService.hasThread(THREAD_ID_TOMATO)) {
            ThreadsManagerService.deleteThread(THREAD_ID_TOMATO);
        }
        super.onDestroy();
    }

    /**
     * When the button is pressed
     */
    public void actionButtonPress(View view) {
        if(!timerStarted) {
            // Start timer thread
            final long now = Calendar.getInstance().getTimeInMillis() / 1000;
            ThreadsManagerService.createThread(THREAD_ID_TOMATO,
                    new CountDownRunner(() -> {
                        // Extract values from picker views
                        final int working = npWorkingMinutes.getValue();
                        final int shortRest = npShortRestMinutes.getValue();
                        final int longRest = npLongRestMinutes.getValue();
                        final int seriesLengthInSessions = npLongRestAfter.getValue();

                        runTomatoTechnique(now, working, shortRest, longRest, seriesLengthInSessions);
                        return null;
                    }));
        } else {
            // Stop timer thread
            ThreadsManagerService.deleteThread(THREAD_ID_TOMATO);
            // Resetting the label to the waiting text makes the next start see a phase change and
            // play the work sound on its first update.
            txtLeft.setText(R.string.waiting);
            txtLeft.setTextColor(getResources().getColor(R.color.dark_grey));
            txtTimer.setText(R.string.placeholder_timerOff);
            txtTotalElapsed.setText(R.string.placeholder_timerOff);
        }

        // Uses the value from before the toggle: a start passes false, blocking back and disabling
        // the pickers, and a stop passes true.
        setShouldAllowBack(timerStarted);
        btnStart.setVisibility(View.VISIBLE);
        btnStop.setVisibility(View.VISIBLE);
        // After both buttons are shown, the one that was pressed is hidden, so only the other one
        // remains visible.
        view.setVisibility(View.GONE);
        npWorkingMinutes.setEnabled(timerStarted);
        npShortRestMinutes.setEnabled(timerStarted);
        npLongRestMinutes.setEnabled(timerStarted);
        npLongRestAfter.setEnabled(timerStarted);
        timerStarted = !timerStarted;

        // Keep the screen always-on if the timer is running
        Utils.keepScreenOn(this, timerStarted || alwaysKeepScreenOn);
    }

    /**
     * The Tomato Technique.
     * @param startTimestamp when the timer started, used to calculate the time that has elapsed.
     * @param workTime duration of a work session, in minutes.
     * @param shortRestTime duration of a short rest session, in minutes.
     * @param longRestTime duration of a long rest, in minutes.
     * @param seriesLengthInSessions how many work sessions there are before a long rest.
     */
    private void runTomatoTechnique(final long startTimestamp, final int workTime, final int shortRestTime,
                                    final int longRestTime, final int seriesLengthInSessions)
    {
        // Length of a work session with its short rest, and of a whole series with the long rest
        int cycleTimeSeconds = (workTime + shortRestTime) * 60;
        int allCycleSeconds = cycleTimeSeconds * seriesLengthInSessions + longRestTime * 60;

        this.runOnUiThread(() -> {
            // The label shown before this update names the previous phase; comparing it with the
            // new label is how a phase change is noticed.
            CharSequence oldPhase = txtLeft.getText();

            long secondsElapsed = (Calendar.getInstance().getTimeInMillis() / 1000) - startTimestamp;
            // Position inside the current series, repeating every allCycleSeconds; the position
            // inside a session then repeats every work-plus-short-rest length.
            long elapsedInLastCycle = secondsElapsed % allCycleSeconds;
            long elapsedInLastSession = elapsedInLastCycle % cycleTimeSeconds;

            // Display the remaining phase's time
            long remainingTimeForPhase = 0L;
            TomatoPhase currentPhase;
            // Past all sessions of the series means long rest: at 8000 s elapsed, 8000 ≥ 7200, so
            // the remaining time is 3600 − 8000 + 7200 = 2800 s, shown as 46:40.
            if(elapsedInLastCycle >= cycleTimeSeconds * seriesLengthInSessions) {
                currentPhase = TomatoPhase.LONG_REST;
                remainingTimeForPhase = longRestTime * 60 - elapsedInLastCycle + cycleTimeSeconds * seriesLengthInSessions;
            } else if(elapsedInLastSession >= workTime * 60) {
                currentPhase = TomatoPhase.SHORT_REST;
                remainingTimeForPhase = shortRestTime * 60 - elapsedInLastSession + workTime * 60;
            } else {
                currentPhase = TomatoPhase.WORK;
                remainingTimeForPhase = workTime * 60 - elapsedInLastSession;
            }

            CharSequence newPhase = currentPhase.getTextString(getResources());

            // Phase time is shown as minutes and seconds only, so a 60-minute long rest starts at
            // 60:00.
            String textLeft = Utils.zeroPad(remainingTimeForPhase/60 + "", 2) + ":" +
                    Utils.zeroPad(remainingTimeForPhase%60 + "", 2);
            txtTimer.setText(textLeft);

            // Total elapsed minutes are not folded into hours: 8000 s gives 133 minutes and 20
            // seconds.
            String textElapsed = Utils.zeroPad(secondsElapsed/60 + "", 2) + ":" +
                    Utils.zeroPad(secondsElapsed%60 + "", 2);
            txtTotalElapsed.setText(textElapsed);

            // If there was a phase change
            if(!oldPhase.equals(newPhase)) {
                txtLeft.setText(newPhase);
                txtLeft.setTextColor(currentPhase.getColor());

                // Play sound
                Utils.playAlarmRingtone(this, currentPhase.getSound(), true);
            }
        });
    }
}
