/*
 * Adapts Glide to the gallery library's ImageLoader so picked local files load into its
 * GFImageView.
 */
package com.cyvetix.cultour.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GalleryImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        com.bumptech.glide.Glide.with(activity)
                .load("file://" + path)
                .apply(options)
                .into(imageView);
    }

    /**
     * Empty because displayImage never keeps anything in Glide's memory cache.
     */
    @Override
    public void clearMemoryCache() {

    }
}
