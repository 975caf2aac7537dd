/*
 * Contract for putting an image into an ImageView from a drawable resource, a file or a URL; the
 * file and URL variants also take an int type, and one URL variant also receives an extra View.
 */
package com.cyvetix.cultour.base;

import android.view.View;
import android.widget.ImageView;

import java.io.File;

public interface ImageDisplayer {

	public void displayImage(int resId, ImageView imageView);

	public void displayFileImage(File file, int type, ImageView imageView);

	public void displayUrlImage(final String imageUrl, int type, ImageView imageView);

	public void displayUrlImageInView(final String imageUrl, final View view, final ImageView imageView);

	public void displayUrl(String imageUrl, ImageView imageView);

}
