/*
 * Checks the group screen in both modes, chosen by the for_create extra. Creating refuses a
 * missing icon first and then a missing name; on success the server keeps the group with an
 * uploaded picture path. Editing preloads the name from the extras and refuses an empty name. It
 * then returns the new name and the unchanged picture as its result. Group names pass through
 * Groups.unique, so repeated runs create distinct names.
 */
package com.cyvetix.cultour.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.group_footprint.GroupCreateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 55: create or edit a group. */
@RunWith(HostRunner.class)
public class GroupCreateTest {

    @Test
    public void createsAGroupWithItsIconAndName() throws Exception {
        Groups.signIn("u-1003");
        GroupCreateActivity create = Host.start(GroupCreateActivity.class, new Intent().putExtra("for_create", true));
        assertTrue(Host.texts(create).contains("创建群组"));
        // no icon yet, then no name: refused with their messages
        Host.tap(create, "创建");
        // The icon is checked before the name, so with neither set, the icon message comes first.
        assertEquals("请完善群图标", Host.toast());
        // A photo is delivered through the screen's imageSelectListener, after which only the name
        // is missing.
        Groups.pickPhoto(create, "imageSelectListener", "group_icon.jpg");
        Host.tap(create, "创建");
        assertEquals("请完善群名称", Host.toast());
        String name = Groups.unique("徒步群");
        ((EditText) create.findViewById(R.id.group_name_set)).setText(name);
        Host.tap(create, "创建");
        // The screen finishes once creation succeeds, and await polls until it does.
        assertTrue(Groups.await(create::isFinishing));
        assertEquals("恭喜，创建群组成功！", Host.toast());
        // the group is kept with the icon the upload answered
        JSONObject kept = Groups.group("u-1003", name);
        // GROUP_PIC holds the server's upload path, not the local file name that was picked.
        assertTrue(kept.getString("GROUP_PIC").contains("/upload/image/"));
    }

    @Test
    public void editsTheGroupName() throws Exception {
        String group = Groups.newGroup(Groups.unique("旧名群"), "u-1003");
        Groups.signIn("u-1003");
        // for_create false switches the screen to editing, with group_id, group_name and
        // group_image filling the form.
        Intent intent = new Intent().putExtra("for_create", false).putExtra("group_id", group)
                .putExtra("group_name", "旧名").putExtra("group_image", "group_old.jpg");
        GroupCreateActivity edit = Host.start(GroupCreateActivity.class, intent);
        assertTrue(Host.texts(edit).contains("修改群资料"));
        EditText nameEdit = edit.findViewById(R.id.group_name_set);
        assertEquals("旧名", nameEdit.getText().toString());
        nameEdit.setText("");
        Host.tap(edit, "修改");
        assertEquals("请完善群名称", Host.toast());
        String name = Groups.unique("新名群");
        nameEdit.setText(name);
        Host.tap(edit, "修改");
        assertTrue(Groups.await(edit::isFinishing));
        assertEquals("修改成功！", Host.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(name, shadowOf(edit).getResultIntent().getStringExtra("group_name"));
        // No new photo was picked, so the image in the result stays the one passed in.
        assertEquals("group_old.jpg", shadowOf(edit).getResultIntent().getStringExtra("group_image"));
        // The group found under the new name has the original id, so the edit renamed the existing
        // group rather than creating another.
        assertEquals(group, Groups.group("u-1003", name).getString("GROUP_ID"));
    }
}
