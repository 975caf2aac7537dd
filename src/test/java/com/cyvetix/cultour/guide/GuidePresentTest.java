/*
 * Opens saved guide trips in the detail screen and checks what it offers: a QR code read back with
 * ZXing, sharing that needs a signed-in user, a route re-planned from a location given in the
 * "baidu.location" system property, and a day-by-day map. Trips come either from fixed route ids
 * or from routes built for new members through the guide handler calls. The @After hook clears the
 * location property so that a location set in one test does not reach the next.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.GuideTravelMapActivity;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 61: a guide trip presented: its QR code, share, re-planning from here, and its map day by day. */
@RunWith(HostRunner.class)
public class GuidePresentTest {

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    @After
    public void noFix() {
        System.clearProperty("baidu.location");
    }

    /**
     * Starts the detail screen for routeId and waits for text that shows the trip has loaded.
     */
    private static GuideTravelPlanDetailActivity open(String routeId, String shown) throws Exception {
        Intent open = new Intent();
        open.putExtra("routeId", routeId);
        GuideTravelPlanDetailActivity trip = Host.start(GuideTravelPlanDetailActivity.class, open);
        assertTrue(Host.waitForText(trip, shown));
        return trip;
    }

    /** The day's driving distance labels the detail shows ("   N公里"). */
    private static List<String> distances(GuideTravelPlanDetailActivity trip) {
        // Keeps every text on screen that ends in 公里; the leading spaces stay, and callers trim
        // them before parsing.
        List<String> found = new ArrayList<>();
        for (String text : Host.texts(trip)) {
            if (text.endsWith("公里")) {
                found.add(text);
            }
        }
        return found;
    }

    @Test
    public void theQrCodeLeadsToTheGuideTripAndSharingWantsASignIn() throws Exception {
        Guide.signIn("", "");
        GuideTravelPlanDetailActivity trip = open("r-11", "→三坊七巷(林则徐纪念馆)");
        trip.findViewById(R.id.top_right).performClick();
        Host.run(300);
        // The top-right button opens a menu dialog, and its first entry must be the QR code.
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("我的行程二维码", menu.getAdapter().getItem(0));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Host.run(300);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // Copies the ARGB pixels into an array for RGBLuminanceSource; decode throws if the reader
        // finds no code.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code holds the trip's web detail address with its routeId and isGuide=1.
        assertEquals("http://www.tourapp.example/WAP_TravelDetail.aspx?routeId=r-11&isGuide=1", read);
        qr.dismiss();
        // sharing is for signed-in users: the sign-in screen opens instead
        trip.findViewById(R.drawable.share_route).performClick();
        Intent next = Host.nextStarted();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // signed in, the share menu is asked for (the stand-in offers no service): no sign-in screen
        Guide.signIn("u-1002", "鹭岛游人");
        trip.findViewById(R.drawable.share_route).performClick();
        Host.run(300);
        // Nothing was started this time, so the user was not sent to sign in.
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void theRouteIsPlannedAgainFromTheCurrentLocation() throws Exception {
        String guide = Guide.newMember();
        String route = GuideTripsTest.guideTrip(guide, "鼓山坊巷讲解", "d-sfqx", "d-gushan");
        Guide.signIn(guide, "");
        GuideTravelPlanDetailActivity trip = open(route, "→鼓山");
        // Waits up to five seconds for the distance label, which appears once the driving route is
        // worked out.
        for (int i = 0; i < 50 && distances(trip).isEmpty(); i++) {
            Host.run(100);
        }
        List<String> before = distances(trip);
        System.out.println("planned: " + Host.texts(trip));
        // A one-day trip shows one distance label.
        assertEquals(1, before.size());
        // from Xiamen, far from the start city
        System.setProperty("baidu.location", "24.4472,118.0674");
        trip.findViewById(R.id.reset).performClick();
        Host.run(300);
        // The reset button asks for confirmation before re-planning.
        assertTrue(Guide.tapInDialog("确认"));
        assertTrue(Guide.waitForToast("已根据当前位置重新规划路线"));
        List<String> after = distances(trip);
        // Polls up to five seconds for the label to differ from the first plan.
        for (int i = 0; i < 50 && after.equals(before); i++) {
            Host.run(100);
            after = distances(trip);
        }
        System.out.println("re-planned: " + Host.texts(trip));
        assertEquals(1, after.size());
        assertNotEquals(before, after);
        // For example, a first plan of "   20公里" parses to 20, so the re-planned label must show
        // more than 320.
        int km = Integer.parseInt(after.get(0).replace("公里", "").trim());
        assertTrue(after.get(0), km > Integer.parseInt(before.get(0).replace("公里", "").trim()) + 300);
    }

    @Test
    public void theMapShowsTheTripDayByDay() throws Exception {
        String guide = Guide.newMember();
        // guideSaveRoute answers with the new route id as the whole body. Each
        // guideSaveRouteDay_IOS call then sets one day's destination.
        String route = Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRoute", "name", "福州两日讲解", "note", "", "day", "2",
                "userId", guide, "routeId", "", "startId", GuideTripsTest.FUZHOU, "aliasName", "福州两日讲解");
        Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRouteDay_IOS", "routeId", route, "day", "1",
                "day_destId", "d-sfqx", "day_containScence", "", "day_restaurant", "");
        Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRouteDay_IOS", "routeId", route, "day", "2",
                "day_destId", "d-gushan", "day_containScence", "", "day_restaurant", "");
        Guide.signIn(guide, "");
        // 鼓山 is day 2's destination, so seeing it means both days have loaded.
        GuideTravelPlanDetailActivity trip = open(route, "鼓山");
        // The map button is also looked up by a drawable id.
        trip.findViewById(R.drawable.map1).performClick();
        Intent map = Host.nextStarted();
        assertEquals(GuideTravelMapActivity.class.getName(), map.getComponent().getClassName());
        GuideTravelMapActivity days = Host.start(GuideTravelMapActivity.class, map);
        Host.run(500);
        System.out.println("map: " + Host.texts(days));
        // Before a day is chosen, the map shows the trip name, the day tabs and the spots of both
        // days.
        assertTrue(Host.texts(days).contains("福州两日讲解"));
        assertTrue(Host.texts(days).contains("第2天"));
        assertTrue(Host.texts(days).contains("三坊七巷"));
        assertTrue(Host.texts(days).contains("鼓山"));
        Host.tap(days, "第2天");
        Host.run(300);
        System.out.println("day 2: " + Host.texts(days));
        assertTrue(Host.texts(days).contains("鼓山"));
        // After 第2天 is chosen, only that day's spot remains.
        assertFalse(Host.texts(days).contains("三坊七巷"));
    }
}
