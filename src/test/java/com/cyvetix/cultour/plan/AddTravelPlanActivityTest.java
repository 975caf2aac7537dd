/*
 * Drives the day-by-day plan editor under Robolectric, from building a plan to saving it. Each
 * test first builds a plan with Plan.customize. It then opens the child screens for spots, hotels,
 * restaurants, notes and booking, and returns their results with Opened.giveBack. Finally it
 * checks the texts the editor or the saved plan screen shows. Each child screen must be opened
 * with Plan.open right after the click that asks for it, and giveBack only works once that screen
 * has finished. Saving goes through save, which confirms the proposed name, waits for the started
 * plan screen and the success toast, then starts that screen.
 */
package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddRestaurantActivity;
import com.cyvetix.cultour.main.AddScenicSpotActivity;
import com.cyvetix.cultour.main.TrafficBookingWebViewActivity;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
import com.cyvetix.cultour.main.NewAddHotelActivity;
import com.cyvetix.cultour.main.NotesActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Job 22: editing and saving the day-by-day plan. */
@RunWith(HostRunner.class)
public class AddTravelPlanActivityTest {

    /**
     * Runs before every test so no test sees the hand-over object or toast of an earlier one, and
     * the requested permissions are already granted.
     */
    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    /** A spot picked for the empty day is saved with the plan, and the saved plan shows it. */
    @Test
    public void spotAddedToADayIsSaved() throws Exception {
        // The saving tests sign in first; tests that never save leave it out.
        Plan.signIn("u-1003", "西湖漫步");
        // With 自助定制 and one day, the editor opens with an empty day, so the only spot must come
        // from the add screen.
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "泉州", "泉州", 1, "自助定制");
        editor.findViewById(R.id.bt_add).performClick();
        // Plan.open takes the pending startActivityForResult request that bt_add made, and fails
        // if the add-spot screen was not asked for.
        Plan.Opened<AddScenicSpotActivity> add = Plan.open(editor, AddScenicSpotActivity.class);
        assertTrue(Host.waitForText(add.screen, "清源山"));
        ListView list = (ListView) add.screen.findViewById(R.id.mListView);
        // rowShowing only looks at rows already laid out as children, and throws an AssertionError
        // if none shows the name.
        rowShowing(list, "清源山").findViewById(R.id.iv_add_button).performClick();
        Host.tap(add.screen, "完成");
        // giveBack asserts that 完成 finished the add screen, then delivers its result code and
        // intent to the editor.
        add.giveBack();
        // Besides the spot, the editor shows the outbound and return legs built from the start
        // city and destination.
        assertTrue(Host.texts(editor).containsAll(Arrays.asList("清源山", "启程：福州→泉州", "返程：泉州→福州")));

