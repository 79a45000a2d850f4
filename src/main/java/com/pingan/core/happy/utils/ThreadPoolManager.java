/*
 * Queues module work on one pool shared by the process, with two threads at most. getInstance
 * returns the single instance built at class load, and addTask hands it a Runnable.
 */
package com.pingan.core.happy.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the module work (unpacking, storing) off the calling thread.
 */
public class ThreadPoolManager {
	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "happy-task");
		// Daemon threads, so the pool never keeps the JVM from exiting.
		t.setDaemon(true);
		return t;
	});

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
