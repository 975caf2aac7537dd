package com.cyvetix.cultour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The app's host here: starts an activity (LaunchActivity by default) the way Android would, runs
 * the main looper, starts each activity the app asks for in turn, and prints what each screen shows
 * (its visible texts and those of its dialogs and popups, what a shown map holds, a toast, and a PNG
 * in target/screens/).
 * Run by the README's start command:
 *   mvn test -Dtest=StartDriver [-Dstart.activity=CLASS] [-Dstart.extras=key=value,key2=value2]
 *       [-Dstart.steps=N] [-Dstart.wait=SECONDS] [-Dstart.clicks=click1,click2]
 * The permissions the manifest asks for are granted, as a user who allows them would. The started
 * screens are kept as Android keeps them: each click of start.clicks acts on the top one and its
 * dialogs and popups; a screen that closes and starts nothing hands its result to the one under it,
 * which comes back. A view is named by its text or as id:NAME, the Nth of several as NAME#N. Clicks:
 * NAME, long:NAME, drag:DP:NAME, drag:DXxDP:NAME, swipe, swipe:NAME, text:WORDS, text:code:PHONE_OR_EMAIL,
 * enter, back, link:URL, push:EXTRAS, push-open:EXTRAS, marker:N, notification (the README's Start says
 * more). An outside app asked for a result answers as it would (Host.answer). A web page's text is
 * printed under its screen's; its links are named by their text.
 * An extra is a string unless its key names a type: key:int=5, key:bool=true, key:latlng=LAT LNG
 * (a map position), key:list=a|b (a list of strings).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    /** Puts an extra of start.extras: a string, or the type its key names after a colon. */
    private static void putExtra(Intent intent, String key, String value) {
        int colon = key.indexOf(':');
        String type = colon > 0 ? key.substring(colon + 1) : "";
        String name = colon > 0 ? key.substring(0, colon) : key;
        switch (type) {
            case "int":
                intent.putExtra(name, Integer.parseInt(value.trim()));
                break;
            case "bool":
                intent.putExtra(name, Boolean.parseBoolean(value.trim()));
                break;
            case "latlng":
                String[] position = value.trim().split("\\s+");
                intent.putExtra(name, new com.baidu.mapapi.model.LatLng(Double.parseDouble(position[0]),
                        Double.parseDouble(position[1])));
                break;
            case "list":
                intent.putStringArrayListExtra(name, new java.util.ArrayList<>(java.util.Arrays.asList(value.split("\\|"))));
                break;
            default:
                intent.putExtra(key, value);
                break;
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app, System.getProperty("start.activity",
                "com.cyvetix.cultour.main.LaunchActivity"));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                putExtra(intent, pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        java.util.List<String> clicks = new java.util.ArrayList<>();
        for (String text : System.getProperty("start.clicks", "").split(",")) {
            if (text.length() > 0) {
                clicks.add(text);
            }
        }
        int steps = Integer.getInteger("start.steps", 6);
        int waitSeconds = Integer.getInteger("start.wait", 4);
        // the request codes the started screens were started with
        java.util.Deque<Integer> requestCodes = new java.util.ArrayDeque<>();
        ShadowActivity.IntentForResult next = new ShadowActivity.IntentForResult(intent, -1);
        for (int step = 1; step <= steps; step++) {
            if (next != null) {
                // a screen opens over the top one, which stops (and goes, if it finished)
                if (!stack.isEmpty() && stack.peek().pause().stop().get().isFinishing()) {
                    stack.pop().destroy();
                    requestCodes.pop();
                }
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Host.playMedia();
                Host.mountStorage();
                Host.recogniseSpeech();
                stack.push(Robolectric.buildActivity(cls, next.intent).setup());
                requestCodes.push(next.requestCode);
                Host.createSurfaces(stack.peek().get().getWindow().getDecorView());
            } else if (stack.peek().get().isFinishing()) {
                // the top screen closed and started nothing: the one under it comes back, with its result
                ActivityController<? extends Activity> closed = stack.pop().pause().stop().destroy();
                int requestCode = requestCodes.pop();
                while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                    stack.pop().destroy();
                    requestCodes.pop();
                }
                if (stack.isEmpty()) {
                    System.out.println("== the last screen closed");
                    break;
                }
                stack.peek().restart();
                if (requestCode >= 0) {
                    shadowOf(stack.peek().get()).receiveResult(closed.getIntent(),
                            shadowOf(closed.get()).getResultCode(), shadowOf(closed.get()).getResultIntent());
                }
                stack.peek().resume();
            } else {
                break;
            }
            Activity activity = stack.peek().get();
            chosen = null;
            field = null;
            runFor(waitSeconds);
            show(step, activity);
            next = started(activity);
            while (next == null && !activity.isFinishing() && !clicks.isEmpty() && act(activity, clicks.get(0))) {
                String click = clicks.remove(0);
                System.out.println("   (" + click + ")");
                if (!click.startsWith("text:") || clicks.isEmpty()) {
                    runFor(waitSeconds);
                    next = started(activity);
                    if (next == null && !activity.isFinishing()) {
                        show(step, activity);
                    }
                }
            }
        }
        if (!clicks.isEmpty()) {
            System.out.println("   not done: " + clicks);
        }
    }

    /** The started screens, the top one first, as Android keeps them. */
    private final java.util.Deque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();

    /** The field a tap named, which the next text goes into; the field typed into last, which "enter" sends. */
    private EditText chosen, field;

    /** Does one click of start.clicks on the windows the activity shows; false when it names nothing shown. */
    private boolean act(Activity activity, String click) throws Exception {
        if (click.equals("notification")) {
            // as a tap on the latest notification in the shade
            String opened = Host.openNotification();
            if (opened != null) {
                System.out.println("   notification: " + opened);
            }
            return opened != null;
        }
        List<View> windows = windows(activity);
        String kind = click.matches("(long|drag|swipe|text|link|push|push-open|marker):.*") ? click.substring(0, click.indexOf(':')) : click;
        String name = click.substring(kind.equals(click) ? 0 : kind.length() + 1);
        String[] drag = name.split(":", 2); // drag:DP:NAME
        View view = kind.matches("back|push|push-open") ? windows.get(0)
                : kind.equals("enter") ? (field != null ? field : first(windows, v -> v instanceof EditText))
                : kind.equals("text") ? (chosen != null ? chosen
                        : first(windows, v -> v instanceof EditText && ((EditText) v).length() == 0))
                : kind.equals("link") ? first(windows, v -> v instanceof android.webkit.WebView)
                : kind.equals("marker") ? first(windows, v -> v instanceof com.baidu.mapapi.map.MapView)
                : click.equals("swipe") ? first(windows, v -> v instanceof ViewPager)
                : find(windows, kind.equals("drag") ? drag[1] : name);
        // a swipe pages the pager the named view is in
        while (kind.equals("swipe") && view != null && !(view instanceof ViewPager)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // a name no view shows may be a link of a shown web page, tapped by its text
        for (int i = 0; view == null && kind.equals(click) && i < windows.size(); i++) {
            if (Host.tapLink(windows.get(i), name)) {
                chosen = null;
                return true;
            }
        }
        if (view == null) {
            return false;
        }
        chosen = view instanceof EditText && !kind.matches("text|enter") ? (EditText) view : null;
        switch (kind) {
            case "back":
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "enter":
                ((EditText) view).onEditorAction(((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "text":
                field = (EditText) view;
                field.requestFocus();
                // text:code:TO types the latest verification code sent to that phone or e-mail address
                field.setText(name.startsWith("code:") ? Host.codeSent(name.substring(5)) : name);
                break;
            case "link":
                Host.followLink((android.webkit.WebView) view, name);
                break;
            case "push":
                Host.push(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED, name);
                break;
            case "push-open":
                Host.openPush(stack.peek(), name);
                break;
            case "marker":
                // as a tap on the icon of the shown map's Nth marker
                return Host.tapMarker((com.baidu.mapapi.map.MapView) view, Integer.parseInt(name));
            case "drag":
                // DP, or DXxDP for a finger that also moves DX dp to the right
                String[] by = drag[0].contains("x") ? drag[0].split("x") : new String[]{"0", drag[0]};
                float density = view.getResources().getDisplayMetrics().density;
                Host.drag(view, Float.parseFloat(by[0]) * density, Float.parseFloat(by[1]) * density);
                break;
            case "swipe":
                ViewPager pager = (ViewPager) view;
                for (int page = pager.getCurrentItem() + 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    runFor(1);
                }
                break;
            case "long":
                Host.longPress(view);
                break;
            default:
                Host.press(view);
                break;
        }
        return true;
    }

    /**
     * The next screen of the app the app asked for, or null. An outside app asked for a result
     * answers as it would, covering the screen meanwhile; another outside activity is only printed.
     */
    private ShadowActivity.IntentForResult started(Activity activity) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        while (next != null && next.intent.getComponent() == null) {
            System.out.println("   asks for an outside activity: " + next.intent);
            android.app.Instrumentation.ActivityResult answer = next.requestCode >= 0 ? Host.answer(next.intent) : null;
            if (answer != null) {
                System.out.println("   which answers " + (answer.getResultCode() == Activity.RESULT_OK ? "OK" : "nothing")
                        + (answer.getResultData() == null || answer.getResultData().getData() == null ? ""
                                : ": " + answer.getResultData().getDataString()));
                stack.peek().pause().stop().restart();
                shadowOf(activity).receiveResult(next.intent, answer.getResultCode(), answer.getResultData());
                stack.peek().resume();
                Host.run(300);
            }
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /** Runs the main looper in real time, so answers from background threads are delivered. */
    private static void runFor(int seconds) throws InterruptedException {
        Host.run(seconds * 1000L);
    }

    private static void show(int step, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            System.out.print(i < windows.size() - 1 ? "   -- over it, a window:\n" : "");
            for (String text : Host.texts(windows.get(i))) {
                System.out.println("   " + text);
            }
            List<String> page = Host.pageTexts(windows.get(i));
            System.out.print(page.isEmpty() ? "" : "   -- its web page shows:\n");
            for (String line : page) {
                System.out.println("   " + line);
            }
        }
        for (View map : views(windows, v -> v instanceof com.baidu.mapapi.map.MapView)) {
            System.out.println("   map: " + Host.mapContents((com.baidu.mapapi.map.MapView) map));
        }
        String toast = Host.toast();
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // A device draws frame after frame: a first frame starts the images' cross-fades, and
            // the one taken half a second later shows them faded in.
            root.draw(new Canvas(bitmap));
            Host.run(500);
            root.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("start.screens", "target/screens"));
            dir.mkdirs();
            File file = new File(dir, step + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file);
        }
    }

    /** The windows the activity shows, the topmost first: its own, and the dialogs and popups it opened. */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            Context owner = root.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity && root.isShown() && root != activity.getWindow().getDecorView()) {
                windows.add(0, root);
            }
        }
        windows.add(activity.getWindow().getDecorView());
        return windows;
    }

    /**
     * The view a name means: the one showing the text, or id:NAME, the one with that resource id, in the
     * windows from the topmost down; rows of the shown lists out of view are scrolled to, in turn, and at
     * the end of a list that loads more when pulled up, the rows that brings. NAME#N means the Nth of
     * the views so named, in the order shown.
     */
    private static View find(List<View> windows, String click) throws InterruptedException {
        int hash = click.matches(".+#\\d+") ? click.lastIndexOf('#') : click.length();
        String name = click.substring(0, hash);
        int nth = hash < click.length() ? Integer.parseInt(click.substring(hash + 1)) : 1;
        Predicate<View> named = view -> name.startsWith("id:") ? view.getId() > 0xffffff
                && name.substring(3).equals(view.getResources().getResourceEntryName(view.getId()))
                : view instanceof TextView && name.equals(((TextView) view).getText().toString().trim());
        View found = nth(windows, named, nth);
        for (View list : views(windows, view -> view instanceof AbsListView)) {
            AbsListView rows = (AbsListView) list;
            do {
                for (int row = rows.getLastVisiblePosition() + 1; found == null && row < rows.getCount();
                        row = Math.max(row + 1, rows.getLastVisiblePosition() + 1)) {
                    rows.setSelection(row);
                    Host.run(0);
                    found = nth(windows, named, nth);
                }
                // then the rows the list loads when pulled up, from its last row (a footer) on, which still shows
            } while (found == null && loadedMore(rows) && (found = nth(windows, named, nth)) == null);
        }
        return found;
    }

    /**
     * At the end of a list in a pull-to-refresh view that loads more, pulls up as a user does and waits
     * (five seconds at most) for the rows the app adds; whether it added any.
     */
    private static boolean loadedMore(AbsListView rows) throws InterruptedException {
        if (!(rows.getParent() instanceof com.ab.view.pullview.AbPullToRefreshView)
                || !((com.ab.view.pullview.AbPullToRefreshView) rows.getParent()).isLoadMoreEnable()) {
            return false;
        }
        int count = rows.getCount();
        rows.setSelection(count - 1);
        Host.run(0);
        Host.drag(rows, -300 * rows.getResources().getDisplayMetrics().density);
        for (int wait = 0; wait < 20 && rows.getCount() == count; wait++) {
            Host.run(100);
        }
        return rows.getCount() > count;
    }

    private static View first(List<View> windows, Predicate<View> wanted) {
        return nth(windows, wanted, 1);
    }

    /** The Nth (from 1) of the shown views the test accepts, in the order views() gives; null if fewer show. */
    private static View nth(List<View> windows, Predicate<View> wanted, int n) {
        List<View> found = views(windows, wanted);
        return found.size() < n ? null : found.get(n - 1);
    }

    /** The shown views the test accepts, in the windows' order, each window's in layout order. */
    private static List<View> views(List<View> windows, Predicate<View> wanted) {
        List<View> found = new ArrayList<>();
        List<View> pending = new ArrayList<>(windows);
        while (!pending.isEmpty()) {
            View view = pending.remove(0);
            if (!view.isShown()) {
                continue;
            }
            if (wanted.test(view)) {
                found.add(view);
            }
            for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
                pending.add(0, ((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }
}
