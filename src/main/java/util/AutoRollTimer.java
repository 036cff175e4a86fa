/*
 * Schedules a task on the main looper at an absolute uptime, once or repeatedly every delayMs,
 * with pause and resume. start always stops any earlier run first. fire posts the next run before
 * calling the task, so a task that calls stop cancels that next run. pause keeps the time left
 * until the due time, and resume posts only that remainder.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task on the main thread after a delay, once or every delay, and can pause keeping the time left.
 */
public class AutoRollTimer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int delayMs;
	private Runnable task;
	private boolean once;
	private boolean running;
	private boolean paused;
	private long dueAt;
	private long remaining;

	private final Runnable fire = new Runnable() {
		@Override
		public void run() {
			if (once) {
				running = false;
			} else {
				// The next run is posted with the delay current at that moment, so setDelay takes
				// effect from the next post.
				post(delayMs);
			}
			task.run();
		}
	};

	public AutoRollTimer() {
		this(0);
	}

	public AutoRollTimer(int delayMs) {
		this.delayMs = delayMs;
	}

	public void schedule(Runnable task, boolean once) {
		start(task, once);
	}

	public void setDelay(int delayMs) {
		this.delayMs = delayMs;
	}

	public void setIntervalMs(int intervalMs) {
		this.delayMs = intervalMs;
	}

	public int getIntervalMs() {
		return delayMs;
	}

	/** Runs the task every interval until stopped. */
	public void start(Runnable task) {
		start(task, false);
	}

	public void start(Runnable task, boolean once) {
		stop();
		this.task = task;
		this.once = once;
		running = true;
		post(delayMs);
	}

	private void post(long ms) {
		dueAt = SystemClock.uptimeMillis() + ms;
		handler.postAtTime(fire, dueAt);
	}

	public boolean isRunning() {
		return running;
	}

	public void stop() {
		handler.removeCallbacks(fire);
		running = false;
		paused = false;
	}

	public void pause() {
		if (running && !paused) {
			handler.removeCallbacks(fire);
			// For example, with a delay of 1000 ms, pausing 300 ms after posting leaves 700.
			// resume then fires after 700 ms, and runs repeat every 1000 ms after that.
			remaining = Math.max(0, dueAt - SystemClock.uptimeMillis());
			paused = true;
		}
	}

	public void resume() {
		if (running && paused) {
			paused = false;
			post(remaining);
		}
	}
}
