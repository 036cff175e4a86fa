/*
 * Shows a padded, coloured bubble that holds a content view. It is added to the anchor's root view
 * and placed by margins under a target rectangle. The Builder collects the anchor, content,
 * rectangle, offsets, padding, colour and listener, and build wraps them. show creates and adds
 * the bubble, and dismiss removes it, after which show may add a new one.
 */
package tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A coloured bubble laid over the anchor's window below a target rectangle. It stays until
 * dismissed; a tap on it goes to the listener.
 */
public class Tooltip {

	/** BOTTOM, the one placement: below the target rectangle. */
	public enum Gravity { BOTTOM }

	/** RECTANGULAR, the one shape: a plain rectangle. */
	public enum Shape { RECTANGULAR }

	public interface Listener {
		void onClick(Tooltip tooltip);
	}

	private final Builder b;
	private FrameLayout bubble;

	private Tooltip(Builder builder) {
		b = builder;
	}

	public void show() {
		// Nothing is added while a bubble is already showing, or when the root view cannot hold
		// children.
		if (bubble != null || !(b.anchor.getRootView() instanceof ViewGroup)) {
			return;
		}
		// Padding is given in dp; for example, 8 dp at density 3 becomes 24 px on every side.
		int padding = (int) (b.padding * b.context.getResources().getDisplayMetrics().density);
		bubble = new FrameLayout(b.context);
		bubble.setBackgroundColor(b.color);
		bubble.setPadding(padding, padding, padding, padding);
		bubble.addView(b.contentView);
		// The bubble takes taps even without a listener; they are then ignored.
		bubble.setOnClickListener(v -> {
			if (b.listener != null) {
				b.listener.onClick(this);
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are pixels in the root view. A rect with left 40 and bottom 400 and an offset of
		// (0, 10) puts the bubble's corner at (40, 410).
		params.leftMargin = b.targetRect.left + b.offsetX;
		params.topMargin = b.targetRect.bottom + b.offsetY;
		((ViewGroup) b.anchor.getRootView()).addView(bubble, params);
	}

	public void dismiss() {
		// Calling it again once the bubble is gone does nothing.
		if (bubble != null && bubble.getParent() != null) {
			((ViewGroup) bubble.getParent()).removeView(bubble);
		}
		bubble = null;
	}

	public static class Builder {
		private final Context context;
		private View anchor, contentView;
		private Gravity gravity = Gravity.BOTTOM;
		private Shape shape = Shape.RECTANGULAR;
		private int padding, offsetX, offsetY, color;
		/**
		 * Starts empty, so without setTargetRect the bubble sits at the root's top-left, moved by
		 * the offsets.
		 */
		private Rect targetRect = new Rect();
		private Listener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public static Builder create(Context context) {
			return new Builder(context);
		}

		public Builder setAnchor(View anchor) { this.anchor = anchor; return this; }

		public Builder setContentView(View contentView) { this.contentView = contentView; return this; }

		public Builder setGravity(Gravity gravity) { this.gravity = gravity; return this; }

		public Builder setShape(Shape shape) { this.shape = shape; return this; }

		/** In dp. */
		public Builder setPadding(int padding) { this.padding = padding; return this; }

		public Builder setOffset(int x, int y) { offsetX = x; offsetY = y; return this; }

		public Builder setTargetRect(Rect targetRect) { this.targetRect = targetRect; return this; }

		public Builder setColor(int color) { this.color = color; return this; }

		public Builder setListener(Listener listener) { this.listener = listener; return this; }

		public Tooltip build() {
			return new Tooltip(this);
		}
	}
}
