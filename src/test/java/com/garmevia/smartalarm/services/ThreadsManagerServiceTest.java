package com.garmevia.smartalarm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadsManagerServiceTest {

	@Test
	public void threadUnderAnIdInUseReplacesTheOldOne() throws InterruptedException {
		final AtomicInteger first = new AtomicInteger();
		final AtomicInteger second = new AtomicInteger();
		ThreadsManagerService.createThread("Clock", new CountDownRunner(() -> {
			first.incrementAndGet();
			return null;
		}, 20));
		Thread.sleep(100);
		ThreadsManagerService.createThread("Clock", new CountDownRunner(() -> {
			second.incrementAndGet();
			return null;
		}, 20));
		Thread.sleep(50);
		final int firstTicks = first.get();
		Thread.sleep(150);

		assertTrue(firstTicks > 1);
		assertEquals(firstTicks, first.get());
		assertTrue(second.get() > 1);
		assertTrue(ThreadsManagerService.hasThread("Clock"));

		ThreadsManagerService.deleteThread("Clock");
		assertFalse(ThreadsManagerService.hasThread("Clock"));
		Thread.sleep(50);
		final int secondTicks = second.get();
		Thread.sleep(100);
		assertEquals(secondTicks, second.get());
	}
}
