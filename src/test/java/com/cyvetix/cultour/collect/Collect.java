package com.cyvetix.cultour.collect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.c_2;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the resource collection tests share. */
final class Collect {

    static final String DESTINATION_HANDLER = "http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx";

    private Collect() {
    }

    /** Signs the user in as the app keeps it after a log-in. */
    static void signIn(String userId) {
        MyApplication.userId = userId;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
    }

    /** The dialog shown last, if it still shows. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the latest dialog shows. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Taps the button of the latest alert dialog that shows the text. */
    static void tapDialog(String text) throws InterruptedException {
        Dialog dialog = dialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
        Host.run(300);
    }

    /** Hands the result of a screen that finished to the screen that asked for it. */
    static void deliverResult(Activity caller, Intent request, Activity finished) throws InterruptedException {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.run(300);
    }

    /** Photos as the picker hands them over: files made here, one colour each. */
    static List<b_2> photos(String... names) throws Exception {
        List<b_2> photos = new ArrayList<>();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        dir.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int n = 0; n < names.length; n++) {
            File file = new File(dir, names[n]);
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[n % colours.length]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            b_2 photo = new b_2();
            photo.a(file.getAbsolutePath());
            photos.add(photo);
        }
        return photos;
    }

    /** Hands picked photos to a screen's picker callback held in the named field. */
    static void pick(Activity screen, String field, List<b_2> photos) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((c_2.a_2) f.get(screen)).a(1001, photos);
        Host.run(300);
    }

    /** Long-presses the list row that shows the text, as a finger held on it does. */
    static void longPress(Activity activity, String text) throws InterruptedException {
        View target = find(activity.getWindow().getDecorView(), text);
        while (!(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
        int position = list.getPositionForView(target);
        list.getOnItemLongClickListener().onItemLongClick(list, target, position, list.getItemIdAtPosition(position));
        Host.run(300);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return true;
            }
            Host.run(100);
        }
        return false;
    }

    /** A call of the destination handler, as the app sends it; the answer's body. */
    static String post(String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(DESTINATION_HANDLER)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** A name no one has used yet. */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 1000000L, 36);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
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
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
