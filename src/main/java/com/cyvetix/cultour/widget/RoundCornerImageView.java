/*
 * Each draw clips the canvas to a rounded rectangle as large as the view, lets ImageView draw
 * inside that clip, then restores the canvas so the clip does not reach later drawing. The path
 * and rectangle are fields so they are reused across draws.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with its four corners rounded (5 dp); the image is cropped to fill the view.
 */
public class RoundCornerImageView extends ImageView {

    /**
     * Computed once from screen density, e.g. 5 × 3.0 = 15 px on a density-3 screen; field
     * initializers run after the super constructor, so getResources is usable here.
     */
    private final float cornerRadius = 5 * getResources().getDisplayMetrics().density;

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows any change of size.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
