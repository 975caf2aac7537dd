package com.cyvetix.cultour.nearby;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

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
