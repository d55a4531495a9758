/*
 * Drives the app drawer on the home screen. With premium_features owned, the drawer opens and
 * lists launcher apps by label in an All tab, with starred apps in a Favourites tab stored in the
 * database. The lists survive a recreated activity. Without premium, the button goes through the
 * purchase path and reports a load error, a cancellation or a pending purchase by toast.
 */
package com.garmevia.smartalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garmevia.smartalarm.activities.MainActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class DrawerTest extends AppTestCase {

	/**
	 * Returns the list on the drawer page at a position, reached through the pager adapter's
	 * fragment at that position: 0 is Favourites and 1 is All.
	 */
	private static ListView page(final MainActivity home, final int position) {
		final ViewPager pager = home.findViewById(R.id.drawerViewPager);
		return ((DrawerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.allAppsListView);
	}

	@Test
	public void withPremiumTheDrawerListsAppsAndKeepsFavourites() {
		Device.install("Zebra Maps", "com.zebra.maps");
		Device.install("Abacus", "com.abacus");
		BillingClient.standInOwn("premium_features", Purchase.PurchaseState.PURCHASED);
		final MainActivity home = home();
		// Opening home with the product owned stores the premium state as the
		// PremiumFeaturesAvailable setting.
		assertEquals("true", db.settingDao().getByName("PremiumFeaturesAvailable").getValue());

		home.findViewById(R.id.drawerButton).performClick();
		final DrawerLayout drawer = home.findViewById(R.id.appsDrawer);
		// The frames that the screen would draw while the drawer slides in
		for (int frame = 0; frame < 20; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.END));
		final TabLayout tabs = home.findViewById(R.id.drawerTabLayout);
		assertEquals("Favourites All", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
		assertEquals(0, page(home, 0).getAdapter().getCount());

		// All: the launcher apps by label, with their icons and a star
		tabs.getTabAt(1).select();
		idle();
		final ListView all = page(home, 1);
		assertEquals("Abacus", text(row(all, 0), R.id.appItemTvName));
		// The app itself is listed too, and rows are sorted by label, so the two installed apps
		// land on either side of it.
		assertEquals("Smart Alarm", text(row(all, 1), R.id.appItemTvName));
		assertEquals("Zebra Maps", text(row(all, 2), R.id.appItemTvName));
		assertTrue(((ImageView) row(all, 0).findViewById(R.id.appItemIcon)).getDrawable() != null);
		final ImageView star = row(all, 2).findViewById(R.id.appItemFavourite);
		star.performClick();
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		row(all, 2).performClick();
		// Clicking a row starts the app of that row by its package.
		assertEquals("com.zebra.maps", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
		// A long press opens the system details page of the pressed app through a package: URI.
		longPress(row(all, 0));
		final Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		assertEquals("package:com.abacus", info.getDataString());
		// Nothing else was started, so the long press did not also fire a click.
		assertNull(shadowOf(home).getNextStartedActivity());

		// Favourites: the starred app, which a long press can remove
		tabs.getTabAt(0).select();
		idle();
		final ListView favourites = page(home, 0);
		assertEquals(1, favourites.getAdapter().getCount());
		// On the Favourites page the star is hidden; removal goes through a long press and its
		// dialog instead.
		assertEquals(View.GONE, row(favourites, 0).findViewById(R.id.appItemFavourite).getVisibility());
		row(favourites, 0).performLongClick();
		// Choosing the dialog's second item removes the favourite from the list and from the
		// Application table.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, favourites.getAdapter().getCount());
		assertTrue(db.applicationDao().getAllFullNames().isEmpty());
	}

	@Test
	public void aRecreatedScreenStillListsTheAppsAndRefreshesTheFavourites() {
		Device.install("Abacus", "com.abacus");
		BillingClient.standInOwn("premium_features", Purchase.PurchaseState.PURCHASED);
		db.settingDao().upsert(new Setting("WizardCompleted", "true"));
		final ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		screen.get().findViewById(R.id.drawerButton).performClick();
		idle();

		// As after a rotation: Android restores the drawer's pages, and the button opens it again
		screen.recreate();
		final MainActivity home = screen.get();
		home.findViewById(R.id.drawerButton).performClick();
		idle();
		final TabLayout tabs = home.findViewById(R.id.drawerTabLayout);
		tabs.getTabAt(1).select();
		idle();
		final ListView all = page(home, 1);
		assertEquals("Abacus", text(row(all, 0), R.id.appItemTvName));
		row(all, 0).findViewById(R.id.appItemFavourite).performClick();
		tabs.getTabAt(0).select();
		idle();
		assertEquals("Abacus", text(row(page(home, 0), 0), R.id.appItemTvName));
	}

	@Test
	public void withoutPremiumTheButtonStartsThePurchaseOrSaysItIsPending() {
		final MainActivity home = home();
		home.findViewById(R.id.drawerButton).performClick();
		idle();
		// Before any product is offered, the click fetches no product details and ends in the load
		// error toast.
		assertEquals("The products could not be loaded from the store", toast());
		BillingClient.standInOffer("premium_features", 2_990_000, "2.99 €");
		home.findViewById(R.id.drawerButton).performClick();
		idle();
		// Once the product is offered, the click reaches the purchase flow, which here reports a
		// cancellation, and the drawer stays shut.
		assertEquals("Purchase cancelled", toast());
		assertFalse(((DrawerLayout) home.findViewById(R.id.appsDrawer)).isDrawerOpen(Gravity.END));

		BillingClient.standInOwn("premium_features", Purchase.PurchaseState.PENDING);
		// home() starts a new screen, which now finds the purchase pending.
		home().findViewById(R.id.drawerButton).performClick();
		idle();
		assertEquals("The purchase is pending: it will be available once paid", toast());
		// A pending purchase does not set PremiumFeaturesAvailable.
		assertEquals(null, db.settingDao().getByName("PremiumFeaturesAvailable"));
	}
}
