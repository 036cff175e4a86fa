/*
 * Handles up navigation for an activity and always reports it as handled. A TEActivity closes
 * through popBack, which gives its back animation. Any other activity is finished.
 */
package navigation;

import android.app.Activity;

import com.ko.toeic.categoryword.common.TEActivity;

/** Up navigation from a screen: closes it (with its back animation on a TEActivity). */
public final class UpNavigator {
    private final Activity activity;

    private UpNavigator(Activity activity) {
        this.activity = activity;
    }

    public static UpNavigator of(Activity activity, int viewId) {
        return new UpNavigator(activity);
    }

    public boolean navigateUp() {
        if (activity instanceof TEActivity) {
            ((TEActivity) activity).popBack();
        } else {
            activity.finish();
        }
        return true;
    }
}
