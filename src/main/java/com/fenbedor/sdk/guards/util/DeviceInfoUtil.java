package com.fenbedor.sdk.guards.util;

import android.content.Context;
import android.os.Build;

import com.fenbedor.sdk.guards.util.device.DeviceIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    /**
     * Maker, model and Android version, e.g. "Xiaomi MI 8, Android 10".
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * The channel the SDK runs in: the host app's package name.
     */
    public static String getChannelName(Context context) {
        return context.getPackageName();
    }

    /**
     * Device and host app facts as one JSON object, sent with an event.
     */
    public static String getMetadata(Context context) {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("deviceId", DeviceIdProvider.getInstance(context).getDeviceId());
            metadata.put("device", getDeviceInfo(context));
            metadata.put("channel", getChannelName(context));
            metadata.put("versionCode", AppInfoUtil.getVersionCode(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metadata.toString();
    }
}
