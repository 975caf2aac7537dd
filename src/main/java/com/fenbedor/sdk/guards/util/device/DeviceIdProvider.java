package com.fenbedor.sdk.guards.util.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenbedor.sdk.guards.util.PrefsUtils;

import java.util.UUID;

/**
 * A stable id for this device: ANDROID_ID, or, where that is missing, a random id made once and
 * kept in the SDK's preferences.
 */
public class DeviceIdProvider {

    private static DeviceIdProvider instance;
    private final String deviceId;

    private DeviceIdProvider(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefsUtils.getString(context, "device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsUtils.putString(context, "device_id", id);
            }
        }
        deviceId = id;
    }

    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
