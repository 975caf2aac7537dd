/*
 * Checks the 听讲解 screen reached from a spot row of a guide trip's detail list. listenFrom opens
 * the detail, waits until the named spot's row is laid out, taps that row's listen control and
 * returns the intent it started. The test gives one spot explanation words through saveGuideVoice
 * and listens as a member other than the author. It then steps back to the trip's other spot,
 * which has no words.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.GuideVoiceTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 听讲解: a traveller hears the guide's explanations of a guide trip's spots, from a spot row. */
@RunWith(HostRunner.class)
public class GuideVoiceTextTest {

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    /** The trip's detail opened and 听讲解 tapped on the row of the named spot; what the app asks to open. */
    private static Intent listenFrom(String routeId, String spotName) throws Exception {
        Intent open = new Intent();
        open.putExtra("routeId", routeId);
        GuideTravelPlanDetailActivity trip = Host.start(GuideTravelPlanDetailActivity.class, open);
        ListView rows = (ListView) trip.findViewById(R.id.lv_travel_plan);
        // Each pass runs 100 ms and selects the last row so that later rows get laid out. There
        // are up to 100 passes, about 10 s in all.
        for (int wait = 0; wait < 100; wait++) {
            Host.run(100);
            rows.setSelection(rows.getCount() - 1);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Rows without a tv_spot_name view are skipped by the null check.
                TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_spot_name);
                if (name != null && spotName.equals(name.getText().toString())) {
                    rows.getChildAt(i).findViewById(R.id.listen_guide).performClick();
                    return Host.nextStarted();
                }
            }
        }
        // Null means the named spot never appeared within the wait.
        return null;
    }

    @Test
    public void theSpotsExplanationsAreShownAndReadOut() throws Exception {
        String guide = Guide.newMember();
        // The spots are saved in the order 鼓山, 三坊七巷, so 三坊七巷 is spot 2 of 2.
        String route = GuideTripsTest.guideTrip(guide, "鼓山坊巷讲解", "d-gushan", "d-sfqx");
        // Only guideWords are given; guideVoice is sent empty.
        Guide.post(Guide.GUIDE_HANDLER, "action", "saveGuideVoice", "routeId", route, "destId", "d-sfqx", "type", "0",
                "guideWords", "三坊七巷始于晋唐，成于明清，是福州的历史文化街区。", "guideVoice", "");
        // The listener is not the trip's author.
        Guide.signIn("u-1002", "鹭岛游人");
        Intent listen = listenFrom(route, "三坊七巷");
        assertNotNull(listen);
        assertEquals(GuideVoiceTextActivity.class.getName(), listen.getComponent().getClassName());
        GuideVoiceTextActivity voice = Host.start(GuideVoiceTextActivity.class, listen);
        System.out.println("listen: " + Host.texts(voice));
        // The header is position, slash, count, two spaces, then the spot's name.
        assertTrue(Host.texts(voice).contains("2/2  三坊七巷"));
        assertTrue(Host.texts(voice).contains("三坊七巷始于晋唐，成于明清，是福州的历史文化街区。"));
        assertTrue(Host.texts(voice).contains("鼓山坊巷讲解"));
        // the words are read out; the button stops them until the reading ends
        Host.tap(voice, "播放");
        // While the words are read the button says 停止, and it turns back to 播放 when the reading
        // ends.
        assertTrue(Host.texts(voice).contains("停止"));
        assertTrue(Host.waitForText(voice, "播放"));
        // the trip's other spot, which has no explanation yet
        assertFalse(voice.findViewById(R.id.btn_next).isEnabled());
        Host.tap(voice, "上一个");
        assertTrue(Host.texts(voice).contains("1/2  鼓山"));
        assertTrue(Host.texts(voice).contains("导游暂未填写讲解词"));
        Host.tap(voice, "播放");
        // A spot without words gives this toast, and no reading starts.
        assertEquals("该景点暂无语音讲解", Host.toast());
        assertFalse(Host.texts(voice).contains("停止"));
    }
}
