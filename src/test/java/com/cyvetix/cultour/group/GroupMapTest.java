/*
 * Checks the group location screen. A pending invitation arrives as a dialog that
 * reachInvitation() steps through to. Accepting adds the user to the group on the server, and 我的群组
 * opens a list whose pick is handed back to the map by hand. Another test taps a member's marker
 * to get the member's window with its call and guide actions. The accepting test leaves its group
 * with OutGroup at the end.
 */
package com.cyvetix.cultour.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.BNDemoGuideActivity;
import com.cyvetix.cultour.main.group_footprint.GroupListActivity;
import com.cyvetix.cultour.main.group_footprint.GroupLocationIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 54: my group's members on a map, each one's window to call or guide me there; invitations accepted or declined. */
@RunWith(HostRunner.class)
public class GroupMapTest {

    @Test
    public void acceptsAnInvitationAndPicksTheGroup() throws Exception {
        String name = Groups.unique("家人群");
        String group = Groups.newGroup(name, "u-1002", "u-1003");
        Groups.signIn("u-1003");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        // The invitation is found by its text, which names the group created above.
        assertTrue(reachInvitation("鹭岛游人邀请你加入群组【" + name + "】"));
        Groups.tapDialog("同意");
        // Acceptance is checked on the server: GetGroupMemberList must come to include this user.
        assertTrue(Groups.await(() -> Groups.post("GetGroupMemberList", "Group_ID", group).contains("\"USERID\":\"u-1003\"")));
        // my groups: the accepted group is listed and picked
        Host.tap(map, "我的群组");
        Intent open = Host.nextStarted();
        assertEquals(GroupListActivity.class.getName(), open.getComponent().getClassName());
        GroupListActivity list = Host.start(GroupListActivity.class, open);
        Groups.scrollTo(list, com.cyvetix.cultour.R.id.group_list, name);
        assertTrue(Host.waitForText(list, name));
        System.out.println("groups: " + Host.texts(list));
        Host.tap(list, name);
        assertTrue(list.isFinishing());
        // The list's result is delivered to the map by hand, paired with the intent that started
        // the list.
        shadowOf(map).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(Host.waitForText(map, name));
        assertTrue(Host.texts(map).contains("位置分享"));
        System.out.println("map: " + Host.texts(map));
        // Leaves the group so the user is not a member of it afterwards.
        Groups.post("OutGroup", "Group_ID", group, "UserId", "u-1003");
    }

    @Test
    public void aMembersMarkerShowsTheirWindowToCallOrGuideMe() throws Exception {
        Groups.signIn("u-1001");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        Groups.openGroup(map, "闽行家人群");
        com.baidu.mapapi.map.MapView shown = map.findViewById(R.id.map_view);
        // my position, then 鹭岛游人's, their avatar as the marker
        assertTrue(Groups.await(() -> Host.markers(shown).size() == 2));
        // Tapping marker 2 opens that member's window, which must show their name and address.
        assertTrue(Host.tapMarker(shown, 2));
        assertTrue(Host.texts(map).containsAll(java.util.Arrays.asList("鹭岛游人", "福建省福州市鼓楼区南后街")));
        Host.tap(map, "呼叫");
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // 呼叫 starts a dial intent carrying the member's phone number as a tel: URI.
        assertEquals("tel:13800000002", dial.getDataString());
        Host.tap(map, "导航");
        // The guidance screen is waited for rather than read at once.
        assertEquals(BNDemoGuideActivity.class.getName(), Host.waitForStarted().getComponent().getClassName());
    }

    /** Invitations come one at a time, the oldest first: earlier ones (left by other runs) are declined. */
    private static boolean reachInvitation(String text) throws Exception {
        // Checks at most 20 dialogs. Each dialog that does not match is declined, which lets the
        // next invitation show.
        for (int i = 0; i < 20; i++) {
            // If no dialog appears within the wait, no invitation remains, so the search ends with
            // false.
            if (!Groups.await(() -> Groups.dialog() != null)) {
                return false;
            }
            if (Groups.dialogTexts().contains(text)) {
                return true;
            }
            Groups.tapDialog("不同意");
        }
        return false;
    }

    @Test
    public void declinedInvitationIsDropped() throws Exception {
        String name = Groups.unique("驴友群");
        String group = Groups.newGroup(name, "u-1002", "u-1003");
        Groups.signIn("u-1003");
        Host.start(GroupLocationIndexActivity.class, new Intent());
        assertTrue(reachInvitation("鹭岛游人邀请你加入群组【" + name + "】"));
        Groups.tapDialog("不同意");
        // After declining, the group must disappear from the user's invitations, and the user must
        // not be in its member list.
        assertTrue(Groups.await(() -> !Groups.post("GetMyInvitation", "UserId", "u-1003").contains(group)));
        assertFalse(Groups.post("GetGroupMemberList", "Group_ID", group).contains("u-1003"));
    }
}
