/*
 * Tests the explanation screen a guide opens from a spot row of their own trip. explain builds the
 * way there: it signs the guide in, opens the trip detail and taps 写讲解词 on the last row. It checks
 * that the intent carries the route and spot ids, then starts GuideTextActivity. Each test enters
 * words by typing, by speech fed from the "speech.words" system property, or in the TTS tab.
 * submitted then taps 提交, waits for 提交成功 and returns the server's day detail, so the stored
 * GUIDEWORDS and TYPE can be checked.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.GuideTextActivity;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** Job 62: the guide writes a spot's explanation from the trip's spot row (写讲解词). */
@RunWith(HostRunner.class)
public class GuideTextTest {

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    /** A guide's own one-spot trip opened, and its spot row's write button tapped; the explaining screen. */
    private static GuideTextActivity explain(String guide, String routeId) throws Exception {
        Guide.signIn(guide, "");
        Intent open = new Intent();
        open.putExtra("routeId", routeId);
        GuideTravelPlanDetailActivity trip = Host.start(GuideTravelPlanDetailActivity.class, open);
        android.widget.ListView rows = (android.widget.ListView) trip.findViewById(R.id.lv_travel_plan);
        // Waits up to five seconds for at least two rows: the route header and the spot row.
        for (int i = 0; i < 50 && rows.getCount() < 2; i++) {
            Host.run(100);
        }
        // the spot rows are below the route's header: scrolled to
        rows.setSelection(rows.getCount() - 1);
        assertTrue(Host.waitForText(trip, "写讲解词"));
        Host.tap(trip, "写讲解词");
        Intent next = Host.nextStarted();
        assertEquals(GuideTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(routeId, next.getStringExtra("guideRouteId"));
        // d-gushan is the only destination guideTrip gave this route, so the spot row is that
        // spot.
        assertEquals("d-gushan", next.getStringExtra("guideRouteSpotId"));
        GuideTextActivity text = Host.start(GuideTextActivity.class, next);
        assertTrue(Host.waitForText(text, "写讲解词"));
        return text;
    }

    /** Submits the words: 提交成功, and the trip's day as the server keeps it. */
    private static String submitted(GuideTextActivity text, String route) throws Exception {
        Host.tap(text, "提交");
        assertTrue(Guide.waitForToast("提交成功"));
        // The day detail comes back as raw server text, and the tests look for JSON fields inside
        // it.
        return Guide.post(Guide.GUIDE_HANDLER, "action", "guideTravelDayDetail", "routeId", route);
    }

    @Test
    public void writtenWordsAreKeptForTheSpot() throws Exception {
        String guide = Guide.newMember();
        String route = GuideTripsTest.guideTrip(guide, "鼓山讲解线", "d-gushan");
        GuideTextActivity text = explain(guide, route);
        System.out.println("explain: " + Host.texts(text));
        ((EditText) text.findViewById(R.id.et_guide_words)).setText("鼓山涌泉寺始建于五代");
        String detail = submitted(text, route);
        // A successful submit finishes the screen with RESULT_OK for the trip screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(text).getResultCode());
        assertTrue(detail, detail.contains("\"GUIDEWORDS\":\"鼓山涌泉寺始建于五代\""));
        // TYPE "1" is stored for words entered in the default mode; the TTS tab stores "0".
        assertTrue(detail, detail.contains("\"TYPE\":\"1\""));
    }

    @Test
    public void spokenWordsAreWrittenDownAndSubmitted() throws Exception {
        String guide = Guide.newMember();
        String route = GuideTripsTest.guideTrip(guide, "鼓山讲解线", "d-gushan");
        GuideTextActivity text = explain(guide, route);
        // nothing the recogniser makes out: the guide is asked to speak again
        Host.tap(text, "开始说话");
        assertEquals("没有听清，请再说一次", Host.toast());
        // The recogniser's words come from this property; it is cleared in finally so later taps
        // in other tests hear nothing.
        System.setProperty("speech.words", "鼓山是福州的名山");
        try {
            Host.tap(text, "开始说话");
        } finally {
            System.clearProperty("speech.words");
        }
        assertEquals("鼓山是福州的名山", ((EditText) text.findViewById(R.id.et_guide_words)).getText().toString());
        String detail = submitted(text, route);
        assertTrue(detail, detail.contains("\"GUIDEWORDS\":\"鼓山是福州的名山\""));
    }

    @Test
    public void typedWordsAreReadAloudAndSubmitted() throws Exception {
        String guide = Guide.newMember();
        String route = GuideTripsTest.guideTrip(guide, "鼓山讲解线", "d-gushan");
        GuideTextActivity text = explain(guide, route);
        // rb_tts switches to the fragment tagged "TTS", which has its own et_guide_words field,
        // found through that fragment's view.
        text.findViewById(R.id.rb_tts).performClick();
        Host.run(300);
        ((EditText) text.getSupportFragmentManager().findFragmentByTag("TTS").getView().findViewById(R.id.et_guide_words))
                .setText("鼓山涌泉寺始建于五代，是闽中第一名刹。");
        // read aloud: the button stops it until the reading ends
        Host.tap(text, "试听");
        assertTrue(Host.texts(text).contains("停止"));
        assertTrue(Host.waitForText(text, "试听"));
        String detail = submitted(text, route);
        assertTrue(detail, detail.contains("\"GUIDEWORDS\":\"鼓山涌泉寺始建于五代，是闽中第一名刹。\""));
        assertTrue(detail, detail.contains("\"TYPE\":\"0\""));
    }

    @Test
    public void emptyWordsAreRefusedInEitherMode() throws Exception {
        String guide = Guide.newMember();
        String route = GuideTripsTest.guideTrip(guide, "鼓山讲解线", "d-gushan");
        GuideTextActivity text = explain(guide, route);
        Host.tap(text, "提交");
        // The default mode refuses empty words with its own message.
        assertEquals("请先说出或输入讲解词", Host.toast());
        text.findViewById(R.id.rb_tts).performClick();
        Host.run(300);
        assertTrue(Host.texts(text).contains("输入讲解词，可试听朗读效果"));
        Host.tap(text, "提交");
        // The TTS mode has a different empty-words message from the default mode.
        assertEquals("请输入讲解词", Host.toast());
    }
}
