package com.cyvetix.cultour.nearby;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ThreadPools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the nearby tests share: the stand-in server's answers, starting a screen as its caller does. */
final class Near {

    static final String DESTINATION_HANDLER = "http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx";
    static final String FOOD_HANDLER = "http://portal.example/wyw.app/Sys/Ajax/MobileFoodHandler.ashx";
    static final String HOTEL_HANDLER = "http://travel.example/app/Sys/Ajax/MobileHotelHandler.ashx";
    static final String SHOP_HANDLER = "http://travel-portal.example/wyw.app/Sys/Ajax/MobileShopHandler.ashx";
    static final String INFRA_HANDLER = "http://travelsite.example/mobile.app/Sys/Ajax/MobileInfrustructureHandler.ashx";

    private Near() {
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

    /** The first page of a list handler's answer for a destination, as the list screens ask for it. */
    static JSONArray list(String url, String action, String key, String destId, String orderName) throws Exception {
        return ask(url, "action", action, "destid", destId, "attrId", "", "orderName", orderName,
                "pageIndex", "1", "pageSize", "10").getJSONArray(key);
    }

    /** A destination's position, as ScenicSpotActivity hands it to the lists around it. */
    static LatLng position(String destId) throws Exception {
        JSONObject detail = ask(DESTINATION_HANDLER, "action", "SpotDetailNew", "spotId", destId).getJSONObject("SpotDetail");
        return CommonUtils.parsePoint(detail.getString("LONLAT"));
    }

    /** A plain screen to start others from: the start(...) helpers are called from a screen. */
    static Activity caller() {
        return org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity the app asked for last, the way Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startAsked(Class<T> cls) throws Exception {
        Intent intent = Host.nextStarted();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Host.start(cls, intent);
    }

    /**
     * Starts a screen that loads its detail on a ThreadPools worker and shows and dismisses its
     * loading dialog from that worker. As its host, keeps the pool's workers busy until the screen
     * has started, then lets the worker run while the main looper stands still, and only then runs
     * the main looper: the dialog's add and remove then run on the main thread one after the other.
     * (Left to run at once, the worker's dismiss can clear the dialog while the main thread is
     * creating it.)
     */
    static <T extends Activity> T startBeforeItsWorker(Class<T> cls, Intent intent) throws InterruptedException {
        ThreadPoolExecutor workers = (ThreadPoolExecutor) ThreadPools.threadPool;
        for (int i = 0; i < 100 && (workers.getActiveCount() > 0 || !workers.getQueue().isEmpty()); i++) {
            Thread.sleep(100);
        }
        long done = workers.getCompletedTaskCount();
        int busy = workers.getMaximumPoolSize();
        final CountDownLatch screenStarted = new CountDownLatch(1);
        for (int i = 0; i < busy; i++) {
            workers.execute(() -> {
                try {
                    screenStarted.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        screenStarted.countDown();
        for (int i = 0; i < 100 && workers.getCompletedTaskCount() < done + busy + 1; i++) {
            Thread.sleep(100);
        }
        if (workers.getCompletedTaskCount() < done + busy + 1) {
            throw new AssertionError(cls.getSimpleName() + " gave its worker no task, or the task did not end in ten seconds");
        }
        Host.run(300);
        return activity;
    }

    /** Runs the main looper until the app asks for an activity of the class; fails after ten seconds. */
    static Intent started(Class<?> cls) throws InterruptedException {
        Intent intent = Host.waitForStarted();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Runs the main looper until a toast with the text shows, for at most ten seconds. */
    static boolean waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (text.equals(Host.toast())) {
                return true;
            }
            Host.run(100);
        }
        return false;
    }

    static void signOut() {
        MyApplication.userId = "";
        MyApplication.userName = "";
        PreferenceUtils.remove(RuntimeEnvironment.getApplication(), "userid");
    }
}
