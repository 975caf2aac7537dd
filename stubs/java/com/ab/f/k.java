/* Stand-in for AndBase's shared-preferences utility (com.ab.f.k): stores values in the app's default
   SharedPreferences. */
package com.ab.f;

import android.content.Context;
import android.preference.PreferenceManager;

public class k {

    private k() {
    }

    /** Stores a string under the key. */
    public static void a(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
