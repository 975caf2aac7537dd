/*
 * Checks for another installed package by looking it up in the PackageManager, its name taken from
 * a string resource.
 */
package com.fenbedor.sdk.guards.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenbedor.sdk.guards.R;

public class AppUtils {

    /**
     * Whether the full guards app (R.string.fenbedor_guards_package_name) is installed.
     */
    public static boolean isGuardsInstalled(Context context) {
        try {
            // Only whether this lookup throws matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(context.getString(R.string.fenbedor_guards_package_name), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
