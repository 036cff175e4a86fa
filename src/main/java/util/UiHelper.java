/*
 * Posts a task to the main thread after a delay in seconds. The delay is truncated to whole
 * milliseconds, so 1.5 gives 1500 ms and 0.0004 gives 0.
 */
package util;

import android.os.Handler;
import android.os.Looper;

public final class UiHelper {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private UiHelper() {
	}

	public static void runDelayed(float seconds, Runnable task) {
		handler.postDelayed(task, (long) (seconds * 1000));
	}
}
