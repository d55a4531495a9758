/*
 * Rings alarms the way the system would and checks the ringing screen. fire schedules an alarm
 * through Alarm.turnOnOff, sends the show intent of the resulting next alarm clock and returns the
 * AlarmPlayActivity intent that delivery asks for. ring starts the screen from that intent. Each
 * test then checks what rings (vibration, a looping media player, the ringtone source) and what a
 * swipe or snooze does to the stored alarm and the next alarm clock. Device.players holds the
 * media players created so far, and tests read it by position.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Device;
import com.garmevia.smartalarm.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmPlayActivityTest extends AppTestCase {

	/**
	 * Looked up before each test; fire uses the next alarm clock it reports, and tests check
	 * rescheduling through it.
	 */
	private AlarmManager alarmManager;

	@Before
	public void findTheAlarmManager() {
		alarmManager = context.getSystemService(AlarmManager.class);
	}

	/** Sets the alarm as the list does, lets AlarmManager fire it, and gives what AlarmReceiver asks to open. */
	private Intent fire(final Alarm alarm) throws Exception {
		alarm.turnOnOff(Alarm.Status.SET, context);
		// The alarm must have been scheduled: with no next alarm clock, getNextAlarmClock returns
		// null and this call throws.
		alarmManager.getNextAlarmClock().getShowIntent().send();
		idle();
		return nextStarted(RuntimeEnvironment.getApplication(), AlarmPlayActivity.class);
	}

	private AlarmPlayActivity ring(final Alarm alarm) throws Exception {
		return start(AlarmPlayActivity.class, fire(alarm));
	}

	/**
	 * Drags 400 pixels upward in 100 ms, from y 600 through 400 to 200 at x 100, with one shared
	 * down time, then lets the screen handle the gesture.
	 */
	private static void swipeUp(final View view) {
		final long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		idle();
	}

	@Test
	public void firedAlarmRingsAndASwipeTurnsAOneShotAlarmOff() throws Exception {
		// No recurrence day is set, so this alarm rings once: after the swipe it is stored as
		// disabled and nothing stays scheduled.
		final Alarm alarm = new Alarm("Flight", 5, 10, new Alarm.Recurrence(), false, null, false, 0);
		final AlarmPlayActivity play = ring(alarm);

		final Date now = new Date();
		assertEquals("Flight", text(play, R.id.alarmPlayLabel));
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(now), text(play, R.id.alarmPlayDateView));
		assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), text(play, R.id.alarmPlayTimeView));
		final Vibrator vibrator = play.getSystemService(Vibrator.class);
		// The vibrator was asked for 3000 ms.
		assertEquals(3000, shadowOf(vibrator).getMilliseconds());
		final MediaPlayer player = Device.players.get(Device.players.size() - 1);
		assertTrue(player.isPlaying() && player.isLooping());
		// A null ringtone falls back to the system default alarm sound.
		assertEquals(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), shadowOf(player).getDataSource());

		swipeUp(play.findViewById(R.id.alarmPlaySwipeText));
		assertTrue(play.isFinishing());
		assertTrue(shadowOf(vibrator).isCancelled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(db.alarmDao().getById(alarm.getJobId()).isEnabled());
		assertNull(alarmManager.getNextAlarmClock());
	}

	@Test
	public void swipeKeepsARecurringAlarmForItsNextDayAndSnoozeRingsAgainInTenMinutes() throws Exception {
		// Every day recurs, so the next ring is at most a day away; swiped at 09:00, it returns at
		// 08:00 the next day, 23 hours later.
		final Alarm daily = new Alarm("Pills", 8, 0, new Alarm.Recurrence(true, true, true, true, true, true, true), false, Device.ringtone("Bells"), false, 0);
		final AlarmPlayActivity play = ring(daily);
		assertEquals(DataSource.toDataSource(context, daily.getRingtone()), shadowOf(Device.players.get(Device.players.size() - 1)).getDataSource());
		swipeUp(play.findViewById(R.id.alarmPlaySwipeText));
		assertTrue(db.alarmDao().getById(daily.getJobId()).isEnabled());
		final long next = alarmManager.getNextAlarmClock().getTriggerTime();
		assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		assertEquals("08:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(next));

		final AlarmPlayActivity again = ring(daily);
		final long snoozedAt = System.currentTimeMillis();
		click(again, "Snooze 10 minutes");
		assertTrue(again.isFinishing());
		assertEquals("Alarm snoozed for 10 minutes", toast());
		// The snooze trigger must land within 2000 ms of 600000 ms, ten minutes, after the click.
		assertEquals(snoozedAt + 10 * 60 * 1000, alarmManager.getNextAlarmClock().getTriggerTime(), 2000);
		assertTrue(db.alarmDao().getById(daily.getJobId()).isEnabled());
	}

	@Test
	public void sunriseBrightensThenRingsAndItsSnoozeKeepsTheScreenWhite() throws Exception {
		final Alarm alarm = new Alarm("Sunrise", 6, 0, new Alarm.Recurrence(), false, null, true, 0);
		final AlarmPlayActivity play = ring(alarm);
		tick(100);
		final float brightness = play.getWindow().getAttributes().screenBrightness;
		// After the first 100 ms tick the sunrise is at one thousandth of full brightness, shown
		// as 0.1%, on a black screen with no player yet.
		assertEquals(0.001f, brightness, 0.0001f);
		assertTrue(text(play, R.id.alarmPlaySunrisePercentage).startsWith("0.1% • "));
		assertEquals(Color.BLACK, ((ColorDrawable) play.findViewById(R.id.alarmPlaySunriseLayout).getBackground()).getColor());
		assertTrue(Device.players.isEmpty());

		// The sunrise ends once the screen is at full brightness: half an hour of ticks later
		play.getWindow().getAttributes().screenBrightness = 1f;
		tick(1900);
		assertEquals("Sunrise", text(play, R.id.alarmPlayLabel));
		assertTrue(Device.players.get(0).isPlaying());

		click(play, "Snooze 10 minutes");
		// In sunrise mode a snooze keeps the screen open, white and at full brightness, and still
		// schedules a ring ten minutes on.
		tick(300);
		assertFalse(play.isFinishing());
		assertEquals(Color.WHITE, ((ColorDrawable) play.findViewById(R.id.alarmPlaySunriseLayout).getBackground()).getColor());
		assertEquals(1f, play.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(text(play, R.id.alarmPlaySunrisePercentage).startsWith("100% • "));
		assertEquals(System.currentTimeMillis() + 10 * 60 * 1000, alarmManager.getNextAlarmClock().getTriggerTime(), 2000);
	}

	@Test
	public void aSunriseSwipedAwayRingsNoMoreAndARecreatedScreenRingsOnce() throws Exception {
		final AlarmPlayActivity sunrise = ring(new Alarm("Sunrise", 6, 0, new Alarm.Recurrence(), false, null, true, 0));
		tick(100);
		swipeUp(sunrise.findViewById(R.id.alarmPlaySwipeText));
		assertTrue(sunrise.isFinishing());
		sunrise.getWindow().getAttributes().screenBrightness = 1f;
		tick(1900);
		// The swiped sunrise screen creates no player, even after reaching full brightness.
		assertTrue(Device.players.isEmpty());

		// As after a rotation: the old screen's ringtone stops, the new screen plays its own
		final ActivityController<AlarmPlayActivity> screen = Robolectric.buildActivity(AlarmPlayActivity.class, fire(new Alarm("Work", 7, 0, new Alarm.Recurrence(), false, null, false, 0))).setup();
		// Device.players was empty before this fire, so index 0 is the first Work screen's player
		// and index 1 belongs to the recreated screen.
		screen.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Device.players.get(0)).getState());
		assertTrue(Device.players.get(1).isPlaying());
	}

	@Test
	public void anAlarmWhoseRingtoneWasDeletedStillShowsAndIsDismissed() throws Exception {
		final Uri bells = Device.ringtone("Bells");
		final Alarm alarm = new Alarm("Bins", 7, 0, new Alarm.Recurrence(), false, bells, false, 0);
		// The ringtone is deleted after the alarm was built with it, so ringing must cope with a
		// URI that no longer resolves.
		Device.delete(bells);
		final AlarmPlayActivity play = ring(alarm);
		assertEquals("Bins", text(play, R.id.alarmPlayLabel));
		swipeUp(play.findViewById(R.id.alarmPlaySwipeText));
		assertTrue(play.isFinishing());
		assertFalse(db.alarmDao().getById(alarm.getJobId()).isEnabled());
	}
}
