/*
 * Holds the app settings in memory as one shared object, loaded from the AppPreferences
 * SharedPreferences file with defaults on first access. Getters and setters touch only the fields.
 * Nothing reaches storage until save is called, and save always writes all six values. A new
 * instance replaces the old whenever the application context differs, which drops any setter
 * changes not yet saved.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.common.TEApplication;

/**
 * The app's settings. Setters change the values in memory; save writes them.
 */
public class AppPreferences {
	private static final String NAME = "AppPreferences";
	private static AppPreferences instance;

	/**
	 * Kept only so getInstance can tell whether the application context has changed since loading.
	 */
	private Context context;
	private int rollIntervalMs;
	private boolean autoPronWord;
	private boolean autoPronExample;
	private boolean repeatMode;
	private boolean hideTranslate;
	private boolean seEnabled;

	/** Loaded again when the application context changes (a new process, or a new test's application). */
	public static synchronized AppPreferences getInstance() {
		// Compared by reference: any other context object counts as a change.
		if (instance == null || instance.context != TEApplication.ApplicationContext) {
			instance = new AppPreferences(TEApplication.ApplicationContext);
		}
		return instance;
	}

	private AppPreferences(Context context) {
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Defaults apply when a key was never saved: a 3000 ms interval, seEnabled on, the rest
		// off.
		rollIntervalMs = prefs.getInt("rollIntervalMs", 3000);
		autoPronWord = prefs.getBoolean("autoPronWord", false);
		autoPronExample = prefs.getBoolean("autoPronExample", false);
		repeatMode = prefs.getBoolean("repeatMode", false);
		hideTranslate = prefs.getBoolean("hideTranslate", false);
		seEnabled = prefs.getBoolean("seEnabled", true);
	}

	/**
	 * apply writes in the background. The keys must stay the same as those the constructor reads,
	 * or saved values come back as defaults.
	 */
	public void save(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putInt("rollIntervalMs", rollIntervalMs)
				.putBoolean("autoPronWord", autoPronWord)
				.putBoolean("autoPronExample", autoPronExample)
				.putBoolean("repeatMode", repeatMode)
				.putBoolean("hideTranslate", hideTranslate)
				.putBoolean("seEnabled", seEnabled)
				.apply();
	}

	public int getRollIntervalMs() {
		return rollIntervalMs;
	}

	public void setRollIntervalMs(int rollIntervalMs) {
		this.rollIntervalMs = rollIntervalMs;
	}

	public boolean isAutoPronWord() {
		return autoPronWord;
	}

	public void setAutoPronWord(boolean autoPronWord) {
		this.autoPronWord = autoPronWord;
	}

	public boolean isAutoPronExample() {
		return autoPronExample;
	}

	public void setAutoPronExample(boolean autoPronExample) {
		this.autoPronExample = autoPronExample;
	}

	public boolean isRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(boolean repeatMode) {
		this.repeatMode = repeatMode;
	}

	public boolean isHideTranslate() {
		return hideTranslate;
	}

	public void setHideTranslate(boolean hideTranslate) {
		this.hideTranslate = hideTranslate;
	}

	public boolean isSeEnabled() {
		return seEnabled;
	}

	public void setSeEnabled(boolean seEnabled) {
		this.seEnabled = seEnabled;
	}
}
