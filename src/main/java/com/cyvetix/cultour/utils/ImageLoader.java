/*
 * Gives one shared entry point for loading images into ImageViews. A lazily created singleton
 * holds an AppImageLoader, made in the instance initializer and typed as ImageDisplayer. Some
 * methods forward to it. Others build a Glide request themselves with the application context,
 * showing the placeholder both while loading and on error.
 */
package com.cyvetix.cultour.utils;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ImageDisplayer;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.image.AppImageLoader;

import java.io.File;

public class ImageLoader {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	public static volatile ImageLoader instance = null;

	private ImageDisplayer loader = null;

	{
		loader = new AppImageLoader();
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				// Checked again inside the lock so two threads that both passed the first check
				// create only one instance.
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}

		return instance;
	}

	/**
	 * 异步加载图片到组件
	 * @param url 图片的网址
	 * @param mImageView 图片所在的组件
	 */
	public void display(String url, ImageView mImageView){
		loader.displayUrl(url, mImageView);
	}


	public void displayResource(@DrawableRes int imageId, ImageView mImageView){
		loader.displayImage(imageId, mImageView);
	}

	public void displayWithPlaceholder(String url, @DrawableRes int placeholderIcon, ImageView imageView){
		// Uses AppImageLoader's own loadWithPlaceholder when the delegate is of that class;
		// otherwise it goes through loadWithPlaceholder below to the delegate's displayUrlImage.
		if(loader instanceof AppImageLoader){
			((AppImageLoader)loader).loadWithPlaceholder(url, placeholderIcon, imageView);
		} else {
			loadWithPlaceholder(url, placeholderIcon, imageView);
		}
	}

	public void displayWithDefault(String url, ImageView mImageView){
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
		options.placeholder(R.drawable.image_loading).error(R.drawable.image_loading);
		// The application context ties the request to the app's lifetime, not to an Activity, so
		// stopping a screen does not cancel it; asBitmap decodes a single still image.
		com.bumptech.glide.Glide.with(MyApplication.appContext).asBitmap().load(url).apply(options).into(mImageView);
	}

	public void loadWithPlaceholder(String url, @DrawableRes int placeholderIcon, ImageView mImageView){
		loader.displayUrlImage(url, placeholderIcon, mImageView);
	}

	public void displayWithPlaceholderOptions(String url, @DrawableRes int placeholderIcon, final ImageView mImageView){
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
		// The caller's drawable is shown while loading and again if the load fails.
		options.placeholder(placeholderIcon).error(placeholderIcon);
		com.bumptech.glide.Glide.with(MyApplication.appContext).asBitmap().load(url).apply(options).into(mImageView);
	}

	public void displayWithPlaceholderFallback(String url, @DrawableRes int placeholderIcon, final ImageView mImageView){
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
		requestOptions.placeholder(placeholderIcon).error(placeholderIcon);
		com.bumptech.glide.Glide.with(MyApplication.appContext).asBitmap().load(url).apply(requestOptions).into(mImageView);
	}

	public void displayWithListener(String imageUrl, final ImageView imageView, com.bumptech.glide.request.RequestListener<Bitmap> listener){
		// No placeholder or error image is set; the listener receives the outcome of the Bitmap
		// load.
		com.bumptech.glide.Glide.with(MyApplication.appContext).asBitmap().listener(listener).load(imageUrl).into(imageView);
	}

	public void displayWithLoadingView(String url, View loadingView, ImageView mImageView){
		loader.displayUrlImageInView(url, loadingView, mImageView);
	}

    public void displayFile(File imageFile, int placeHolderEnabled, ImageView targetView) {
		loader.displayFileImage(imageFile, placeHolderEnabled, targetView);

	}

}
