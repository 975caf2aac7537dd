/*
 * Checks the footprints screen against the server that the Groups helpers call. One tab lists the
 * signed-in user's diaries. The other shows their recorded trips in a sliding view, with a totals
 * page and each trip's duration. The expected trip total is computed in the test from GetAllRoute,
 * counting only routes with more than one location. showsMyTripsWithTheirTotals() first records a
 * new trip on the server, so later runs see that trip too.
 */
package com.cyvetix.cultour.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbSlidingPlayView;
import com.cyvetix.cultour.main.FootMapActivity;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 45: my footprints (我的足迹): my diaries and my recorded trips on a map. */
@RunWith(HostRunner.class)
public class FootMapTest {

    @Test
    public void showsMyDiariesAndOpensOne() throws Exception {
        Groups.signIn("u-1002");
        FootMapActivity foot = Host.start(FootMapActivity.class, new Intent());
        assertTrue(Host.waitForText(foot, "登鼓山，看闽江"));
        System.out.println("diaries: " + Host.texts(foot));
        assertTrue(Host.texts(foot).contains("鼓浪屿两日慢生活"));
        assertTrue(Host.texts(foot).contains("定制人:鹭岛游人"));
        // no trip recorded yet: said once
        assertEquals("暂无足迹", Host.toast());
        Host.tap(foot, "登鼓山，看闽江");
        Intent open = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), open.getComponent().getClassName());
        // The diary tap starts the read screen with the diary's id and name as extras.
        assertEquals("a-02", open.getStringExtra("id"));
        assertEquals("登鼓山，看闽江", open.getStringExtra("diaryname"));
    }

    @Test
    public void showsMyTripsWithTheirTotals() throws Exception {
        // the newest trip shows first: this one starts now (a trip another test recorded may be as new)
        java.time.LocalDateTime start = java.time.LocalDateTime.now().plusMinutes(1).withNano(0);
        java.time.format.DateTimeFormatter time = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // CreateRoute returns the new route's id. A start point and a middle point 40 minutes
        // later are added to it, so the screen should show 历时：40分钟.
        String route = Groups.post("CreateRoute", "memberId", "u-1003");
        Groups.post("AddMemberLocation", "memberId", "u-1003", "routeId", route, "groupId", "", "geo", "POINT (118.0674 24.4472)",
                "address", "福建省厦门市思明区鼓浪屿", "cityName", "厦门市", "currentTime", start.format(time), "locationType", "start", "distance", "0.0");
        Groups.post("AddMemberLocation", "memberId", "u-1003", "routeId", route, "groupId", "", "geo", "POINT (118.0650 24.4460)",
                "address", "福建省厦门市思明区日光岩", "cityName", "厦门市", "currentTime", start.plusMinutes(40).format(time), "locationType", "middle", "distance", "275.0");
        int trips = 0;
        JSONArray routes = new JSONArray(Groups.get("GetAllRoute", "UserId", "u-1003"));
        for (int i = 0; i < routes.length(); i++) {
            // Only routes with more than one location count as trips, so a route holding just its
            // start point is left out.
            trips += routes.getJSONObject(i).getJSONArray("routeLocations").length() > 1 ? 1 : 0;
        }
        Groups.signIn("u-1003");
        FootMapActivity foot = Host.start(FootMapActivity.class, new Intent());
        foot.findViewById(R.id.rb_route).performClick();
        // The total reads 总行程条数：N条, where N is the count computed above.
        assertTrue(Host.waitForText(foot, "总行程条数：" + trips + "条"));
        System.out.println("trips: " + Host.texts(foot));
        // a trip says how long it took: the one above, 40 minutes
        assertTrue(Host.texts(foot).contains("历时：40分钟"));
    }

    @Test
    public void showsEachTripOnceAndGoesThroughThem() throws Exception {
        int trips = 0;
        JSONArray routes = new JSONArray(Groups.get("GetAllRoute", "UserId", "u-1001"));
        for (int i = 0; i < routes.length(); i++) {
            trips += routes.getJSONObject(i).getJSONArray("routeLocations").length() > 1 ? 1 : 0;
        }
        Groups.signIn("u-1001");
        FootMapActivity foot = Host.start(FootMapActivity.class, new Intent());
        AbSlidingPlayView slides = foot.findViewById(R.id.ab_sliding_play_view);
        ViewPager pager = (ViewPager) slides.getChildAt(0);
        // the diaries' cards have turned on by themselves when the user picks the trips
        assertTrue(Groups.await(() -> pager.getCurrentItem() > 0));
        // Switching to trips rebuilds the slides. The loop below sleeps 100 ms and idles the main
        // looper directly on each round. It stops once there are trips + 1 slides, which is the
        // totals page plus one per trip, so the count is read before the cards turn again.
        foot.findViewById(R.id.rb_route).performClick();
        // looked at as soon as the trips show, before the cards turn on again
        for (int i = 0; i < 100 && slides.getCount() < trips + 1; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(Host.texts(foot).contains("总行程条数：" + trips + "条"));
        assertEquals(trips + 1, slides.getCount());
        // past the totals the trips show on their own, and the user goes through them
        pager.setCurrentItem(1);
        Host.run(300);
        assertEquals(trips, slides.getCount());
        for (int page = 1; page < trips; page++) {
            pager.setCurrentItem(page);
            Host.run(300);
        }
        assertEquals(trips, slides.getCount());
    }

    @Test
    public void asksToLogInFirst() throws Exception {
        Groups.signIn("");
        // With no user signed in, start() called from a plain activity must open the login screen
        // instead.
        FootMapActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
