/*
 * One eagerly created shared instance holds a single flag, false at start; the spell quiz sets it
 * true on each checked answer, and nothing here clears it.
 */
package com.ko.toeic.categoryword.common;

/**
 * Marks that a quiz answer was recorded, so the tabs built from test results reload on show.
 */
public class StudyState {
	private static final StudyState instance = new StudyState();
	private boolean updated;

	public static StudyState getInstance() {
		return instance;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isUpdated() {
		return updated;
	}
}
