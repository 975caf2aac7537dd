/*
 * Builds the app's folder and a hidden no-photo subfolder under external storage.
 */
package com.cyvetix.cultour.global;

import android.os.Environment;

public interface CachePaths {
	String cultourDir = Environment.getExternalStorageDirectory() + "/CulTour/";
	String noPhotoDir = cultourDir + ".nophoto/";
}
