/*
 * Drives the guide trip planner from the list's "+" button through city choice and the day editor,
 * where each child screen is opened by startActivityForResult. open and giveBack take the system's
 * part between screens. open takes the pending result request, checks its target and starts that
 * screen, remembering the request; giveBack returns the finished screen's result code and intent
 * to the caller. lastRequest is one static field, so each open must be followed by its giveBack
 * before the next open. plan chains these steps to reach the editor, and the tests then edit days,
 * hotels and spots and save.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddGuideTravelPlanActivity;
import com.cyvetix.cultour.main.AddScenicSpotActivity;
import com.cyvetix.cultour.main.CitySelectByAnyActivity;
import com.cyvetix.cultour.main.CitySelectionActivity2;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.GuideTravelPlanListActivity;
import com.cyvetix.cultour.main.NewAddHotelActivity;
import com.cyvetix.cultour.main.TravelPlanCustomized;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Job 60: a guide makes a new guide trip from the guide trip list ("+"). */
@RunWith(HostRunner.class)
public class CreateGuideTripTest {

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    /** Opens what the caller asked for with startActivityForResult, lets the test act, hands the result back. */
    private static <T extends Activity> T open(Activity caller, Class<T> cls) throws InterruptedException {
        // Takes the oldest pending result request from the caller; null means the last tap asked
        // for no screen.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("nothing asked for " + cls.getSimpleName(), asked);
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        // Discards the next start Host reports, which later checks of that queue would otherwise
        // be handed.
        Host.nextStarted();
        // Starts from a copy of the requested intent, so its extras reach the screen.
        T screen = Host.start(cls, new Intent(asked.intent));
        // giveBack must pass this same request intent to receiveResult; only the most recent open
        // is remembered.
        lastRequest = asked.intent;
        return screen;
    }

    private static Intent lastRequest;

    private static void giveBack(Activity caller, Activity screen) throws InterruptedException {
        // The screen must have finished, that is, made its choice, or there is no result to
        // return.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(lastRequest, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Gives work posted while the caller handles the result 300 ms to run.
        Host.run(300);
    }

