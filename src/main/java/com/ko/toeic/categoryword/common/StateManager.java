/*
 * One eagerly created shared instance holds a single flag, false at start, that keeps whatever
 * value was last set until some caller sets it again.
 */
package com.ko.toeic.categoryword.common;

/**
 * Marks that learning data changed outside the tab that shows it, so the tab reloads on show.
 */
public class StateManager {
	private static final StateManager instance = new StateManager();
	private boolean changed;

	public static StateManager getInstance() {
		return instance;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}
}
