/*
 * Hands out CultourApi proxies through a single eagerly created instance, each proxy bound to one
 * of several fixed base URLs. Every getter builds its Retrofit on first use, keeps it in a static
 * field, and afterwards only creates a new proxy from that cached Retrofit. Each Retrofit parses
 * with a lenient Gson and the string converter. The admin and www variants add the nullable
 * converter, and only the header variant adds an RxJava2 call adapter. The private builders pick
 * the OkHttp client: the default one when no ProgressCallback is given, otherwise a progress
 * client with or without body logging.
 */
package com.cyvetix.cultour.api;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.converter.NullableConverterFactory;
import com.cyvetix.cultour.converter.StringConverterFactory;
import com.cyvetix.cultour.interceptor.DefaultInterceptor;
import com.cyvetix.cultour.interceptor.ProgressInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Written by the three getters that take a ProgressCallback and set back to null by
     * clearListener. The interceptors get the callback as a constructor argument instead, so
     * clearing this field does not change what they were given.
     */
    private ProgressCallback listener;
    /**
     * Created when the class is initialised, so getInstance needs no null check or locking.
     */
    private static final ApiClient instance = new ApiClient();
    /**
     * Each Retrofit field stays null until its getter first runs, and is then shared by all later
     * calls whatever arguments they pass.
     */
    private static Retrofit hotelRetrofit;
    private static Retrofit serviceRetrofit;
    private static Retrofit ajaxRetrofit;
    private static Retrofit adminRetrofit;
    private static Retrofit wwwRetrofit;
    private static Retrofit ajaxHeaderRetrofit;
    private static Retrofit cityRetrofit;
    private static Retrofit adminPlainRetrofit;

    public static ApiClient getInstance() {

        return instance;
    }

    /**
     * Private, so the static instance is the only ApiClient.
     */
    private ApiClient() {
    }

    public CultourApi getServiceApi() {

        // A new lenient Gson, which accepts JSON that strict parsing rejects, is built on every
        // call but only reaches Retrofit the first time, while serviceRetrofit is still null.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (serviceRetrofit == null) {
            // Retrofit asks converter factories in the order they are added, so Gson is consulted
            // before the string converter for every body type.
            serviceRetrofit = new Retrofit.Builder()
                    .baseUrl("http://tourism.example/Sys/App/")
                    .client(buildDefaultClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .build();
        }
        // create builds a fresh dynamic proxy over the cached Retrofit on each call, so two calls
        // return distinct proxies sharing one client.
        return serviceRetrofit.create(CultourApi.class);
    }

    public CultourApi getAjaxApi() {

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Built the same way as serviceRetrofit and differs only in the base URL.
        if (ajaxRetrofit == null) {
            ajaxRetrofit = new Retrofit.Builder()
                    .baseUrl("http://tourism.example/wyw.app/Sys/Ajax/")
                    .client(buildDefaultClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .build();
        }
        return ajaxRetrofit.create(CultourApi.class);
    }

    public CultourApi getHotelApi() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Same lazy pattern: the first call fixes the client and converters for the rest of the
        // process.
        if (hotelRetrofit == null) {
            hotelRetrofit = new Retrofit.Builder()
                    .baseUrl("http://hotelapi.tourism.example/api/Elong/")
                    .client(buildDefaultClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .build();
        }
        return hotelRetrofit.create(CultourApi.class);
    }

    public CultourApi getCityApi() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (cityRetrofit == null) {
            cityRetrofit = new Retrofit.Builder()
                    .baseUrl("http://m.tourism.example/City/")
                    .client(buildDefaultClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .build();
        }
        return cityRetrofit.create(CultourApi.class);
    }

    public CultourApi getAjaxHeaderApi() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Because of the RxJava2 adapter, methods called through this proxy may return RxJava2
        // types such as Observable, while proxies from the other getters support only Retrofit's
        // built-in return types such as Call.
        if (ajaxHeaderRetrofit == null) {
            // This uses the same base path as ajaxRetrofit. The two differ only by the extra RxJava2CallAdapterFactory.create()
            // registration, so they are kept as separate instances.
            ajaxHeaderRetrofit = new Retrofit.Builder()
                    .baseUrl("http://tourism.example/wyw.app/Sys/Ajax/")
                    .client(buildDefaultClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return ajaxHeaderRetrofit.create(CultourApi.class);
    }

    public CultourApi getAdminApi(ProgressCallback mListener) {
        // The listener only decides the client while adminRetrofit is null. For example, if the
        // first call passes null, a later call with a callback still gets the default client and
        // no progress reports.
        listener = mListener;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (adminRetrofit == null) {
            // The nullable converter is added after Gson and the string converter, so it is asked
            // only after they decline a type.
            adminRetrofit = new Retrofit.Builder()
                    .baseUrl("https://admin.tourism.example/Ajax/")
                    .client(mListener == null ? buildDefaultClient() : buildLoggingClient(mListener))
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(new NullableConverterFactory())
                    .build();
        }
        return adminRetrofit.create(CultourApi.class);
    }

    // Same admin endpoint, but the client reports progress without logging the bodies.
    public CultourApi getPlainAdminApi(ProgressCallback mListener) {
        // Cached separately from adminRetrofit, so the logging and non-logging admin clients can
        // both exist for the same base URL.
        listener = mListener;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (adminPlainRetrofit == null) {
            adminPlainRetrofit = new Retrofit.Builder()
                    .baseUrl("https://admin.tourism.example/Ajax/")
                    .client(mListener == null ? buildDefaultClient() : buildClient(mListener))
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(new NullableConverterFactory())
                    .build();
        }
        return adminPlainRetrofit.create(CultourApi.class);
    }

    public CultourApi getWwwApi(ProgressCallback mListener) {
        listener = mListener;
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // As with the admin variant, only the first call's callback shapes the client of
        // wwwRetrofit.
        if (wwwRetrofit == null) {
            wwwRetrofit = new Retrofit.Builder()
                    .baseUrl("http://www.tourism.example/Sys/Ajax/")
                    .client(mListener == null ? buildDefaultClient() : buildLoggingClient(mListener))
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(new NullableConverterFactory())
                    .build();
        }
        return wwwRetrofit.create(CultourApi.class);
    }

    /**
     * Same as buildClient, plus one extra interceptor set to HttpLoggingInterceptor.Level.BODY, which is added
     * before ProgressInterceptor.
     */
    private static OkHttpClient buildLoggingClient(ProgressCallback mListener) {
        // Logging is added first, so it wraps ProgressInterceptor and sees each exchange before it
        // does. With no readTimeout call, reads keep OkHttp's default of ten seconds.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new okhttp3.logging.HttpLoggingInterceptor().setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new ProgressInterceptor(mListener))
                .build();
    }

    private static OkHttpClient buildClient(ProgressCallback mListener) {
        // Connect and write timeouts are 120 seconds, and reads keep OkHttp's ten-second default
        // because readTimeout is not set.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new ProgressInterceptor(mListener))
                .build();
    }

    /**
     * Used whenever no ProgressCallback is given. Unlike the other builders, it also calls readTimeout(120,
     * TimeUnit.SECONDS) and adds DefaultInterceptor instead of ProgressInterceptor.
     */
    private static OkHttpClient buildDefaultClient() {
        // All three timeouts are 120 seconds, so a stalled connect, read or write can each wait up
        // to two minutes before failing.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new DefaultInterceptor())
                .build();
    }

    /**
     * Drops only the stored field; Retrofit instances already built with a progress client keep
     * using it.
     */
    public void clearListener() {
        listener = null;
    }
}
