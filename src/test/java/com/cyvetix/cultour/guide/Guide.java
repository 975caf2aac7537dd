package com.cyvetix.cultour.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the guide tests share: a signed-in user, calls to the stand-in server, dialogs, photos. */
final class Guide {

    static final String MEMBER_HANDLER = "http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx";
    static final String GUIDE_HANDLER = "http://api.example/app/Sys/Ajax/guide.ashx";
    static final String TRAVEL_HANDLER = "http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx";

    private Guide() {
    }

    /** A fresh app process: permissions granted, the app's shared hand-over object and toast new. */
    static void appStarted() throws Exception {
        com.cyvetix.cultour.model.DataTransfer.dataTransfer = new com.cyvetix.cultour.model.DataTransfer();
        java.lang.reflect.Field toast = com.cyvetix.cultour.utils.CommonUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Host.run(300);
    }

    /** Signs the user in as the app keeps it after a log-in. */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /** Registers a new member on the stand-in server (no guide status yet); its id. */
    static String newMember() throws Exception {
        String phone = "137" + String.format("%08d", new java.util.Random().nextInt(100000000));
        post(MEMBER_HANDLER, "action", "Register", "Name", phone, "Pwd", "e10adc3949ba59abbe56e057f20f883e",
                "type", "mobile", "nickName", "", "proviceName", "", "cityName", "");
        String login = post(MEMBER_HANDLER, "action", "login", "name", phone, "pwd", "123456");
        return new org.json.JSONObject(login).getJSONArray("Member").getJSONObject(0).getString("MID");
    }

    /** A handler call, as the app sends it; the answer's body. */
    static String post(String url, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** A photo file as the picker hands it over. */
    static String photo(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Taps the view that shows the text in the dialog on top; false if no dialog shows it. */
    static boolean tapInDialog(String text) throws InterruptedException {
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View view = find(dialog.getWindow().getDecorView(), text);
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

    static View find(View view, String text) {
        return Host.find(view, text);
    }

    /** The first text field in the view, or null. */
    static View editIn(View view) {
        if (view instanceof android.widget.EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a toast showing the text; false if none shows within ten seconds. */
    static boolean waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (text.equals(Host.toast())) {
                return true;
            }
            Host.run(100);
        }
        return false;
    }
}
