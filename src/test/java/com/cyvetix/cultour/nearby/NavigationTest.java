package com.cyvetix.cultour.nearby;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job 16: 导航 on a place starts MyApplication.startNavigation: the navigation engine starts, the
 * current fix is taken, and a route is planned to the place. The navigation stand-in has no engine,
 * so planning fails: the app says so and stays where it is.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NavigationTest {

    private static void navigatesAndReportsThePlanFailed(Activity screen) throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        assertTrue(Host.tap(screen, "导航"));
        assertTrue(Near.waitForToast("线路规划失败"));
        assertNull(Host.nextStarted());
    }

    @Test
    public void navigatingToAnAreaARestaurantAndAHotel() throws Exception {
        ScenicSpotActivity area = Host.start(ScenicSpotActivity.class,
                new Intent().putExtra("scenicId", "d-gly").putExtra("scenicAllName", "鼓浪屿"));
        assertTrue(Host.waitForText(area, "福建省厦门市鼓浪屿"));
        navigatesAndReportsThePlanFailed(area);
        FoodActivity food = Near.startBeforeItsWorker(FoodActivity.class, new Intent().putExtra("id", "f-2").putExtra("isBaidu", false));
        assertTrue(Host.waitForText(food, "同利肉燕"));
        navigatesAndReportsThePlanFailed(food);
        HotelActivity hotel = Near.startBeforeItsWorker(HotelActivity.class, new Intent().putExtra("id", "h-3").putExtra("isBaidu", false));
        assertTrue(Host.waitForText(hotel, "鼓浪屿海景民宿"));
        navigatesAndReportsThePlanFailed(hotel);
    }
}
