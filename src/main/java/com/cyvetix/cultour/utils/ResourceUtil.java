/*
 * Resolves strings, colours and layouts through the application context held by MyApplication, so
 * callers need no context of their own; getString2 behaves exactly like getString.
 */
package com.cyvetix.cultour.utils;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvetix.cultour.global.MyApplication;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return MyApplication.appContext.getResources().getString(resId);
    }

    public static String getString2(int resId) {
        return getString(resId);
    }

    public static int getColor2(int colorId) {
        return ContextCompat.getColor(MyApplication.appContext, colorId);
    }

    public static View inflateView(int layoutId) {
        // With no parent given, the layout_ attributes on the layout's root are not applied.
        return LayoutInflater.from(MyApplication.appContext).inflate(layoutId, null);
    }
}
