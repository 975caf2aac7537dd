/*
 * Keeps SDK-wide settings in static fields: a gateway address, a base URL and a certificate
 * string, plus storage paths and result and event codes. The URL and the certificate are read
 * lazily. A getter goes to preferences only when its static field is null or empty. A setter
 * writes both the preferences and the field, so later reads in the same process skip the lookup.
 * The storage paths are fixed once, when the class is first loaded.
 */
package com.fenbedor.sdk.guards.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenbedor.sdk.guards.util.PrefsUtils;

public class Config {
    public static int VERSION_CODE = 8;

    public static String GATE_WAY = "http://sdk-gateway.example/client/api/sdk/gateway";
    public static String BASE_URL = "";

    public static int API = 1;
    public static String CERT = "";//证书
    /**
     * This is evaluated at class load, and PATH_CRASH and PATH_PIC are concatenated from it at
     * that moment, so reassigning PATH_BASE later does not move them.
     */
    public static String PATH_BASE = Environment.getExternalStorageDirectory().getPath() + "/Guards/";//安全卫士
    public static String PATH_CRASH = PATH_BASE + "crash/";   // Crash(奔溃)日志硬盘缓存地址
    public static String PATH_PIC = PATH_BASE + "picture/";


    public static void setUrl(Context context, String url) {
        Log.e("Config", "url = " + url);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(KEY_URL, url);
        // apply() writes asynchronously. Setting BASE_URL right after lets a getUrl call see the
        // new value before the write lands.
        edit.apply();

        BASE_URL = url;
    }

    public static String getUrl(Context context) {

        // An empty string counts as unset, so after setUrl(context, "") every call reads
        // preferences again and gets "" back.
        if (BASE_URL == null || BASE_URL.isEmpty()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            BASE_URL = sharedPreferences.getString(KEY_URL, "");
        }


        return BASE_URL;
    }

    public static String getCERT(Context context) {

        if (CERT == null || CERT.isEmpty()) {
            // The certificate goes through PrefsUtils under the key "cert", while the URL uses the
            // default shared preferences directly under KEY_URL.
            CERT = PrefsUtils.getString(context, "cert", "");

        }


        return CERT;
    }


    public static void setCERT(Context context, String cert) {
        PrefsUtils.putString(context,"cert",cert);
        CERT = cert;
    }


    public static final String KEY_URL = "url";
    public static final String API_KEY = "com.fenbedor.sdk.guards.API_KEY";
    // 调用SDK的请求码
    public static final int CALL_SDK_REQUEST_CODE = 0;
    /**
     * RESULT_OK, CALL_SDK_REQUEST_CODE and EVENT_TYPE_PIC are all 0, so a bare 0 only has meaning
     * together with the constant set it is compared against.
     */
    public static final int RESULT_OK = 0;         // 返回结果正确
    public static final int KEY_ERROR = 1;        // key错误
    public static final int NET_ERROR = 2;        // 网络请求失败，服务器无法通信
    public static final int USER_ERROR = 3;       // 用户数据错误
    public static final int EVENT_TYPE_PIC = 0;     // 事件类型图片
    public static final int EVENT_TYPE_VOICE = 1;   // 事件类型语音
}
