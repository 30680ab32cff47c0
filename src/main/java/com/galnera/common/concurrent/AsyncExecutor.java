/*
 * Runs Runnables either on a single background HandlerThread or on the main looper, each
 * optionally after a delay. The handlers and thread live in shared static fields that are built
 * lazily. Every public run method first calls ensureInit, which runs init when any of those
 * handles is still null, so callers never need to call init first. All async work goes to the one
 * thread and so runs one task at a time.
 */
package com.galnera.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class AsyncExecutor {
	private static Guard guard;
	private static int poolSize = 1;

	private static Handler mainHandler, asyncHandler;
	private static HandlerThread asyncThread;
	private static MessageQueue mainQueue;

	public static void init() {
		// Clamps to the range 1..6. For example, 8 cores gives 7, which is capped to 6, and 1 core
		// gives 0, which is raised to 1.
		poolSize = Runtime.getRuntime().availableProcessors() - 1;
		if (poolSize < 1) {
			poolSize = 1;
		}
		if (poolSize > 6) {
			poolSize = 6;
		}
		guard = new Guard();

		// The thread must be started before getLooper, which waits for the thread's looper to
		// exist.
		asyncThread = new HandlerThread("um-single-async-thread");
		asyncThread.start();
		asyncHandler = new Handler(asyncThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
		mainQueue = Looper.myQueue();
	}

	public static void runAsync(Runnable runnable) {
		ensureInit();
		asyncHandler.post(runnable);
	}

	public static void runAsyncDelayed(Runnable runnable, long delayMilliseconds) {
		ensureInit();
		asyncHandler.postDelayed(runnable, delayMilliseconds);
	}

	private static void ensureInit() {
		if (guard == null || asyncThread == null || asyncHandler == null || mainHandler == null) {
			init();
		}

	}

	public static void runOnMain(Runnable runnable) {
		ensureInit();
		mainHandler.post(runnable);
	}

	public static void runOnMainDelayed(Runnable runnable, long delayMilliseconds) {
		ensureInit();
		mainHandler.postDelayed(runnable, delayMilliseconds);
	}

	private static class Guard extends LockBase {

	}


	/**
	 * Runs its runnable once when the queue it is added to goes idle; returning false removes the
	 * handler after that single call.
	 */
	static final class IdleRunner implements MessageQueue.IdleHandler {
		Runnable runnable;

		@Override
		public boolean queueIdle() {
			runnable.run();
			return false;
		}
	}
}
