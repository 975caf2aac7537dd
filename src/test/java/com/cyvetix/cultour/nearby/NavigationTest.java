package com.cyvetix.cultour.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.BNDemoGuideActivity;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job 16: 导航 on a place starts MyApplication.startNavigation: the navigation engine starts, the
 * current fix is taken, and a route is planned from it to the place. Planned, the app opens its
 * guide screen with the route's start and the navigation's guide view of the route to the place;
 * with no position to start from, it says planning failed and stays where it is.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NavigationTest {

    @After
    public void stayHome() {
        System.clearProperty("baidu.location");
    }

    /** 导航 opens the guide screen: the route starts at my position (Fuzhou by default) and ends at the place. */
    private static void navigatesToTheGuideScreen(Activity screen, String end) throws Exception {
        assertTrue(Host.tap(screen, "导航"));
        Intent guide = Near.started(BNDemoGuideActivity.class);
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        assertEquals(26.0745, start.getLatitude(), 1e-9);
        assertEquals(119.2965, start.getLongitude(), 1e-9);
        assertTrue(Host.texts(Host.start(BNDemoGuideActivity.class, guide)).containsAll(java.util.Arrays.asList(
                "起点 经度：119.296500 纬度：26.074500", "起点 经度：119.296500 纬度：26.074500 → 终点 " + end)));
    }

    @Test
    public void navigatingToAnAreaARestaurantAndAHotel() throws Exception {
        ScenicSpotActivity area = Host.start(ScenicSpotActivity.class,
                new Intent().putExtra("scenicId", "d-sfqx").putExtra("scenicAllName", "三坊七巷"));
        assertTrue(Host.waitForText(area, "福建省福州市鼓楼区南后街"));
        navigatesToTheGuideScreen(area, "经度：119.292500 纬度：26.085700");
        FoodActivity food = Host.start(FoodActivity.class, new Intent().putExtra("id", "f-2").putExtra("isBaidu", false));
        assertTrue(Host.waitForText(food, "同利肉燕"));
        navigatesToTheGuideScreen(food, "经度：119.292000 纬度：26.086000");
        HotelActivity hotel = Host.start(HotelActivity.class, new Intent().putExtra("id", "h-3").putExtra("isBaidu", false));
        assertTrue(Host.waitForText(hotel, "鼓浪屿海景民宿"));
        navigatesToTheGuideScreen(hotel, "经度：118.069000 纬度：24.445000");
    }

    @Test
    public void withNoPositionOfMyOwnPlanningFails() throws Exception {
        // the phone's fix has no position (0,0)
        System.setProperty("baidu.location", "0,0");
        ScenicSpotActivity area = Host.start(ScenicSpotActivity.class,
                new Intent().putExtra("scenicId", "d-sfqx").putExtra("scenicAllName", "三坊七巷"));
        assertTrue(Host.waitForText(area, "福建省福州市鼓楼区南后街"));
        org.robolectric.shadows.ShadowToast.reset();
        Host.nextStarted();
        assertTrue(Host.tap(area, "导航"));
        assertTrue(Near.waitForToast("线路规划失败"));
        assertNull(Host.nextStarted());
    }
}
