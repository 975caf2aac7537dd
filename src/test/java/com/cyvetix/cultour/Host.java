package com.cyvetix.cultour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the host does for the app, shared by the start driver and the tests. */
public final class Host {

    private Host() {
    }

    /** Starts an activity the way Android does and runs the main looper a moment. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        playMedia();
        mountStorage();
        recogniseSpeech();
        freshFileProvider();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        createSurfaces(activity.getWindow().getDecorView());
        run(300);
        return activity;
    }

    /**
     * As on a device, sound files can be played (Robolectric's player knows no file unless told),
     * and the phone has a default ringtone (Robolectric's settings have none): one of the app's
     * own sound clips. The ringtone and the alarm sound, which apps loop until stopped, last half a
     * minute a round as a device's do (Robolectric's player doubles its pending events at each
     * round of a loop, so short rounds would flood the main looper).
     */
    public static void playMedia() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.net.Uri ringtone = android.net.Uri.parse("android.resource://" + app.getPackageName() + "/raw/beep");
        java.util.List<org.robolectric.shadows.util.DataSource> rings = java.util.Arrays.asList(
                org.robolectric.shadows.util.DataSource.toDataSource(app, ringtone),
                org.robolectric.shadows.util.DataSource.toDataSource(app,
                        android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE)),
                org.robolectric.shadows.util.DataSource.toDataSource(app,
                        android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(rings.contains(source) ? 30000 : 200, 0));
        if (android.media.RingtoneManager.getActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_RINGTONE) == null) {
            android.media.RingtoneManager.setActualDefaultRingtoneUri(app, android.media.RingtoneManager.TYPE_RINGTONE, ringtone);
        }
    }

    /** As on a device, the shared (external) storage is mounted (Robolectric's is not, unless told). */
    public static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * As on a device, a speech recogniser is there. When the app listens, it hears (as the main
     * looper runs) the words of the setting speech.words; without them, nothing it can make out.
     */
    public static void recogniseSpeech() {
        android.content.pm.ResolveInfo recogniser = new android.content.pm.ResolveInfo();
        recogniser.serviceInfo = new android.content.pm.ServiceInfo();
        recogniser.serviceInfo.packageName = "android";
        recogniser.serviceInfo.name = "SpeechRecognitionService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), recogniser);
    }

    private static Intent heard;

    private static void hear() {
        android.speech.SpeechRecognizer recognizer = org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = recognizer == null ? null : shadowOf(recognizer).getLastRecognizerIntent();
        if (listening == null || listening == heard) {
            return;
        }
        heard = listening;
        String words = System.getProperty("speech.words", "");
        if (words.isEmpty()) {
            shadowOf(recognizer).triggerOnError(android.speech.SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        android.os.Bundle results = new android.os.Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList(words)));
        shadowOf(recognizer).triggerOnResults(results);
    }

    /** As on a device, each shown SurfaceView gets its surface: its holder's callbacks hear of it. */
    public static void createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView && view.isShown()) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper for the given time, so answers from background threads arrive. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            hear();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the activity shows the text, for at most ten seconds. */
    public static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (texts(activity).contains(text)) {
                return true;
            }
            run(100);
        }
        return false;
    }

    /** The texts the activity shows, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a window (or any view) shows, in order. */
    public static List<String> texts(View window) {
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        return texts;
    }

    /** Taps the clickable view that shows the text; false when no such view shows. */
    public static boolean tap(Activity activity, String text) throws InterruptedException {
        View target = find(activity.getWindow().getDecorView(), text);
        if (target == null) {
            return false;
        }
        press(target, false);
        return true;
    }

    /** Taps or long-presses the view: the (long-)clickable view it sits in, or the list row it sits in. */
    public static void press(View target, boolean longPress) throws InterruptedException {
        while (!(longPress ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                if (!longPress) {
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, target, position, list.getItemIdAtPosition(position));
                }
                run(300);
                return;
            }
            target = (View) target.getParent();
        }
        if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
        run(300);
    }

    /** The activity the app asked for last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the app asks for an activity, for at most ten seconds; null if none. */
    public static Intent waitForStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = nextStarted();
            if (intent != null) {
                return intent;
            }
            run(100);
        }
        return null;
    }

    /**
     * Drags a finger straight up (dy < 0) or down (dy > 0) from the view's middle, and lifts it. As on a
     * phone, the touches come through the view's window from its root, a frame apart, so the lists and
     * containers the view is in see the finger move as well.
     */
    public static void drag(View view, float dy) throws InterruptedException {
        drag(view, 0, dy);
    }

    /** Drags a finger dx to the right (left when negative) and dy down from the view's middle, as drag(view, dy). */
    public static void drag(View view, float dx, float dy) throws InterruptedException {
        touch(view, 0, dx, dy);
    }

    /** Holds a finger on the view's middle until it counts as a long press, and lifts it; through the window, as drag. */
    public static void longPress(View view) throws InterruptedException {
        touch(view, 2L * android.view.ViewConfiguration.getLongPressTimeout(), 0, 0);
    }

    /** Puts a finger on the view's middle in its window, holds it, moves it by dx, dy in ten frames and lifts it. */
    private static void touch(View view, long hold, float dx, float dy) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(hold));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        run(300);
    }

    /** The text of the latest toast, also when the app shows it in a view of its own; null if none. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        StringBuilder text = new StringBuilder();
        List<View> views = new ArrayList<>();
        views.add(toast.getView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView) {
                text.append(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return text.toString();
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Each test is a fresh device: FileProvider keeps the storage roots of the first one it saw. */
    static void freshFileProvider() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
