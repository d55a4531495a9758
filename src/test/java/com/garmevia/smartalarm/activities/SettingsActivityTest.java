/*
 * Checks the settings screen. The keep-screen-on toggle is stored and applied to this screen and
 * to later ones. The buttons open the system settings, the timer ringtone picker, About, the setup
 * wizard and uninstall. The premium and donation entries follow what the billing client holds.
 * click reaches each button by its text.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Device;
import com.garmevia.smartalarm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class SettingsActivityTest extends AppTestCase {

	/**
	 * True when the window carries FLAG_KEEP_SCREEN_ON, which is how the PreventScreenOff setting
	 * shows.
	 */
	private static boolean keepsScreenOn(final Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void settingsAreStoredAppliedAndOpenTheirScreens() {
		final MainActivity home = home();
		final SettingsActivity settings = open(home, R.id.settingsButton, SettingsActivity.class);
		final ToggleButton preventScreenOff = settings.findViewById(R.id.preventScreenOffToggle);
		preventScreenOff.performClick();
		assertEquals("true", db.settingDao().getByName("PreventScreenOff").getValue());
		assertTrue(keepsScreenOn(settings));
		// The setting outlives the screen that set it: a notes screen opened later also keeps the
		// screen on, and a reopened settings screen shows the toggle checked.
		assertTrue(keepsScreenOn(open(home, R.id.notesButton, NotesActivity.class)));
		assertTrue(((ToggleButton) open(home, R.id.settingsButton, SettingsActivity.class).findViewById(R.id.preventScreenOffToggle)).isChecked());

		click(settings, "Open the system settings");
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

		final Uri bell = Device.ringtone("Bell");
		click(settings, "Choose the timer ringtone");
		final Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
		// The picked URI is stored in its string form under TimerRingtoneUri.
		assertEquals(bell.toString(), db.settingDao().getByName("TimerRingtoneUri").getValue());

		click(settings, "About");
		assertTrue(text(startNext(settings, AboutActivity.class), R.id.aboutTextView).startsWith("Smart Alarm 1.1.4: "));

		click(settings, "Run the setup wizard again");
		// Running the wizard again deletes the WizardCompleted setting and then starts the wizard.
		assertNull(db.settingDao().getByName("WizardCompleted"));
		startNext(settings, WizardActivity.class);

		click(settings, "Uninstall the app");
		answer(true);
		final Intent uninstall = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// Only after a yes in the confirm dialog does the uninstall intent go out, naming this
		// app's own package.
		assertEquals("package:com.garmevia.smartalarm", uninstall.getDataString());
	}

	@Test
	public void withoutPremiumTheGetPremiumTextStartsThePurchase() {
		BillingClient.standInOffer("premium_features", 2_990_000, "2.99 €");
		final SettingsActivity settings = open(home(), R.id.settingsButton, SettingsActivity.class);
		// Without premium owned, the donate text is hidden and the get-premium text is offered
		// instead.
		assertEquals(View.GONE, settings.findViewById(R.id.settingsDonateText).getVisibility());
		settings.findViewById(R.id.settingsGetPremiumText).performClick();
		idle();
		assertEquals("Purchase cancelled", toast());
	}

	@Test
	public void donationsAreListedByPriceAndThanked() {
		BillingClient.standInOwn("premium_features", Purchase.PurchaseState.PURCHASED);
		final SettingsActivity settings = open(home(), R.id.settingsButton, SettingsActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.settingsGetPremiumText).getVisibility());
		click(settings, "Donate");
		// With no donation products offered, Donate can only report a failure.
		assertEquals("The donation could not be made", toast());

		BillingClient.standInOffer("donate_big", 10_000_000, "10.00 €");
		BillingClient.standInOffer("donate_small", 1_000_000, "1.00 €");
		BillingClient.standInOffer("donate_medium", 3_000_000, "3.00 €");
		click(settings, "Donate");
		final ShadowAlertDialog prices = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Offered as big, small, medium but listed by price, cheapest first.
		assertEquals("[1.00 €, 3.00 €, 10.00 €]", Arrays.toString(prices.getItems()));
		BillingClient.standInPayNextFlow();
		// Item 1 is the 3.00 € donation; with the next purchase flow set to pay, it ends in
		// thanks.
		prices.clickOnItem(1);
		idle();
		assertEquals("Thank you for your donation!", toast());
	}
}
