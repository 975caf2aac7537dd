package com.cyvetix.cultour.interceptor;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * The interceptor of the plain API clients (those without upload progress): it passes each call
 * on unchanged and logs its method, address, answer code and time taken.
 */
public class DefaultInterceptor implements Interceptor {

    private static final String TAG = "ApiClient";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " (" + tookMs + " ms)");
        return response;
    }
}
