/*
 * Blinks the camera torch on a Timer through TorchController until it is told to stop or a blink
 * limit is reached. One shared instance owns the Timer and its current FlashTask.
 * setBlinking(true) restarts the task. setBlinking(false) posts two actions to the main thread:
 * one tears down the Timer and the task, the other turns the torch off.
 */
package com.galnera.flash;

import android.content.Context;

import com.galnera.common.concurrent.AsyncExecutor;

import java.util.Timer;
import java.util.TimerTask;

public class FlashBlinker {
	private static Context context;
	private static FlashBlinker INSTANCE = new FlashBlinker();
	/**
	 * Milliseconds between torch toggles; each tick switches the torch once.
	 */
	private int interval = 250;
	private int maxBlinkCount = 50;
	private Timer timer;
	private FlashTask task;
	private int elapsed;

	private FlashBlinker() {
	}

	public static FlashBlinker init(Context context) {
		FlashBlinker.context = context;
		return INSTANCE;
	}

	public FlashBlinker setMaxBlinkCount(int count) {
		maxBlinkCount = count;
		return INSTANCE;
	}

	public void setBlinking(boolean blinking) {
		if (blinking) {
			if (timer == null) {
				timer = new Timer();
				elapsed = 0;
			}
			if (task != null) {
				task.cancel();
			}
			task = new FlashTask();
			// The first tick runs at once. elapsed is reset only when a new Timer is created, so
			// turning blinking on while it is already running keeps the old count.
			timer.scheduleAtFixedRate(task, 0, interval);
		} else {
			// When the torch is lit, the teardown waits 50 ms.
			int delay = TorchController.flashOn ? 50 : 0;
			AsyncExecutor.runOnMainDelayed(new Runnable() {
				@Override public void run() {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					if (task != null) {
						task.cancel();
						task = null;
					}
				}
			}, delay);
			AsyncExecutor.runOnMainDelayed(new Runnable() {
				@Override
				public void run() {
					if (TorchController.flashOn) {
						TorchController.setFlash(context, false);
					}
				}
			}, 50);
		}
	}

	private class FlashTask extends TimerTask {

		@Override
		public void run() {
			elapsed += interval;
			int elapseCount = elapsed / interval;
			// Example with interval 250 and maxBlinkCount 50: each tick adds 250, so elapseCount
			// equals the tick number. Ticks 1 to 100 toggle the torch, the odd ticks give 50 on
			// phases, and tick 101 stops the blinking.
			if (elapseCount > maxBlinkCount * 2) {
				// This runs on the Timer thread; setBlinking(false) posts its cleanup to the main
				// thread and returns.
				setBlinking(false);
				return;
			}
			if (elapseCount % 2 == 1) {
				TorchController.setFlash(context, true);
			} else {
				TorchController.setFlash(context, false);
			}
		}
	}
}
