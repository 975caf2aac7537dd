/*
 * Slides a center-cropped image vertically as its view moves, on every API level. onViewInit
 * registers the plugin on the view tree's scroll events and forces CENTER_CROP. Each scroll
 * invalidates the view, and transform then translates the canvas by up to half the vertical
 * overflow, depending on the clamped top argument. Detach and retach keep the listener registered
 * once while the view is attached.
 */
package com.cyvetix.cultour.widget.plugin;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.PluginImageView;

/**
 * 在xml中来回移动
 * 确保在ScrollView里面
 */
public class VerticalMovingParallaxPlugin extends PluginImageView.ImagePlugin implements ViewTreeObserver.OnScrollChangedListener{

    /**
     * Kept so that onScrollChanged can invalidate the view; onViewInit always sets it before
     * registering.
     */
    private PluginImageView mView;

    @Override
    public void onViewInit(PluginImageView view, AttributeSet attrs, int defStyle) {
        mView = view;
        mView.getViewTreeObserver().addOnScrollChangedListener(this);
        mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void detachToView(PluginImageView view) {
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void retachToView(PluginImageView view) {
        // Removing first means a repeated reattach still leaves only one registration.
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
        view.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void transform(PluginImageView imageView, Canvas canvas, int left, int top) {

        // The shift only makes sense with center crop, so any other scale type draws unshifted.
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP){
            Drawable drawable = imageView.getDrawable();
            int dwidth= drawable.getIntrinsicWidth();
            int dheight = drawable.getIntrinsicHeight();
            // Non-positive intrinsic sizes mean no fixed size, so no overflow can be computed.
            if (dwidth > 0 && dheight > 0){
                int vwidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                int vheight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
                int screenHeight = ViewUtils.getScreenHeight(MyApplication.appContext);
                float transY;
                // This is the same as dwidth/dheight < vwidth/vheight without integer division:
                // the image is relatively taller than the box, so it overflows vertically.
                if (dwidth*vheight < dheight*vwidth) {
                    // top is held in [-vheight, screenHeight] so transY stays within ±hm.
                    if (top < -vheight) {
                        top = -vheight;
                    } else if (top> screenHeight){
                        top = screenHeight;
                    }
                    float scale = vwidth / ((float) dwidth);
                    // With vwidth 300, a 300x500 drawable keeps scale 1, and vheight 300 gives hm
                    // 100.
                    float hm = Math.abs(dheight * scale - vheight) * 0.5f;
                    // Runs from +hm at top -vheight to -hm at screenHeight. With vheight 400,
                    // screenHeight 1600 and hm 100, top -400 gives 100.
                    transY = -((vheight - screenHeight) * hm + 2 * hm * top) / (vheight + screenHeight);
                    canvas.translate(0, transY);
                }
            }
        }
    }

    @Override
    public void onScrollChanged() {
        // Invalidation makes transform run again with the view's new top.
        mView.invalidate();
    }
}
