/*
 * Checks that the map's nearby-members and my-footprint buttons open the in-app web page at
 * addresses built from the signed-in user, a faked position and the chosen range. It also checks
 * that links inside the nearby page start navigation or the dialer. The position is fed through a
 * system property, which is cleared after each test.
 */
package com.cyvetix.cultour.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.BNDemoGuideActivity;
import com.cyvetix.cultour.main.group_footprint.GroupLocationIndexActivity;
import com.cyvetix.cultour.main.group_footprint.GroupNewWebActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 58: nearby members and my group routes (web pages, answered for the member, group and range asked). */
@RunWith(HostRunner.class)
public class NearbyWebTest {

    @After
    public void stayHome() {
        // Clearing the faked position keeps it from carrying into later tests.
        System.clearProperty("baidu.location");
    }

    @Test
    public void nearbyMembersWithinTheChosenRangeAndDialing() throws Exception {
        Groups.signIn("u-1002");
        // Given as latitude,longitude; the address puts longitude as x and latitude as y, so
        // 26.0857,119.2925 becomes x=119.2925&y=26.0857.
        System.setProperty("baidu.location", "26.0857,119.2925");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        Host.tap(map, "附近成员");
        Intent open = Host.nextStarted();
        assertEquals(GroupNewWebActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        assertTrue(url, url.contains("NearPeopleList?memberId=u-1002&cityname=福州市&x=119.2925&y=26.0857"));
        // With no range chosen, members are judged by distance within 5000 m.
        assertTrue(url.endsWith("&judgeType=distance&maxDistance=5000&isNavigation=true"));
        // the setup dialog narrows the range to 1 km
        Host.tap(map, "设置");
        // Choosing 1 km in the dialog changes maxDistance to 1000 in the next address.
        Groups.tapDialog("1公里");
        Host.tap(map, "附近成员");
        String within1km = Host.nextStarted().getStringExtra("url");
        assertTrue(within1km.contains("&maxDistance=1000&"));

        // The web screen is started with the first, 5 km intent, so it must load that address.
        GroupNewWebActivity web = Host.start(GroupNewWebActivity.class, open);
        // The app's web view wraps a platform WebView as its first child, whose shadow records the
        // loaded address and the clients.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) web.findViewById(R.id.web_view)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the page lists the other members of my groups within 5 km (闽行者 at 五一北路, 1.3 km
        // away), each with a link to navigate there; within 1 km, not 闽行者
        String members = page(url);
        assertTrue(members, members.contains("闽行者") && !members.contains("鹭岛游人"));
        // The member 1.3 km away falls outside the 1 km range.
        assertFalse(page(within1km).contains("闽行者"));
        java.util.regex.Matcher navigate = java.util.regex.Pattern.compile("href=\"([^\"]*GPSNavigation[^\"]*)\"").matcher(members);
        assertTrue(navigate.find());
        // Hands the navigation link to the page's web view client as a tap in the page would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, navigate.group(1));
        assertEquals(BNDemoGuideActivity.class.getName(), Host.waitForStarted().getComponent().getClassName());
        // a member's call link dials the member
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.grouptrip.example/GroupMap/v2/CallFriend?mobile=13800000003");
        // The call link's mobile parameter becomes the tel: address of an ACTION_DIAL intent.
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    /** The page at the address, as the web view fetches it. */
    private static String page(String url) throws Exception {
        // Fetched with OkHttp so the page body can be searched as text.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void myFootprintListsMyRoutesPage() throws Exception {
        Groups.signIn("u-1001");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        Host.tap(map, "我的足迹");
        Intent open = Host.nextStarted();
        assertEquals(GroupNewWebActivity.class.getName(), open.getComponent().getClassName());
        // Only memberId comes from the signed-in user; the first page of ten routes is asked for.
        assertEquals("http://m.site.example/GroupMap/v2/routeList?memberId=u-1001&pageIndex=1&pageSize=10&isNavigation=true",
                open.getStringExtra("url"));
    }
}
