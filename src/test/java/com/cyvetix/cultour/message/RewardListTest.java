/*
 * Checks 打赏记录 for u-1001, whose paid rewards show as 10.0 and 5.0, and for u-1002, who has none,
 * where the list ends with 已加载全部数据 and shows no 打赏 label.
 */
package com.cyvetix.cultour.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.RewardListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 打赏记录: the member's paid rewards. */
@RunWith(HostRunner.class)
public class RewardListTest {

    @Test
    public void listsTheMembersPaidRewards() throws Exception {
        Member.signIn("u-1001", "闽行者");
        RewardListActivity screen = Host.start(RewardListActivity.class, new Intent());
        assertTrue(Host.waitForText(screen, "10.0"));
        assertTrue(Host.texts(screen).contains("5.0"));
        assertTrue(Host.texts(screen).contains("打赏"));
    }

    @Test
    public void aMemberWithoutRewardsSeesNone() throws Exception {
        Member.signIn("u-1002", "鹭岛游人");
        RewardListActivity screen = Host.start(RewardListActivity.class, new Intent());
        assertTrue(Host.waitForText(screen, "已加载全部数据"));
        // Waits longer so any late rows would have arrived before checking that none say 打赏.
        Host.run(500);
        assertFalse(Host.texts(screen).contains("打赏"));
    }
}
