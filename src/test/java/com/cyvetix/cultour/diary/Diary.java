package com.cyvetix.cultour.diary;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

/** What the diary tests share: a signed-in member, and the article handler of the stand-in server. */
final class Diary {

    static final String ARTICLE_HANDLER = "http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx";

    private Diary() {
    }

    /** Signs the member in as the app keeps it after a log-in. */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /** The rows the screen's first list would show, as texts per row (all rows, not only those on screen). */
    static List<List<String>> rows(Activity screen) {
        ListView list = list(screen.getWindow().getDecorView());
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the button showing the text in the dialog fragment the screen shows (AndBase's confirm dialog). */
    static boolean tapInDialog(Activity screen, String text) throws InterruptedException {
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View button = button(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (button != null) {
                    button.performClick();
                    Host.run(300);
                    return true;
                }
            }
        }
        return false;
    }

    private static View button(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A title no diary has yet. */
    static String newTitle(String prefix) {
        return prefix + (System.nanoTime() % 100000);
    }

    /** An article handler call, as the app sends it; the answer's body. */
    static String post(String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ARTICLE_HANDLER)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * A plan of the member kept by the stand-in server, posted as the plan editor saves a one-day
     * plan (SaveRoute, then SaveRouteDayNew1); its id.
     */
    static String plan(String userId, String name, String startId, String... destIds) throws IOException {
        String id = travel("action", "SaveRoute", "name", name, "note", "", "day", "1", "userId", userId, "routeId", "",
                "startId", startId, "aliasName", name);
        travel("action", "SaveRouteDayNew1", "routeId", id, "day", "1", "day_destId", String.join(",", destIds));
        return id;
    }

    /** A trip handler call, as the app sends it; the answer's body. */
    static String travel(String... pairs) throws IOException {
        String url = "http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx";
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** The texts of the dialog shown last (also a support DialogFragment's), or an empty list. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Taps the view showing the text in the dialog shown last; false when it shows no such view. */
    static boolean tapInLatestDialog(String text) throws InterruptedException {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null : button(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.run(300);
        return true;
    }

    /** The texts the view shows, in order (also when it is off screen). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** A photo in the phone's storage: a picture of one colour, taken at the time given as "yyyy:MM:dd HH:mm:ss". */
    static String photo(String name, int colour, String taken) throws IOException {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(file.getAbsolutePath());
        exif.setAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL, taken);
        exif.saveAttributes();
        return file.getAbsolutePath();
    }
}
