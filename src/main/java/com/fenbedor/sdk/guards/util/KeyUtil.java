package com.fenbedor.sdk.guards.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenbedor.sdk.guards.config.Config;

/**
 * The key and secret written into the token packet.
 */
public class KeyUtil {

    /**
     * The key the host app declares as meta-data under Config.API_KEY. "" before SdkManager is
     * initialised or when the host declares none.
     */
    public static String getAppKey() {
        Context context = SdkManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(Config.API_KEY) == null) {
                return "";
            }
            return String.valueOf(info.metaData.get(Config.API_KEY));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The certificate the gateway handed out (Config.setCERT); "" before that.
     */
    public static String getAppSecret() {
        Context context = SdkManager.getInstance().getContext();
        if (context == null) {
            return Config.CERT == null ? "" : Config.CERT;
        }
        return Config.getCERT(context);
    }
}
