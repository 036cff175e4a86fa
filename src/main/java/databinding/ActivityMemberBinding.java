/*
 * Finds the member screen's buttons and status text once, right after the layout is inflated, and
 * exposes them as fields. inflate is the only way to build it, and the layout's root must be a
 * LinearLayout or the cast fails.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ko.toeic.categoryword.R;

/** View binding of res/layout/activity_member.xml, as the viewBinding build feature generates it. */
public final class ActivityMemberBinding implements ViewBinding {
	private final LinearLayout rootView;
	public final Button btnBack;
	public final Button btnManage;
	public final Button btnPolicy;
	public final Button btnPrice1;
	public final Button btnPrice2;
	public final Button btnPrice3;
	public final Button btnSubscribe;
	public final Button btnTerms;
	public final TextView tvStatus;

	private ActivityMemberBinding(LinearLayout rootView) {
		this.rootView = rootView;
		// findViewById gives null for an id the layout lacks.
		btnBack = rootView.findViewById(R.id.btn_back);
		btnManage = rootView.findViewById(R.id.btn_manage);
		btnPolicy = rootView.findViewById(R.id.btn_policy);
		btnPrice1 = rootView.findViewById(R.id.btn_price1);
		btnPrice2 = rootView.findViewById(R.id.btn_price2);
		btnPrice3 = rootView.findViewById(R.id.btn_price3);
		btnSubscribe = rootView.findViewById(R.id.btn_subscribe);
		btnTerms = rootView.findViewById(R.id.btn_terms);
		tvStatus = rootView.findViewById(R.id.tv_status);
	}

	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

	public static ActivityMemberBinding inflate(LayoutInflater inflater) {
		// No parent is given, so the root's own layout parameters from the XML are not created;
		// the caller attaches the root, for example with setContentView.
		return new ActivityMemberBinding((LinearLayout) inflater.inflate(R.layout.activity_member, null, false));
	}
}
