package com.cyvetix.cultour.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, read from the activity's display.
 */
public class ScreenUtils {

    private static ScreenUtils instance;

    private ScreenUtils() {
    }

    public static synchronized ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    private DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * Height left for the app's content: the window's visible frame, or the screen height less
     * the status bar while the window is not laid out yet.
     */
    public int getDisplayHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.height() > 0) {
            return frame.height();
        }
        return getScreenHeight(activity) - CommonUtils.getStatusBarHeight(activity);
    }
}
