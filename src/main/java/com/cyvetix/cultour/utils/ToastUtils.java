package com.cyvetix.cultour.utils;

/**
 * Short toasts from any thread.
 */
public class ToastUtils {

    public static void showToast(String message) {
        DialogUtils.showToast(message);
    }
}
