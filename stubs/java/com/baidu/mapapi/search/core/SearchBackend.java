/* Part of the Baidu search stand-ins (no such class in the SDK): sends one HTTP GET to the stand-in
 * backend http://map.example/ on a background thread and hands the JSON answer -- or null when the call
 * fails or the answer isn't JSON with "status": 0 -- to the callback on the main Looper. The paths and
 * answer shapes are listed in PoiSearch. */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class SearchBackend {

    public interface Callback {
        void onAnswer(JSONObject answer);
    }

    private static final String HOST = "http://map.example";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SearchBackend() {
    }

    /** Sends GET HOST + path + "?" + the name/value pairs (values URL-encoded; null values left out). */
    public static void get(String path, final Callback callback, Object... nameValues) {
        StringBuilder url = new StringBuilder(HOST).append(path);
        char sep = '?';
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] == null) {
                continue;
            }
            url.append(sep).append(nameValues[i]).append('=').append(encode(String.valueOf(nameValues[i + 1])));
            sep = '&';
        }
        final String target = url.toString();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = fetch(target);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAnswer(answer);
                    }
                });
            }
        }, "map-search");
        thread.setDaemon(true);
        thread.start();
    }

    private static JSONObject fetch(String target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            return answer.optInt("status", -1) == 0 ? answer : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "lat,lng" as the backend reads a point; null for no point. */
    public static String point(LatLng p) {
        return p == null ? null : p.latitude + "," + p.longitude;
    }

    /** The "lat"/"lng" members of o as a point, or null when they are missing. */
    public static LatLng latLng(JSONObject o) {
        if (o == null || !o.has("lat") || !o.has("lng")) {
            return null;
        }
        return new LatLng(o.optDouble("lat"), o.optDouble("lng"));
    }

    /** A [[lat,lng],...] array as points. */
    public static List<LatLng> points(JSONArray a) {
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONArray p = a.optJSONArray(i);
            if (p != null && p.length() >= 2) {
                list.add(new LatLng(p.optDouble(0), p.optDouble(1)));
            }
        }
        return list;
    }

    /** o's string member, or null when missing. */
    public static String str(JSONObject o, String name) {
        return o.isNull(name) ? null : o.optString(name);
    }
}
