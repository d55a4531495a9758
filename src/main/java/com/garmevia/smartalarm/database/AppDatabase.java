/*
 * Builds the Room database named smartalarm once per process, with the five entity tables, and
 * hands out a DAO for each. Ringtone Uri columns are stored as text through Converters.
 */
package com.garmevia.smartalarm.database;

import android.content.Context;
import android.net.Uri;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.Application;
import com.garmevia.smartalarm.Note;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.Timer;

/**
 * The app's one database. Every caller queries it on the main thread.
 */
@Database(entities = {Alarm.class, Note.class, Timer.class, Application.class, Setting.class}, version = 1, exportSchema = false)
@TypeConverters(AppDatabase.Converters.class)
public abstract class AppDatabase extends RoomDatabase {

	// Built lazily by getInstance. AppTestCase closes it and sets it back to null by reflection,
	// so renaming this field breaks the tests.
	private static AppDatabase instance;

	// Synchronized so two threads racing on the first call cannot build two databases. The
	// application context keeps the instance from holding on to an activity.
	public static synchronized AppDatabase getInstance(final Context context) {
		if (instance == null) {
			instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "smartalarm")
					.allowMainThreadQueries()
					.build();
		}
		return instance;
	}

	public abstract AlarmDao alarmDao();

	public abstract SettingDao settingDao();

	public abstract NoteDao noteDao();

	public abstract TimerDao timerDao();

	public abstract ApplicationDao applicationDao();

	/**
	 * An alarm's ringtone is stored as its URI string.
	 */
	public static class Converters {

		@TypeConverter
		public static String fromUri(final Uri uri) {
			// Null passes through as null in both directions, so an alarm without a ringtone stays
			// without one.
			return uri == null ? null : uri.toString();
		}

		@TypeConverter
		public static Uri toUri(final String uri) {
			return uri == null ? null : Uri.parse(uri);
		}
	}
}
