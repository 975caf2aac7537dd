/* Stand-in for AndBase's log utility (com.ab.f.i): writes to android.util.Log, tagged by a class's
   simple name, a string, or a context's class. a = debug, b = info, c = error. */
package com.ab.f;

import android.content.Context;
import android.util.Log;

public class i {

    private i() {
    }

    private static String tag(Class<?> clazz) {
        return clazz == null ? "AbLog" : clazz.getSimpleName();
    }

    private static String tag(Context context) {
        return context == null ? "AbLog" : context.getClass().getSimpleName();
    }

    private static String text(String message) {
        return message == null ? "null" : message;
    }

    public static void a(Class<?> clazz, String message) {
        Log.d(tag(clazz), text(message));
    }

    public static void a(String tag, String message) {
        Log.d(String.valueOf(tag), text(message));
    }

    public static void b(Class<?> clazz, String message) {
        Log.i(tag(clazz), text(message));
    }

    public static void b(String tag, String message) {
        Log.i(String.valueOf(tag), text(message));
    }

    public static void c(String tag, String message) {
        Log.e(String.valueOf(tag), text(message));
    }

    public static void c(Context context, String message) {
        Log.e(tag(context), text(message));
    }
}
