package com.garmevia.smartalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.services.ThreadsManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

	/** Starts the activity that the given one asked for, checking that it is the expected one. */
	protected static <T extends Activity> T startNext(final Activity from, final Class<T> expected) {
		final Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** Hands the result of a finished screen back to the screen that launched it for a result. */
	protected static void returnResult(final Activity caller, final Activity callee) {
		org.junit.Assert.assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	protected static String text(final Activity activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
