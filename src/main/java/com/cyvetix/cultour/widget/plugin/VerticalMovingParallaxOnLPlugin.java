/*
 * Gives a center-cropped image a vertical parallax shift, but only on API 21 and above. onViewInit
 * registers the plugin as a scroll listener and forces CENTER_CROP. Every scroll then invalidates
 * the view, and transform translates the canvas by an amount computed from the clamped top
 * argument, so the cropped overflow slides as the view moves. mView also records whether
 * registration happened: detach and retach act only when it is set.
 */
package com.cyvetix.cultour.widget.plugin;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.PluginImageView;

/**
 * 滚动时的垂直视差效果（仅 API 21 及以上）
 */
public class VerticalMovingParallaxOnLPlugin extends PluginImageView.ImagePlugin implements ViewTreeObserver.OnScrollChangedListener{

    /**
     * Set only by onViewInit on API 21 and above. onScrollChanged dereferences it, and that
     * callback can only arrive after registration, which happens in the same branch.
     */
    private PluginImageView mView;

    @Override
    public void onViewInit(PluginImageView view, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mView = view;
            mView.getViewTreeObserver().addOnScrollChangedListener(this);
            mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void detachToView(PluginImageView view) {
        if (mView != null) {
            view.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void retachToView(PluginImageView view) {
        // Removing before adding ensures a reattach never leaves the listener registered twice.
        if (mView != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeOnScrollChangedListener(this);
            observer.addOnScrollChangedListener(this);
        }
    }

    @Override
    public void transform(PluginImageView imageView, Canvas canvas, int left, int top) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No shift is applied if the scale type was changed after init.
            if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP){
                Drawable drawable = imageView.getDrawable();
                int dwidth= drawable.getIntrinsicWidth();
                int dheight = drawable.getIntrinsicHeight();
                // Drawables without a fixed size report -1 here, and this check excludes them.
                if (dwidth > 0 && dheight > 0){
                    int vwidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                    int vheight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
                    int screenHeight = ViewUtils.getScreenHeight(MyApplication.appContext);
                    float transY;
                    // Compares aspect ratios by cross-multiplying. The test is true when the
                    // drawable is relatively taller than the content box, so center crop scales it
                    // to the width and leaves vertical overflow to slide. Wider images get no
                    // shift.
                    if (dwidth*vheight < dheight*vwidth) {
                        // Clamping top to [-vheight, screenHeight] keeps the shift within ±hm.
                        if (top < -vheight) {
                            top = -vheight;
                        } else if (top > screenHeight){
                            top = screenHeight;
                        }
                        float scale = vwidth / ((float) dwidth);
                        // hm is half the overflow. With vwidth 400, a 200x400 drawable scales by 2
                        // to 800 high; against vheight 400 that gives hm 200.
                        float hm = Math.abs(dheight * scale - vheight) * 0.5f;
                        // Maps top -vheight to +hm and screenHeight to -hm linearly. With
                        // vheight 400, screenHeight 1600 and hm 100, top 600 gives 0.
                        transY = -((vheight - screenHeight) * hm + 2 * hm * top) / (vheight + screenHeight);
                        canvas.translate(0, transY);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollChanged() {
        // Redraws on each scroll, so transform recomputes the shift from the new top.
        mView.invalidate();
    }
}
