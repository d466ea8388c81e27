/*
 * Hands out one shared pool wrapper, created under a lock the first time it is asked for, with 5
 * core threads, 10 at most and a keep-alive of 3. The wrapper builds its executor lazily on the
 * first execute, and builds a new one if the old executor has been shut down.
 */
package com.oa.eastfirst.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private static Object lock = new Object();
	private static ThreadPoolWrapper sharedPool;

	public static ThreadPoolWrapper getSharedPool() {
		synchronized (lock) {
			if (sharedPool == null) {
				sharedPool = new ThreadPoolWrapper(5, 10, 3);
			}
			return sharedPool;
		}
	}

	public static class ThreadPoolWrapper {
		private ThreadPoolExecutor executor;
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveTime;

		public ThreadPoolWrapper(int coreSize, int maxSize, long alive) {
			this.corePoolSize = coreSize;
			this.maxPoolSize = maxSize;
			this.keepAliveTime = alive;
		}

		public synchronized void execute(Runnable r) {
			if (r == null) {
				return;
			}
			if (executor == null || executor.isShutdown()) {
				// Keep-alive is in milliseconds, so the value 3 means 3 ms. Threads beyond the 5
				// core threads start only once the 10-slot queue is full. With 10 threads busy and
				// 10 tasks queued, the oldest queued task is dropped to make room.
				this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
						keepAliveTime, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>(10),
						Executors.defaultThreadFactory(),
						new ThreadPoolExecutor.DiscardOldestPolicy());
			}
			executor.execute(r);
		}

		public void remove2(Runnable r) {
			// execute must have run at least once, or executor is still null. Only tasks still
			// waiting in the queue can be removed; running ones are not affected.
			if (r == null || executor.isShutdown()) {
				return;
			}
			executor.getQueue().remove(r);
		}
	}
}
