/*
 * Draws named parts as arcs in the order they were added; each part is stored as value and colour,
 * and each arc starts where the last one ended. The setters only store values, and a change shows
 * at the next draw.
 */
package com.ko.android.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A circle graph: a background circle and parts, each an arc of value / allCount of the circle,
 * drawn one after another clockwise from the top. The ring style strokes instead of filling.
 */
public class CircleGraphView extends View {

	public enum CircleViewStyle { CircleViewStyleRing }

	private final Map<String, int[]> parts = new LinkedHashMap<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private CircleViewStyle style;
	private int bgColor;
	private boolean bgColorShow;
	private float ringWidth;
	private int allCount = 100;

	public CircleGraphView(Context context) {
		super(context);
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setBgColorShow(boolean show) {
		bgColorShow = show;
	}

	public void setCircleViewStyle(CircleViewStyle style) {
		this.style = style;
	}

	public void setRingWidth(float px) {
		ringWidth = px;
	}

	public void setAllCount(int count) {
		allCount = count;
	}

	public void addPart(String key, int value, int color) {
		// Adding an existing key replaces its value and colour but keeps its drawing position.
		parts.put(key, new int[] {value, color});
	}

	public void setPartValue(String key, int value) {
		// The key must already have been added with addPart.
		parts.get(key)[0] = value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean ring = style == CircleViewStyle.CircleViewStyleRing;
		// Half the stroke width keeps a ring's stroke inside the view bounds.
		float inset = ring ? ringWidth / 2 : 0;
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setStyle(ring ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(ringWidth);
		if (bgColorShow) {
			paint.setColor(bgColor);
			canvas.drawOval(oval, paint);
		}
		float start = -90;
		for (int[] part : parts.values()) {
			// Example: allCount 100 and value 25 give a 90-degree sweep, and the first arc starts
			// at -90, the top. An allCount of zero is treated as 1.
			float sweep = 360f * part[0] / Math.max(1, allCount);
			paint.setColor(part[1]);
			canvas.drawArc(oval, start, sweep, !ring, paint);
			start += sweep;
		}
	}
}
