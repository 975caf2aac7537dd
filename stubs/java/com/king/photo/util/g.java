/* Stand-in for the king photo-picker library's resource look-up under the name the code calls
 * (g): finds the app's resources by name, so the picker's screens work with the app's own layouts.
 * Uses the context given to PhotoResources.init (or the running application, see PhotoResources). */
package com.king.photo.util;

import android.content.Context;

public class g {

    /** The id of the view resource of that name, 0 if there is none. */
    public static int b(String name) {
        Context context = PhotoResources.context();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** The string resource of that name. */
    public static String e(String name) {
        Context context = PhotoResources.context();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
