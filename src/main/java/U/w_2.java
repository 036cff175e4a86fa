package U;

import android.app.Activity;

import com.ko.toeic.categoryword.common.TEActivity;

/** Up navigation from a screen: closes it (with its back animation on a TEActivity). */
public final class w_2 {
    private final Activity activity;

    private w_2(Activity activity) {
        this.activity = activity;
    }

    public static w_2 b(Activity activity, int viewId) {
        return new w_2(activity);
    }

    public boolean O() {
        if (activity instanceof TEActivity) {
            ((TEActivity) activity).popBack();
        } else {
            activity.finish();
        }
        return true;
    }
}
