/*
 * Routes a VIEW intent by the host of its data URI. "member" opens the member screen through
 * MemberNavigator, using the application context. "iab" posts RootActivity's show-IAB-list
 * notification with no payload. A null intent, another action, a missing URI or any other host
 * returns without doing anything.
 */
package deeplink;

import android.content.ContextWrapper;
import android.content.Intent;

import com.ko.toeic.categoryword.common.TEApplication;
import com.ko.toeic.categoryword.root.RootActivity;

import core.NotificationCenter;
import navigation.MemberNavigator;

/**
 * Opens the screen that a VIEW link names: categoryword://member opens the member page,
 * categoryword://iab the in-app list. Any other intent changes nothing.
 */
public class DeepLinkHandler {
	private static final DeepLinkHandler INSTANCE = new DeepLinkHandler();

	public static DeepLinkHandler getInstance() {
		return INSTANCE;
	}

	public void handle(Intent intent) {
		if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
			return;
		}
		String target = intent.getData().getHost();
		if ("member".equals(target)) {
			// The application context may start an activity only with FLAG_ACTIVITY_NEW_TASK.
			MemberNavigator.INSTANCE.navigateToMember(new ContextWrapper(TEApplication.ApplicationContext) {
				@Override
				public void startActivity(Intent i) {
					super.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		} else if ("iab".equals(target)) {
			NotificationCenter.getInstance().post(RootActivity.Notifiation_NeedShowIabList, null);
		}
	}
}
