/* Stand-in for the king photo-picker library's resource helper (PhotoResources): keeps the
 * context that the picker's resource look-ups (g) and file saving (FileUtils) use. */
package com.king.photo.util;

import android.content.Context;

public class PhotoResources {

    static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
