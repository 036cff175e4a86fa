/*
 * Runs each keyed task at most once per scheduler instance. The task always runs later on the main
 * thread, never inside the call.
 */
package schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ko.toeic.categoryword.common.TEApplication;

import java.util.HashSet;
import java.util.Set;

/** Runs a keyed task once per application process, posted on the main looper. */
public class TaskScheduler {
	private static TaskScheduler instance;

	private final Context context;
	private final Set<String> done = new HashSet<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private TaskScheduler(Context context) {
		this.context = context;
	}

	public static synchronized TaskScheduler getInstance() {
		// When the application context object changes, a new scheduler with an empty key set
		// replaces the old one.
		if (instance == null || instance.context != TEApplication.ApplicationContext) {
			instance = new TaskScheduler(TEApplication.ApplicationContext);
		}
		return instance;
	}

	/** Posts the task unless a task with this key was scheduled before. */
	public void schedule(String key, Runnable task) {
		// add returns false for a key seen before, so a key counts as used as soon as its task is
		// posted, before the task runs.
		if (done.add(key)) {
			handler.post(task);
		}
	}
}
