package com.garmevia.smartalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's own part, which Robolectric leaves out: a battery broadcast, a locked keyguard and
 * sounds that play for a second.
 */
public final class Device {

	private Device() {
	}

	public static void prepare() {
		final Context context = RuntimeEnvironment.getApplication();
		// Robolectric's keyguard, unlike Android's, fails on the null callback that
		// Utils.keepScreenOn passes unless the device is locked
		shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	public static void battery(final int percent, final int status) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, percent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}
}
