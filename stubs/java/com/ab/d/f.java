/* Stand-in for AndBase's HTTP helper (com.ab.d.f): sends each request with OkHttp on its own thread
   pool and reports to the listener on the main Looper: start, then success or failure, then finish.
   a(url, params, l) is a GET with the parameters added to the query; b(url, params, l) and
   post(url, RequestParams, l) send the parameters as a form body.
   A host the code names by a fixed address (192.168.0.80) is never contacted: it is replaced by the
   address in System property "ab.host.192.168.0.80" (default 127.0.0.1). Any other host can be
   redirected the same way with "ab.host.<host>"; a value may carry a port ("127.0.0.1:8080"). */
package com.ab.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ab.http.AbHttpResponseListener;
import com.ab.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each request gives start, then success or failure, then finish, all posted to the main Looper. A
 * URL that cannot be built fails at once with status 600 and never reaches the thread pool. A
 * plain e_2 listener that is not the string listener learns of success only through its start and
 * finish calls.
 */
public class f {

    /** Status passed to the failure callback when no HTTP answer came (connection or I/O error). */
    static final int NO_RESPONSE_CODE = 600;

    private static final String HOST_PROPERTY_PREFIX = "ab.host.";

    /** Hosts named in the code by a fixed address, and the address used instead unless a property says otherwise. */
    private static final Map<String, String> DEFAULT_HOSTS;

    static {
        Map<String, String> hosts = new HashMap<>();
        hosts.put("192.168.0.80", "127.0.0.1");
        DEFAULT_HOSTS = Collections.unmodifiableMap(hosts);
    }

    private static f instance;

    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler;

    private f() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ab-http-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** The shared helper. */
    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** GET of the URL as it is. */
    public void a(String url, e_2 listener) {
        a(url, null, listener);
    }

    /** GET: the parameters go in the query. */
    public void a(String url, h params, e_2 listener) {
        Sink sink = new ListenerSink(listener);
        Request request;
        try {
            request = new Request.Builder().url(mapHost(withQuery(url, params))).get().build();
        } catch (IllegalArgumentException e) {
            failNow(sink, e);
            return;
        }
        send(request, sink);
    }

    /** POST: the parameters go in a form body. */
    public void b(String url, h params, e_2 listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entries()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        postForm(url, form.build(), new ListenerSink(listener));
    }

    /** POST: the parameters go in a form body. */
    public void post(String url, RequestParams params, AbHttpResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getEntries()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        postForm(url, form.build(), new AbListenerSink(listener));
    }

    private void postForm(String url, FormBody body, Sink sink) {
        Request request;
        try {
            request = new Request.Builder().url(mapHost(url)).post(body).build();
        } catch (IllegalArgumentException e) {
            failNow(sink, e);
            return;
        }
        send(request, sink);
    }

    private static String withQuery(String url, h params) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        if (params == null) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entries()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (query.length() == 0) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /** Replaces a host that has a mapping (System property "ab.host.<host>", or a default). */
    static HttpUrl mapHost(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String host = parsed.host();
        String mapped = System.getProperty(HOST_PROPERTY_PREFIX + host);
        if (mapped == null || mapped.trim().isEmpty()) {
            mapped = DEFAULT_HOSTS.get(host);
        }
        if (mapped == null) {
            return parsed;
        }
        mapped = mapped.trim();
        HttpUrl.Builder builder = parsed.newBuilder();
        int colon = mapped.lastIndexOf(':');
        if (colon > 0 && mapped.indexOf(':') == colon && !mapped.startsWith("[")) {
            builder.host(mapped.substring(0, colon)).port(Integer.parseInt(mapped.substring(colon + 1)));
        } else {
            builder.host(mapped);
        }
        return builder.build();
    }

    private void failNow(final Sink sink, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sink.start();
                sink.failure(NO_RESPONSE_CODE, e.getMessage(), e);
                sink.finish();
            }
        });
    }

    private void send(final Request request, final Sink sink) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sink.start();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    final String content = body != null ? body.string() : "";
                    final int code = response.code();
                    if (response.isSuccessful()) {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                sink.success(code, content);
                            }
                        };
                    } else {
                        final IOException error = new IOException("HTTP " + code + " " + response.message());
                        result = new Runnable() {
                            @Override
                            public void run() {
                                sink.failure(code, content, error);
                            }
                        };
                    }
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            sink.failure(NO_RESPONSE_CODE, e.getMessage(), e);
                        }
                    };
                }
                final Runnable deliver = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deliver.run();
                        } finally {
                            sink.finish();
                        }
                    }
                });
            }
        });
    }

    /** The four callbacks of either listener kind. */
    private interface Sink {
        void start();

        void success(int statusCode, String content);

        void failure(int statusCode, String content, Throwable error);

        void finish();
    }

    private static final class ListenerSink implements Sink {
        private final e_2 listener;

        ListenerSink(e_2 listener) {
            this.listener = listener;
        }

        @Override
        public void start() {
            if (listener != null) {
                listener.b();
            }
        }

        @Override
        public void success(int statusCode, String content) {
            // Only the string listener takes the body; the base listener hears just start and finish.
            if (listener instanceof i) {
                ((i) listener).a(statusCode, content);
            }
        }

        @Override
        public void failure(int statusCode, String content, Throwable error) {
            if (listener != null) {
                listener.a(statusCode, content, error);
            }
        }

        @Override
        public void finish() {
            if (listener != null) {
                listener.c();
            }
        }
    }

    private static final class AbListenerSink implements Sink {
        private final AbHttpResponseListener listener;

        AbListenerSink(AbHttpResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void start() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void success(int statusCode, String content) {
            if (listener != null) {
                listener.onSuccess(statusCode, content);
            }
        }

        @Override
        public void failure(int statusCode, String content, Throwable error) {
            if (listener != null) {
                listener.onFailure(statusCode, content, error);
            }
        }

        @Override
        public void finish() {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
