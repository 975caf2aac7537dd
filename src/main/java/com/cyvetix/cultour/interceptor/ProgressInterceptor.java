package com.cyvetix.cultour.interceptor;

import c.aa;
import c.ac;
import c.u;

import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.progress.ProgressRequestBody;

import java.io.IOException;

/**
 * 用于监听上传进度的拦截器
 */

public class ProgressInterceptor implements u {
    private ProgressCallback listener;

    public ProgressInterceptor(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        aa newRequest = request.e().a(request.b(), new ProgressRequestBody(request.d(), listener)).a();
        return chain.a(newRequest);
    }
}
