/*
 * A plain Activity that only sets the title and the layout holding the privacy text.
 */
package com.ko.toeic.categoryword.root.setting;

import android.app.Activity;
import android.os.Bundle;

import com.ko.toeic.categoryword.R;

/** Shows the privacy text. */
public class PrivacyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.policy_title);
		setContentView(R.layout.activity_privacy);
	}
}
