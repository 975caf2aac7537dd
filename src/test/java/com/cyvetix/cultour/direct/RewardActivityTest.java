package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.RewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** RewardActivity: the reward order is placed and handed to Alipay, which here leaves it unpaid. */
@RunWith(HostRunner.class)
public class RewardActivityTest {

    @Test
    public void theOrderGoesToAlipayAndStaysUnpaid() throws Exception {
        DirectA.signIn("u-1002", "13800000002");
        Host.start(RewardActivity.class, null);
        for (int i = 0; i < 50 && Host.toast() == null; i++) {
            Host.run(100);
        }
        assertEquals("您已取消支付", Host.toast());
    }
}
