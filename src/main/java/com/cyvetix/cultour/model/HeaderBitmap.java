/*
 * Wraps one Bitmap reference, null until setBitmap; the object is stored, not copied.
 */
package com.cyvetix.cultour.model;

import android.graphics.Bitmap;

/**
 * 保存头像的bitmap
 */

public class HeaderBitmap {
    private Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

}
