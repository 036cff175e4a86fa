/*
 * Counts down from duration in steps of interval (100 ms), calling tick after each step. start
 * resets remaining to the full duration.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts a duration down on the main looper, running a tick each interval until the remaining
 * time reaches 0; the last tick sees 0.
 */
public class CountdownTimer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int duration;
	private int interval = 100;
	private int remaining;
	private boolean running;
	private Runnable tick;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Clamped at 0. A duration of 250 gives ticks that see 150, 50 and 0, and the last
			// tick already sees isRunning false.
			remaining = Math.max(0, remaining - interval);
			if (remaining == 0) {
				running = false;
			}
			tick.run();
			if (running) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public void setDuration(int ms) {
		duration = ms;
	}

	public int getDuration() {
		return duration;
	}

	public int getInterval() {
		return interval;
	}

	public int getRemaining() {
		return remaining;
	}

	public boolean isRunning() {
		return running;
	}

	public void start(Runnable tick) {
		stop();
		this.tick = tick;
		remaining = duration;
		running = true;
		handler.postDelayed(step, interval);
	}

	/**
	 * Pausing keeps both remaining and running. resume then waits a full interval again, not what
	 * was left of the current one.
	 */
	public void pause() {
		handler.removeCallbacks(step);
	}

	public void resume() {
		if (running) {
			handler.removeCallbacks(step);
			handler.postDelayed(step, interval);
		}
	}

	public void stop() {
		handler.removeCallbacks(step);
		running = false;
	}
}
