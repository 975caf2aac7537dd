/*
 * Drives the group membership screens under Robolectric against the group handler over HTTP. Each
 * test makes a group of its own with a unique name, seats members through the handler, signs a
 * user in, then opens the screens the way a user reaches them. It checks both what the screens
 * show or start and what the handler reports afterwards. Each next screen is started by hand from
 * the intent the previous one started, read with Host.nextStarted.
 */
package com.cyvetix.cultour.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.group_footprint.GroupInvitationActivity;
import com.cyvetix.cultour.main.group_footprint.GroupLocationIndexActivity;
import com.cyvetix.cultour.main.group_footprint.GroupMemberActivity;
import com.cyvetix.cultour.main.group_footprint.GroupMemberRemoveActivity;
import com.cyvetix.cultour.main.group_footprint.GroupNewWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 56: manage membership from the group menu: members, invite, remove, quit. */
@RunWith(HostRunner.class)
public class MembershipTest {

    @Test
    public void membersListOpensAMembersMapPage() throws Exception {
        String name = Groups.unique("成员群");
        String group = Groups.newGroup(name, "u-1001");
        // Two accepted members besides the owner give the member list rows to tap. join invites
        // and agrees straight through the handler, without the invitation screen.
        Groups.join(group, "u-1001", "u-1002");
        Groups.join(group, "u-1001", "u-1003");
        Groups.signIn("u-1001");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        // openGroup goes through the my-groups list and hands its result back to the map, so the
        // map's menu acts on this group.
        Groups.openGroup(map, name);
        map.findViewById(R.id.group_function).performClick();
        // Lets the popup menu show before its rows are read and tapped.
        Host.run(300);
        // Printed for diagnosis only; nothing is asserted on the menu texts.
        System.out.println("menu: " + Groups.menuTexts());
        Groups.tapMenu("群组成员");
        Intent open = Host.nextStarted();
        assertEquals(GroupMemberActivity.class.getName(), open.getComponent().getClassName());
        GroupMemberActivity members = Host.start(GroupMemberActivity.class, open);
        // The member list loads from the handler, so the test waits for a member's name rather
        // than reading the rows at once.
        assertTrue(Host.waitForText(members, "西湖漫步"));
        System.out.println("members: " + Host.texts(members));
        assertTrue(Host.texts(members).contains("鹭岛游人"));
        Host.tap(members, "鹭岛游人");
        Intent page = Host.nextStarted();
        assertEquals(GroupNewWebActivity.class.getName(), page.getComponent().getClassName());
        // The member page address carries the tapped member as friendId and the signed-in user as
        // memberId, here u-1002 and u-1001, and the group id after them.
        assertTrue(page.getStringExtra("url").contains("friendId=u-1002&memberId=u-1001"));
        assertTrue(page.getStringExtra("url").contains("groupId=" + group));
    }

    @Test
    public void invitesASearchedUserOnce() throws Exception {
        // The owner is the only member, so the searched user can join only through the invitation
        // this screen sends.
        String group = Groups.newGroup(Groups.unique("邀请群"), "u-1001");
        Groups.signIn("u-1001");
        GroupInvitationActivity invite = Host.start(GroupInvitationActivity.class, new Intent().putExtra("group_id", group));
        invite.findViewById(R.id.friend_search).performClick();
        // An empty search key is refused with a toast before any search is sent.
        assertEquals("请输入关键词", Host.toast());
        ((EditText) invite.findViewById(R.id.friend_search_key)).setText("西湖");
        invite.findViewById(R.id.friend_search).performClick();
        assertTrue(Host.waitForText(invite, "西湖漫步"));
        System.out.println("found: " + Host.texts(invite));
        Host.tap(invite, "西湖漫步");
        // A confirmation dialog comes between the tap on a found user and the invitation.
        assertTrue(Groups.dialogTexts().contains("是否邀请此人入群？"));
        Groups.tapDialog("确认");
        // The toast appears only after the handler answers, so await polls the looper for up to
        // ten seconds.
        assertTrue(Groups.await(() -> "邀请信息已发出！".equals(Host.toast())));
        // The searched user is u-1003: the test passes only if a pending invitation for this very
        // group appears among u-1003's invitations.
        org.json.JSONArray mine = new org.json.JSONObject(Groups.post("GetMyInvitation", "UserId", "u-1003")).getJSONArray("MyInvitationList");
        String invitation = null;
        for (int i = 0; i < mine.length(); i++) {
            if (group.equals(mine.getJSONObject(i).getString("GROUP_ID"))) {
                invitation = mine.getJSONObject(i).getString("ID");
            }
        }
        assertTrue(invitation != null);
        // Declining leaves u-1003 with no pending invitation to this group once the test ends.
        Groups.post("DisagreeGroup", "Id", invitation);
    }

