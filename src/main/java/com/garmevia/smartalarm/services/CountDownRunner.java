package com.garmevia.smartalarm.services;

import java.util.concurrent.Callable;

/**
 * Calls its callable at once, then once every interval, until its thread is interrupted (see
 * ThreadsManagerService.deleteThread).
 */
public class CountDownRunner implements Runnable {

	/**
	 * Half a second, so a clock that shows seconds never skips one.
	 */
	private static final int DEFAULT_INTERVAL_MILLIS = 500;

	private final Callable<Void> callable;
	private final int intervalMillis;

	public CountDownRunner(final Callable<Void> callable) {
		this(callable, DEFAULT_INTERVAL_MILLIS);
	}

	public CountDownRunner(final Callable<Void> callable, final int intervalMillis) {
		this.callable = callable;
		this.intervalMillis = intervalMillis;
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				callable.call();
				Thread.sleep(intervalMillis);
			}
		} catch (InterruptedException ignored) {
			// Stopped by deleteThread
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
