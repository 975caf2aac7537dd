package com.fenbedor.sdk.guards.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fenbedor.sdk.guards.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * true when every permission is already granted (always below Android 6). Otherwise asks for
     * the missing ones with requestCode and returns false; the answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * An empty result (the request was interrupted) counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        return allGranted(grantResults);
    }

    /**
     * Names the permissions that are still missing, e.g. "CAMERA, RECORD_AUDIO".
     */
    public static void showDeniedTip(Context context, String[] permissions) {
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        ToastUtil.showLong(context, context.getString(R.string.fenbedor_permission_denied_tip, names.toString()));
    }
}
