package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvetix.cultour.widget.plugin.CardViewCornerPlugin;
import com.cyvetix.cultour.widget.plugin.VerticalMovingParallaxOnLPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView whose drawing is changed by plugins: before the image is drawn, each plugin may
 * transform the canvas (clip it, move it). The view carries the corner plugin (reads the
 * PluginImageView attributes radius and fillet) and the vertical parallax plugin.
 */
public class PluginImageView extends ImageView {

    /**
     * A change to how a PluginImageView draws.
     */
    public static abstract class ImagePlugin {

        /**
         * Called once, when the view is created.
         */
        public abstract void onViewInit(PluginImageView view, AttributeSet attrs, int defStyle);

        /**
         * Called when the view leaves its window.
         */
        public void detachToView(PluginImageView view) {
        }

        /**
         * Called when the view is put in a window again.
         */
        public void retachToView(PluginImageView view) {
        }

        /**
         * Called before the image is drawn, with the view's position on the screen (left, top).
         */
        public abstract void transform(PluginImageView imageView, Canvas canvas, int left, int top);
    }

    private final List<ImagePlugin> plugins = new ArrayList<>();

    private final int[] location = new int[2];

    public PluginImageView(Context context) {
        this(context, null);
    }

    public PluginImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        plugins.add(new CardViewCornerPlugin());
        plugins.add(new VerticalMovingParallaxOnLPlugin());
        for (ImagePlugin plugin : plugins) {
            plugin.onViewInit(this, attrs, defStyle);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ImagePlugin plugin : plugins) {
            plugin.retachToView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ImagePlugin plugin : plugins) {
            plugin.detachToView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no image there is nothing to transform.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        getLocationOnScreen(location);
        int saveCount = canvas.save();
        for (ImagePlugin plugin : plugins) {
            plugin.transform(this, canvas, location[0], location[1]);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
