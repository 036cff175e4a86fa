/*
 * Robolectric test for the in-app product list in the root screen's right menu. setUnlocked fakes
 * a purchase state by writing the product manager's preferences and reloading them. tearDown
 * relocks product 1 so that state does not reach later tests.
 */
package com.ko.toeic.categoryword.root.main.under;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;

import app.product.ProductManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnderInAppViewTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<RootActivity> root;

	private void setUnlocked(int index, boolean unlocked) {
		ProductManager pm = ProductManager.getInstance();
		String id = ((ProductManager.ProductItem) pm.getProducts().get(index)).getId();
		// Each product index has two keys: P_<index>_0 holds the product id and P_<index>_1 its
		// unlocked flag, so index 1 writes P_1_0 and P_1_1.
		app.getSharedPreferences("ProductManager_Prefs_Name", 0).edit()
				.putString("P_" + index + "_0", id).putBoolean("P_" + index + "_1", unlocked).commit();
		// init rereads the preferences, which makes the written state take effect.
		pm.init(app);
	}

	@After
	public void tearDown() {
		setUnlocked(1, false);
		root.pause().stop().destroy();
	}

	private static String rowState(ListView list, int position) {
		// A fresh row from the adapter, with no view to reuse. Its second text line holds the lock
		// state.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
	}

	/** The right menu lists the products; a tap on a locked one registers and logs, an unlocked one does nothing. */
	@Test
	public void listsProductsAndLogsTapOnLockedOnly() {
		setUnlocked(1, true);
		root = Robolectric.buildActivity(RootActivity.class).setup();
		View inApps = root.get().findViewById(R.id.under_view_in_apps);
		ListView list = (ListView) inApps.findViewById(R.id.list_view);
		assertEquals(ProductManager.getInstance().getProducts().size(), list.getAdapter().getCount());
		assertEquals(View.GONE, inApps.findViewById(R.id.loading_bar).getVisibility());
		assertEquals(View.GONE, inApps.findViewById(R.id.empty_text).getVisibility());
		assertEquals("Locked", rowState(list, 0));
		assertEquals("Unlocked", rowState(list, 1));

		ShadowLog.clear();
		// A tap on the unlocked product writes nothing under the EventLogger tag. A tap on the
		// locked one logs iab_clicked with its product id.
		list.performItemClick(null, 1, 1);
		assertTrue(ShadowLog.getLogsForTag("EventLogger").isEmpty());
		list.performItemClick(null, 0, 0);
		assertEquals("iab_clicked: com.or.cet4.vocabulary0", ShadowLog.getLogsForTag("EventLogger").get(0).msg);
	}
}
