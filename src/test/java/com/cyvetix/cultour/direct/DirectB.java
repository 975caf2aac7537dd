package com.cyvetix.cultour.direct;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the tests of the screens nothing starts (second part) share. */
final class DirectB {

    static final String DESTINATION_HANDLER = "http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx";

    private DirectB() {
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

    /** Signs the user in as the app keeps it after a log-in. */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /** The texts of each row a list (or grid) shows, row by row. */
    static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The first text of each row a list shows. */
    static List<String> firstTexts(AdapterView<?> list) {
        List<String> firsts = new ArrayList<>();
        for (List<String> row : rows(list)) {
            firsts.add(row.isEmpty() ? "" : row.get(0));
        }
        return firsts;
    }

    /** Runs the main looper until the list shows at least n rows, for at most ten seconds. */
    static boolean waitForRows(AdapterView<?> list, int n) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
            if (list.getChildCount() >= n) {
                return true;
            }
            Host.run(100);
        }
        return false;
    }

    /** Taps the row of the list at the position, as a user's tap on it. */
    static void tapRow(AdapterView<?> list, int position) throws InterruptedException {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        Host.run(300);
    }

    /** Runs the main looper until the activity finishes, for at most five seconds. */
    static boolean waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Host.run(100);
        }
        return activity.isFinishing();
    }

    /** The shown text view with the text, inside the view, or null. */
    static View find(View view, String text) {
        return Host.find(view, text);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
