package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;

/**
 * Draws its image clipped to a rectangle with rounded top corners and square bottom corners, using
 * a 5 dp radius converted to pixels. Each draw sizes the rectangle to the view's current bounds,
 * adds the rounded shape to the clip path, clips the canvas and then lets the image view draw
 * inside it.
 */
public class UpRoundImageView extends AppCompatImageView {

    /**
     * Converted through the application context when the field is initialised.
     */
    private int cornerRadius = CommonUtils.dipToPx(MyApplication.appContext, 5.0f);

    /**
     * The (x, y) pairs run top-left, top-right, bottom-right, bottom-left, so this rounds the
     * top-left and top-right corners.
     */
    private float cornerRadii[] = new float[] { cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f };

    private Path clipPath = new Path();

    private RectF rect = new RectF();

    public UpRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Uses the current size, so the clip follows layout changes.
        rect.set(0, 0, this.getWidth(), this.getHeight());

        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CCW);

        canvas.clipPath(clipPath);

        // Drawing after the clip is what cuts the image to the rounded shape.
        super.onDraw(canvas);
    }
}
