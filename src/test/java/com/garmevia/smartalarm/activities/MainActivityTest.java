/*
 * Checks the home screen. On a fresh install it keeps sending the user to the setup wizard.
 * Otherwise it shows a ticking clock with the date, the battery level and charging state, the wifi
 * state and whether an alarm is set. The second test opens a new home screen after changing
 * battery, wifi and alarms, and checks that it reflects them.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Device;
import com.garmevia.smartalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivityTest extends AppTestCase {

	@Test
	public void freshInstallOpensTheWizardOnEveryResume() {
		final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the second assertion
		// proves the resume started the wizard again.
		assertEquals(WizardActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		home.pause().resume();
		assertEquals(WizardActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsTheTickingClockBatteryWifiAndAlarmIndicators() throws InterruptedException {
		final MainActivity home = home();
		// Unlike a fresh install, this home screen starts nothing, so no wizard opens.
		assertNull(shadowOf(home).getNextStartedActivity());
		tick(100);
		final String time = text(home, R.id.currentTimeView);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), text(home, R.id.currentDateView));
		// Only HH:mm is compared, since the seconds may have moved between the screen update and
		// this format.
		assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()).substring(0, 5), time.substring(0, 5));
		tick(1100);
		// After 1100 ms more the shown seconds must differ, so the clock redraws at least once a
		// second.
		assertNotEquals(time, text(home, R.id.currentTimeView));

		// At the start the device shows 80 with no tint, no charging icon and no alarm icon.
		assertEquals("80", text(home, R.id.batteryText));
		assertNull(home.findViewById(R.id.batteryText).getBackgroundTintList());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.batteryChargingImage).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.alarmImage).getVisibility());

		// Wifi off shows the wifi_off drawable, and tapping it opens the system wifi settings.
		assertEquals(R.drawable.wifi_off, shadowOf(((ImageView) home.findViewById(R.id.wifiImage)).getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.wifiImage).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		// Low battery while charging, wifi on and an alarm set
		shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Device.battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
		new Alarm("Wake", 7, 0, new Alarm.Recurrence(), false, null, false, 0).turnOnOff(Alarm.Status.SET, context);
		final MainActivity again = home();
		tick(100);
		final TextView battery = again.findViewById(R.id.batteryText);
		assertEquals("15", battery.getText().toString());
		// At 15% the battery text is tinted red, and the charging icon shows.
		assertEquals(again.getColor(R.color.red), battery.getBackgroundTintList().getDefaultColor());
		assertEquals(View.VISIBLE, again.findViewById(R.id.batteryChargingImage).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.alarmImage).getVisibility());
		assertEquals(R.drawable.wifi_on, shadowOf(((ImageView) again.findViewById(R.id.wifiImage)).getDrawable()).getCreatedFromResId());
	}
}
