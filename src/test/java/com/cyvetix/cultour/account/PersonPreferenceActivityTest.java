/*
 * Tests the travel-preference screen, where tags are TextViews whose selected state marks a pick.
 * picked walks the whole view tree breadth-first and collects the text of each selected TextView,
 * so results come back in layout order, not tap order. Tapping a tag toggles it, subject to each
 * group's limit. 上传 saves the picks, finishes the screen, and the result is checked both on the
 * server and by reopening.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.PersonPreferenceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Job 43: set my travel preferences (PersonPreferenceActivity). */
@RunWith(HostRunner.class)
public class PersonPreferenceActivityTest {

    private static PersonPreferenceActivity open() throws Exception {
        // Waits for the 福建 tag, which shows the tag groups are laid out.
        PersonPreferenceActivity screen = Host.start(PersonPreferenceActivity.class, new Intent());
        Host.waitForText(screen, "福建");
        return screen;
    }

    /** The tags shown as picked, in screen order. */
    private static List<String> picked(Activity screen) {
        List<String> out = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(screen.getWindow().getDecorView());
        // Breadth-first: views are taken from the front and children appended in order. Any
        // selected TextView in the window counts, not only tags.
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && view.isSelected()) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return out;
    }

    @Test
    public void showsTheSavedPreferencesPicked() throws Exception {
        Account.signIn("u-1001", "闽行者");
        PersonPreferenceActivity screen = open();
        assertTrue(Host.texts(screen).contains("个人偏好"));
        // The order is the screen's layout order, not the order the member picked the tags in.
        assertEquals("[上班族, 自由行, 摄影]", picked(screen).toString());

        Account.signIn("u-1002", "鹭岛游人");
        screen = open();
        assertEquals("[学生, 自驾游]", picked(screen).toString());
    }

    @Test
    public void picksTagsWithinEachGroupsLimitAndUploadsThem() throws Exception {
        String id = Account.newMember(Account.newPhone(), "pass12");
        Account.signIn(id, "");
        PersonPreferenceActivity screen = open();
        // A new member starts with nothing picked.
        assertEquals("[]", picked(screen).toString());

        // one job only: the later pick replaces the earlier one
        Host.tap(screen, "学生");
        Host.tap(screen, "上班族");
        // up to three likes; tapping a picked tag unpicks it
        Host.tap(screen, "徒步");
        Host.tap(screen, "美食");
        Host.tap(screen, "摄影");
        // Tapping 美食 twice unpicks it and then picks it again, so the three likes are back to 徒步,
        // 美食 and 摄影.
        Host.tap(screen, "美食");
        Host.tap(screen, "美食");
        Host.tap(screen, "厦门");
        assertEquals("[上班族, 摄影, 美食, 徒步, 厦门]", picked(screen).toString());
        // Unpicking 摄影 leaves 美食 and 徒步 as the likes.
        Host.tap(screen, "摄影");
        assertFalse(picked(screen).contains("摄影"));

        Host.tap(screen, "上传");
        // Waits for the upload to finish the screen before reading the toast and the server.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("保存成功", Host.toast());
        JSONObject member = new JSONObject(Account.post("action", "MemberInfo", "ID", id)).getJSONArray("Member").getJSONObject(0);
        // The server keeps the picks as a comma-joined list of codes, four codes for the four
        // remaining picks.
        assertEquals("102,302,303,902", member.getString("PREFERENCES"));

        screen = open();
        // Reopening loads the saved list from the server.
        assertEquals("[上班族, 美食, 徒步, 厦门]", picked(screen).toString());
    }
}
