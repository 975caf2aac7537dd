package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ParticlePathActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/**
 * ParticlePathActivity (track recorder): after six close GPS fixes the track starts where the
 * walker stands; later it keeps only points at least 8 m from the last one kept.
 */
@RunWith(HostRunner.class)
public class ParticlePathActivityTest {

    @After
    public void standStill() {
        System.clearProperty("baidu.location");
        System.clearProperty("baidu.location.type");
    }

    /** Stands at the point for the given number of one-second GPS fixes. */
    private static void standAt(String point, int fixes) {
        System.setProperty("baidu.location", point);
        for (int i = 0; i < fixes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    private static LatLng mapCentre(ParticlePathActivity screen) {
        return ((MapView) screen.findViewById(R.id.map_view)).getMap().getMapStatus().target;
    }

    @Test
    public void theTrackStartsAfterSixCloseFixesAndKeepsPointsEightMetresApart() throws Exception {
        System.setProperty("baidu.location", "26.0745,119.2965");
        ParticlePathActivity screen = Host.start(ParticlePathActivity.class, null);
        standAt("26.0745,119.2965", 6);
        TextView log = (TextView) screen.findViewById(R.id.location_info);
        assertTrue(log.getText().toString().contains("合格26.0745,119.2965\n"));
        assertEquals(26.0745, mapCentre(screen).latitude, 1e-9);

        standAt("26.0746,119.2965", 2);      // 11 m north: kept
        assertEquals(26.0746, mapCentre(screen).latitude, 1e-9);
        standAt("26.07462,119.2965", 2);     // 2 m further: too close, not kept
        assertEquals(26.0746, mapCentre(screen).latitude, 1e-9);
        standAt("26.0747,119.2965", 2);      // 11 m from the last kept point
        assertEquals(26.0747, mapCentre(screen).latitude, 1e-9);
        assertTrue(log.getText().toString().endsWith("26.0747,119.2965\n"));
        assertTrue(!log.getText().toString().contains("合格26.0747"));
    }

    @Test
    public void networkFixesAreNotRecorded() throws Exception {
        System.setProperty("baidu.location.type", "161");
        ParticlePathActivity screen = Host.start(ParticlePathActivity.class, null);
        standAt("26.0745,119.2965", 8);
        assertEquals("", ((TextView) screen.findViewById(R.id.location_info)).getText().toString());
    }
}
