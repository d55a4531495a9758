package com.garmevia.smartalarm.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Background threads kept by id. Starting a thread under an id that is already running stops the
 * old one first.
 */
public class ThreadsManagerService {

	private static final Map<String, Thread> threads = new HashMap<>();

	public static synchronized void createThread(final String id, final Runnable runnable) {
		deleteThread(id);
		final Thread thread = new Thread(runnable, id);
		// Ticking threads must not keep the process alive.
		thread.setDaemon(true);
		threads.put(id, thread);
		thread.start();
	}

	public static synchronized void deleteThread(final String id) {
		final Thread thread = threads.remove(id);
		if (thread != null) {
			thread.interrupt();
		}
	}

	public static synchronized boolean hasThread(final String id) {
		return threads.containsKey(id);
	}
}
