/*
 * Stores the chosen category type as an index in preferences and applies it in two steps.
 * changeType saves the index and has WordRepository regroup the words. applyType then recreates
 * the activity so its screens are rebuilt. getTypeNames returns the labels in index order, topic
 * at 0 and level at 1, matching the stored value.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;

import data.WordRepository;

/**
 * The category type (0 by topic, 1 by level) that groups the words into categories and units,
 * kept in SharedPreferences "CategoryType".
 */
public class CategoryTypeManager {
	private static final CategoryTypeManager instance = new CategoryTypeManager();

	public static CategoryTypeManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return TEApplication.ApplicationContext.getSharedPreferences("CategoryType", Context.MODE_PRIVATE);
	}

	public CharSequence[] getTypeNames() {
		Context c = TEApplication.ApplicationContext;
		return new CharSequence[] { c.getString(R.string.category_type_topic), c.getString(R.string.category_type_level) };
	}

	public int getSelectedIndex() {
		// Reads 0, topic, until a type has been saved.
		return prefs().getInt("type", 0);
	}

	/** Keeps the type and regroups the words; slow, so run it off the UI thread. */
	public void changeType(int index) {
		// commit writes synchronously, so the new index is stored before regroup starts.
		prefs().edit().putInt("type", index).commit();
		WordRepository.getInstance().regroup();
	}

	/** Rebuilds the host screen so it shows the units of the new type. */
	public void applyType(Activity activity) {
		activity.recreate();
	}
}
