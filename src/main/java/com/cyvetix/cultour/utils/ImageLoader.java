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
	 * volatile makes a fully built instance visible to threads that skip the lock.
	 */
	public static volatile ImageLoader instance = null;

	private ImageDisplayer loader = null;

	{
		// Every instance gets its own AppImageLoader from this initializer, before any constructor
		// body runs.
		loader = new AppImageLoader();
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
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
		// loader is only ever set to AppImageLoader, so the first branch is the one taken.
		if(loader instanceof AppImageLoader){
			((AppImageLoader)loader).loadWithPlaceholder(url, placeholderIcon, imageView);
		} else {
			loadWithPlaceholder(url, placeholderIcon, imageView);
		}
	}

	public void displayWithDefault(String url, ImageView mImageView){
		com.a.a.g.f options = new com.a.a.g.f();
		options.a(R.drawable.image_loading).b(R.drawable.image_loading);
		com.a.a.c_2.b(MyApplication.appContext).g().a(url).a(options).a(mImageView);
	}

	public void loadWithPlaceholder(String url, @DrawableRes int placeholderIcon, ImageView mImageView){
		loader.displayUrlImage(url, placeholderIcon, mImageView);
	}

	public void displayWithPlaceholderOptions(String url, @DrawableRes int placeholderIcon, final ImageView mImageView){
		com.a.a.g.f options = new com.a.a.g.f();
		options.a(placeholderIcon).b(placeholderIcon);
		com.a.a.c_2.b(MyApplication.appContext).g().a(url).a(options).a(mImageView);
	}

	public void displayWithPlaceholderFallback(String url, @DrawableRes int placeholderIcon, final ImageView mImageView){
		com.a.a.g.f requestOptions = new com.a.a.g.f();
		requestOptions.a(placeholderIcon).b(placeholderIcon);
		com.a.a.c_2.b(MyApplication.appContext).g().a(url).a(requestOptions).a(mImageView);
	}

	public void displayWithListener(String imageUrl, final ImageView imageView, com.a.a.g.e_2<Bitmap> listener){
		com.a.a.c_2.b(MyApplication.appContext).g().a(listener).a(imageUrl).a(imageView);
	}

	public void displayWithLoadingView(String url, View loadingView, ImageView mImageView){
		loader.displayUrlImageInView(url, loadingView, mImageView);
	}

    /**
     * placeHolderEnabled is passed through unchanged to the loader.
     */
    public void displayFile(File imageFile, int placeHolderEnabled, ImageView targetView) {
		loader.displayFileImage(imageFile, placeHolderEnabled, targetView);

	}

}
