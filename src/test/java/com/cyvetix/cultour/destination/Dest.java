package com.cyvetix.cultour.destination;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the destination tests share: the stand-in server's answers, a user signed in or out, typing. */
final class Dest {

    static final String FUJIAN = "22127040-beb5-4425-82d6-5bd71a35021c";
    static final String ZHEJIANG = "8d5f753e-2eb4-4ff4-a653-0916df398249";
    static final String DESTINATION_HANDLER = "http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx";
    static final String ARTICLE_HANDLER = "http://travel.example/app/Sys/Ajax/MobileArticleHandler.ashx";
    static final String TRAVEL_HANDLER = "http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx";

    private Dest() {
    }

    /** A call to a handler of the stand-in server, as the app sends it; the answer's body. */
    static String ask(String url, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** The stand-in server's detail of a destination (SpotDetailNew's "SpotDetail"). */
    static JSONObject detail(String id) throws Exception {
        return new JSONObject(ask(DESTINATION_HANDLER, "action", "SpotDetailNew", "spotId", id)).getJSONObject("SpotDetail");
    }

    /** Signs the user in as the app keeps it after a log-in. */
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

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view with the id, as a user's tap on it. */
    static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Host.run(300);
    }

    /** Taps the row or tag that shows the text inside the view with the id (a list, grid or tag flow). */
    static void tapIn(Activity activity, int containerId, String text) throws InterruptedException {
        android.view.View target = find(activity.findViewById(containerId), text);
        if (target == null) {
            throw new AssertionError("\"" + text + "\" not shown");
        }
        while (!target.isClickable() && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (android.view.View) target.getParent();
        }
        if (target.isClickable()) {
            target.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        }
        Host.run(300);
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the app asks for an activity of the class; fails after ten seconds. */
    static Intent started(Class<?> cls) throws InterruptedException {
        Intent intent = Host.waitForStarted();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Runs the main looper until the list dialog of trips to add to shows; null after five seconds. */
    static android.support.v7.app.AlertDialog tripPicker() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Host.run(100);
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (shown instanceof android.support.v7.app.AlertDialog) {
                return (android.support.v7.app.AlertDialog) shown;
            }
        }
        return null;
    }
}
