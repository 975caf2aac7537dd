/* Stand-in for the Tencent X5 SDK's QbSdk: there is no X5 core to load here (the WebView stand-in
 * hands on to android.webkit.WebView), so initialising only reports to the callback, if any, that
 * the system web view is used. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false here: pages run in the system web view */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