        // save fails unless the save dialog proposes exactly this name.
        TravelPlanDetailActivity detail = save(editor, "泉州1日望路行程");
        // The plan screen loads its data after it starts, so the text is polled for; saved spots
        // are shown with a leading arrow.
        assertTrue(Host.waitForText(detail, "→清源山"));
        assertTrue(Host.texts(detail).contains("泉州1日望路行程"));
    }

    /** A hotel and a note given to a day of a proposed plan are saved with it. */
    @Test
    public void hotelAndNoteOfADayAreSaved() throws Exception {
        Plan.signIn("u-1003", "西湖漫步");
        // With 自动定制 over two days the editor comes filled with proposed spots, and day 1 holds
        // 三坊七巷 and 鼓山.
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "福州", "福州", 2, "自动定制");
        assertTrue(Host.texts(editor).containsAll(Arrays.asList("第1天", "第2天", "三坊七巷", "鼓山")));

        // The hotel search is opened from the spot row, and the saved plan later marks that spot
        // with (住).
        rightRow(editor, "三坊七巷").findViewById(R.id.ib_look_for_hotel).performClick();
        Plan.Opened<NewAddHotelActivity> hotels = Plan.open(editor, NewAddHotelActivity.class);
        assertTrue(Host.waitForText(hotels.screen, "三坊七巷客栈"));
        rowShowing((ListView) hotels.screen.findViewById(R.id.mListView), "三坊七巷客栈").findViewById(R.id.pic).performClick();
        // The tap opens a confirmation dialog, so the looper runs before the dialog's texts are
        // read.
        Host.run(300);
        assertTrue(Plan.dialogTexts().contains("是否确定添加三坊七巷客栈?"));
        Plan.tapInDialog("确定");
        hotels.giveBack();
        // The editor's text for the added hotel is expected as 1三坊七巷客栈.
        assertTrue(Host.texts(editor).contains("1三坊七巷客栈"));
        // Tapping 第2天 switches the right-hand list to day 2, where 福州西湖公园 is found.
        Host.tap(editor, "第2天");
        rightRow(editor, "福州西湖公园").findViewById(R.id.ib_look_for_hotel).performClick();
        hotels = Plan.open(editor, NewAddHotelActivity.class);
        assertTrue(Host.waitForText(hotels.screen, "鼓山温泉&SPA酒店"));
        rowShowing((ListView) hotels.screen.findViewById(R.id.mListView), "鼓山温泉&SPA酒店").findViewById(R.id.pic).performClick();
        Host.run(300);
        Plan.tapInDialog("确定");
        hotels.giveBack();

        ListView days = (ListView) editor.findViewById(R.id.lv_left_list);
        // The left list has one row per day, and child 0 is day 1 while the list is unscrolled.
        days.getChildAt(0).findViewById(R.id.ib_notes).performClick();
        Plan.Opened<NotesActivity> notes = Plan.open(editor, NotesActivity.class);
        // The notes screen names the day it was opened for.
        assertTrue(Host.texts(notes.screen).contains("第1天备注"));
        ((EditText) notes.screen.findViewById(R.id.et_notes)).setText("早上逛坊巷");
        Host.tap(notes.screen, "保存");
        notes.giveBack();
        assertTrue(Host.texts(editor).contains("早上逛坊巷"));

        TravelPlanDetailActivity detail = save(editor, "福州2日望路行程");
        assertTrue(Host.waitForText(detail, "→三坊七巷(住)"));
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("→鼓山", "第2天", "福州西湖公园(住)", "→马尾船政文化园")));
        // Reads the saved days back from the trip handler with the routeId the plan screen
        // received, so notes and hotel names that are not on screen can be checked in the raw
        // answer.
        String kept = Plan.post("action", "TravelDayDetailNew1", "routeId", detail.getIntent().getStringExtra("routeId"), "uid", "");
        // kept is the assertion message, so a failure prints the whole answer body.
        assertTrue(kept, kept.contains("\"NOTES\":\"早上逛坊巷\"") && kept.contains("\"HOTELNAME\":\"三坊七巷客栈\""));
        assertTrue(kept, kept.contains("\"HOTELNAME\":\"鼓山温泉&SPA酒店\""));
    }

    /** A restaurant is added to a spot; transport for the trip is booked on the partner's page. */
    @Test
    public void restaurantOfASpotAndTransportBooking() throws Exception {
        // This test never saves, so it does not sign in.
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "福州", "福州", 2, "自动定制");
        rightRow(editor, "三坊七巷").findViewById(R.id.ib_look_for_restaurant).performClick();
        Plan.Opened<AddRestaurantActivity> food = Plan.open(editor, AddRestaurantActivity.class);
        assertTrue(Host.waitForText(food.screen, "同利肉燕"));
        rowShowing((ListView) food.screen.findViewById(R.id.mListView), "同利肉燕").findViewById(R.id.pic).performClick();
        Host.run(300);
        assertTrue(Plan.dialogTexts().contains("是否确定添加同利肉燕?"));
        Plan.tapInDialog("确定");
        food.giveBack();
        java.util.List<String> texts = Host.texts(editor);
        // The restaurant is expected as the text right after its spot, for example spot at index 7
        // and restaurant at 8.
        assertEquals(texts.indexOf("三坊七巷") + 1, texts.indexOf("同利肉燕"));

        Host.tap(editor, "交通预订");
        Plan.Opened<TrafficBookingWebViewActivity> booking = Plan.open(editor, TrafficBookingWebViewActivity.class);
        assertTrue(Host.texts(booking.screen).contains("交通定制"));
        // The WebView is found in the booking screen's view tree, and the URL Robolectric recorded
        // as last loaded is read.
        String page = shadowOf(AddCultureTravelPlanActivityTest.webView(booking.screen.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the part up to date= is checked, so the date value may be anything.
        assertTrue(page, page.startsWith("http://m.travel.example/cp?start=福州&end=福州&date="));
    }

    /** In edit mode a spot moves to another day, and a day is deleted with its spots. */
    @Test
    public void spotMovesToAnotherDayAndADayIsDeleted() throws Exception {
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "福州", "福州", 2, "自动定制");
        // 调整行程 turns on edit mode, which shows the move and delete buttons, and its label becomes
        // 完成编辑.
        Host.tap(editor, "调整行程");
        assertTrue(Host.texts(editor).contains("完成编辑"));
        rightRow(editor, "鼓山").findViewById(R.id.ib_move).performClick();
        Host.run(300);
        // With two days, the move dialog shows only its title and 第2天 as the target.
        assertEquals(Arrays.asList("移动到", "第2天"), Plan.dialogTexts());
        Plan.tapInDialog("第2天");
        // The right list still shows day 1, so the moved spot is gone from it.
        assertFalse(Host.texts(editor).contains("鼓山"));
        ListView days = (ListView) editor.findViewById(R.id.lv_left_list);
        Plan.tapRow(days, "第2天");
        assertTrue(Host.texts(editor).containsAll(Arrays.asList("福州西湖公园", "马尾船政文化园", "鼓山")));

        // Deletes day 1, the first child of the day list.
        days.getChildAt(0).findViewById(R.id.ib_delete).performClick();
        Host.run(300);
        assertTrue(Plan.dialogTexts().contains("将删除第1天行程以及关联的全部景点"));
        Plan.tapInDialog("确定");
        // Deletion finishes after the looper has run a while, so the checks wait 1000 ms.
        Host.run(1000);
        assertFalse(Host.texts(editor).contains("第2天"));
        assertFalse(Host.texts(editor).contains("三坊七巷"));
        // The remaining day is renumbered 第1天 and keeps its own spots plus the moved one, while
        // 三坊七巷 went with the deleted day.
        assertTrue(Host.texts(editor).containsAll(Arrays.asList("第1天", "福州西湖公园", "马尾船政文化园", "鼓山")));
    }

    /** A day deleted before the later ones were opened: the next day moves up and opens empty. */
    @Test
    public void aDayDeletedBeforeTheLaterOnesWereOpenedLeavesThemOpenable() throws Exception {
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "泉州", "泉州", 3, "自助定制");
        Host.tap(editor, "调整行程");
        ListView days = (ListView) editor.findViewById(R.id.lv_left_list);
        // Child 1 is day 2; once it is deleted, day 3 moves up as 第2天 before it was ever opened.
        days.getChildAt(1).findViewById(R.id.ib_delete).performClick();
        Host.run(300);
        Plan.tapInDialog("确定");
        Host.run(1000);
        assertFalse(Host.texts(editor).contains("第3天"));
        assertTrue(Plan.tapRow(days, "第2天"));
        editor.findViewById(R.id.bt_add).performClick();
        // The test passes if the moved-up day can still ask for the add-spot screen; Plan.open
        // asserts that the request was made.
        Plan.open(editor, AddScenicSpotActivity.class);
    }

    /** In edit mode a spot dragged by its name below the next one goes there, and the saved plan keeps that order. */
    @Test
    public void spotDraggedBelowTheNextIsSavedInItsNewPlace() throws Exception {
        Plan.signIn("u-1002", "鹭岛游人");
        AddTravelPlanActivity editor = Plan.customize("厦", "厦门", "厦门", "厦门", 1, "自动定制");
        Host.tap(editor, "调整行程");
        java.util.List<String> texts = Host.texts(editor);
        // Before the drag, 南普陀寺 comes directly before 鼓浪屿.
        assertTrue(texts.toString(), texts.indexOf("南普陀寺") + 1 == texts.indexOf("鼓浪屿"));
        View name = Plan.find(editor.getWindow().getDecorView(), "南普陀寺");
        // The drag distance is 70 dp converted to pixels, for example 140 px at density 2.0.
        Host.drag(name, 70 * editor.getResources().getDisplayMetrics().density);
        texts = Host.texts(editor);
        assertTrue(texts.toString(), texts.indexOf("鼓浪屿") + 1 == texts.indexOf("南普陀寺"));

        // Edit mode is left before saving.
        Host.tap(editor, "完成编辑");
        TravelPlanDetailActivity detail = save(editor, "厦门1日望路行程");
        assertTrue(Host.waitForText(detail, "→南普陀寺"));
        texts = Host.texts(detail);
        assertTrue(texts.toString(), texts.indexOf("→鼓浪屿") + 1 == texts.indexOf("→南普陀寺"));
    }

    /** Route optimisation re-orders the spots from the one picked to start with. */
    @Test
    public void routeIsOptimisedFromAPickedSpot() throws Exception {
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "福州", "福州", 2, "自动定制");
        assertTrue(Host.texts(editor).containsAll(Arrays.asList("三坊七巷", "鼓山")));
        Host.tap(editor, "路线优化");
        assertTrue(Plan.dialogTexts().containsAll(Arrays.asList("不选择", "三坊七巷", "鼓山", "福州西湖公园", "马尾船政文化园")));
        Plan.tapInDialog("马尾船政文化园");
        Plan.tapInDialog("确定");
        Host.run(1500);
        // nearest first from 马尾船政文化园: three spots on day 1
        java.util.List<String> texts = Host.texts(editor);
        int first = texts.indexOf("马尾船政文化园");
        // first > 0 also rules out indexOf returning -1, and the sublist must run to the end, so
        // the three spots are the last texts on screen.
        assertTrue(texts.toString(), first > 0 && texts.subList(first, texts.size()).equals(Arrays.asList("马尾船政文化园", "鼓山", "三坊七巷")));
    }

    /** Saving a plan without any spot is refused. */
    @Test
    public void planWithoutSpotsIsNotSaved() throws Exception {
        Plan.signIn("u-1003", "西湖漫步");
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "泉州", "泉州", 1, "自助定制");
        Host.tap(editor, "保存");
        assertEquals("请添加景点", Host.toast());
        // The refusal shows only a toast, with no save dialog.
        assertTrue(Plan.dialogTexts().isEmpty());
    }

    /** Saves the plan under the proposed name as a signed-in user; the plan screen it opens. */
    static TravelPlanDetailActivity save(AddTravelPlanActivity editor, String name) throws InterruptedException {
        Host.tap(editor, "保存");
        // The dialog's texts are the message, so a name mismatch shows what was proposed.
        assertTrue(Plan.dialogTexts().toString(), Plan.dialogTexts().contains(name));
        Plan.tapInDialog("继续");
        Intent next = null;
        // Polls up to 50 times at 100 ms for the activity the save starts.
        for (int i = 0; i < 50 && next == null; i++) {
            Host.run(100);
            next = Host.nextStarted();
        }
        // the save's message comes on the main looper, just after the plan screen is asked for
        for (int i = 0; i < 50 && !"行程保存成功".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("行程保存成功", Host.toast());
        // The started intent must name the plan screen.
        assertEquals(TravelPlanDetailActivity.class.getName(), next.getComponent().getClassName());
        // The plan screen gets the same intent, and with it the routeId of the saved plan.
        return Host.start(TravelPlanDetailActivity.class, next);
    }

    /**
     * Searches the RecyclerView of the selected day's spots, but only its attached children, and
     * returns the first row showing the text.
     */
    static View rightRow(AddTravelPlanActivity editor, String text) {
        RecyclerView right = (RecyclerView) editor.findViewById(R.id.lv_right_list);
        for (int i = 0; i < right.getChildCount(); i++) {
            if (Plan.shows(right.getChildAt(i), text)) {
                return right.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Returns the first laid-out ListView row showing the text; rows scrolled off screen are not
     * found.
     */
    static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Plan.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
