/*
 * Models one alarm as a Room entity, works out when it should next fire, and schedules or cancels
 * it with AlarmManager. turnOnOff writes the alarm's fields into an Intent for AlarmReceiver and
 * upserts the alarm through AlarmDao with its new enabled flag. It then passes a PendingIntent
 * keyed by getJobId to setAlarmClock or cancel. getInstanceFromIntentExtras rebuilds an alarm from
 * the same extras. The nested Recurrence holds one flag per weekday; it is embedded as table
 * columns and serialized into the Intent, while Status picks which scheduling branch runs.
 */
package com.garmevia.smartalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.garmevia.smartalarm.database.AlarmDao;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.services.AlarmReceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lombok.NonNull;

@Entity
public class Alarm implements Serializable {

	/**
	 * putExtrasToIntent and getInstanceFromIntentExtras both use these keys, so each field must
	 * keep the same key on both sides.
	 */
	public static final String API_NAME_LABEL = "alarmLabel";
	public static final String API_NAME_HOURS = "alarmHours";
	public static final String API_NAME_MINUTES = "alarmMinutes";
	public static final String API_NAME_RECURRENCE = "alarmRecurrence";
	public static final String API_NAME_RINGTONE = "alarmRingtone";
	public static final String API_NAME_SUNRISE_MODE = "alarmSunriseMode";
	public static final String API_NAME_ALARM_JOB_ID = "alarmJobId";
	/**
	 * 1800000 ms is 30 minutes; getNextScheduleTime moves sunrise-mode alarms this much earlier
	 * than the set time.
	 */
	public static final int SUNRISE_MODE_DURATION_MILLIS = 1800000;

	private boolean sunriseMode;

	@NonNull
	private String label;
	/**
	 * Expected as 0..23; getNextScheduleTime relies on a lenient Calendar to turn it into the
	 * right hour of the day.
	 */
	private int    hour;
	private int    minute;
	@NonNull
	@Embedded
	private Recurrence recurrence;
	private boolean              enabled;
	private Uri                  ringtone;
	/**
	 * 0 means no id has been assigned yet; getJobId fills it in lazily, and it also serves as the
	 * PendingIntent request code.
	 */
	@PrimaryKey
	private int                  jobId;

	public Alarm(@NonNull final String label, final int hour, final int minute, @NonNull final Recurrence recurrence, final boolean enabled, final Uri ringtone, final boolean sunriseMode,  final int jobId) {
		this.label = label;
		this.hour = hour;
		this.minute = minute;
		this.recurrence = recurrence;
		this.enabled = enabled;
		this.ringtone = ringtone;
		this.sunriseMode = sunriseMode;
		this.jobId = jobId;
	}

	@NonNull
	public String getLabel() {
		return label;
	}

