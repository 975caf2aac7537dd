/*
 * Checks the map position picker through its BaiduMap. centre() turns the map status into a
 * comparable string, and awaitCentre() polls until that string matches. The first test expects the
 * map to start at the user's position, moves it by typing two addresses, and checks the LatLng
 * returned on save. The second types an address that cannot be found and expects a toast while the
 * map stays put.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelDiaryPosSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * TravelDiaryPosSelectionActivity: choosing a diary's position on the map; the map starts where the
 * user stands, and an address typed in the box (geocoded) moves it there; 保存 hands the centre back.
 */
@RunWith(HostRunner.class)
public class TravelDiaryPosSelectionActivityTest {

    /**
     * Formats latitude, longitude and zoom into one string, for example 26.0745,119.2965 z18.0, so
     * position and zoom are compared by a single equals.
     */
    private static String centre(BaiduMap map) {
        MapStatus status = map.getMapStatus();
        return status.target.latitude + "," + status.target.longitude + " z" + status.zoom;
    }

    /**
     * Runs up to 50 rounds of 100 ms. It never fails by itself, so every call is followed by an
     * assertion on centre().
     */
    private static void awaitCentre(BaiduMap map, String expected) throws InterruptedException {
        for (int i = 0; i < 50 && !centre(map).equals(expected); i++) {
            Host.run(100);
        }
    }

    @Test
    public void theMapStartsWhereTheUserIsAndMovesToATypedAddress() throws Exception {
        TravelDiaryPosSelectionActivity page = Host.start(TravelDiaryPosSelectionActivity.class, null);
        BaiduMap map = ((MapView) page.findViewById(R.id.mapView)).getMap();
        awaitCentre(map, "26.0745,119.2965 z18.0");
        assertEquals("26.0745,119.2965 z18.0", centre(map));
        assertEquals("选择位置", Host.texts(page).get(0));

        ((EditText) page.findViewById(R.id.et_search)).setText("鼓浪屿");
        // Typing into et_search is enough to trigger the geocoding; no search button is pressed.
        awaitCentre(map, "24.4472,118.0674 z18.0");
        assertEquals("24.4472,118.0674 z18.0", centre(map));

        ((EditText) page.findViewById(R.id.et_search)).setText("福州三坊七巷");
        awaitCentre(map, "26.0857,119.2925 z18.0");
        assertEquals("26.0857,119.2925 z18.0", centre(map));

        // 保存 hands the centre back
        page.findViewById(R.id.public_comment).performClick();
        assertTrue(page.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(page).getResultCode());
        com.baidu.mapapi.model.LatLng chosen = org.robolectric.Shadows.shadowOf(page).getResultIntent().getParcelableExtra("latlng");
        // The returned latlng is the centre after the last typed address; the zoom is not part of
        // the result.
        assertEquals("26.0857,119.2925", chosen.latitude + "," + chosen.longitude);
    }

    @Test
    public void anAddressNotFoundSaysSoAndTheMapStays() throws Exception {
        TravelDiaryPosSelectionActivity page = Host.start(TravelDiaryPosSelectionActivity.class, null);
        BaiduMap map = ((MapView) page.findViewById(R.id.mapView)).getMap();
        awaitCentre(map, "26.0745,119.2965 z18.0");
        ((EditText) page.findViewById(R.id.et_search)).setText("无名小岛");
        // Polls for up to 5 seconds until any toast appears.
        for (int i = 0; i < 50 && Host.toast() == null; i++) {
            Host.run(100);
        }
        assertEquals("抱歉，未能找到结果", Host.toast());
        assertEquals("26.0745,119.2965 z18.0", centre(map));
        assertTrue(!page.isFinishing());
    }
}
