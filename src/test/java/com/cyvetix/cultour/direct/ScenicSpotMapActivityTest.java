/*
 * Checks ScenicSpotMapActivity: two spots of culture "cu-sea" are fetched through DirectB.ask and
 * passed in as a parcelable list extra. The markers are read from BaiduMap's private overlays
 * field by reflection and polled until both exist. A marker tap is simulated by calling each
 * marker-click listener registered on the map. The tapped spot's text view is then clicked to
 * check the intent that opens the spot.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ScenicSpotMapActivity;
import com.cyvetix.cultour.model.CulturalDestination;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * ScenicSpotMapActivity: a culture's featured spots (CulturelDestListBean, as getDestByCultural
 * gives them) as markers on the map; a tapped marker shows the spot's name, which opens the spot.
 */
@RunWith(HostRunner.class)
public class ScenicSpotMapActivityTest {

    /** A culture's featured spots, as the culture pages get them (getDestByCultural). */
    private static ArrayList<CulturalDestination.CulturelDestListBean> spotsOf(String culture) throws Exception {
        // Gson maps the answer onto CulturalDestination; pageSize 2 caps the result at the two
        // spots whose markers are expected below.
        CulturalDestination all = new com.google.gson.Gson().fromJson(DirectB.ask(
                "http://tourism.example/wyw.app/Sys/Ajax/cultural.ashx", "action", "getDestByCultural",
                "pageIndex", "1", "pageSize", "2", "culturalId", culture), CulturalDestination.class);
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
        // type.
        return new ArrayList<>(all.getCulturelDestList());
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> field(BaiduMap map, String name) throws Exception {
        // The field is looked up by name among BaiduMap's declared fields, so a renamed field
        // throws NoSuchFieldException; the returned list is a copy, so each poll gets a fresh
        // snapshot.
        java.lang.reflect.Field field = BaiduMap.class.getDeclaredField(name);
        field.setAccessible(true);
        return new ArrayList<>((List<T>) field.get(map));
    }

    /** A finger on the marker: the map tells its marker-click listeners, as the map SDK does. */
    private static void tapMarker(BaiduMap map, Marker marker) throws Exception {
        // Every registered listener gets the marker, in the order the map holds them.
        for (BaiduMap.OnMarkerClickListener listener : ScenicSpotMapActivityTest.<BaiduMap.OnMarkerClickListener>field(map, "markerClickListeners")) {
            listener.onMarkerClick(marker);
        }
        Host.run(300);
    }

    @Test
    public void theSpotsAreMarkedAndATappedMarkerOpensItsSpot() throws Exception {
        ArrayList<CulturalDestination.CulturelDestListBean> spots = spotsOf("cu-sea");
        // The server's order fixes the marker order: spot 0 becomes marker 0 and spot 1 becomes
        // marker 1.
        assertEquals("马尾船政文化园", spots.get(0).getKINDNAME());
        assertEquals("鼓浪屿", spots.get(1).getKINDNAME());
        ScenicSpotMapActivity page = Host.start(ScenicSpotMapActivity.class,
                new Intent().putParcelableArrayListExtra("list", spots));
        assertTrue(Host.texts(page).contains("特色景区"));
        BaiduMap map = ((MapView) page.findViewById(R.id.map_view)).getMap();
        List<Marker> markers = field(map, "overlays");
        // Polls for up to 30 × 100 ms until both markers have been added.
        for (int i = 0; i < 30 && markers.size() < 2; i++) {
            Host.run(100);
            markers = field(map, "overlays");
        }
        assertEquals(2, markers.size());
        assertEquals(25.9906, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(118.0674, markers.get(1).getPosition().longitude, 1e-9);
        // the map is framed on both spots
        assertEquals((25.9906 + 24.4472) / 2, map.getMapStatus().target.latitude, 1e-6);
        // The centre is the midpoint of the two spots: latitude (25.9906 + 24.4472) / 2 = 25.2189
        // and longitude (119.4505 + 118.0674) / 2 = 118.75895.
        assertEquals((119.4505 + 118.0674) / 2, map.getMapStatus().target.longitude, 1e-6);

        tapMarker(map, markers.get(1));
        // The tapped marker's text view is found by its text anywhere under the map view.
        View shown = DirectB.find(page.findViewById(R.id.map_view), "福建省厦门市鼓浪屿");
        assertTrue(shown instanceof TextView);
        Host.nextStarted();
        shown.performClick();
        Intent open = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("d-gly", open.getStringExtra("scenicId"));
        // The opened spot gets the id and the short name, not the longer text shown on the map.
        assertEquals("鼓浪屿", open.getStringExtra("scenicAllName"));
    }
}