    @Test
    public void ownerRemovesTickedMembers() throws Exception {
        String name = Groups.unique("移除群");
        String group = Groups.newGroup(name, "u-1001");
        Groups.join(group, "u-1001", "u-1002");
        Groups.join(group, "u-1001", "u-1003");
        Groups.signIn("u-1001");
        // The removal screen takes the group as a Parcelable extra; Gson builds it from the
        // GetGroupList entry, so it has the fields the app parses, and the cast picks the
        // Parcelable overload of putExtra.
        Intent intent = new Intent().putExtra("group", (android.os.Parcelable) new com.google.gson.Gson().fromJson(
                Groups.group("u-1001", name).toString(), com.cyvetix.cultour.model.group_footprint.GroupList.GroupListBean.class));
        GroupMemberRemoveActivity remove = Host.start(GroupMemberRemoveActivity.class, intent);
        assertTrue(Host.waitForText(remove, "西湖漫步"));
        System.out.println("remove: " + Host.texts(remove));
        Host.tap(remove, "移除");
        // With nothing ticked, the remove button only shows a toast.
        assertEquals("请选择需要移除的群组成员！", Host.toast());
        // Ticks one member's row; the handler check below shows it is u-1003.
        Host.tap(remove, "西湖漫步");
        Host.tap(remove, "移除");
        Groups.tapDialog("确认");
        assertTrue(Groups.await(() -> "移除成功！".equals(Host.toast())));
        String kept = Groups.post("GetGroupMemberList", "Group_ID", group);
        // Only the ticked member is gone: u-1003 is removed and u-1002 is kept.
        assertFalse(kept.contains("u-1003"));
        assertTrue(kept.contains("u-1002"));
    }

    @Test
    public void memberQuitsButOwnerMayNot() throws Exception {
        String name = Groups.unique("退出群");
        // This time u-1002 owns the group and u-1003 is an accepted member.
        String group = Groups.newGroup(name, "u-1002");
        Groups.join(group, "u-1002", "u-1003");
        Groups.signIn("u-1002");
        GroupLocationIndexActivity owner = Host.start(GroupLocationIndexActivity.class, new Intent());
        Groups.openGroup(owner, name);
        owner.findViewById(R.id.group_function).performClick();
        Host.run(300);
        Groups.tapMenu("退出群组");
        // The owner is refused with a toast and stays in the group.
        assertEquals("你是群主，暂不能退群！", Host.toast());
        // Closes the owner's map before switching users, so the next map is opened as u-1003.
        owner.finish();
        Groups.signIn("u-1003");
        GroupLocationIndexActivity member = Host.start(GroupLocationIndexActivity.class, new Intent());
        Groups.openGroup(member, name);
        member.findViewById(R.id.group_function).performClick();
        Host.run(300);
        Groups.tapMenu("退出群组");
        assertTrue(Groups.await(() -> "退出成功".equals(Host.toast())));
        assertFalse(Groups.post("GetGroupMemberList", "Group_ID", group).contains("u-1003"));
        // After quitting, the handler no longer lists u-1003, and the member's map no longer shows
        // the group's name.
        assertFalse(Host.texts(member).contains(name));
    }
}
