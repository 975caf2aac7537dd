/*
 * Opens the plan detail screen for route r-02, follows its navigation entry to the map screen, and
 * checks that the overview shows every spot while the 第2天 tab shows only its own. A tap on a spot
 * must start the spot screen with that spot's id. Host.nextStarted reports each screen the app
 * asks for, and the test starts that screen itself with Host.start.
 */
package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelMapActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 26: seeing the trip on a map. */
@RunWith(HostRunner.class)
public class TravelMapActivityTest {

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    @Test
    public void planOnTheMapDayByDay() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("routeId", "r-02");
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, intent);
        // The distance text shows that the plan has loaded, so the menu below acts on a filled
        // screen.
        assertTrue(Host.waitForText(detail, "8公里"));
        detail.findViewById(R.id.fb_button).performClick();
        // Gives the opened menu time to show, so its 行程导航 entry can be tapped.
        Host.run(300);
        Host.tap(detail, "行程导航");
        Intent next = Host.nextStarted();
        assertEquals(TravelMapActivity.class.getName(), next.getComponent().getClassName());
        TravelMapActivity map = Host.start(TravelMapActivity.class, next);
        // the overview holds every spot of the trip, each day tab only its own
        assertTrue(Host.waitForText(map, "鼓浪屿"));
        assertTrue(Host.texts(map).containsAll(java.util.Arrays.asList("海岛慢时光", "总览", "第1天", "第2天", "南普陀寺")));
        Host.tap(map, "第2天");
        // Lets the tab switch settle before the texts are read again.
        Host.run(500);
        assertFalse(Host.texts(map).contains("鼓浪屿"));
        assertTrue(Host.texts(map).contains("南普陀寺"));
        Host.tap(map, "南普陀寺");
        Intent spot = Host.nextStarted();
        assertEquals("com.cyvetix.cultour.point.ScenicSpotActivity", spot.getComponent().getClassName());
        // The spot's id must travel under the "scenicId" extra.
        assertEquals("d-npt", spot.getStringExtra("scenicId"));
    }
}
