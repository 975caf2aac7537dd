/*
 * Implements the app's ImageDisplayer with Glide, mapping each public entry point onto one of a
 * few private request builders. Network loads that use a placeholder also cross-fade for 400 ms,
 * keep decoded resources on disk and bypass the memory cache. Plain url, resource and file loads
 * use Glide's default caching. Requests are bound to the application context, so they are not tied
 * to an activity's lifecycle.
 */
package com.cyvetix.cultour.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ImageDisplayer;
import com.cyvetix.cultour.global.MyApplication;

import java.io.File;

public class AppImageLoader implements ImageDisplayer {


    @Override
    public void displayUrl(String url, ImageView mImageView) {
        // No request options: default caching, and no placeholder or error image.
        com.bumptech.glide.Glide.with(MyApplication.appContext)
                .load(url)
                .into(mImageView);
    }

    @Override
    public void displayUrlImage(String url, int placeholderImg, ImageView mImageView) {
        loadWithAnimation(url, placeholderImg, mImageView);
    }

    @Override
    public void displayImage(int resId, ImageView iv) {
        com.bumptech.glide.Glide.with(iv.getContext().getApplicationContext())
                .load(resId)
                .into(iv);
    }

    @Override
    public void displayUrlImageInView(String url, View viewPlaceHolder, ImageView mImageView) {
        loadWithHiddenPlaceholder(url, viewPlaceHolder, mImageView);
    }

    @Override
    public void displayFileImage(File imageFile, int placeHolder, ImageView targetView) {
        loadFile(imageFile, placeHolder, targetView);
    }

    public void loadWithPlaceholder(String url, int placeholderImg, ImageView imageView) {
        loadSimple(url, placeholderImg, imageView);
    }

    private void loadFile(File imageFile, int placeHolder, ImageView targetView) {
        com.bumptech.glide.request.RequestOptions op = new com.bumptech.glide.request.RequestOptions();
        // The same drawable serves as both placeholder and error image, so a missing file shows
        // the placeholder.
        op.placeholder(placeHolder)
                .error(placeHolder);
        com.bumptech.glide.Glide.with(targetView.getContext().getApplicationContext())
                .load(imageFile)
                .apply(op)
                .into(targetView);
    }

    private void loadWithAnimation(String url, int placeHolder, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // RESOURCE caches the transformed image on disk, while skipMemoryCache makes every display
        // decode it again from disk.
        options.placeholder(placeHolder)
                .error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true);
        com.bumptech.glide.Glide.with(MyApplication.appContext)
                .load(url)
                .apply(options)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(400))
                .into(imageView);
    }


    private void loadSimple(String url, int placeHolder, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.placeholder(placeHolder)
                .error(placeHolder);
        com.bumptech.glide.Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Here the placeholder is a separate view that is hidden once the image is ready; on failure
     * it stays visible, because onLoadFailed does not touch it.
     */
    private void loadWithHiddenPlaceholder(String url, final View view, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true);
        com.bumptech.glide.Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        view.setVisibility(View.GONE);
                        // false keeps Glide's normal handling, so the cross-fade still runs.
                        return false;
                    }
                })
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(400))
                .into(imageView);
    }
}
