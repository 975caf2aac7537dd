package com.cyvetix.cultour.fragment;

import android.app.Activity;
import android.content.Context;

import com.ab.d.f;
import com.ab.d.h;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.utils.DialogUtils;

/**
 * Sends a spot's explanation of a guide route (guide.ashx saveGuideVoice): the words, the kind
 * ("0" text read aloud, "1" spoken and written down) and the voice address. When the server
 * answers "1" the explaining screen closes with RESULT_OK, so the route is loaded again.
 */
class GuideWordsSubmitter {

    private static final String URL = "http://route-api.example/app/Sys/Ajax/guide.ashx?";

    static void submit(Context context, f httpClient, String routeId, String spotId, String type,
                       String words, String voiceUrl) {
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        h params = new h();
        params.a("action", "saveGuideVoice");
        params.a("routeId", routeId == null ? "" : routeId);
        params.a("destId", spotId == null ? "" : spotId);
        params.a("type", type);
        params.a("guideWords", words == null ? "" : words);
        params.a("guideVoice", voiceUrl == null ? "" : voiceUrl);
        httpClient.b(URL, params, new EmptyRequestCallback() {
            @Override
            public void a(int statusCode, String content) {
                if (content != null && "1".equals(content.trim())) {
                    DialogUtils.showToast("提交成功");
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    DialogUtils.showToast("提交失败");
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                DialogUtils.showToast("网络访问出错了");
            }
        });
    }
}
