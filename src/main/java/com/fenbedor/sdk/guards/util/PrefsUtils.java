/*
 * Typed get and put wrappers over one private SharedPreferences file, opened by name on each call.
 * Writes use apply, so they update memory at once and reach disk in the background without
 * reporting failure; reading a key stored under another type throws ClassCastException.
 */
package com.fenbedor.sdk.guards.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, kept apart from the host app's.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "fenbedor_guards_prefs";

    /**
     * Every accessor goes through here, so all keys share one namespace; DeviceIdProvider's
     * "device_id" lives in this file too.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