	public void setLabel(@NonNull final String label) {
		this.label = label;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(final int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(final int minute) {
		this.minute = minute;
	}

	@NonNull
	public Recurrence getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(@NonNull final Recurrence recurrence) {
		this.recurrence = recurrence;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	@Nullable
	public Uri getRingtone() {
		return ringtone;
	}

	public void setRingtone(final Uri ringtone) {
		this.ringtone = ringtone;
	}

	public boolean isSunriseMode() {
		return sunriseMode;
	}

	public void setSunriseMode(final boolean sunriseMode) {
		this.sunriseMode = sunriseMode;
	}

	public void setJobId(final int jobId) {
		this.jobId = jobId;
	}

	@Ignore
	public Alarm(final int hour, final int minute) {
		// Empty label, no weekdays, disabled, no ringtone, sunrise off, and jobId 0 so the first
		// getJobId call draws an id.
		this("", hour, minute, new Recurrence(), false, null, false, 0);
	}

	/**
	 * Math.random() is in [0,1), so the cast gives 0..Integer.MAX_VALUE-1 and the +1 gives
	 * 1..Integer.MAX_VALUE. The drawn id is kept in the field, so later calls on the same object
	 * return the same id.
	 */
	public int getJobId() {
		// Generate jobId only when it is needed
		if (jobId == 0) {
			// To avoid 0
			jobId = (int) (Math.random() * Integer.MAX_VALUE) + 1;
			// To avoid possible repetition with the Timer's id
			if (jobId == Timer.JOB_ID) {
				// Resetting to 0 makes the recursive call draw again instead of returning the
				// clashing id.
				jobId = 0;
				return getJobId();
			}
		}
		return jobId;
	}

	/**
	 * True when at least one weekday is flagged; when false, getNextScheduleTime skips the weekday
	 * search.
	 */
	public boolean hasRecurrence() {
		return recurrence.isMonday() || recurrence.isTuesday() || recurrence.isWednesday() || recurrence.isThursday() || recurrence.isFriday() || recurrence.isSaturday() || recurrence.isSunday();
	}

	public long getTimeInMinutes() {
		// Minutes since midnight, e.g. 7:30 gives 60*7+30 = 450.
		return 60L * hour + minute;
	}

	/**
	 * Example: it is 08:00 and the alarm is 07:30 with sunrise mode. Today 07:30 minus 30 minutes
	 * is 07:00, which is before now, so one day is added and the result is tomorrow at 07:00. With
	 * recurrence, the candidate's weekday is then moved forward to the next flagged day.
	 */
	public long getNextScheduleTime() {
		final Calendar calendarNow = Calendar.getInstance();
		final long actualNowTimeInMillis = calendarNow.getTimeInMillis();
		// Forcing AM and setting HOUR to a 24-hour value works because a lenient Calendar treats
		// HOUR 13 with AM as 13:00 on the same day.
		calendarNow.set(Calendar.AM_PM, Calendar.AM);
		calendarNow.set(Calendar.HOUR, hour);
		calendarNow.set(Calendar.MINUTE, minute);
		calendarNow.set(Calendar.SECOND, 0);
		calendarNow.set(Calendar.MILLISECOND, 0);
		// If sunrise mode is set make it ring 30 min before
		long alarmScheduleTimeMillis = calendarNow.getTimeInMillis() - (isSunriseMode() ? SUNRISE_MODE_DURATION_MILLIS : 0);
		// Compares against the time captured before the fields were overwritten, so any time
		// earlier than now moves to the next day.
		if (alarmScheduleTimeMillis < actualNowTimeInMillis) {
			alarmScheduleTimeMillis += AlarmManager.INTERVAL_DAY;
		}
		if (!hasRecurrence()) {
			return alarmScheduleTimeMillis;
		}

		// The weekday is taken from the candidate, which may already be tomorrow.
		calendarNow.setTimeInMillis(alarmScheduleTimeMillis);
		int currentDay;
		// Maps Calendar weekdays onto the Monday-first index that Recurrence.toArray uses; the
		// default case is Sunday.
		switch (calendarNow.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				currentDay = 0;
				break;
			case Calendar.TUESDAY:
				currentDay = 1;
				break;
			case Calendar.WEDNESDAY:
				currentDay = 2;
				break;
			case Calendar.THURSDAY:
				currentDay = 3;
				break;
			case Calendar.FRIDAY:
				currentDay = 4;
				break;
			case Calendar.SATURDAY:
				currentDay = 5;
				break;
			default:
				currentDay = 6;
		}
		final boolean[] recurrenceArray = getRecurrence().toArray();
		// The loop ends because hasRecurrence returned true, so at least one entry is set.
		// Example: the candidate is a Friday (4) and only Monday is flagged, so the index steps 5,
		// 6, 0, three days are added, and the alarm fires on Monday.
		while (!recurrenceArray[currentDay]) {
			currentDay = (currentDay + 1) % 7;
			alarmScheduleTimeMillis += AlarmManager.INTERVAL_DAY;
		}
		return alarmScheduleTimeMillis;
	}

	/**
	 * The ringtone goes in as its string form or null, and getInstanceFromIntentExtras parses it
	 * back. Calling getJobId here can assign the id if none exists yet.
	 */
	public void putExtrasToIntent(final Intent intent) {
		intent.putExtra(API_NAME_LABEL, getLabel());
		intent.putExtra(API_NAME_HOURS, getHour());
		intent.putExtra(API_NAME_MINUTES, getMinute());
		intent.putExtra(API_NAME_RECURRENCE, getRecurrence());
		intent.putExtra(API_NAME_RINGTONE, getRingtone() == null ? null : getRingtone().toString());
		intent.putExtra(API_NAME_SUNRISE_MODE, isSunriseMode());
		intent.putExtra(API_NAME_ALARM_JOB_ID, getJobId());
	}

	/**
	 * Missing extras fall back to hour 0, minute 0, an empty Recurrence, sunrise off and jobId 0.
	 * The rebuilt alarm is always disabled.
	 */
	public static Alarm getInstanceFromIntentExtras(Intent intent) {
		Recurrence r = (Recurrence) intent.getSerializableExtra(API_NAME_RECURRENCE);
		String ringtone = intent.getStringExtra(API_NAME_RINGTONE);
		return new Alarm(
				intent.getStringExtra(API_NAME_LABEL),
				intent.getIntExtra(API_NAME_HOURS, 0),
				intent.getIntExtra(API_NAME_MINUTES, 0),
				r == null ? new Recurrence() : r,
				false,
				ringtone == null ? null : Uri.parse(ringtone),
				intent.getBooleanExtra(API_NAME_SUNRISE_MODE, false),
				intent.getIntExtra(API_NAME_ALARM_JOB_ID, 0));
	}

	/**
	 * The PendingIntent uses the job id as request code with FLAG_UPDATE_CURRENT. A later call for
	 * the same alarm therefore refreshes the extras of the same PendingIntent, and cancel finds
	 * it.
	 */
	public void turnOnOff(Status alarmStatus, Context context) {
		final AlarmDao alarmDao = AppDatabase.getInstance(context.getApplicationContext()).alarmDao();
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, AlarmReceiver.class);

		this.putExtrasToIntent(intent);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, this.getJobId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// SET and SNOOZED both leave the alarm enabled; only UNSET disables it.
		this.setEnabled(alarmStatus != Alarm.Status.UNSET);
		alarmDao.upsertAll(this);

		if (alarmStatus == Alarm.Status.SET) {
			final long scheduleTime = this.getNextScheduleTime();
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(scheduleTime, pendingIntent), pendingIntent);
			// The date pattern comes from the dateAtTime string resource and is formatted in the
			// default locale.
			final String scheduledDateStr = new SimpleDateFormat(context.getString(R.string.dateAtTime), Locale.getDefault())
					.format(scheduleTime);
			Toast.makeText(context, context.getString(this.isSunriseMode() ? R.string.sunWillStartToRiseOn : R.string.alarmWillPlayOn, scheduledDateStr), Toast.LENGTH_LONG).show();
		} else if (alarmStatus == Alarm.Status.SNOOZED) {
			// 10 * 1000 * 60 = 600000 ms, so the snooze fires ten minutes from now whatever hour
			// and minute are set.
			long newSchedule = Calendar.getInstance().getTimeInMillis() + 10 * 1000 * 60;
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(newSchedule, pendingIntent), pendingIntent);
			Toast.makeText(context, R.string.alarmSnoozed10Minutes, Toast.LENGTH_LONG).show();
		} else if (alarmStatus == Alarm.Status.UNSET) {
			alarmManager.cancel(pendingIntent);
			Toast.makeText(context, R.string.alarmTurnedOff, Toast.LENGTH_SHORT).show();
		}
	}

