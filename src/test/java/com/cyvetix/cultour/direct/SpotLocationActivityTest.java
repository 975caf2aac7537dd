/*
 * Checks SpotLocationActivity as DiarySpotSearchActivity opens it. The place is reached with that
 * screen's own test helpers: searching "鼓", then tapping the location button in the second row.
 * The intent's WKT location is checked, and the same intent then starts the map page. The test
 * polls until the map is centred on the point at zoom 18, and the back button must finish the
 * page.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.DiarySpotSearchActivity;
import com.cyvetix.cultour.main.SpotLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** SpotLocationActivity, as a place found in DiarySpotSearchActivity opens it: the map shows the place. */
@RunWith(HostRunner.class)
public class SpotLocationActivityTest {

    @Test
    public void aFoundPlaceIsShownOnTheMap() throws Exception {
        DiarySpotSearchActivity search = DiarySpotSearchActivityTest.open();
        // The search for "鼓" waits for two rows; row 1 is the place whose point is checked below.
        ListView list = DiarySpotSearchActivityTest.search(search, "鼓", 2);
        Host.nextStarted();
        // The row's own location button, not the row, starts the map page.
        list.getChildAt(1).findViewById(R.id.spot_location).performClick();
        Intent open = Host.nextStarted();
        assertEquals(SpotLocationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("POINT (118.0674 24.4472)", open.getStringExtra("location"));

        SpotLocationActivity page = Host.start(SpotLocationActivity.class, open);
        assertTrue(Host.texts(page).contains("地图预览"));
        MapStatus status = ((MapView) page.findViewById(R.id.map_view)).getMap().getMapStatus();
        // Polls for up to 30 × 100 ms, reading the map status again each round, until the zoom
        // reaches 18.
        for (int i = 0; i < 30 && status.zoom != 18.0f; i++) {
            Host.run(100);
            status = ((MapView) page.findViewById(R.id.map_view)).getMap().getMapStatus();
        }
        // WKT gives longitude first, so "POINT (118.0674 24.4472)" means latitude 24.4472 and
        // longitude 118.0674.
        assertEquals(24.4472, status.target.latitude, 1e-9);
        assertEquals(118.0674, status.target.longitude, 1e-9);
        assertEquals(18.0f, status.zoom, 0f);
        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());
    }
}
