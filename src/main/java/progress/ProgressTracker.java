/*
 * Keeps the count of free sound plays in preferences and uses up one per word or example play. The
 * count starts at 20 while nothing is stored, drops by one on each successful check and is refused
 * at 0. addReward raises the count. It then calls each listener registered since the last reward
 * exactly once with the new count, and forgets them.
 */
package progress;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.common.TEApplication;

import java.util.ArrayList;
import java.util.List;

import data.WordData;

/**
 * Counts the free word and example plays left. A rewarded ad adds plays; the listeners waiting for
 * that hear the new count once.
 */
public class ProgressTracker {

	public interface ProgressListener {
		void onProgress(WordData.Progress progress);
	}

	private static final String NAME = "ProgressTracker";
	private static final String KEY_FREE_PLAYS = "free_plays";
	private static final int INITIAL_FREE_PLAYS = 20;
	private static ProgressTracker instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final List<ProgressListener> listeners = new ArrayList<>();

	private ProgressTracker(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ProgressTracker getInstance() {
		// A new tracker is made when the application context object changes. Listeners registered
		// on the old tracker do not carry over.
		if (instance == null || instance.context != TEApplication.ApplicationContext) {
			instance = new ProgressTracker(TEApplication.ApplicationContext);
		}
		return instance;
	}

	/** Uses one free play for the word's sound; false when none is left. */
	public boolean checkWordPlayable(WordData.WordEntry entry) {
		return consume();
	}

	/** Uses one free play for the example's sound; false when none is left. */
	public boolean checkExamplePlayable(WordData.WordEntry entry) {
		return consume();
	}

	private boolean consume() {
		// For example, the first check reads 20, stores 19 and returns true. At 0 the check
		// returns false and stores nothing.
		int count = getProgress().getCount();
		if (count <= 0) {
			return false;
		}
		prefs.edit().putInt(KEY_FREE_PLAYS, count - 1).apply();
		return true;
	}

	public WordData.Progress getProgress() {
		return new WordData.Progress(prefs.getInt(KEY_FREE_PLAYS, INITIAL_FREE_PLAYS));
	}

	/** Called once, on the next reward. */
	public void addListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public void addReward(int plays) {
		prefs.edit().putInt(KEY_FREE_PLAYS, getProgress().getCount() + plays).apply();
		// The list is copied and cleared before the calls, so a listener that registers again
		// waits for the next reward instead of being called twice.
		List<ProgressListener> notified = new ArrayList<>(listeners);
		listeners.clear();
		WordData.Progress progress = getProgress();
		for (ProgressListener listener : notified) {
			listener.onProgress(progress);
		}
	}
}