	public static class Recurrence implements Serializable {

		/**
		 * The declaration order differs from toArray, which starts at Monday; code that indexes
		 * the days relies on toArray's order.
		 */
		private boolean sunday, saturday, friday, thursday, wednesday, tuesday, monday;

		public Recurrence(final boolean monday, final boolean tuesday, final boolean wednesday, final boolean thursday, final boolean friday, final boolean saturday, final boolean sunday) {
			this.monday = monday;
			this.tuesday = tuesday;
			this.wednesday = wednesday;
			this.thursday = thursday;
			this.friday = friday;
			this.saturday = saturday;
			this.sunday = sunday;
		}

		/**
		 * No days flagged, so hasRecurrence is false and the alarm fires once.
		 */
		public Recurrence() {
			sunday = saturday = friday = thursday = wednesday = tuesday = monday = false;
		}

		public boolean isFriday() {
			return friday;
		}

		public boolean isMonday() {
			return monday;
		}

		public boolean isSaturday() {
			return saturday;
		}

		public boolean isSunday() {
			return sunday;
		}

		public boolean isThursday() {
			return thursday;
		}

		public boolean isTuesday() {
			return tuesday;
		}

		public boolean isWednesday() {
			return wednesday;
		}

		public void setFriday(final boolean friday) {
			this.friday = friday;
		}

		public void setMonday(final boolean monday) {
			this.monday = monday;
		}

		public void setSaturday(final boolean saturday) {
			this.saturday = saturday;
		}

		public void setSunday(final boolean sunday) {
			this.sunday = sunday;
		}

		public void setThursday(final boolean thursday) {
			this.thursday = thursday;
		}

		public void setTuesday(final boolean tuesday) {
			this.tuesday = tuesday;
		}

		public void setWednesday(final boolean wednesday) {
			this.wednesday = wednesday;
		}

		public boolean[] toArray() {
			// Index 0 is Monday and index 6 is Sunday, matching currentDay in getNextScheduleTime.
			return new boolean[]{monday, tuesday, wednesday, thursday, friday, saturday, sunday};
		}

		@NonNull
		public String toText(Resources res) {
			if (monday && tuesday && wednesday && thursday && friday && !saturday && !sunday) {
				return res.getText(R.string.mondayToFriday).toString();
			}
			if (monday && tuesday && wednesday && thursday && friday && saturday && sunday) {
				return res.getText(R.string.allWeekdays).toString();
			}
			if (!monday && !tuesday && !wednesday && !thursday && !friday && !saturday && !sunday) {
				return res.getText(R.string.noRecurrence).toString();
			}
			final StringBuilder textRecurrence = new StringBuilder();
			if (monday) {
				textRecurrence.append(res.getText(R.string.monday)).append(" ");
			}
			if (tuesday) {
				textRecurrence.append(res.getText(R.string.tuesday)).append(" ");
			}
			if (wednesday) {
				textRecurrence.append(res.getText(R.string.wednesday)).append(" ");
			}
			if (thursday) {
				textRecurrence.append(res.getText(R.string.thursday)).append(" ");
			}
			if (friday) {
				textRecurrence.append(res.getText(R.string.friday)).append(" ");
			}
			if (saturday) {
				textRecurrence.append(res.getText(R.string.saturday)).append(" ");
			}
			if (sunday) {
				textRecurrence.append(res.getText(R.string.sunday)).append(" ");
			}
			return textRecurrence.toString();
		}
	}

	/**
	 * SET schedules the next occurrence, SNOOZED fires ten minutes from now, and UNSET cancels.
	 */
	public enum Status {
		SET, UNSET, SNOOZED
	}
}
