package com.fenbedor.sdk.guards.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 宿主应用信息
 */
public class AppInfoUtil {

    /**
     * The host app's version code, 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
