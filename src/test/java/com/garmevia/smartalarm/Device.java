package com.garmevia.smartalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's own part, which Robolectric leaves out: a battery broadcast, a locked keyguard and
 * sounds that play for a second (each player kept in players), ringtones in its media store, which
 * may be deleted, and installed apps.
 */
public final class Device {

	/** Every media player the app made, in order: what the speaker was asked to play. */
	public static final List<MediaPlayer> players = new ArrayList<>();
	private static final Map<Uri, String> ringtoneTitles = new HashMap<>();

	private Device() {
	}

	public static void prepare() {
		final Context context = RuntimeEnvironment.getApplication();
		ringtoneTitles.clear();
		// Robolectric's keyguard, unlike Android's, fails on the null callback that
		// Utils.keepScreenOn passes unless the device is locked
		shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
		// A deleted ringtone keeps its number with no title, and no player opens it
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> ringtoneTitles.entrySet().stream()
				.anyMatch(ringtone -> ringtone.getValue() == null && DataSource.toDataSource(context, ringtone.getKey()).equals(dataSource))
				? null : new ShadowMediaPlayer.MediaInfo(1000, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	/** A sound in the device's media store, with the title that the ringtone picker shows. */
	public static Uri ringtone(final String title) {
		final Uri uri = Uri.parse("content://media/internal/audio/media/" + (ringtoneTitles.size() + 1));
		ringtoneTitles.put(uri, title);
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
				final MatrixCursor cursor = new MatrixCursor(new String[]{"title"});
				if (ringtoneTitles.get(uri) != null) {
					cursor.addRow(new Object[]{ringtoneTitles.get(uri)});
				}
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(final Uri uri) {
				return "audio/ogg";
			}

			@Override
			public Uri insert(final Uri uri, final ContentValues values) {
				return null;
			}

			@Override
			public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
				return 0;
			}

			@Override
			public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
				return 0;
			}
		});
		return uri;
	}

	/** Deletes the ringtone's file: the media store has no row for it, and no player opens it. */
	public static void delete(final Uri ringtone) {
		ringtoneTitles.put(ringtone, null);
	}

	/** An installed app with a launcher activity, PACKAGE.Main. */
	public static void install(final String label, final String packageName) {
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		final ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.installPackage(info);
		final ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(main);
		final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, launcher);
	}

	public static void battery(final int percent, final int status) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, percent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}
}