    private static boolean tapRow(ListView list, String text) throws InterruptedException {
        // Up to 100 passes, each after 100 ms of running, so rows an adapter fills in later are
        // still found; gives up with false after about ten seconds.
        for (int wait = 0; wait < 100; wait++) {
            Host.run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (shows(row, text)) {
                    // The position is asked of the list rather than taken from the child index,
                    // since a scrolled list's first child need not be position 0.
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    Host.run(300);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search for a TextView whose trimmed text equals the given text exactly, so "第2天"
     * does not match "第12天".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A day deleted before the later ones were opened: the next day moves up and opens empty. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDayDeletedBeforeTheLaterOnesWereOpenedLeavesThemOpenable() throws Exception {
        Guide.signIn(Guide.newMember(), "");
        AddGuideTravelPlanActivity editor = plan(3, "自助定制");
        // tv_change_schedule puts the day list into its edit state, where the rows show their
        // delete buttons.
        editor.findViewById(R.id.tv_change_schedule).performClick();
        Host.run(300);
        ListView days = (ListView) editor.findViewById(R.id.lv_left_list);
        // Child 1 is the second day row; it is deleted while 第3天 has never been selected.
        days.getChildAt(1).findViewById(R.id.ib_delete).performClick();
        Host.run(300);
        assertTrue(Guide.tapInDialog("确定"));
        Host.run(1000);
        // With only two days left, 第3天 is gone. Selecting the moved-up 第2天 and tapping add must
        // still ask for a screen.
        assertFalse(Host.texts(editor).contains("第3天"));
        assertTrue(tapRow(days, "第2天"));
        editor.findViewById(R.id.bt_add).performClick();
        assertNotNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    /** A day deleted while another one is shown: the first day shows, and spots are added to it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void afterADayIsDeletedSpotsAreAddedToTheDayShown() throws Exception {
        Guide.signIn(Guide.newMember(), "");
        AddGuideTravelPlanActivity editor = plan(3, "自助定制");
        ListView days = (ListView) editor.findViewById(R.id.lv_left_list);
        // 第2天 is shown before the first day is deleted.
        assertTrue(tapRow(days, "第2天"));
        editor.findViewById(R.id.tv_change_schedule).performClick();
        Host.run(300);
        days.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        Host.run(300);
        assertTrue(Guide.tapInDialog("确定"));
        Host.run(1000);
        editor.findViewById(R.id.bt_add).performClick();
        // dayNum 0 means spots are asked for the first day, the one shown after the delete, not
        // the day chosen before it.
        assertEquals(0, shadowOf(editor).getNextStartedActivityForResult().intent.getIntExtra("dayNum", -1));
    }

    /** Spots added to one day while another day has its hotel row join their day. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void spotsAddedBesideADayWithAHotelJoinTheirDay() throws Exception {
        Guide.signIn(Guide.newMember(), "");
        AddGuideTravelPlanActivity editor = plan(2, "自动定制");
        assertTrue(Host.waitForText(editor, "三坊七巷"));
        // The hotel button on the 三坊七巷 row opens the hotel list for that row's day.
        tapIn((ViewGroup) editor.findViewById(R.id.lv_right_list), "三坊七巷", R.id.ib_look_for_hotel);
        NewAddHotelActivity hotels = open(editor, NewAddHotelActivity.class);
        assertTrue(Host.waitForText(hotels, "三坊七巷客栈"));
        // Tapping the picture brings up a confirmation dialog; 确定 then chooses the hotel and
        // finishes the screen.
        tapIn((ViewGroup) hotels.findViewById(R.id.mListView), "三坊七巷客栈", R.id.pic);
        Host.run(300);
        assertTrue(Guide.tapInDialog("确定"));
        giveBack(editor, hotels);

        // Day 1 now has a hotel, and spots are added to day 2.
        assertTrue(tapRow((ListView) editor.findViewById(R.id.lv_left_list), "第2天"));
        editor.findViewById(R.id.bt_add).performClick();
        AddScenicSpotActivity add = open(editor, AddScenicSpotActivity.class);
        assertTrue(Host.waitForText(add, "福州西湖公园"));
        tapIn((ViewGroup) add.findViewById(R.id.mListView), "福州西湖公园", R.id.iv_add_button);
        Host.tap(add, "完成");
        giveBack(editor, add);
        // The spot added on the other screen must appear in the editor once its result is handed
        // back.
        assertTrue(Host.texts(editor).contains("福州西湖公园"));
    }

    /** Taps the view of that id in the row of the list that shows the text. */
    private static void tapIn(ViewGroup list, String text, int id) {
        // Clicks in every row that shows the text, not only the first; a row without that id would
        // throw on the null view.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).findViewById(id).performClick();
            }
        }
    }

    /** Plans a guide trip to 福州 from the guide trip list ("+"), with the days and the button: the editor. */
    private static AddGuideTravelPlanActivity plan(int days, String button) throws InterruptedException {
        GuideTravelPlanListActivity list = Host.start(GuideTravelPlanListActivity.class, new Intent());
        // ib_public_right starts TravelPlanCustomized with a plain start, not for a result, so
        // Host.nextStarted returns it.
        list.findViewById(R.id.ib_public_right).performClick();
        Intent customize = Host.nextStarted();
        assertEquals(TravelPlanCustomized.class.getName(), customize.getComponent().getClassName());
        // isGuide true tells the planner it is making a guide trip.
        assertTrue(customize.getBooleanExtra("isGuide", false));

        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, customize);
        plan.findViewById(R.id.relativeLayout1).performClick();
        CitySelectionActivity2 start = open(plan, CitySelectionActivity2.class);
        ((EditText) start.findViewById(R.id.editText)).setText("福");
        Host.run(500);
        assertTrue(Host.waitForText(start, "福州"));
        Host.tap(start, "福州");
        giveBack(plan, start);
        Host.tap(plan, "选择城市");
        CitySelectByAnyActivity dest = open(plan, CitySelectByAnyActivity.class);
        ((EditText) dest.findViewById(R.id.editText)).setText("福州");
        assertTrue(tapRow((ListView) dest.findViewById(R.id.list_result), "福州"));
        giveBack(plan, dest);
        // The planner begins at one day and each "+" adds one: days 3 gives two taps.
        for (int day = 1; day < days; day++) {
            Host.tap(plan, "+");
        }
        // The tests pass 自动定制 when they need spots such as 三坊七巷 already in the editor, and 自助定制
        // otherwise.
        Host.tap(plan, button);
        Intent next = Host.waitForStarted();
        assertEquals(AddGuideTravelPlanActivity.class.getName(), next.getComponent().getClassName());

        return Host.start(AddGuideTravelPlanActivity.class, next);
    }

    @Test
    public void aNewGuideTripIsPlannedAndSaved() throws Exception {
        String guide = Guide.newMember();
        Guide.signIn(guide, "");
        AddGuideTravelPlanActivity editor = plan(1, "自动定制");
        assertTrue(Host.waitForText(editor, "三坊七巷"));
        System.out.println("editor: " + Host.texts(editor));
        Host.tap(editor, "保存");
        android.support.v7.app.AlertDialog name = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Saving first asks for a name, prefilled here as "福州1日望路行程" for one day in 福州.
        assertEquals("福州1日望路行程", ((EditText) Guide.editIn(name.getWindow().getDecorView())).getText().toString());
        name.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // the start date: today, as the picker offers it
        assertTrue(Guide.tapInDialog("确定"));
        // Waits up to 20 seconds for the save to start the detail screen.
        Intent saved = null;
        for (int i = 0; i < 200 && saved == null; i++) {
            Host.run(100);
            saved = Host.nextStarted();
        }
        assertEquals(GuideTravelPlanDetailActivity.class.getName(), saved.getComponent().getClassName());
        GuideTravelPlanDetailActivity detail = Host.start(GuideTravelPlanDetailActivity.class, saved);
        assertTrue(Host.waitForText(detail, "→三坊七巷"));
        System.out.println("detail: " + Host.texts(detail));
        // The server's list of the guide's trips must contain the routeId the detail screen was
        // opened with.
        String kept = Guide.post(Guide.TRAVEL_HANDLER, "action", "myTravelGuideList", "memberId", guide);
        assertTrue(kept, kept.contains(saved.getStringExtra("routeId")));
    }
}
