/*
 * Plays a short attention pulse on a view.
 */
package util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class AnimationHelper {

	private AnimationHelper() {
	}

	/** Grows the view a little and back, twice, to draw the eye to it. */
	public static void pulse(View view) {
		// Scales about the view's centre from 1 to 1.2. Three reversing repeats make four 250 ms
		// runs: grow and shrink twice, one second in all.
		ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(250);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(3);
		view.startAnimation(pulse);
	}
}
