package com.cyvetix.cultour.direct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetix.cultour.Host;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the tests of the screens nothing starts (this helper's share) need from the host. */
final class DirectC {

    static final String DESTINATION_HANDLER = "http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx";
    static final String HOTEL_HANDLER = "http://travel.example/app/Sys/Ajax/MobileHotelHandler.ashx";

    private DirectC() {
    }

    /** A call to a handler of the stand-in server, as the app sends it; the answer's body. */
    static JSONObject ask(String url, String... pairs) throws IOException, org.json.JSONException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Starts the activity the app asked for last, the way Android would; fails if it is another one. */
    static <T extends Activity> T startAsked(Class<T> cls) throws Exception {
        Intent intent = Host.waitForStarted();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Host.start(cls, intent);
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    static void returnResult(Activity caller, Activity finished) throws InterruptedException {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Host.run(300);
    }

    /** The row of the list that shows the text (a row on screen); fails if none does. */
    static View rowShowing(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts, null);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the dialog on top, or an empty list. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out, null);
        }
        return out;
    }

    /** Taps the view of the dialog on top that shows the text; false if none does. */
    static boolean tapInDialog(String text) throws InterruptedException {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), found);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString().trim())) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                Host.run(300);
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }

    /**
     * The device's media store, holding the given photo files (path, folder id, folder name each),
     * newest first; Robolectric has none of its own.
     */
    static void mediaStore(String[]... photos) {
        MediaStoreProvider.photos = photos;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Answers image queries with the rows given to mediaStore, in the columns asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        static String[][] photos = new String[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] photo : photos) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    if (MediaStore.Images.Media.DATA.equals(column)) {
                        row.add(photo[0]);
                    } else if (MediaStore.Images.Media.BUCKET_ID.equals(column)) {
                        row.add(photo[1]);
                    } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column)) {
                        row.add(photo[2]);
                    } else {
                        row.add(null);
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
