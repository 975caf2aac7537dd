/*
 * Checks that the Me tab offers 景区分享 to one signed-in member and not to another. Each test signs a
 * member in through Member.signIn, then opens the Me tab through meTab and looks at the texts on
 * screen.
 */
package com.cyvetix.cultour.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 景区分享 under Me: offered only to a member with a certified scenic area (MemberDetail1's SPOTID). */
@RunWith(HostRunner.class)
public class SpotShareTest {

    /**
     * Starts the main screen and switches to the Me tab. It waits for 我的评论 so that callers only
     * inspect the tab once its content has been drawn.
     */
    private static MainContentActivity meTab() throws Exception {
        MainContentActivity main = Host.start(MainContentActivity.class, new Intent());
        Host.tap(main, "我的");
        Host.waitForText(main, "我的评论");
        return main;
    }

    @Test
    public void aCertifiedMemberSharesTheirScenicArea() throws Exception {
        Member.signIn("u-1001", "闽行者");
        MainContentActivity main = meTab();
        // The entry is checked for after the tab has loaded, so a slow load does not fail this
        // check.
        assertTrue(Host.waitForText(main, "景区分享"));
        // Tapping the entry must succeed as well as the entry being visible.
        assertTrue(Host.tap(main, "景区分享"));
    }

    @Test
    public void otherMembersAreNotOfferedIt() throws Exception {
        Member.signIn("u-1002", "鹭岛游人");
        MainContentActivity main = meTab();
        // Waits for the member's own name first. Without this wait, the absence check below could
        // pass only because the tab had not finished loading.
        assertTrue(Host.waitForText(main, "鹭岛游人"));
        assertFalse(Host.texts(main).contains("景区分享"));
    }
}
