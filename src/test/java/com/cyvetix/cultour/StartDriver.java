package com.cyvetix.cultour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host here: starts an activity (LaunchActivity by default) the way Android would, runs
 * the main looper, starts each activity the app asks for in turn, and prints what each screen shows
 * (its visible texts, a toast, and a PNG in target/screens/). Run by the README's start command:
 *   mvn test -Dtest=StartDriver [-Dstart.activity=CLASS] [-Dstart.extras=key=value,key2=value2]
 *       [-Dstart.steps=N] [-Dstart.wait=SECONDS] [-Dstart.clicks=text1,text2]
 * The permissions the manifest asks for are granted, as a user who allows them would. Each text in
 * start.clicks is tapped, in order, on the first screen that shows it; "swipe" swipes the screen's
 * pager to its last page; "text:WORDS" types WORDS into the screen's first text field.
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
        for (int step = 1; step <= steps && intent != null; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Host.playMedia();
            Host.mountStorage();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            Host.createSurfaces(activity.getWindow().getDecorView());
            runFor(waitSeconds);
            show(step, activity);
            while (!clicks.isEmpty()) {
                View root = activity.getWindow().getDecorView();
                if (clicks.get(0).equals("swipe") && pager(root) != null) {
                    android.support.v4.view.ViewPager pager = pager(root);
                    System.out.println("   (swipe)");
                    clicks.remove(0);
                    for (int page = pager.getCurrentItem() + 1; page < pager.getAdapter().getCount(); page++) {
                        pager.setCurrentItem(page);
                        runFor(1);
                    }
                    show(step, activity);
                    continue;
                }
                if (clicks.get(0).startsWith("text:") && editText(root) != null) {
                    // "text:WORDS" types WORDS into the screen's first text field
                    System.out.println("   (type \"" + clicks.get(0).substring(5) + "\")");
                    editText(root).setText(clicks.remove(0).substring(5));
                    continue;
                }
                if (Host.find(root, clicks.get(0)) == null) {
                    break;
                }
                System.out.println("   (tap \"" + clicks.get(0) + "\")");
                Host.tap(activity, clicks.remove(0));
                runFor(waitSeconds);
                show(step, activity);
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   asks for an outside activity: " + intent);
                intent = null;
            }
        }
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
        for (String text : Host.texts(activity)) {
            System.out.println("   " + text);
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

    private static android.widget.EditText editText(View view) {
        if (view instanceof android.widget.EditText && view.isShown()) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.support.v4.view.ViewPager pager(View view) {
        if (view instanceof android.support.v4.view.ViewPager && view.isShown()) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v4.view.ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
