/*
 * Tests the 我的消息 screen against messages the server holds for u-1001 and u-1002. readFlag asks the
 * server directly, so a tap's read mark is checked where it is stored rather than on screen. Each
 * message kind opens its own screen, carrying the named item under its own extra key.
 */
package com.cyvetix.cultour.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.MyMessageActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 我的消息: the member's messages; a tap marks one read and opens the diary, trip or scenic area it names. */
@RunWith(HostRunner.class)
public class MyMessageTest {

    /**
     * Returns the ISREAD value of the message whose ID is msgId in the member's messages, or null
     * when no message has that ID.
     */
    private static String readFlag(String mid, String msgId) throws Exception {
        JSONArray all = new JSONArray(Member.post("action", "getUserMessage", "mid", mid));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ID").equals(msgId)) {
                return all.getJSONObject(i).getString("ISREAD");
            }
        }
        return null;
    }

    @Test
    public void aTapMarksTheMessageReadAndOpensWhatItNames() throws Exception {
        Member.signIn("u-1001", "闽行者");
        MyMessageActivity screen = Host.start(MyMessageActivity.class, new Intent());
        assertTrue(Host.waitForText(screen, "行程被收藏"));
        assertTrue(Host.texts(screen).contains("您的游记《三坊七巷半日漫游》已通过审核。"));

        Host.tap(screen, "行程被收藏");
        Intent trip = Host.nextStarted();
        assertEquals(TravelPlanDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals("r-06", trip.getStringExtra("routeId"));
        // Gives the read-mark request time to reach the server before it is read back.
        Host.run(500);
        // msg-2 is the 行程被收藏 message, now stored as read with the value "1".
        assertEquals("1", readFlag("u-1001", "msg-2"));

        Host.tap(screen, "游记审核通过");
        Intent diary = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), diary.getComponent().getClassName());
        // A diary opens with its id under the key id, unlike a trip's routeId.
        assertEquals("a-01", diary.getStringExtra("id"));

        Host.tap(screen, "景区上线");
        Intent area = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), area.getComponent().getClassName());
        // A scenic area opens with scenicId.
        assertEquals("d-sfqx", area.getStringExtra("scenicId"));
    }

    @Test
    public void aMessageThatNamesNothingOpensNothing() throws Exception {
        Member.signIn("u-1002", "鹭岛游人");
        MyMessageActivity screen = Host.start(MyMessageActivity.class, new Intent());
        assertTrue(Host.waitForText(screen, "欢迎加入"));
        Host.tap(screen, "欢迎加入");
        // 欢迎加入 names nothing, so no screen starts.
        assertNull(Host.nextStarted());
    }
}
