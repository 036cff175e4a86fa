/*
 * Delivers a named event to observers registered under that exact name. post gathers the matches
 * under the lock and calls them after releasing it, so callbacks may add, remove or post freely.
 */
package core;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one event bus. Observers are called on the poster's thread, in the order they were added.
 */
public class NotificationCenter {
	private static final NotificationCenter instance = new NotificationCenter();
	private final List<Entry> entries = new ArrayList<Entry>();

	public interface Observer {
		void onNotified(String key, Object param);
	}

	private static class Entry {
		final String name;
		final Observer observer;

		Entry(String name, Observer observer) {
			this.name = name;
			this.observer = observer;
		}
	}

	public static NotificationCenter getInstance() {
		return instance;
	}

	/**
	 * Duplicates are not checked: adding the same observer twice under a name makes it run twice
	 * per post.
	 */
	public synchronized void addObserver(String name, Observer observer) {
		entries.add(new Entry(name, observer));
	}

	public synchronized void removeObserver(Observer observer) {
		// Walking backwards keeps removal from skipping entries; every name the observer had is
		// dropped.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).observer == observer) {
				entries.remove(i);
			}
		}
	}

	public void post(String name, Object param) {
		List<Observer> targets = new ArrayList<Observer>();
		synchronized (this) {
			for (Entry entry : entries) {
				if (entry.name.equals(name)) {
					targets.add(entry.observer);
				}
			}
		}
		for (Observer observer : targets) {
			observer.onNotified(name, param);
		}
	}
}
