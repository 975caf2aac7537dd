/* Stand-in for the king photo-picker library's selection holder (PhotoSelection): the photos
 * picked so far, shared by the picker screens, and how many of them the grid has loaded. */
package com.king.photo.util;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelection {

    public static final List<ImageItem> selectedImages = new ArrayList<>();

    public static int loadedCount = 0;
}
