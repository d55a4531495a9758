/*
 * Drives the alarm editor for a new alarm, an existing alarm and an alarm whose ringtone is gone.
 * In these tests, clicking the activityDateTime view submits the form. returnResult(alarms,
 * editor) then passes the editor's outcome back to the list. After that, each test reads the
 * stored alarm from the database, the scheduled next alarm clock and the toast. Premium comes
 * either from the PremiumFeaturesAvailable setting or, when it is absent, from the billing offer.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.billingclient.api.BillingClient;
import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Device;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditAlarmActivityTest extends AppTestCase {

	@Test
	public void newAlarmNeedsALabelAndComesBackToTheListSet() {
		final AlarmActivity alarms = open(home(), R.id.alarmsButton, AlarmActivity.class);
		final Calendar now = Calendar.getInstance();
		click(alarms, "New alarm");
		final EditAlarmActivity editor = startNext(alarms, EditAlarmActivity.class);
		final TimePicker picker = editor.findViewById(R.id.editAlarmTimePicker);
		// The picker starts at the current time. The one-minute delta lets the clock cross a
		// minute boundary, for example 899 (14:59) against 900 (15:00).
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), picker.getHour() * 60 + picker.getMinute(), 1);
		assertEquals("Tap to choose a ringtone", text(editor, R.id.editAlarmRingtoneName));

		// Without premium the sunrise checkbox is greyed and starts the purchase flow, which ends unpaid
		final CheckBox sunrise = editor.findViewById(R.id.editAlarmSunriseMode);
		assertEquals("Sunrise alarm (premium)", sunrise.getText().toString());
		assertEquals(editor.getColor(R.color.grey), sunrise.getButtonTintList().getDefaultColor());
		BillingClient.standInOffer("premium_features", 2_990_000, "2.99 €");
		sunrise.performClick();
		assertFalse(sunrise.isChecked());
		assertEquals("Purchase cancelled", toast());

		// Saving with an empty label is refused: a toast explains and the editor stays open.
		editor.findViewById(R.id.activityDateTime).performClick();
		assertEquals("A label is required", toast());
		assertFalse(editor.isFinishing());

		((EditText) editor.findViewById(R.id.editAlarmLabel)).setText("Run");
		picker.setHour(7);
		picker.setMinute(15);
		// Each day tap toggles that day; chosen days turn dark grey, while unchosen ones such as
		// Tuesday stay white.
		editor.findViewById(R.id.editAlarmRecurMonday).performClick();
		editor.findViewById(R.id.editAlarmRecurSaturday).performClick();
		assertEquals(editor.getColor(R.color.dark_grey), ((TextView) editor.findViewById(R.id.editAlarmRecurMonday)).getCurrentTextColor());
		assertEquals(editor.getColor(R.color.white), ((TextView) editor.findViewById(R.id.editAlarmRecurTuesday)).getCurrentTextColor());

		final Uri birdsong = Device.ringtone("Birdsong");
		editor.findViewById(R.id.editAlarmRingtoneName).performClick();
		final Intent ringtonePicker = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtonePicker.getAction());
		// The ringtone picker answers with a result whose extra holds the chosen URI, and the
		// editor then shows that ringtone's title.
		shadowOf(editor).receiveResult(ringtonePicker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, birdsong));
		assertEquals("Birdsong", text(editor, R.id.editAlarmRingtoneName));

		editor.findViewById(R.id.activityDateTime).performClick();
		returnResult(alarms, editor);

		final Alarm saved = db.alarmDao().getAll().get(0);
		assertTrue(saved.isEnabled() && !saved.isSunriseMode());
		assertEquals(birdsong, saved.getRingtone());
		// Joins the row's time, the label and the trimmed recurrence text so that one assertion
		// checks all three.
		assertEquals("07:15 Run Mon Sat", text(row(alarms.findViewById(R.id.alarmsList), 0), R.id.alarmItemTime) + " " + saved.getLabel() + " " + saved.getRecurrence().toText(editor.getResources()).trim());
		final long trigger = context.getSystemService(AlarmManager.class).getNextAlarmClock().getTriggerTime();
		assertEquals("07:15", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(trigger));
		assertTrue(toast().startsWith("The alarm will play on "));
	}

	@Test
	public void editedAlarmShowsItsValuesAndReplacesItselfWithPremiumSunrise() {
		// Stored before the screens open, so the checkbox reads Sunrise alarm without the premium
		// suffix and can be ticked.
		db.settingDao().upsert(new Setting("PremiumFeaturesAvailable", "true"));
		// Only the fifth recurrence flag is set, which the editor shows as Friday picked.
		final Alarm alarm = new Alarm("Work", 6, 30, new Alarm.Recurrence(false, false, false, false, true, false, false), true, Device.ringtone("Chimes"), false, 0);
		db.alarmDao().upsertAll(alarm);
		final AlarmActivity alarms = open(home(), R.id.alarmsButton, AlarmActivity.class);
		final ListView list = alarms.findViewById(R.id.alarmsList);
		row(list, 0).performClick();
		final EditAlarmActivity editor = startNext(alarms, EditAlarmActivity.class);

		assertEquals("Work", text(editor, R.id.editAlarmLabel));
		assertEquals("Chimes", text(editor, R.id.editAlarmRingtoneName));
		assertEquals(editor.getColor(R.color.dark_grey), ((TextView) editor.findViewById(R.id.editAlarmRecurFriday)).getCurrentTextColor());
		final TimePicker picker = editor.findViewById(R.id.editAlarmTimePicker);
		assertEquals(6 * 60 + 30, picker.getHour() * 60 + picker.getMinute());
		final CheckBox sunrise = editor.findViewById(R.id.editAlarmSunriseMode);
		assertEquals("Sunrise alarm", sunrise.getText().toString());
		sunrise.performClick();
		assertTrue(sunrise.isChecked());

		editor.findViewById(R.id.activityDateTime).performClick();
		returnResult(alarms, editor);

		// Saving an edited alarm replaces it under the same job id: there is still one stored
		// alarm and one row, now in sunrise mode.
		assertEquals(1, db.alarmDao().getAll().size());
		assertTrue(db.alarmDao().getById(alarm.getJobId()).isSunriseMode());
		final long trigger = context.getSystemService(AlarmManager.class).getNextAlarmClock().getTriggerTime();
		// 06:30 less the 30 minute sunrise gives 06:00.
		assertEquals("06:00", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(trigger));
		assertTrue(toast().startsWith("The sun will start to rise on "));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void anAlarmWhoseRingtoneWasDeletedStillOpens() {
		final Uri chimes = Device.ringtone("Chimes");
		final Alarm alarm = new Alarm("Work", 6, 30, new Alarm.Recurrence(), true, chimes, false, 0);
		Device.delete(chimes);
		final Intent intent = new Intent(context, EditAlarmActivity.class);
		alarm.putExtrasToIntent(intent);
		// Started straight from an intent carrying the alarm in its extras, without going through
		// the list.
		final EditAlarmActivity editor = start(EditAlarmActivity.class, intent);
		assertEquals("Work", text(editor, R.id.editAlarmLabel));
		// A ringtone that no longer resolves shows as an empty name instead of keeping the editor
		// from opening.
		assertEquals("", text(editor, R.id.editAlarmRingtoneName));
	}
}
