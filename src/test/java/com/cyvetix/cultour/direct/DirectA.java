package com.cyvetix.cultour.direct;

import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What several of these direct-start tests share: a member signed in, a comment left on the server. */
final class DirectA {

    private DirectA() {
    }

    /** Signs the member in as the app keeps it after a log-in ("" signs out). */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /** Leaves a comment on the stand-in server, as the app's comment screens send it. */
    static void comment(String memberId, String typeId, String typeTag, String content) throws Exception {
        FormBody form = new FormBody.Builder().add("action", "AddComment").add("memberid", memberId)
                .add("typeId", typeId).add("typetag", typeTag).add("content", content).build();
        Request request = new Request.Builder()
                .url("http://portal.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!"1".equals(response.body().string())) {
                throw new IllegalStateException("comment not kept");
            }
        }
    }
}
