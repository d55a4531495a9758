package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.widget.VideoView;

import com.android.billingclient.api.BillingClient;
import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;
import com.garmevia.smartalarm.views.CheckListItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WizardActivityTest extends AppTestCase {

	private WizardActivity firstPage() {
		return startNext(start(MainActivity.class, launcher()), WizardActivity.class);
	}

	private static Intent tap(final WizardActivity wizard, final int item) {
		final CheckListItemView check = wizard.findViewById(item);
		assertFalse(check.isChecked());
		assertEquals("Tap to fix", check.getCheckedInfo().toString());
		check.performClick();
		return shadowOf(wizard).getNextStartedActivity();
	}

	@Test
	public void firstPageChecksTheDeviceAndOpensWhatFixesIt() {
		new Alarm("Wake", 7, 0, new Alarm.Recurrence(), false, null, false, 0).turnOnOff(Alarm.Status.SET, context);
		final WizardActivity wizard = firstPage();
		assertNull(wizard.findViewById(R.id.activityBackButton));

		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, tap(wizard, R.id.wizardBatteryOptimization).getAction());
		assertTrue(((CheckListItemView) wizard.findViewById(R.id.wizardWriteSettings)).isChecked());
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(wizard, R.id.wizardDisableScheduledAlarms).getAction());
		assertEquals(0, db.alarmDao().getEnabledCount());
		final Intent chooser = tap(wizard, R.id.wizardDefaultLauncher);
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, HomeSetterActivity.class)));

		wizard.onBackPressed();
		assertFalse(wizard.isFinishing());
		click(wizard, "Next");
		assertEquals(WizardActivity.WIZARD_SECOND_PAGE, startNext(wizard, WizardActivity.class).getIntent().getIntExtra(WizardActivity.EXTRA_WIZARD_PAGE, 0));
	}

	@Test
	public void secondPageOffersPremiumThenCompletesTheWizard() {
		BillingClient.standInOffer("premium_features", 2_990_000, "2.99 €");
		final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		final WizardActivity first = startNext(home.get(), WizardActivity.class);
		click(first, "Next");
		final WizardActivity second = startNext(first, WizardActivity.class);

		assertEquals(R.drawable.gradient_gold, shadowOf(second.findViewById(R.id.activityRootLayout).getBackground()).getCreatedFromResId());
		assertEquals("Get premium features", text(second, R.id.activityTitle));
		assertNull(second.findViewById(R.id.activityDateTime));
		final VideoView video = second.findViewById(R.id.wizardPremiumVideo);
		assertEquals("android.resource://com.garmevia.smartalarm/" + R.raw.premium_feature, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, second.findViewById(R.id.wizardProgressBar).getVisibility());
		click(second, "Get premium features");
		assertEquals("Purchase cancelled", toast());
		click(second, "Back");
		assertTrue(second.isFinishing());

		click(first, "Next");
		click(startNext(first, WizardActivity.class), "Next");
		assertEquals("true", db.settingDao().getByName("WizardCompleted").getValue());
		home.pause().resume();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	@Test
	public void secondPageCompletesAtOnceWithPremium() {
		db.settingDao().upsert(new Setting("PremiumFeaturesAvailable", "true"));
		final WizardActivity second = start(WizardActivity.class, new Intent(context, WizardActivity.class).putExtra(WizardActivity.EXTRA_WIZARD_PAGE, WizardActivity.WIZARD_SECOND_PAGE));
		assertTrue(second.isFinishing());
		assertEquals("true", db.settingDao().getByName("WizardCompleted").getValue());
	}
}
