/*
 * Provides one shared executor for background work, with four core threads, at most eight threads,
 * an unbounded queue, and a 30-second idle timeout for threads beyond the core.
 */
package com.pingan.core.im.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM 共用的后台线程池。
 */
public class ThreadPools {
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAXIMUM_POOL_SIZE = 8;

	private static final ThreadFactory FACTORY = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "IMThreadPools #" + mCount.getAndIncrement());
			// Daemon threads do not keep the JVM alive. Each thread takes the next number from the
			// counter, starting at 1.
			t.setDaemon(true);
			return t;
		}
	};

	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), FACTORY);

	public static void execute(Runnable runnable) {
		THREAD_POOL_EXECUTOR.execute(runnable);
	}
}
