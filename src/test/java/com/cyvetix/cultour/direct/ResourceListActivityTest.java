/*
 * Checks ResourceListActivity's two tabs against the server that DirectB.ask talks to. The
 * approved tab is checked for fixed member u-1001. The pending-tab tests create a fresh member
 * from System.nanoTime, so rows left by earlier runs can't show. contribute creates a record for
 * review and returns its id. shownList finds the list of whichever tab is visible, and longPress
 * then confirm delete a row the way a user would, through the confirmation dialog. The tests poll
 * the adapter and the toast, because the list and the deletion answer arrive after the taps.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ResourceListActivity;
import com.cyvetix.cultour.main.ResourceReadActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * ResourceListActivity with ResourceReviewFragment ("已审核": the member's approved contributions,
 * read only) and EditableResourceReviewFragment ("待审核": those still under review, a long press
 * deletes one after a confirmation).
 */
@RunWith(HostRunner.class)
public class ResourceListActivityTest {

    /** A contribution of the member waiting for review, kept by the server; its id. */
    private static String contribute(String member, String name) throws Exception {
        // One AddDestinationByPersonNew1 request carries a full set of place fields for the given
        // member; the JSON answer names the new record in DestinationId.
        String answer = DirectB.ask(DirectB.DESTINATION_HANDLER, "action", "AddDestinationByPersonNew1",
                "destiName", name, "kindType", "4", "location", "119.32,25.99", "address", "福建省福州市仓山区城门镇",
                "description", "城门镇的茶亭", "content", "茶亭", "litpic", "p1.jpg", "pics", "p1.jpg,p2.jpg",
                "mobile", "13800000001", "issave", "0", "memberId", member);
        return new JSONObject(answer).getString("DestinationId");
    }

    private static ListView shownList(ResourceListActivity page) {
        // The fragment manager can hold both tab fragments at once, so only the one that is
        // visible and has a view is taken as the current tab; when none qualifies the result is
        // null.
        for (android.support.v4.app.Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(R.id.lv_resource);
            }
        }
        return null;
    }

    private static void longPress(ListView list, int position) throws InterruptedException {
        // The row must exist before its child can be pressed; for position 0 that means waiting
        // for one row.
        DirectB.waitForRows(list, position + 1);
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        // The listener is called directly with the child at the same index, which matches the
        // position only while the list is not scrolled.
        listener.onItemLongClick(list, list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.run(300);
    }

    private static void confirm() throws InterruptedException {
        // The latest dialog is the confirmation that the long press just opened; its "确定" button
        // is found by text in the dialog's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = DirectB.find(dialog.getWindow().getDecorView(), "确定");
        ok.performClick();
        Host.run(300);
    }

    @Test
    public void theApprovedTabListsOnlyApprovedContributionsAndOpensThem() throws Exception {
        DirectB.signIn("u-1001", "13800000001");
        ResourceListActivity page = Host.start(ResourceListActivity.class, null);
        assertTrue(Host.waitForText(page, "福州茉莉花茶园"));
        assertEquals("我的众源列表", Host.texts(page).get(0));
        // The member's data holds approved and unapproved items; this tab must show the approval
        // label and leave the other name out.
        assertTrue(Host.texts(page).contains("审核通过"));
        assertFalse(Host.texts(page).contains("南后街古井"));

        Host.nextStarted();
        assertTrue(Host.tap(page, "福州茉莉花茶园"));
        Intent read = Host.nextStarted();
        assertEquals(ResourceReadActivity.class.getName(), read.getComponent().getClassName());
        // The read screen gets the record's id and the status "1" of the approved tab.
        assertEquals("md-1", read.getStringExtra("id"));
        assertEquals("1", read.getStringExtra("status"));
    }

    @Test
    public void thePendingTabListsContributionsUnderReviewAndDeletesOne() throws Exception {
        String member = "u-directb-" + System.nanoTime();
        // nanoTime % 10000 adds a suffix from 0 to 9999, so names from separate runs rarely
        // repeat.
        String first = contribute(member, "城门茶亭" + System.nanoTime() % 10000);
        contribute(member, "螺洲古厝" + System.nanoTime() % 10000);
        // The name is taken from the server's listing so that the check below doesn't depend on
        // which contribution comes first; the deleted row 0 is then expected to be the first
        // contribution, whose id must vanish from the server.
        String firstName = new JSONObject(DirectB.ask(DirectB.DESTINATION_HANDLER, "action", "newMyDestination", "memberId", member))
                .getJSONArray("MyDestinationDetail").getJSONObject(0).getString("KINDNAME");
        DirectB.signIn(member, "13800000001");
        ResourceListActivity page = Host.start(ResourceListActivity.class, null);
        Host.run(500);
        assertTrue(Host.tap(page, "待审核"));
        assertTrue(Host.waitForText(page, firstName));
        // Opening the pending tab shows a hint that long press deletes.
        assertEquals("小技巧：长按可删除一篇众源", Host.toast());
        ListView pending = shownList(page);
        assertEquals(2, pending.getAdapter().getCount());
        assertTrue(Host.texts(page).contains("等待审核"));

        longPress(pending, 0);
        confirm();
        // Polls for up to 50 × 100 ms (5 s) until the deletion has reloaded the adapter down to
        // one row.
        for (int i = 0; i < 50 && pending.getAdapter().getCount() != 1; i++) {
            Host.run(100);
        }
        assertEquals("删除成功", Host.toast());
        assertEquals(1, pending.getAdapter().getCount());
        assertFalse(Host.texts(page).contains(firstName));
        // The server itself must no longer list the deleted id, not just the screen.
        assertFalse(DirectB.ask(DirectB.DESTINATION_HANDLER, "action", "newMyDestination", "memberId", member).contains(first));

        assertTrue(Host.tap(page, "已审核"));
        // Back on the approved tab, no row may carry the pending label.
        assertFalse(Host.texts(page).contains("等待审核"));
    }

    @Test
    public void deletingAContributionAlreadyGoneFails() throws Exception {
        String member = "u-directb-" + System.nanoTime();
        String id = contribute(member, "林浦古渡" + System.nanoTime() % 10000);
        DirectB.signIn(member, "13800000001");
        ResourceListActivity page = Host.start(ResourceListActivity.class, null);
        Host.run(500);
        assertTrue(Host.tap(page, "待审核"));
        ListView pending = shownList(page);
        // Polls for up to 5 s until the contribution has loaded, since it is the row pressed
        // below.
        for (int i = 0; i < 50 && pending.getAdapter().getCount() == 0; i++) {
            Host.run(100);
        }
        // The record is deleted on the server behind the screen's back, so the row still shown
        // points at nothing.
        DirectB.ask(DirectB.DESTINATION_HANDLER, "action", "deleteDestinationById", "destiId", id);
        longPress(pending, 0);
        confirm();
        // Polls for up to 5 s until the failure toast shows, since the delete answer comes after
        // the confirmation.
        for (int i = 0; i < 50 && !"删除失败".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("删除失败", Host.toast());
        // A failed delete must leave the row in place.
        assertEquals(1, pending.getAdapter().getCount());
    }
}
