/*
 * Opens the screen for one culture theme in the same way the culture page's links do, with id,
 * title and position extras, after the app's permissions are granted. The first test moves through
 * the routes, diaries and spots tabs, taps one entry on each, and checks the intent each tap
 * starts. It then opens the spots map and checks the intent's list of spots. The other two tests
 * check that a different theme shows only its own entries, and that a theme with no entries ends
 * in the 暂无数据 toast.
 */
package com.cyvetix.cultour.culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.main.DestinationMapActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/** Job 65: the routes, diaries and spots of one culture theme. */
@RunWith(HostRunner.class)
public class CultureRelevantTest {

    /** Opened as the culture page's links open it (CultureRelevantActivity.start). */
    private static CultureRelevantActivity open(String id, String title, int position) throws Exception {
        Culture.appStarted();
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        return Host.start(CultureRelevantActivity.class, intent);
    }

    @Test
    public void aThemesRoutesDiariesAndSpotsOpenTheirScreens() throws Exception {
        CultureRelevantActivity screen = open("cu-red", "红色文化", 0);
        // The title is on screen at once from the extra, before any list has loaded.
        assertTrue(Host.texts(screen).contains("红色文化"));
        assertTrue(Host.waitForText(screen, "福州红色文化线"));
        // Anything pending is dropped first, so the next read is the route's own start.
        Host.nextStarted();
        assertTrue(Host.tap(screen, "福州红色文化线"));
        Intent route = Host.nextStarted();
        assertEquals(TravelPlanDetailActivity.class.getName(), route.getComponent().getClassName());
        // The route id r-04 comes from the list entry tapped, not from the theme id.
        assertEquals("r-04", route.getStringExtra("routeId"));

        assertTrue(Host.tap(screen, "相关游记"));
        assertTrue(Host.waitForText(screen, "马尾船政寻访记"));
        assertTrue(Host.tap(screen, "马尾船政寻访记"));
        assertEquals("a-06", Host.nextStarted().getStringExtra("id"));

        assertTrue(Host.tap(screen, "特色景区"));
        assertTrue(Host.waitForText(screen, "三坊七巷"));
        assertTrue(Host.tap(screen, "三坊七巷"));
        Intent spot = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), spot.getComponent().getClassName());
        assertTrue(spot.getExtras().toString().contains("d-sfqx"));

        // the spots tab offers the map of the spots loaded
        View map = screen.findViewById(R.id.ib_public_right);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent shown = Host.nextStarted();
        assertEquals(DestinationMapActivity.class.getName(), shown.getComponent().getClassName());
        ArrayList<Parcelable> list = shown.getParcelableArrayListExtra("list");
        // At least two spots must be passed on, and the list's text is shown if the check fails.
        assertTrue(list.toString(), list.size() >= 2);
    }

    @Test
    public void anotherThemeOpensOnItsSpots() throws Exception {
        // Position 2 is used here, where the first test used 0.
        CultureRelevantActivity screen = open("cu-sea", "海丝文化", 2);
        assertTrue(Host.waitForText(screen, "马尾船政文化园"));
        assertTrue(Host.waitForText(screen, "厦门鼓浪屿二日游"));
        assertTrue(Host.texts(screen).toString(), Host.waitForText(screen, "鼓浪屿两日慢生活"));
        // The red theme's route must not appear, because the lists belong only to the theme in the
        // intent.
        assertTrue(!Host.texts(screen).contains("福州红色文化线"));
    }

    @Test
    public void aThemeWithNothingSaysSo() throws Exception {
        CultureRelevantActivity screen = open("cu-none", "无此文化", 1);
        // A 1500 ms wait allows the empty replies to arrive before the toast is read.
        Host.run(1500);
        assertEquals("暂无数据", Host.toast());
        assertTrue(!Host.texts(screen).contains("马尾船政寻访记"));
    }
}
