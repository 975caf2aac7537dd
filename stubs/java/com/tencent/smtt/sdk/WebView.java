/* Stand-in for the Tencent X5 SDK's WebView: a FrameLayout that holds an android.webkit.WebView,
 * which keeps the settings, the address asked for and the history. The X5 WebViewClient and
 * WebChromeClient set on it are called from android clients set on the wrapped view, with this view
 * as the view argument. Loading an address fetches it in the background (an asset, a file or over
 * HTTP, with the extra headers) and calls the clients on the main Looper as a web view does: page
 * started, title received, page finished; when the page can't be had, the error callback and then
 * page finished. A newer load, stopLoading or destroy drops the events of an older one. It draws
 * nothing and runs no script; the text the page shows, with its links, is kept for the host
 * (getShownText), which reads it to the user and taps its links. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private final WebSettings settings;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chromeClient = new WebChromeClient();
    private int loads; // counts loads; only the latest one's events are delivered
    private CharSequence shown; // the text of the page shown, its links as URLSpans

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
        fetch(url, null);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
        fetch(url, additionalHttpHeaders);
    }

    /** A script address runs in the current page; any other is a page load. */
    private void fetch(final String url, final Map<String, String> headers) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        final int load = ++loads;
        deliver(load, new Runnable() {
            @Override
            public void run() {
                client.onPageStarted(WebView.this, url, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String page = read(url, headers);
                            final String title = title(page);
                            deliver(load, new Runnable() {
                                @Override
                                public void run() {
                                    shown = text(page, url);
                                    chromeClient.onReceivedTitle(WebView.this, title == null ? url : title);
                                }
                            });
                        } catch (final IOException e) {
                            deliver(load, new Runnable() {
                                @Override
                                public void run() {
                                    shown = null;
                                    client.onReceivedError(WebView.this, errorCode(e), String.valueOf(e), url);
                                }
                            });
                        }
                        deliver(load, new Runnable() {
                            @Override
                            public void run() {
                                client.onPageFinished(WebView.this, url);
                            }
                        });
                    }
                }, "web-page").start();
            }
        });
    }

    private void deliver(final int load, final Runnable event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (load == loads) {
                    event.run();
                }
            }
        });
    }

    /** The page as text; an HTTP error status still brings the server's page, as in a browser. */
    private String read(String url, Map<String, String> headers) throws IOException {
        InputStream in;
        String type = null;
        if (url.startsWith("file:///android_asset/")) {
            in = getContext().getAssets().open(url.substring("file:///android_asset/".length()));
        } else {
            URLConnection connection = new URL(escape(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            type = connection.getContentType();
            in = connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400
                    ? ((HttpURLConnection) connection).getErrorStream() : connection.getInputStream();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream page = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = page.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
        return out.toString(charset.find() ? charset.group(1) : "UTF-8");
    }

    /** The address as a browser sends it: spaces and other characters percent-encoded in UTF-8. */
    private static String escape(String url) {
        StringBuilder b = new StringBuilder();
        for (byte c : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            b.append(c < 0 || c == ' ' ? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
        }
        return b.toString();
    }

    private static String title(String page) {
        Matcher title = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
        return title.find() ? android.text.Html.fromHtml(title.group(1).trim()).toString() : null;
    }

    /** The text a page shows (its body, scripts and styles left out), its links to whole addresses. */
    private static CharSequence text(String page, String url) {
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder(android.text.Html.fromHtml(
                page.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "")));
        for (android.text.style.URLSpan link : text.getSpans(0, text.length(), android.text.style.URLSpan.class)) {
            try {
                text.setSpan(new android.text.style.URLSpan(new URL(new URL(url), link.getURL()).toString()),
                        text.getSpanStart(link), text.getSpanEnd(link), 0);
                text.removeSpan(link);
            } catch (java.net.MalformedURLException e) {
                // a script or other address stays as the page wrote it
            }
        }
        return text;
    }

    /** Not in the SDK: the text the page shown shows, its links as URLSpans to the addresses they open; null before a page came. */
    public CharSequence getShownText() {
        return shown;
    }

    private static int errorCode(IOException e) {
        return e instanceof java.net.UnknownHostException ? android.webkit.WebViewClient.ERROR_HOST_LOOKUP
                : e instanceof java.net.ConnectException ? android.webkit.WebViewClient.ERROR_CONNECT
                : e instanceof java.net.SocketTimeoutException ? android.webkit.WebViewClient.ERROR_TIMEOUT
                : e instanceof java.io.FileNotFoundException ? android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND
                : android.webkit.WebViewClient.ERROR_UNKNOWN;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    public void stopLoading() {
        loads++;
        webView.stopLoading();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback == null ? null
                : new android.webkit.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        resultCallback.onReceiveValue(value);
                    }
                });
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void destroy() {
        loads++;
        removeView(webView);
        webView.destroy();
    }

    /** A null client puts back the android default (links leave for the browser). */
    public void setWebViewClient(final WebViewClient client) {
        this.client = client == null ? new WebViewClient() : client;
        webView.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view,
                    final android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        chromeClient = client == null ? new WebChromeClient() : client;
        webView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
                client.onReceivedIcon(WebView.this, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    final GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissionsCallback() {
                    @Override
                    public void invoke(String o, boolean allow, boolean retain) {
                        callback.invoke(o, allow, retain);
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                    final android.webkit.ValueCallback<Uri[]> filePathCallback,
                    final android.webkit.WebChromeClient.FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, new WebChromeClient.FileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return params.isCaptureEnabled();
                    }
                });
            }

            @Override
            public void openFileChooser(final android.webkit.ValueCallback<Uri> uploadFile,
                    String acceptType, String capture) {
                client.openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        uploadFile.onReceiveValue(value);
                    }
                }, acceptType, capture);
            }
        });
    }
}
