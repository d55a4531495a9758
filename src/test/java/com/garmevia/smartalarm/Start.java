package com.garmevia.smartalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevia.smartalarm.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints what each screen shows: the home screen, then the
 * screen it opens (the setup wizard on a fresh install). Run by README's start command, not by the
 * normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Device.prepare();
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		while (screen != null) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView(), "");
			final Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void print(final View view, final String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		final String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView || !id.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
