/* Stand-in for the Tencent X5 SDK's WebChromeClient: the browser-side callbacks of the WebView
 * stand-in, called by its page loads (the title) and from the android.webkit.WebChromeClient that
 * the stand-in sets on its wrapped android.webkit.WebView. Defaults as in android.webkit.WebChromeClient. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    /** What a page's file input asks for; hands on to android's WebChromeClient.FileChooserParams. */
    public static abstract class FileChooserParams {
        public abstract String[] getAcceptTypes();

        public abstract boolean isCaptureEnabled();
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Left unanswered unless the app answers through the callback. */
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    /** @return true when the app takes the callback and answers it later; false cancels the input */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        return false;
    }

    /** The file input of old web views; not handled by default, so the input gets no file. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
