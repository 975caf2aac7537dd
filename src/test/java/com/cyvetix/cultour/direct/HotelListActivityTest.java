/*
 * Checks HotelListActivity against the live server data for two scenic areas. For each area, the
 * test first asks the hotel handler for the list itself, then opens the screen at the area's
 * coordinates. It expects both hotel names to appear and a tap on the second to open HotelActivity
 * with that hotel's ID. The w360dp-h1000dp qualifier sets a 360 × 1000 dp screen.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.HotelListActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * HotelListActivity (nothing starts it): the hotels around a scenic area (scenicId, latLng), nearest
 * first from the server; a row opens the hotel's page. An area without hotels of its own falls back
 * to a nearby map search for 酒店.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HotelListActivityTest {

    /**
     * Looks up the area's LONLAT through the destination handler's SpotDetailNew action. The
     * parsed point is passed as the latLng extra, next to scenicId.
     */
    private static HotelListActivity open(String scenicId) throws Exception {
        String point = DirectC.ask(DirectC.DESTINATION_HANDLER, "action", "SpotDetailNew", "spotId", scenicId)
                .getJSONObject("SpotDetail").getString("LONLAT");
        return Host.start(HotelListActivity.class, new Intent().putExtra("scenicId", scenicId)
                .putExtra("latLng", CommonUtils.parsePoint(point)));
    }

    @Test
    public void theHotelsAroundTwoAreasAreListedAndOpen() throws Exception {
        // Two area ids are checked in turn, each with a fresh screen.
        for (String area : new String[]{"d-sfqx", "d-gly"}) {
            // The expected rows: the first page of ten hotels for the area, ordered by
            // displayorder, with an empty attrId.
            JSONArray rows = DirectC.ask(DirectC.HOTEL_HANDLER, "action", "HotelList", "destid", area, "attrId", "",
                    "orderName", "displayorder", "pageIndex", "1", "pageSize", "10").getJSONArray("HotelList");
            // Each area must have exactly two hotels of its own, so only the server-list path is
            // exercised here, not the map-search fallback.
            assertEquals(2, rows.length());
            HotelListActivity screen = open(area);
            assertTrue(Host.texts(screen).contains("住宿推荐"));
            // The first name is waited for because the rows arrive after the screen opens.
            assertTrue(Host.waitForText(screen, rows.getJSONObject(0).getString("HOTELNAME")));
            assertTrue(Host.texts(screen).contains(rows.getJSONObject(1).getString("HOTELNAME")));
            // Drains any earlier start so the next call returns the intent caused by the tap.
            Host.nextStarted();
            assertTrue(Host.tap(screen, rows.getJSONObject(1).getString("HOTELNAME")));
            Intent opened = Host.nextStarted();
            assertEquals(HotelActivity.class.getName(), opened.getComponent().getClassName());
            // The started page receives the row's ID field as its id extra.
            assertEquals(rows.getJSONObject(1).getString("ID"), opened.getStringExtra("id"));
            // isBaidu is false for a hotel taken from the server list.
            assertFalse(opened.getExtras().getBoolean("isBaidu"));
        }
    }
}
