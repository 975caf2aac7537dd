/* Stand-in for the king photo-picker library's ImageItem: one picked photo, held as a bitmap. */
package com.king.photo.util;

import android.graphics.Bitmap;

public class ImageItem {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
