/*
 * Drives the guide trip editor against the server. Each test makes a fresh member and trip through
 * Guide.post and signs that member in. It then reaches AddGuideTravelPlanActivity only through the
 * detail screen's adjust control, using adjust. The first test steps through the message screen by
 * hand: it starts the editor's for-result intent as its own activity, hands the result back with
 * receiveResult, saves, and reads the stored trip from the server. The second test checks that
 * choosing a first spot in the 优化 dialog puts that spot ahead of the others.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddGuideTravelPlanActivity;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.GuideTravelPlanMessageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 60: the guide adjusts an own guide trip in the trip editor: its message (攻略信息), its spot order. */
@RunWith(HostRunner.class)
public class GuideTripEditorTest {

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    /** The guide's own trip opened and adjusted (调整行程): the editor on it. */
    private static AddGuideTravelPlanActivity adjust(String routeId) throws Exception {
        Intent open = new Intent();
        open.putExtra("routeId", routeId);
        // The detail screen needs only the routeId extra to load the trip.
        GuideTravelPlanDetailActivity trip = Host.start(GuideTravelPlanDetailActivity.class, open);
        assertTrue(Host.waitForText(trip, "→三坊七巷"));
        // The adjust control is looked up by a drawable id. The click starts the editor only for
        // the trip's author, so callers sign in as the member who created the trip.
        trip.findViewById(R.drawable.modify_route).performClick();
        // Robolectric does not launch started activities itself, so the intent the click fired is
        // taken and started here as a real editor.
        AddGuideTravelPlanActivity editor = Host.start(AddGuideTravelPlanActivity.class, Host.nextStarted());
        assertTrue(Host.waitForText(editor, "第1天"));
        return editor;
    }

    @Test
    public void anEditedMessageIsSavedWithTheTrip() throws Exception {
        // A fresh member, so the trip saved below belongs to this test alone.
        String guide = Guide.newMember();
        // Unlike GuideTripsTest.guideTrip, this save fills every message field, so the message
        // screen has values to show. The answer body is taken as the new route's id.
        String route = Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRoute", "name", "坊巷讲解线", "note", "", "day", "1",
                "userId", guide, "routeId", "", "startId", GuideTripsTest.FUZHOU, "aliasName", "坊巷讲解线",
                "specialty", "坊巷历史讲解", "fee", "200元/天", "address", "南后街口 09:00", "switeHeart", "穿舒适的鞋",
                "ffbz", "全程讲解", "yqts", "雨天照常");
        // Gives day 1 the single spot d-sfqx, which is the 三坊七巷 line that adjust waits for on the
        // detail screen.
        Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRouteDay_IOS", "routeId", route, "day", "1",
                "day_destId", "d-sfqx", "day_containScence", "", "day_restaurant", "");
        Guide.signIn(guide, "");
        AddGuideTravelPlanActivity editor = adjust(route);
        System.out.println("editor: " + Host.texts(editor));

        // the message screen opens on the trip's message
        editor.findViewById(R.id.tv_guide_message).performClick();
        // The message screen is asked for with a result, so its intent sits in the for-result
        // queue rather than arriving as a plain start.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(GuideTravelPlanMessageActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Drains the same intent from Host.nextStarted. Otherwise the save loop below, which waits
        // for the next started intent, would pick up this one.
        Host.nextStarted();
        GuideTravelPlanMessageActivity message = Host.start(GuideTravelPlanMessageActivity.class, new Intent(asked.intent));
        System.out.println("message: " + Host.texts(message));
        assertEquals("攻略信息", ((android.widget.TextView) message.findViewById(R.id.top_title)).getText().toString());
        // The fields open prefilled from the saved trip: specialty and fee match what
        // guideSaveRoute stored.
        assertEquals("坊巷历史讲解", ((EditText) message.findViewById(R.id.et_characteristic)).getText().toString());
        EditText cost = (EditText) message.findViewById(R.id.et_cost);
        assertEquals("200元/天", cost.getText().toString());
        // Only the fee changes. Specialty and meeting address are checked again after the save to
        // show they were kept.
        cost.setText("260元/天");
        Host.tap(message, "保存");
        assertTrue(message.isFinishing());
        // Gives the editor the message screen's result code and intent as onActivityResult would
        // receive them. Without this step the editor never sees the new fee.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
        Host.run(300);

        // the trip saved with the edited message
        Host.tap(editor, "保存");
        // The editor's first 保存 shows a support AlertDialog, and its positive button is pressed to
        // go on.
        android.support.v7.app.AlertDialog name = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        name.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // A second dialog follows, and it is confirmed with 确定.
        assertTrue(Guide.tapInDialog("确定"));
        Intent saved = null;
        // Polls up to 200 times with 100 ms of running each, about 20 s, until the save finishes
        // and the editor starts its next screen.
        for (int i = 0; i < 200 && saved == null; i++) {
            Host.run(100);
            saved = Host.nextStarted();
        }
        assertNotNull(saved);
        // The screen started after the save is given the trip's existing id.
        assertEquals(route, saved.getStringExtra("routeId"));
        // Travel[0] holds the trip's message fields under the server's upper-case keys.
        JSONObject kept = new JSONObject(Guide.post(Guide.GUIDE_HANDLER, "action", "guideTravelDayDetail", "routeId", route))
                .getJSONArray("Travel").getJSONObject(0);
        assertEquals("260元/天", kept.getString("FEE"));
        assertEquals("坊巷历史讲解", kept.getString("SPECIALTY"));
        // TOGETHERDDSJ holds the value sent as address when the trip was first saved.
        assertEquals("南后街口 09:00", kept.getString("TOGETHERDDSJ"));
    }

    @Test
    public void theSpotsAreOrderedAgainFromTheChosenFirstSpot() throws Exception {
        String guide = Guide.newMember();
        // The spots are saved in the order 三坊七巷 then 鼓山, so 鼓山 starts out second.
        String route = GuideTripsTest.guideTrip(guide, "坊巷鼓山讲解", "d-sfqx", "d-gushan");
        Guide.signIn(guide, "");
        AddGuideTravelPlanActivity editor = adjust(route);
        // 优化 opens a dialog that offers the trip's spots as radio buttons.
        Host.tap(editor, "优化");
        Dialog choose = ShadowDialog.getLatestDialog();
        RadioGroup places = (RadioGroup) choose.findViewById(R.id.mRadioGroup);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < places.getChildCount(); i++) {
            offered.add(((RadioButton) places.getChildAt(i)).getText().toString());
        }
        // 不选择 comes first, then the spots in their saved order.
        assertEquals(Arrays.asList("不选择", "三坊七巷", "鼓山"), offered);
        // Child 2 is 鼓山, the trip's second spot, chosen here as the new first spot.
        places.getChildAt(2).performClick();
        choose.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.waitForText(editor, "鼓山"));
        System.out.println("optimized: " + Host.texts(editor));
        List<String> texts = Host.texts(editor);
        // Relies on Host.texts giving the editor's texts in display order, so a lower index means
        // 鼓山 now shows above 三坊七巷.
        assertTrue(texts.indexOf("鼓山") < texts.indexOf("三坊七巷"));
    }
}
