/*
 * Clips the image view's drawing to a rounded rectangle, but only below API 21 (Lollipop); on
 * newer devices both hooks do nothing. onViewInit reads a radius and a corner mask from the view's
 * attributes. Each transform call then copies the radius into the masked corners of the radii
 * array, adds that rounded rectangle to the path and clips the canvas to the path.
 */
package com.cyvetix.cultour.widget.plugin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.widget.PluginImageView;

/**
 * This plugin provides corner functionality.
 *
 */
public class CardViewCornerPlugin extends PluginImageView.ImagePlugin {
    /**
     * Corner flags are single bits, so they combine with OR; ALL is 15.
     */
    private final int NULL = 0;
    private final int TOP_LEFT = 1;
    private final int TOP_RIGHT = 2;
    private final int BOTTOM_LEFT = 4;
    private final int BOTTOM_RIGHT = 8;
    private final int ALL = TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT;

    /**
     * Corner mask, which defaults to every corner and can be set from attribute index 1.
     */
    private int fillet = ALL;
    private float radius = 1;

    /**
     * Four x/y radius pairs for Path.addRoundRect. Each entry starts at the initial radius of 1,
     * so a corner left out of the mask keeps 1 rather than 0.
     */
    private float[] mRadius = {
            radius,
            radius,
            radius,
            radius,
            radius,
            radius,
            radius,
            radius
    };

    private Path path = new Path();
    private RectF mRectF = new RectF();

    @Override
    public void onViewInit(PluginImageView view, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            Context context = view.getContext();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PluginImageView);
            // Index 0 of the styleable holds the radius dimension and index 1 the mask. The
            // current field values serve as defaults when an attribute is absent.
            radius = a.getDimension(0, radius);
            fillet = a.getInt(1, fillet);
            a.recycle();
        }
    }


    @Override
    public void transform(PluginImageView imageView, Canvas canvas, int left, int top){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setCorner();
            // Uses the view's full size, so the padding area is clipped too.
            mRectF.set(0, 0, imageView.getWidth(), imageView.getHeight());
            path.addRoundRect(mRectF, mRadius, Path.Direction.CCW);
            // The filter sets anti-aliasing and bitmap filtering on paints drawn through this
            // canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(path);
        }
    }

    /**
     * Writes the radius into both entries of each pair whose flag is set. With fillet 3 and radius
     * 20, entries 0 to 3 become 20 and entries 4 to 7 keep their earlier values. With fillet 0,
     * nothing changes.
     */
    private void setCorner(){
        if (fillet != NULL) {
            if ((fillet & TOP_LEFT) != 0) {
                mRadius[0] = radius;
                mRadius[1] = radius;
            }
            if ((fillet & TOP_RIGHT) != 0) {
                mRadius[2] = radius;
                mRadius[3] = radius;
            }
            if ((fillet & BOTTOM_LEFT) != 0) {
                mRadius[4] = radius;
                mRadius[5] = radius;
            }
            if ((fillet & BOTTOM_RIGHT) != 0) {
                mRadius[6] = radius;
                mRadius[7] = radius;
            }
        }
    }
}
