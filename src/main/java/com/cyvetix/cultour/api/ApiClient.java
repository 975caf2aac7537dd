package com.cyvetix.cultour.api;

import c.x;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.converter.NullableConverterFactory;
import com.cyvetix.cultour.converter.StringConverterFactory;
import com.cyvetix.cultour.interceptor.DefaultInterceptor;
import com.cyvetix.cultour.interceptor.ProgressInterceptor;

import e.a.a.h;
import e.n;

import java.util.concurrent.TimeUnit;

/**
 * A process-wide holder for the endpoint instances. Each instance is built lazily on the first
 * call to its getter and reused on every later call.
 */
public class ApiClient {
    private ProgressCallback listener;
    private static final ApiClient instance = new ApiClient();
    private static n hotelRetrofit;
    private static n serviceRetrofit;
    private static n ajaxRetrofit;
    private static n adminRetrofit;
    private static n wwwRetrofit;
    private static n ajaxHeaderRetrofit;
    private static n cityRetrofit;
    private static n adminPlainRetrofit;

    public static ApiClient getInstance() {

        return instance;
    }

    private ApiClient() {
    }

    public CultourApi getServiceApi() {

        // Lenient Gson also accepts input that is not strict JSON, such as unquoted names. Only
        // the gson from the call that first builds the instance is used.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (serviceRetrofit == null) {
            serviceRetrofit = new n.a_2()
                    .a("http://tourism.example/Sys/App/")
                    .a(buildDefaultClient())
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a();
        }
        return serviceRetrofit.a(CultourApi.class);
    }

    public CultourApi getAjaxApi() {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (ajaxRetrofit == null) {
            ajaxRetrofit = new n.a_2()
                    .a("http://tourism.example/wyw.app/Sys/Ajax/")
                    .a(buildDefaultClient())
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a();
        }
        return ajaxRetrofit.a(CultourApi.class);
    }

    public CultourApi getHotelApi() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (hotelRetrofit == null) {
            hotelRetrofit = new n.a_2()
                    .a("http://hotelapi.tourism.example/api/Elong/")
                    .a(buildDefaultClient())
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a();
        }
        return hotelRetrofit.a(CultourApi.class);
    }

    public CultourApi getCityApi() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (cityRetrofit == null) {
            cityRetrofit = new n.a_2()
                    .a("http://m.tourism.example/City/")
                    .a(buildDefaultClient())
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a();
        }
        return cityRetrofit.a(CultourApi.class);
    }

    public CultourApi getAjaxHeaderApi() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (ajaxHeaderRetrofit == null) {
            // This uses the same base path as ajaxRetrofit. The two differ only by the extra h.a()
            // registration, so they are kept as separate instances.
            ajaxHeaderRetrofit = new n.a_2()
                    .a("http://tourism.example/wyw.app/Sys/Ajax/")
                    .a(buildDefaultClient())
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a(h.a())
                    .a();
        }
        return ajaxHeaderRetrofit.a(CultourApi.class);
    }

    public CultourApi getAdminApi(ProgressCallback mListener) {
        // listener is overwritten on every call, even when adminRetrofit already exists.
        listener = mListener;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // mListener is read only on this first build: null gives the default client, anything else
        // the logging client. Later calls with another listener keep that first client.
        if (adminRetrofit == null) {
            adminRetrofit = new n.a_2()
                    .a("https://admin.tourism.example/Ajax/")
                    .a(mListener == null ? buildDefaultClient() : buildLoggingClient(mListener))
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a(new NullableConverterFactory())
                    .a();
        }
        return adminRetrofit.a(CultourApi.class);
    }

    // Same admin endpoint, but the client reports progress without logging the bodies.
    public CultourApi getPlainAdminApi(ProgressCallback mListener) {
        listener = mListener;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // This makes the same choice as getAdminApi but uses buildClient. It is stored separately,
        // so both admin variants can coexist with different clients.
        if (adminPlainRetrofit == null) {
            adminPlainRetrofit = new n.a_2()
                    .a("https://admin.tourism.example/Ajax/")
                    .a(mListener == null ? buildDefaultClient() : buildClient(mListener))
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a(new NullableConverterFactory())
                    .a();
        }
        return adminPlainRetrofit.a(CultourApi.class);
    }

    public CultourApi getWwwApi(ProgressCallback mListener) {
        listener = mListener;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (wwwRetrofit == null) {
            wwwRetrofit = new n.a_2()
                    .a("http://www.tourism.example/Sys/Ajax/")
                    .a(mListener == null ? buildDefaultClient() : buildLoggingClient(mListener))
                    .a(e.b.a.a_2.a(gson))
                    .a(StringConverterFactory.create())
                    .a(new NullableConverterFactory())
                    .a();
        }
        return wwwRetrofit.a(CultourApi.class);
    }

    /**
     * Same as buildClient, plus one extra interceptor set to c.b.a_2.a_3.BODY, which is added
     * before ProgressInterceptor.
     */
    private static x buildLoggingClient(ProgressCallback mListener) {
        return new x()
                .y()
                .a(120, TimeUnit.SECONDS)
                .c(120, TimeUnit.SECONDS)
                .a(new c.b.a_2().a(c.b.a_2.a_3.BODY))
                .a(new ProgressInterceptor(mListener))
                .a();
    }

    private static x buildClient(ProgressCallback mListener) {
        return new x()
                .y()
                .a(120, TimeUnit.SECONDS)
                .c(120, TimeUnit.SECONDS)
                .a(new ProgressInterceptor(mListener))
                .a();
    }

    /**
     * Used whenever no ProgressCallback is given. Unlike the other builders, it also calls b(120,
     * TimeUnit.SECONDS) and adds DefaultInterceptor instead of ProgressInterceptor.
     */
    private static x buildDefaultClient() {
        return new x()
                .y()
                .a(120, TimeUnit.SECONDS)
                .b(120, TimeUnit.SECONDS)
                .c(120, TimeUnit.SECONDS)
                .a(new DefaultInterceptor())
                .a();
    }

    /**
     * Only this field is cleared. Clients already built were handed the callback at construction
     * and are not changed here.
     */
    public void clearListener() {
        listener = null;
    }
}
