/*
 * Checks the countdown timer. The picked hours, minutes and seconds count down and then ring with
 * the stored TimerRingtoneUri or the default alarm sound. The sound loops until stopped unless
 * ring once is ticked. Up to four favourite lengths can be saved, started with a tap, and deleted
 * after a long press and a yes. The last test checks that a destroyed screen neither starts
 * ringing nor keeps its player going.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Device;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class TimerActivityTest extends AppTestCase {

	/**
	 * Sets the three number pickers; Start and Save both read the length from them.
	 */
	private static void pick(final TimerActivity timer, final int hours, final int minutes, final int seconds) {
		((NumberPicker) timer.findViewById(R.id.timerHour)).setValue(hours);
		((NumberPicker) timer.findViewById(R.id.timerMinute)).setValue(minutes);
		((NumberPicker) timer.findViewById(R.id.timerSecond)).setValue(seconds);
	}

	/**
	 * Favourites are the children of timerFavouritesLayout in saved order, with a Save button
	 * filling a free slot.
	 */
	private static Button favourite(final TimerActivity timer, final int index) {
		return (Button) ((LinearLayout) timer.findViewById(R.id.timerFavouritesLayout)).getChildAt(index);
	}

	@Test
	public void countsDownAndRingsWithTheChosenRingtoneThenStops() throws InterruptedException {
		final Uri gong = Device.ringtone("Gong");
		db.settingDao().upsert(new Setting("TimerRingtoneUri", gong.toString()));
		final TimerActivity timer = open(home(), R.id.timerButton, TimerActivity.class);
		assertEquals(5, ((NumberPicker) timer.findViewById(R.id.timerMinute)).getValue());

		pick(timer, 1, 2, 3);
		click(timer, "Start");
		tick(100);
		// Either second is accepted, since the first second may already have passed: 01:02:03 may
		// show as 01:02:02.
		assertTrue(text(timer, R.id.timerCountdownText).matches("01:02:0[23]"));
		assertEquals(View.INVISIBLE, timer.findViewById(R.id.timerPickerLayout).getVisibility());
		// Back is ignored while a timer runs, so the screen does not start finishing.
		timer.onBackPressed();
		assertFalse(timer.isFinishing());
		click(timer, "Stop");
		assertEquals(View.VISIBLE, timer.findViewById(R.id.timerPickerLayout).getVisibility());

		pick(timer, 0, 0, 1);
		click(timer, "Start");
		// 1600 ms covers the one-second count plus a margin, so the timer has reached zero and
		// rings.
		tick(1600);
		assertEquals("00:00:00", text(timer, R.id.timerCountdownText));
		final MediaPlayer player = Device.players.get(0);
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(DataSource.toDataSource(context, gong), shadowOf(player).getDataSource());
		click(timer, "Stop");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// Ring once: the default sound when no ringtone is set, and the timer stops by itself
		db.settingDao().deleteByName("TimerRingtoneUri");
		((CheckBox) timer.findViewById(R.id.ringOnceCheckbox)).setChecked(true);
		click(timer, "Start");
		tick(1600);
		assertEquals(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), shadowOf(Device.players.get(1)).getDataSource());
		// Ring once plays without looping and brings the Start button back; with nothing running,
		// back then closes the screen.
		assertFalse(Device.players.get(1).isLooping());
		assertEquals(View.VISIBLE, timer.findViewById(R.id.timerStartButton).getVisibility());
		timer.onBackPressed();
		assertTrue(timer.isFinishing());
	}

	@Test
	public void upToFourFavouritesStartTheirLengthAndAreDeletedOnAsking() throws InterruptedException {
		final TimerActivity timer = open(home(), R.id.timerButton, TimerActivity.class);
		// The first Save keeps the default 5 minutes.
		click(timer, "Save");
		pick(timer, 1, 0, 30);
		click(timer, "Save");
		pick(timer, 0, 0, 45);
		click(timer, "Save");
		pick(timer, 0, 10, 0);
		click(timer, "Save");
		final LinearLayout favourites = timer.findViewById(R.id.timerFavouritesLayout);
		assertEquals(4, favourites.getChildCount());
		// Zero parts are left out: 1 hour, 0 minutes and 30 seconds shows as 1h 30", and 10
		// minutes as 10'.
		assertEquals("5' 1h 30\" 45\" 10'", favourite(timer, 0).getText() + " " + favourite(timer, 1).getText() + " " + favourite(timer, 2).getText() + " " + favourite(timer, 3).getText());
		// Colours follow position: red for the first favourite, dark blue for the fourth.
		assertEquals(timer.getColor(R.color.red), favourite(timer, 0).getBackgroundTintList().getDefaultColor());
		assertEquals(timer.getColor(R.color.dark_blue), favourite(timer, 3).getBackgroundTintList().getDefaultColor());

		favourite(timer, 1).performClick();
		tick(100);
		assertTrue(text(timer, R.id.timerCountdownText).matches("01:00:(29|30)"));
		// Tapping a favourite loads its length into the pickers and starts it.
		assertEquals(30, ((NumberPicker) timer.findViewById(R.id.timerSecond)).getValue());
		favourite(timer, 2).performClick();
		// A second favourite cannot start while one is running.
		assertEquals("A timer is already running", toast());
		click(timer, "Stop");

		longPress(favourite(timer, 0));
		assertEquals(View.VISIBLE, timer.findViewById(R.id.timerPickerLayout).getVisibility());
		answer(true);
		// The deleted slot does not shrink the row: the others move up and the last becomes Save,
		// so there are still four children.
		assertEquals(4, favourites.getChildCount());
		assertEquals("1h 30\"", favourite(timer, 0).getText().toString());
		assertEquals("Save", favourite(timer, 3).getText().toString());
	}

	@Test
	public void aScreenThatIsGoneNeitherRingsLaterNorKeepsRinging() throws InterruptedException {
		final ActivityController<TimerActivity> counting = Robolectric.buildActivity(TimerActivity.class).setup();
		pick(counting.get(), 0, 0, 2);
		click(counting.get(), "Start");
		// The screen is destroyed while counting; no player exists 1600 ms later.
		counting.pause().stop().destroy();
		tick(1600);
		assertTrue(Device.players.isEmpty());

		final ActivityController<TimerActivity> ringing = Robolectric.buildActivity(TimerActivity.class).setup();
		pick(ringing.get(), 0, 0, 1);
		click(ringing.get(), "Start");
		tick(1600);
		assertTrue(Device.players.get(0).isPlaying());
		// Destroying the screen while it rings ends its player.
		ringing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Device.players.get(0)).getState());
	}
}
