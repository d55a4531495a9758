/*
 * Checks Alarm.getNextScheduleTime against times built from the current clock: a one-off alarm, a
 * sunrise alarm, a time already passed, and a single selected weekday. It also checks the text
 * that Recurrence gives for its days.
 */
package com.garmevia.smartalarm;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;

import org.junit.Test;

import java.util.Calendar;

public class AlarmTest extends AppTestCase {

	private static final long HOUR = 3600_000;

	/** The epoch millis of the given time from now, cut to the minute, and the alarm set at that time of day. */
	private static long minuteFromNow(final long millis) {
		// Integer division drops the seconds and millis, so 125_400 ms becomes 120_000, since an
		// alarm keeps only an hour and a minute.
		return (System.currentTimeMillis() + millis) / 60_000 * 60_000;
	}

	private static Alarm alarmAt(final long time, final Alarm.Recurrence recurrence, final boolean sunrise) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new Alarm("A", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), recurrence, false, null, sunrise, 0);
	}

	@Test
	public void nextRingIsTheNextTimeOfDayOnASelectedDayAndHalfAnHourEarlierAtSunrise() {
		final long inTwoHours = minuteFromNow(2 * HOUR);
		assertEquals(inTwoHours, alarmAt(inTwoHours, new Alarm.Recurrence(), false).getNextScheduleTime());
		// A sunrise alarm is expected 30 minutes before its set time.
		assertEquals(inTwoHours - 30 * 60_000, alarmAt(inTwoHours, new Alarm.Recurrence(), true).getNextScheduleTime());

		final long twoHoursAgo = minuteFromNow(-2 * HOUR);
		// A time of day already past today is expected exactly one day later.
		assertEquals(twoHoursAgo + AlarmManager.INTERVAL_DAY, alarmAt(twoHoursAgo, new Alarm.Recurrence(), false).getNextScheduleTime());

		// Only the weekday three days after the next time of day is selected
		final Calendar inThreeDays = Calendar.getInstance();
		inThreeDays.setTimeInMillis(inTwoHours + 3 * AlarmManager.INTERVAL_DAY);
		final boolean[] days = new boolean[7];
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 turns it into an index
		// counted from Monday: Tuesday 3 gives 1, and Sunday 1 gives 6.
		days[(inThreeDays.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
		final Alarm.Recurrence recurrence = new Alarm.Recurrence(days[0], days[1], days[2], days[3], days[4], days[5], days[6]);
		assertEquals(inTwoHours + 3 * AlarmManager.INTERVAL_DAY, alarmAt(inTwoHours, recurrence, false).getNextScheduleTime());
	}

	@Test
	public void recurrenceTextNamesTheWholeWeekOrTheDays() {
		assertEquals("Every day", new Alarm.Recurrence(true, true, true, true, true, true, true).toText(context.getResources()));
		// Indices 1 and 6 are Tuesday and Sunday, and each name is followed by a space.
		assertEquals("Tue Sun ", new Alarm.Recurrence(false, true, false, false, false, false, true).toText(context.getResources()));
	}
}
