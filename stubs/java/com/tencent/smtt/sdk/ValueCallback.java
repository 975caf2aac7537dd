/* Stand-in for the Tencent X5 SDK's ValueCallback: receives a value from the web view (a script
 * result, chosen files); bridged to android.webkit.ValueCallback by the WebView stand-in. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
