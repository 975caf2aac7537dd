/*
 * OkHttp interceptor that rebuilds each outgoing request with its body wrapped in a
 * ProgressRequestBody, so the listener given at construction is told as bytes are sent.
 */
package com.cyvetix.cultour.interceptor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.progress.ProgressRequestBody;

import java.io.IOException;

/**
 * 用于监听上传进度的拦截器
 */

public class ProgressInterceptor implements Interceptor {
    private ProgressCallback listener;

    public ProgressInterceptor(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the body is swapped; the method and the rest of the request are copied from the
        // original.
        Request newRequest = request.newBuilder().method(request.method(), new ProgressRequestBody(request.body(), listener)).build();
        return chain.proceed(newRequest);
    }
}
