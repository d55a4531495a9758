package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.Device;
import com.garmevia.smartalarm.R;

import org.junit.Test;

import java.lang.reflect.Method;

public class TomatoActivityTest extends AppTestCase {

	private static String screen(final TomatoActivity tomato) {
		return text(tomato, R.id.actionMessageLeftText) + " " + text(tomato, R.id.tomatoTimerText) + " " + text(tomato, R.id.tomatoTotalElapsedText);
	}

	private static int phaseColour(final TomatoActivity tomato) {
		return ((TextView) tomato.findViewById(R.id.actionMessageLeftText)).getCurrentTextColor();
	}

	/** Waits for a new second, so that the elapsed seconds shown are the ones the test expects. */
	private static void startOfASecond() throws InterruptedException {
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
	}

	private static String phaseAfter(final TomatoActivity tomato, final long elapsedSeconds) throws Exception {
		final Method run = TomatoActivity.class.getDeclaredMethod("runTomatoTechnique", long.class, int.class, int.class, int.class, int.class);
		run.setAccessible(true);
		startOfASecond();
		run.invoke(tomato, System.currentTimeMillis() / 1000 - elapsedSeconds, 25, 5, 60, 4);
		idle();
		return screen(tomato);
	}

	@Test
	public void startShowsTheWorkPhaseWithItsSoundAndStopResets() throws InterruptedException {
		final TomatoActivity tomato = open(home(), R.id.tomatoButton, TomatoActivity.class);
		final NumberPicker working = tomato.findViewById(R.id.tomatoWorkingPicker);
		assertEquals("25 5 60 4", working.getValue() + " " + ((NumberPicker) tomato.findViewById(R.id.tomatoShortRestPicker)).getValue() + " "
				+ ((NumberPicker) tomato.findViewById(R.id.tomatoLongRestPicker)).getValue() + " " + ((NumberPicker) tomato.findViewById(R.id.tomatoLongRestAfterPicker)).getValue());
		assertEquals("Waiting --:-- --:--", screen(tomato));

		startOfASecond();
		click(tomato, "Start");
		tick(200);
		assertEquals("Work 25:00 00:00", screen(tomato));
		assertEquals(Color.rgb(150, 0, 0), phaseColour(tomato));
		assertEquals(1, Device.players.size());
		assertTrue(Device.players.get(0).isPlaying());
		assertFalse(working.isEnabled());
		tomato.onBackPressed();
		assertFalse(tomato.isFinishing());

		click(tomato, "Stop");
		assertEquals("Waiting --:-- --:--", screen(tomato));
		assertTrue(working.isEnabled());
		tomato.onBackPressed();
		assertTrue(tomato.isFinishing());
	}

	@Test
	public void phasesFollowTheCycleOfWorkShortRestsAndALongRest() throws Exception {
		final TomatoActivity tomato = open(home(), R.id.tomatoButton, TomatoActivity.class);
		// 25 minutes of work and 5 of rest make a 30-minute cycle; four cycles, then an hour's rest
		assertEquals("Rest 03:20 26:40", phaseAfter(tomato, 1600));
		assertEquals(Color.rgb(150, 150, 0), phaseColour(tomato));
		assertEquals("Work 24:00 91:00", phaseAfter(tomato, 3 * 1800 + 60));
		assertEquals("Long rest 58:20 121:40", phaseAfter(tomato, 4 * 1800 + 100));
		assertEquals(Color.rgb(100, 150, 50), phaseColour(tomato));
		assertEquals("Work 24:50 180:10", phaseAfter(tomato, 4 * 1800 + 3600 + 10));
	}
}
