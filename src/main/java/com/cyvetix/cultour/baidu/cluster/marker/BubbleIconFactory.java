/*
 * Builds a bitmap icon for a cluster marker by sizing an inflated bubble view, laying it out
 * offscreen and drawing it onto a transparent canvas. The view tree is inflated once in the
 * constructor and then reused by every createIcon call, so each call overwrites the image's size
 * and selected state before it draws. The dp size comes from the item count and a ClusterConfig,
 * and is capped before it is turned into pixels.
 */
package com.cyvetix.cultour.baidu.cluster.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.baidu.cluster.interf.RotationLayout;
import com.cyvetix.cultour.utils.CommonUtils;

public class BubbleIconFactory {

    private final Context context;
    private float anchorX = 0.5F;
    private float anchorY = 1.0F;
    private RotationLayout rotationLayout;
    private ViewGroup root;
    private View view;
    private ImageView imageView;
    private int rotation;

    public BubbleIconFactory(Context context) {
        this.context = context;

        // Inflated with no parent, so the root keeps no layout params of its own and is measured
        // as it stands in createIcon.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.size_bubble, null);
        // The layout's first child must be a RotationLayout, or this cast throws.
        rotationLayout = (RotationLayout) root.getChildAt(0);

        imageView = (ImageView) rotationLayout.findViewById(R.id.image);
        view = imageView;
    }

    /**
     * Not thread-safe: every call mutates the same view tree, so calls must stay on one thread,
     * normally the UI thread.
     */
    public Bitmap createIcon(int itemSize, ClusterConfig config, boolean focus) {

        // Any negative times means unset and falls back to 2, while zero is kept and gives no
        // growth per item.
        float times = config.getTimes() < 0 ? 2F : config.getTimes();

        float delta = times * itemSize;

        int size = config.getSize();

        // A size of zero or less falls back to 8 dp.
        size = size > 0 ? size : 4 * 2;

        // The compound assignment truncates the float sum to an int, so with itemSize 5 and times
        // 2 the size is 8 + 10 = 18.
        size += delta;

        int maxSize = config.getMaxSize();
        // Only -1 selects the default cap of 32 dp, and the example's 18 stays under it.
        maxSize = maxSize == -1 ? 16 * 2 : maxSize;

        // The cap applies in dp, before the conversion to pixels.
        size = size > maxSize ? maxSize : size;

        size = CommonUtils.dipToPx(config.getContext(), size);

        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        imageView.setSelected(focus);

        // An UNSPECIFIED spec lets the root take its natural size around the freshly sized image.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        root.measure(measureSpec, measureSpec);

        int measuredWidth = root.getMeasuredWidth();
        int measuredHeight = root.getMeasuredHeight();

        // Laying out is needed before draw, or the children have no bounds to paint into.
        root.layout(0, 0, measuredWidth, measuredHeight);

        int width = measuredWidth;
        int height = measuredHeight;

        // For quarter turns the bitmap swaps width and height so that the rotated view still fits.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            width = root.getMeasuredHeight();
            height = root.getMeasuredWidth();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        // The translate-then-rotate pairs bring the rotated drawing back into the positive bitmap
        // area.
        if (rotation != Surface.ROTATION_0) {
            if (rotation == Surface.ROTATION_90) {
                canvas.translate(width, 0);
                canvas.rotate(90);
            } else if (rotation == Surface.ROTATION_180) {
                canvas.rotate(180, width / 2, height / 2);
            } else { // rotation == ROTATION_270
                canvas.translate(0, height);
                canvas.rotate(270);
            }
        }
        root.draw(canvas);

        return bitmap;
    }

}
