package com.cyvetix.cultour.main;

import android.widget.ImageView;

import com.cyvetix.cultour.utils.ImageLoader;

/**
 * Photo loading for the diary and footprint screens: a web address or a local file path into an
 * image view, through the app's ImageLoader.
 */
public class PhotoLoader {

    public static void display(String url, ImageView imageView) {
        ImageLoader.getInstance().display(url, imageView);
    }

    /** Shows the placeholder while loading and when the photo cannot be loaded. */
    public static void display(String url, int placeholder, ImageView imageView) {
        ImageLoader.getInstance().displayWithPlaceholderFallback(url, placeholder, imageView);
    }

    public static void displayWithPlaceholder(String url, int placeholder, ImageView imageView) {
        ImageLoader.getInstance().displayWithPlaceholder(url, placeholder, imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().display(url, imageView);
    }
}
