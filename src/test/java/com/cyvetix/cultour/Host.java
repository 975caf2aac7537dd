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

    /**
     * The lines of text the web pages shown in the window show, in order: the pages of the X5
     * stand-in, which keeps the text of the page it fetched.
     */
    public static List<String> pageTexts(View window) {
        List<String> lines = new ArrayList<>();
        for (com.tencent.smtt.sdk.WebView page : pages(window, new ArrayList<com.tencent.smtt.sdk.WebView>())) {
            for (String line : page.getShownText().toString().split("\n")) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    /** Taps the link that shows the text on a web page shown in the window; false when no page shows one. */
    public static boolean tapLink(View window, String text) throws InterruptedException {
        for (com.tencent.smtt.sdk.WebView page : pages(window, new ArrayList<com.tencent.smtt.sdk.WebView>())) {
            android.text.Spanned shown = (android.text.Spanned) page.getShownText();
            for (android.text.style.URLSpan link : shown.getSpans(0, shown.length(), android.text.style.URLSpan.class)) {
                if (text.equals(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString().trim())) {
                    followLink((android.webkit.WebView) page.getChildAt(0), link.getURL());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the address to the page as a tap on a link does: the page's client may take it (and open
     * one of the app's screens for it), else the page loads it.
     */
    public static void followLink(android.webkit.WebView web, String url) throws InterruptedException {
        if (web.getWebViewClient() == null || !web.getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            if (web.getParent() instanceof com.tencent.smtt.sdk.WebView) {
                ((com.tencent.smtt.sdk.WebView) web.getParent()).loadUrl(url);
            } else {
                web.loadUrl(url);
            }
        }
        run(300);
    }

    /** The shown web pages of the X5 stand-in in the view, with a page come. */
    private static List<com.tencent.smtt.sdk.WebView> pages(View view, List<com.tencent.smtt.sdk.WebView> pages) {
        if (view instanceof com.tencent.smtt.sdk.WebView && view.isShown() && ((com.tencent.smtt.sdk.WebView) view).getShownText() != null
                && ((ViewGroup) view).getChildAt(0) instanceof android.webkit.WebView) {
            pages.add((com.tencent.smtt.sdk.WebView) view);
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages(((ViewGroup) view).getChildAt(i), pages);
            }
        }
        return pages;
    }

    /** Taps the clickable view that shows the text; false when no such view shows. */
    public static boolean tap(Activity activity, String text) throws InterruptedException {
        View target = find(activity.getWindow().getDecorView(), text);
        if (target == null) {
            return false;
        }
        press(target);
        return true;
    }

    /** Taps the view: the clickable view it sits in, or the list row it sits in. */
    public static void press(View target) throws InterruptedException {
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                run(300);
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        run(300);
    }

    /**
     * As the JPush service does when its server pushes: broadcasts the action (a custom message, a
     * notification received or opened) with the message's extras (JSON) to the receivers the app
     * declares for it, and runs the main looper a moment.
     */
    public static void push(String action, String extras) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras));
        run(300);
    }

    /**
     * As a tap on the app's pushed notification while the user is out of the app, on the home screen:
     * the top screen stops and the ActivityManager reports the app behind the launcher; JPush reports
     * the notification with these extras opened; then the top screen comes back to the front, with
     * the intent the app sends it when it brings itself to the front.
     */
    public static void openPush(org.robolectric.android.controller.ActivityController<? extends Activity> top,
            String extras) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager manager = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        android.app.ActivityManager.RunningTaskInfo launcher = new android.app.ActivityManager.RunningTaskInfo();
        launcher.topActivity = new android.content.ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = top.get().getComponentName();
        top.pause().stop();
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(process));
        shadowOf(manager).setTasks(java.util.Arrays.asList(launcher, task));
        push(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(manager).setProcesses(java.util.Collections.singletonList(process));
        shadowOf(manager).setTasks(new ArrayList<>());
        org.robolectric.shadows.ShadowActivity.IntentForResult front = shadowOf(top.get()).peekNextStartedActivityForResult();
        if (front != null && task.topActivity.equals(front.intent.getComponent())
                && (front.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            shadowOf(top.get()).getNextStartedActivityForResult();
            top.newIntent(front.intent);
        }
        top.restart().resume();
        run(300);
    }

    /**
     * As on a device, another app answers a screen the app asks of it for a result, as that app
     * would: the camera (ACTION_IMAGE_CAPTURE) takes the picture of the setting camera.picture, into
     * the app's EXTRA_OUTPUT or else as the small picture "data"; the gallery (ACTION_GET_CONTENT or
     * ACTION_PICK of images) hands back the first picture of the setting gallery.pictures, and the
     * contacts app (ACTION_PICK of contacts) the contact of the setting contact.picked (NAME,NUMBER),
     * both from the host's provider (HostContent). Without its setting the user comes back with
     * nothing (RESULT_CANCELED). Null when no app here answers the request.
     */
    public static android.app.Instrumentation.ActivityResult answer(Intent request) throws java.io.IOException {
        String action = String.valueOf(request.getAction());
        android.net.Uri data = request.getData();
        if (action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)) {
            java.io.File picture = new java.io.File(System.getProperty("camera.picture", ""));
            android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (!picture.isFile()) {
                return new android.app.Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
            } else if (output == null) {
                android.graphics.Bitmap photo = android.graphics.BitmapFactory.decodeFile(picture.getPath());
                return new android.app.Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("data",
                        android.graphics.Bitmap.createScaledBitmap(photo, 160, 160 * photo.getHeight() / photo.getWidth(), true)));
            }
            try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(picture.toPath(), out);
            }
            return new android.app.Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        }
        if (action.equals(Intent.ACTION_PICK) && data != null && android.provider.ContactsContract.AUTHORITY.equals(data.getAuthority())) {
            return pick("contact.picked", android.provider.ContactsContract.AUTHORITY,
                    android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, 1));
        }
        if ((action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))
                && (String.valueOf(request.getType()).startsWith("image/")
                        || data != null && android.provider.MediaStore.AUTHORITY.equals(data.getAuthority()))) {
            return pick("gallery.pictures", android.provider.MediaStore.AUTHORITY,
                    android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        }
        return null;
    }

    /** The user picks the item the setting names, which the host's provider then holds; nothing without it. */
    private static android.app.Instrumentation.ActivityResult pick(String setting, String authority, android.net.Uri item) {
        if (System.getProperty(setting, "").trim().isEmpty()) {
            return new android.app.Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        Robolectric.setupContentProvider(HostContent.class, authority);
        return new android.app.Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(item));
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

    /**
     * The latest verification code sent (by SMS or e-mail) to the phone number or address, as its
     * owner reads it in the message: the stand-in server keeps the codes it sent and tells them to
     * this machine; "" if none was sent.
     */
    public static String codeSent(String to) throws java.io.IOException {
        java.net.URLConnection inbox = new java.net.URL("http://localhost/standin/code?to="
                + java.net.URLEncoder.encode(to, "UTF-8")).openConnection();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(inbox.getInputStream(), "UTF-8"))) {
            String code = in.readLine();
            return code == null ? "" : code.trim();
        }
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

    /** The markers the map shows, in the order they were added (the map stand-in keeps its overlays so). */
    public static List<com.baidu.mapapi.map.Marker> markers(com.baidu.mapapi.map.MapView map) {
        List<com.baidu.mapapi.map.Marker> markers = new ArrayList<>();
        for (Object overlay : (List<?>) mapField(map, "overlays")) {
            if (overlay instanceof com.baidu.mapapi.map.Marker) {
                markers.add((com.baidu.mapapi.map.Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Taps the map's Nth marker (from 1) as the map SDK reports a tap on its icon: to the marker
     * listeners in turn, until one takes it. False when the map has no such marker.
     */
    public static boolean tapMarker(com.baidu.mapapi.map.MapView map, int n) throws InterruptedException {
        List<com.baidu.mapapi.map.Marker> markers = markers(map);
        if (n < 1 || n > markers.size()) {
            return false;
        }
        for (Object listener : new ArrayList<>((List<?>) mapField(map, "markerClickListeners"))) {
            if (((com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener) listener).onMarkerClick(markers.get(n - 1))) {
                break;
            }
        }
        run(300);
        return true;
    }

    /** What the map holds: its markers and lines, and the texts of the info window it shows. */
    public static String mapContents(com.baidu.mapapi.map.MapView map) {
        int lines = 0;
        for (Object overlay : (List<?>) mapField(map, "overlays")) {
            lines += overlay instanceof com.baidu.mapapi.map.Polyline ? 1 : 0;
        }
        com.baidu.mapapi.map.InfoWindow window = (com.baidu.mapapi.map.InfoWindow) mapField(map, "infoWindow");
        return "markers: " + markers(map).size() + ", lines: " + lines
                + (window == null || window.getView() == null ? "" : ", info window: " + String.join(" | ", texts(window.getView())));
    }

    private static Object mapField(com.baidu.mapapi.map.MapView map, String name) {
        try {
            java.lang.reflect.Field field = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(map.getMap());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the latest notification the app posted, as in the shade: its content intent is sent (a
     * screen it opens is asked for as the app's own) and, if it cancels itself, it goes. Its title
     * and text, with a note when it opens nothing; null when the app posted none.
     */
    public static String openNotification() throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification latest = null;
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            if (latest == null || posted.getPostTime() >= latest.getPostTime()) {
                latest = posted;
            }
        }
        if (latest == null) {
            return null;
        }
        android.app.Notification notification = latest.getNotification();
        String shown = notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(latest.getTag(), latest.getId());
        }
        if (notification.contentIntent == null) {
            return shown + " (it opens nothing: it has no content intent)";
        }
        if (notification.contentIntent.isActivity()) {
            // the shade starts the screen in a task of its own, for no request of a screen (Robolectric's send() records one)
            RuntimeEnvironment.getApplication().startActivity(new Intent(shadowOf(notification.contentIntent).getSavedIntent())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            notification.contentIntent.send();
        }
        run(300);
        return shown;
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
