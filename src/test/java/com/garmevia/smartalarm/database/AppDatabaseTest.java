package com.garmevia.smartalarm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Setting;

import org.junit.Test;

import java.util.Arrays;

public class AppDatabaseTest extends AppTestCase {

	@Test
	public void settingIsReplacedByNameAndDeleted() {
		final SettingDao dao = db.settingDao();
		dao.upsert(new Setting("PreventScreenOff", "false"));
		dao.upsert(new Setting("PreventScreenOff", "true"));
		assertEquals("true", dao.getByName("PreventScreenOff").getValue());
		dao.deleteByName("PreventScreenOff");
		assertNull(dao.getByName("PreventScreenOff"));
	}

	@Test
	public void alarmKeepsRecurrenceAndRingtoneAndIsFoundByJobId() {
		final Alarm alarm = new Alarm("Work", 6, 45, new Alarm.Recurrence(true, false, true, false, false, false, true), true, Uri.parse("content://media/internal/audio/media/7"), true, 0);
		db.alarmDao().upsertAll(alarm, new Alarm("Other", 9, 0, new Alarm.Recurrence(), false, null, false, 0));

		final Alarm stored = db.alarmDao().getById(alarm.getJobId());
		assertEquals("Work", stored.getLabel());
		assertEquals(405, stored.getTimeInMinutes());
		assertTrue(Arrays.equals(new boolean[]{true, false, true, false, false, false, true}, stored.getRecurrence().toArray()));
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), stored.getRingtone());
		assertTrue(stored.isSunriseMode() && stored.isEnabled());
	}

	@Test
	public void enabledCountFollowsUpsertDeleteAndDisableAll() {
		final Alarm first = new Alarm("A", 7, 0, new Alarm.Recurrence(), true, null, false, 0);
		final Alarm second = new Alarm("B", 8, 0, new Alarm.Recurrence(), true, null, false, 0);
		db.alarmDao().upsertAll(first, second);
		assertEquals(2, db.alarmDao().getEnabledCount());
		first.setEnabled(false);
		db.alarmDao().upsertAll(first);
		assertEquals(1, db.alarmDao().getEnabledCount());
		db.alarmDao().disableAll();
		assertEquals(0, db.alarmDao().getEnabledCount());
		db.alarmDao().delete(second);
		assertEquals(1, db.alarmDao().getAll().size());
	}
}
