/* Stand-in for the king photo-picker library's selection holder under the name the code calls
 * (b_2): b is the same list of picked photos as PhotoSelection.selectedImages. */
package com.king.photo.util;

import java.util.List;

public class b_2 {

    /** The picked photos (PhotoSelection.selectedImages). */
    public static final List<ImageItem> b = PhotoSelection.selectedImages;
}
