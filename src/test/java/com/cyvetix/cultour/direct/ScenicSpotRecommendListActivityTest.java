/*
 * Checks ScenicSpotRecommendListActivity with the user's position fixed through the baidu.location
 * system property, given as "latitude,longitude" before the screen starts. The test waits for
 * three rows, then compares each row's name, description and distance text, and taps one to check
 * the spot intent. The @After method clears the property.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ScenicSpotRecommendListActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * ScenicSpotRecommendListActivity: the recommended spots (Advertise, tag "default") with their
 * distance from where the user stands; a tap opens the spot.
 */
@RunWith(HostRunner.class)
public class ScenicSpotRecommendListActivityTest {

    /**
     * The property is JVM-wide, so it is cleared to keep later tests from getting this position.
     */
    @After
    public void fixFromNowhere() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void theRecommendedSpotsShowTheirDistanceAndATapOpensOne() throws Exception {
        System.setProperty("baidu.location", "24.4479,118.0819");
        ScenicSpotRecommendListActivity page = Host.start(ScenicSpotRecommendListActivity.class, null);
        ListView list = (ListView) page.findViewById(R.id.mListView);
        assertTrue(DirectB.waitForRows(list, 3));
        // The distance is shown in km with two decimals.
        assertEquals(Arrays.asList("三坊七巷", "福州历史文化街区，坊巷格局保存完好，有“明清建筑博物馆”之称。", "距离当前位置： 219.30km"),
                DirectB.rows(list).get(0));
        // Gulangyu at 24.4472, 118.0674 is 0.0145° of longitude and 0.0007° of latitude from the
        // fix; at about 24.45° north that is roughly 1.47 km.
        assertEquals("距离当前位置： 1.47km", DirectB.rows(list).get(1).get(2));
        assertEquals("鼓浪屿", DirectB.rows(list).get(1).get(0));
        assertEquals(Arrays.asList("开元寺", "泉州开元寺，东西双塔是泉州的标志。", "距离当前位置： 72.79km"), DirectB.rows(list).get(2));

        Host.nextStarted();
        DirectB.tapRow(list, 1);
        Intent spot = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("d-gly", spot.getStringExtra("scenicId"));
        // Unlike the map page, this list passes the spot's longer full name as scenicAllName.
        assertEquals("福建省厦门市鼓浪屿", spot.getStringExtra("scenicAllName"));
    }
}
