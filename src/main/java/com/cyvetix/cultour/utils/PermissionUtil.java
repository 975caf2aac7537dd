/*
 * Finds which runtime permissions are still missing, asks the system only for those, and runs one
 * of two callbacks once the result comes back. requestPermissions stores the callbacks in a static
 * map under the request code. onRequestPermissionsResult removes them from that map. The activity
 * must forward its result with the same code, or the callbacks stay stored and never run.
 */
package com.cyvetix.cultour.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission helper. requestPermissions asks only for what is not granted yet and keeps
 * the two callbacks under the request code until the activity forwards the result to
 * onRequestPermissionsResult. When everything is granted already, the granted callback runs at once.
 */
public class PermissionUtil {

    /**
     * Static and keyed only by request code, so a second request with the same code replaces the
     * earlier pair before its result arrives.
     */
    private static final Map<Integer, Runnable[]> pendingRequests = new HashMap<>();

    public static List<String> getUngrantedPermissions(Context context, String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        // A null array gives an empty list, which requestPermissions treats as all granted.
        if (permissions == null) {
            return ungranted;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            }
        }
        return ungranted;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          Runnable onGranted, Runnable onDenied) {
        List<String> ungranted = getUngrantedPermissions(activity, permissions);
        if (ungranted.isEmpty()) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        pendingRequests.put(requestCode, new Runnable[]{onGranted, onDenied});
        ActivityCompat.requestPermissions(activity, ungranted.toArray(new String[ungranted.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Removing the pair makes it run at most once; unknown or already handled codes do
        // nothing.
        Runnable[] callbacks = pendingRequests.remove(requestCode);
        if (callbacks == null) {
            return;
        }
        // An empty result array counts as denied, because allGranted then starts false.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // Index 0 holds onGranted and index 1 holds onDenied, in the order requestPermissions
        // stored them.
        Runnable callback = allGranted ? callbacks[0] : callbacks[1];
        if (callback != null) {
            callback.run();
        }
    }
}
