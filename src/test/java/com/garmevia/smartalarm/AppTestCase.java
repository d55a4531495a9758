package com.garmevia.smartalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.garmevia.smartalarm.activities.MainActivity;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Runs each test on a fresh install: a new database, no thread left ticking, the billing stand-in
 * unpaid, and the device's battery and keyguard in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected final Context context = RuntimeEnvironment.getApplication();
	protected AppDatabase db;

	@Before
	public void freshInstall() {
		Device.prepare();
		db = AppDatabase.getInstance(context);
	}

	@After
	public void stopEverything() throws Exception {
		final Field threads = ThreadsManagerService.class.getDeclaredField("threads");
		threads.setAccessible(true);
		for (final Object id : new ArrayList<>(((Map<?, ?>) threads.get(null)).keySet())) {
			ThreadsManagerService.deleteThread((String) id);
		}
		final Field instance = AppDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		db.close();
		instance.set(null, null);
		BillingClient.standInReset();
	}

	/** Lets the app's ticking threads run for a while, then runs what they posted to the screen. */
	protected static void tick(final long millis) throws InterruptedException {
		Thread.sleep(millis);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts an activity the way Android does for the intent, and brings it to the screen. */
	protected static <T extends Activity> T start(final Class<T> activityClass, final Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** The intent by which the given one asked for an activity, checking that it is the expected one. */
	protected static Intent nextStarted(final ContextWrapper from, final Class<? extends Activity> expected) {
		final Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts the activity that the given one asked for, checking that it is the expected one. */
	protected static <T extends Activity> T startNext(final ContextWrapper from, final Class<T> expected) {
		return start(expected, nextStarted(from, expected));
	}

	/** Hands the result of a finished screen back to the screen that launched it for a result. */
	protected static void returnResult(final Activity caller, final Activity callee) {
		org.junit.Assert.assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	/** The intent by which the launcher starts the app. */
	protected static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** The home screen, started by the launcher once the setup wizard is completed. */
	protected MainActivity home() {
		db.settingDao().upsert(new Setting("WizardCompleted", "true"));
		return start(MainActivity.class, launcher());
	}

	/** Clicks a button and starts the screen that it asks for. */
	protected static <T extends Activity> T open(final Activity from, final int buttonId, final Class<T> expected) {
		from.findViewById(buttonId).performClick();
		return startNext(from, expected);
	}

	/** The row that a list shows at a position, laid out as on the screen. */
	protected static View row(final ListView list, final int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** Clicks the one clickable view on the screen that shows this text. */
	protected static void click(final Activity activity, final String text) {
		final ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(view -> !view.isClickable());
		org.junit.Assert.assertEquals(text, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	/** Holds a finger on the view until the long press, then lifts it, as a user does. */
	protected static void longPress(final View view) {
		final long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Answers the dialog on the screen with its yes (positive) or no button. */
	protected static void answer(final boolean yes) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(final Activity activity, final int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(final View parent, final int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
