/*
 * Shows a tutorial tooltip at most once per step. show checks a stored boolean keyed by the step's
 * name. When that flag is unset, it builds and displays the tooltip, then stores true so later
 * calls return false. The tooltip content is a horizontal row with an icon and a text, built in
 * code.
 */
package app.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ko.android.debug.DebugFlags;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;

import prefs.Prefs;
import tooltip.Tooltip;

public abstract class TutorialHelper {
    public enum TutorialStep {
        /**
         * This string is the preference key for the shown flag; changing it makes the tooltip
         * appear again for users who already saw it.
         */
        Card("First_Helper_Dict_v_2_Card");

        private String dictName;

        TutorialStep(String dictName) {
            this.dictName = dictName;
        }

        String getDictName() {
            return this.dictName;
        }
    }

    private static boolean isShown(TutorialStep step) {
        DebugFlags.isEnabled();
        return Prefs.getBoolean(step.getDictName(), TEApplication.ApplicationContext);
    }

    private static void markShown(TutorialStep step) {
        Prefs.putBoolean(step.getDictName(), true, TEApplication.ApplicationContext);
    }

    public static boolean show(TutorialStep step, View anchor, Context context) {
        if (isShown(step)) {
            return false;
        }
        // The step is marked only after show returns, so an exception while building or showing
        // leaves it unmarked and it is tried again next time.
        buildTooltip(step, anchor, context).show();
        markShown(step);
        return true;
    }

    private static Tooltip buildTooltip(TutorialStep step, View anchor, Context context) {
        switch (step) {
            case Card:
                // The target rect is a one-dp square at (20, 170) dp; at density 2.0 it becomes
                // Rect(40, 340, 42, 342).
                float scale = context.getResources().getDisplayMetrics().density;
                return Tooltip.Builder.create(context).setAnchor(anchor).setContentView(createHelperView(R.string.tutorial_card_tip, context)).setGravity(Tooltip.Gravity.BOTTOM).setShape(Tooltip.Shape.RECTANGULAR).setPadding(5).setOffset(0, 50).setTargetRect(new Rect((int) (20 * scale), (int) (170 * scale), (int) (21 * scale), (int) (171 * scale))).setColor(ContextCompat.getColor(context, R.color.tooltip_bg)).setListener(new Tooltip.Listener() {
                    @Override
                    public void onClick(Tooltip tooltip) {
                        // A click on the tooltip dismisses it.
                        tooltip.dismiss();
                    }
                }).build();
            default:
                return null;
        }
    }

    private static View createHelperView(int descriptionResId, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout helperContainer = new LinearLayout(context);
        helperContainer.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_tutorial);
        // The icon is a 50 dp square, for example 150 pixels at density 3.0.
        int iconSize = (int) (50 * density);
        helperContainer.addView(iconView, iconSize, iconSize);
        TextView explanationText = new TextView(context);
        explanationText.setText(context.getString(descriptionResId));
        explanationText.setTextColor(ContextCompat.getColor(context, R.color.tooltip_text));
        // The size is 22 in scaled pixels, the default unit of this setTextSize overload.
        explanationText.setTextSize(22.0f);
        explanationText.setGravity(Gravity.CENTER);
        helperContainer.addView(explanationText);
        return helperContainer;
    }
}
