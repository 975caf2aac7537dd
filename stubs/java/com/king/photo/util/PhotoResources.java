/* Stand-in for the king photo-picker library's resource helper (PhotoResources): keeps the
 * context that the picker's resource look-ups (g) and file saving (FileUtils) use. A picker screen
 * opened before any init uses the running application. */
package com.king.photo.util;

import android.content.Context;

public class PhotoResources {

    static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    /** The context given to init, or the running application when init has not been called. */
    static Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }
}
