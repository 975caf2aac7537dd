package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
import com.cyvetix.cultour.main.CitySelectByAnyActivity;
import com.cyvetix.cultour.main.CitySelectionActivity2;
import com.cyvetix.cultour.main.TravelPlanCustomized;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the trip-planning tests share: signing in, and screens that hand a result back. */
final class Plan {

    static final String FUZHOU = "551b421f-6e5a-4580-aac8-f4758c701fb1";

    private Plan() {
    }

    /**
     * The app has been running a moment, as when a user reaches a screen from the home screen: the
     * permissions the manifest asks for are granted and the app's own start-up location fix has
     * arrived (it would otherwise stop the location request of the first screen). Each test runs in
     * a fresh app process.
     */
    static void appStarted() throws Exception {
        // a fresh process: nothing is left in the app's shared hand-over object from an earlier test
        com.cyvetix.cultour.model.DataTransfer.dataTransfer = new com.cyvetix.cultour.model.DataTransfer();
        // nor the toast the app keeps for its messages (made for an earlier test's application)
        java.lang.reflect.Field toast = com.cyvetix.cultour.utils.CommonUtils.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Host.run(300);
    }

    static final String TRAVEL_HANDLER = "http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx";

    /**
     * A one-day plan of the user kept by the stand-in server, posted as the plan editor posts a
     * save (SaveRoute, then SaveRouteDayNew1 for the day); its id.
     */
    static String savedPlan(String userId, String aliasName, String startId, String... destIds) throws java.io.IOException {
        String id = post("action", "SaveRoute", "name", aliasName, "note", "", "day", "1", "userId", userId, "routeId", "",
                "startId", startId, "aliasName", aliasName);
        post("action", "SaveRouteDayNew1", "routeId", id, "day", "1", "day_destId", String.join(",", destIds));
        return id;
    }

    /** A trip-handler call, as the app sends it; the answer's body. */
    static String post(String... pairs) throws java.io.IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(TRAVEL_HANDLER).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** Signs the user in as the app keeps it after a log-in ("" signs out). */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /**
     * Sets up a plan on TravelPlanCustomized as a user does: the start city picked from the bundled
     * list by a filter, one destination found by keyword, the days raised to the given count, then
     * the given button (自助定制 or 自动定制); the plan editor it opens.
     */
    static AddTravelPlanActivity customize(String startFilter, String startCity, String keyword, String pick,
            int days, String button) throws InterruptedException {
        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, null);
        plan.findViewById(R.id.relativeLayout1).performClick();
        Opened<CitySelectionActivity2> start = open(plan, CitySelectionActivity2.class);
        ((EditText) start.screen.findViewById(R.id.editText)).setText(startFilter);
        Host.run(500);
        assertTrue(Host.waitForText(start.screen, startCity));
        Host.tap(start.screen, startCity);
        start.giveBack();

        Host.tap(plan, "选择城市");
        Opened<CitySelectByAnyActivity> dest = open(plan, CitySelectByAnyActivity.class);
        ((EditText) dest.screen.findViewById(R.id.editText)).setText(keyword);
        assertTrue(tapRow((ListView) dest.screen.findViewById(R.id.list_result), pick));
        dest.giveBack();
        for (int day = 1; day < days; day++) {
            Host.tap(plan, "+");
        }
        Host.tap(plan, button);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            next = Host.nextStarted();
            Host.run(100);
        }
        assertNotNull("no plan editor", next);
        assertEquals(AddTravelPlanActivity.class.getName(), next.getComponent().getClassName());
        return Host.start(AddTravelPlanActivity.class, next);
    }

    /** Waits for a row of the list that shows the text, and taps it; false if none shows. */
    static boolean tapRow(ListView list, String text) throws InterruptedException {
        for (int wait = 0; wait < 100; wait++) {
            Host.run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (shows(row, text)) {
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    Host.run(300);
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view that shows the text in the dialog on top; false if no dialog shows it. */
    static boolean tapInDialog(String text) throws InterruptedException {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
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

    /** The texts of the dialog on top, or an empty list. */
    static java.util.List<String> dialogTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static View find(View view, String text) {
        return Host.find(view, text);
    }

    /** The row of the list that shows the text, scrolled into view; waits for the list to fill. */
    static View row(ListView list, String text) throws InterruptedException {
        for (int wait = 0; wait < 50; wait++) {
            Host.run(100);
            for (int position = 0; position < list.getCount(); position++) {
                list.setSelection(position);
                Host.run(50);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (shows(list.getChildAt(i), text)) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the screen the caller asked for with startActivityForResult, as Android does. */
    static <T extends Activity> Opened<T> open(Activity caller, Class<T> cls) throws InterruptedException {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing asked for " + cls.getSimpleName(), asked);
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        Host.nextStarted();
        return new Opened<>(caller, asked.intent, Host.start(cls, new Intent(asked.intent)));
    }

    /** A screen opened for a result. */
    static final class Opened<T extends Activity> {
        final Activity caller;
        final Intent request;
        final T screen;

        Opened(Activity caller, Intent request, T screen) {
            this.caller = caller;
            this.request = request;
            this.screen = screen;
        }

        /** Hands what the screen set as its result back to the caller once it has finished. */
        void giveBack() throws InterruptedException {
            assertEquals(screen.getClass().getSimpleName() + " finished", true, screen.isFinishing());
            ShadowActivity shadow = shadowOf(screen);
            shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            Host.run(300);
        }
    }
}
