package com.cyvetix.cultour.account;

import android.app.Activity;
import android.widget.EditText;

import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the account tests share: a user signed in or out, a new member of the stand-in server. */
final class Account {

    static final String MEMBER_HANDLER = "http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx";
    static final String COMMENT_HANDLER = "http://portal.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx";

    private Account() {
    }

    /** Signs the user in as the app keeps it after a log-in ("" signs out). */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    static void signOut() {
        MyApplication.userId = "";
        MyApplication.userName = "";
        PreferenceUtils.remove(RuntimeEnvironment.getApplication(), "userid");
    }

    /** A phone number no member has yet. */
    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers a member located in Fuzhou on the stand-in server, as a finished registration leaves it; its id. */
    static String newMember(String phone, String password) throws Exception {
        post("action", "Register", "Name", phone, "Pwd", md5(password), "type", "mobile", "nickName", "",
                "proviceName", "福建", "cityName", "福州市");
        String login = post("action", "login", "name", phone, "pwd", password);
        return new org.json.JSONObject(login).getJSONArray("Member").getJSONObject(0).getString("MID");
    }

    /** A member handler call, as the app sends it; the answer's body. */
    static String post(String... pairs) throws IOException {
        return postTo(MEMBER_HANDLER, pairs);
    }

    /** A call to a handler of the stand-in server, as the app sends it; the answer's body. */
    static String postTo(String url, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The code the stand-in SMS/e-mail service sent, as the user reads it from the message: the
     * screen keeps what the service answered in the named field.
     */
    static String codeSent(Object screen, String field) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(screen);
    }
}
