/*
 * Checks the alarm list screen against the database. Two stored alarms appear ordered by time of
 * day. The on/off toggle schedules or cancels the system alarm clock and saves the enabled flag. A
 * tap opens the editor with that alarm, and a long press deletes it after a yes. The steps share
 * one method because each relies on the state the previous one left, such as Gym being on before
 * it is turned off.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AlarmActivityTest extends AppTestCase {

	@Test
	public void listsAlarmsByTimeThenTogglesEditsAndDeletesThem() {
		// Gym is inserted before Work yet shows second, because the list orders by time of day:
		// 06:30 comes before 19:05.
		final Alarm gym = new Alarm("Gym", 19, 5, new Alarm.Recurrence(true, true, true, true, true, false, false), false, null, true, 0);
		final Alarm work = new Alarm("Work", 6, 30, new Alarm.Recurrence(), false, null, false, 0);
		db.alarmDao().upsertAll(gym, work);
		final AlarmActivity alarms = open(home(), R.id.alarmsButton, AlarmActivity.class);
		final ListView list = alarms.findViewById(R.id.alarmsList);

		final View first = row(list, 0);
		assertEquals("06:30", text(first, R.id.alarmItemTime));
		assertEquals("Work", text(first, R.id.alarmItemLabel));
		assertEquals("No recurrence", text(first, R.id.alarmItemRecurrence));
		assertEquals(View.GONE, first.findViewById(R.id.alarmItemSunriseMode).getVisibility());
		final View second = row(list, 1);
		assertEquals("19:05 Gym Monday to Friday", text(second, R.id.alarmItemTime) + " " + text(second, R.id.alarmItemLabel) + " " + text(second, R.id.alarmItemRecurrence));
		// Only Gym shows the sunrise icon; it is the alarm whose trigger comes half an hour early
		// below.
		assertEquals(View.VISIBLE, second.findViewById(R.id.alarmItemSunriseMode).getVisibility());

		// On: an alarm clock on the next weekday, half an hour early for the sunrise
		second.findViewById(R.id.alarmItemToggle).performClick();
		final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
		final long trigger = alarmManager.getNextAlarmClock().getTriggerTime();
		final Calendar ring = Calendar.getInstance();
		ring.setTimeInMillis(trigger);
		// 19:05 less the 30 minute sunrise gives 18:35.
		assertEquals("18:35", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(trigger));
		assertTrue(ring.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && ring.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
		// Three days is the longest wait. Toggled on a Friday after 18:35, the next weekday ring
		// is Monday at 18:35, just under 72 hours later.
		assertTrue(trigger > System.currentTimeMillis() && trigger < System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_DAY + 1);
		assertEquals("The sun will start to rise on " + new SimpleDateFormat("EEEE dd/MM/yyyy 'at' HH:mm", Locale.getDefault()).format(trigger), toast());
		assertTrue(db.alarmDao().getById(gym.getJobId()).isEnabled());

		// Off: cancelled
		second.findViewById(R.id.alarmItemToggle).performClick();
		assertNull(alarmManager.getNextAlarmClock());
		assertEquals("Alarm turned off", toast());
		assertFalse(db.alarmDao().getById(gym.getJobId()).isEnabled());

		// A tap edits that alarm
		first.performClick();
		// The tap's started intent carries the alarm in its extras, matched here by job id.
		final Intent edit = shadowOf(alarms).getNextStartedActivity();
		assertEquals(EditAlarmActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(work.getJobId(), Alarm.getInstanceFromIntentExtras(edit).getJobId());

		// A long press asks; no keeps it, yes deletes it
		second.performLongClick();
		// A no in the dialog keeps both alarms in the database.
		answer(false);
		assertEquals(2, db.alarmDao().getAll().size());
		second.performLongClick();
		answer(true);
		assertNull(db.alarmDao().getById(gym.getJobId()));
		assertEquals(1, list.getAdapter().getCount());
		// The remaining Work row is looked up again after the deletion; deleting it too empties
		// the list and shows the empty text.
		row(list, 0).performLongClick();
		answer(true);
		assertEquals(View.VISIBLE, alarms.findViewById(R.id.alarmsListEmptyText).getVisibility());
	}
}
