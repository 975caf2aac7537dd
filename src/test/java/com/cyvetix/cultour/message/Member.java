package com.cyvetix.cultour.message;

import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the message tests share: a signed-in member, and calls to the stand-in server as the app sends them. */
final class Member {

    static final String MEMBER_HANDLER = "http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx";

    private Member() {
    }

    /** Signs the member in as the app keeps it after a log-in. */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /** A member handler call; the answer's body. */
    static String post(String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(MEMBER_HANDLER)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }
}
