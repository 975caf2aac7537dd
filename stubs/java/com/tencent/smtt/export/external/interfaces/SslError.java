/* Stand-in for the Tencent X5 SDK's SslError: the certificate error handed to
 * WebViewClient.onReceivedSslError. It wraps the android.net.http.SslError of the wrapped
 * android.webkit.WebView; the app reads nothing from it. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
