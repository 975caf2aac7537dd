/*
 * Checks the signed-in member's trip list. A tap on a row starts the detail screen with that
 * plan's id. A long press asks for confirmation before deleting, and the deletion must show both
 * in the list and in the server's MyTravelList answer. A plan whose diary passed review is refused
 * by toast, with no dialog. longPress calls the list's long-click listener directly rather than
 * sending touches.
 */
package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.main.TravelPlanListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 27: managing my trips. */
@RunWith(HostRunner.class)
public class TravelPlanListActivityTest {

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    @Test
    public void myPlansOpenAndOneIsDeleted() throws Exception {
        Plan.signIn("u-1002", "鹭岛游人");
        // nanoTime % 100000 gives a suffix from 0 to 99999, e.g. a time ending in 12345 names the
        // plan 删除测试12345, so repeated runs on one server rarely meet an old plan of the same name.
        String name = "删除测试" + System.nanoTime() % 100000;
        String id = Plan.savedPlan("u-1002", name, "c-xiamen", "d-gly");
        TravelPlanListActivity list = Host.start(TravelPlanListActivity.class, null);
        View row = Plan.row((ListView) list.findViewById(R.id.lv_travel_plan), name);
        // Saved with the single spot d-gly, the row reports 1天.
        assertTrue(Plan.shows(row, "1天"));

        Host.tap(list, name);
        // Only the requested intent is checked; the detail screen itself is not started.
        Intent next = Host.nextStarted();
        assertEquals(TravelPlanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("routeId"));

        longPress(list, name);
        assertTrue(Plan.dialogTexts().contains("您确定要删除吗?"));
        Plan.tapInDialog("确定");
        // Allows time for the server's delete answer before the toast is read.
        Host.run(1000);
        assertEquals("删除成功", Host.toast());
        assertFalse(Host.texts(list).contains(name));
        // The id must be absent anywhere in the raw text of the member's list answer.
        assertTrue(Plan.post("action", "MyTravelList", "memberId", "u-1002").indexOf(id) < 0);
    }

    /** A plan whose diary passed review can't be deleted. */
    @Test
    public void planWithApprovedDiaryIsKept() throws Exception {
        Plan.signIn("u-1001", "闽行者");
        TravelPlanListActivity list = Host.start(TravelPlanListActivity.class, null);
        longPress(list, "我的春假");
        assertEquals("该行程下所属游记已通过审核，该行程暂时无法删除", Host.toast());
        // No confirmation dialog may have opened for the refused plan.
        assertTrue(Plan.dialogTexts().isEmpty());
        assertTrue(Host.texts(list).contains("我的春假"));
    }

    /**
     * Looks the list up by lv_travel_plan, so it also works for any other screen whose list has
     * that id, such as the kept-trips screen.
     */
    static void longPress(android.app.Activity activity, String text) throws InterruptedException {
        ListView listView = (ListView) activity.findViewById(R.id.lv_travel_plan);
        View row = Plan.row(listView, text);
        int position = listView.getPositionForView(row);
        // Calls the listener with the row's position and item id as ListView would, skipping touch
        // timing.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, position, listView.getItemIdAtPosition(position));
        // Allows time for the dialog or toast to appear.
        Host.run(300);
    }
}
