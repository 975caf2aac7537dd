/*
 * Image view that darkens itself while pressed and fires a click when the finger lifts. Each
 * constructor installs the same touch listener, which is already set up because field initialisers
 * run before the constructor body that follows super(). The listener consumes every touch event,
 * so performClick on ACTION_UP is the only way this view reports a click.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickableImageView extends ImageView {
    public ClickableImageView(Context context) {
        super(context);

        setOnTouchListener(touchListener);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(touchListener);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener(touchListener);
    }

    public OnTouchListener touchListener = new OnTouchListener() {
        // Each RGB row keeps its own channel and subtracts 50 on the 0–255 scale, with alpha left
        // alone, e.g. a pixel (200, 120, 30) becomes (150, 70, 0), since results are clamped at
        // zero.
        public final float[] colorMatrix = {
            1, 0, 0, 0, -50,
            0, 1, 0, 0, -50,
            0, 0, 1, 0, -50,
            0, 0, 0, 1, 0};

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ImageView iv = (ImageView) v;

                iv.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ImageView iv = (ImageView) v;

                iv.clearColorFilter();

                // Fires on any ACTION_UP, even when the finger has moved off the view before
                // lifting.
                triggerClick();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                ImageView iv = (ImageView) v;

                // A cancelled gesture only restores the colours, without a click.
                iv.clearColorFilter();
            }

            // Returning true for every action, including moves, keeps the gesture coming to this
            // listener and keeps it away from the view's own touch handling.
            return true;
        }
    };

    private void triggerClick() {
        performClick();
    }
}
