/* Stand-in for the Tencent X5 SDK's SslErrorHandler: answers a certificate error; hands on to the
 * android.webkit.SslErrorHandler of the wrapped android.webkit.WebView. */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /** Refuses the page with the bad certificate. */
    void cancel();
}
