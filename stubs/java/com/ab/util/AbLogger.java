/* Stand-in for AndBase's com.ab.util.AbLogger: writes to android.util.Log. */
package com.ab.util;

import android.util.Log;

public class AbLogger {

    private AbLogger() {
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? "AbLogger" : tag;
    }

    public static void log(String tag, String message) {
        Log.v(tag(tag), String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag(tag), String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag(tag), String.valueOf(message));
    }
}
