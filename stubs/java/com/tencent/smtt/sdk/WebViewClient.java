/* Stand-in for the Tencent X5 SDK's WebViewClient: the page callbacks of the WebView stand-in,
 * called by its page loads and from the android.webkit.WebViewClient that the stand-in sets on its
 * wrapped android.webkit.WebView. Defaults as in android.webkit.WebViewClient. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    /** @return true when the app handles the link itself; false lets the web view load it */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** The page could not be had (errorCode as android.webkit.WebViewClient's ERROR_ codes). */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** A page with a bad certificate is refused unless the app says otherwise. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
