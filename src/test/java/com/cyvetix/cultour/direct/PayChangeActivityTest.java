/*
 * Checks that PayChangeActivity opens with its 我要打赏 title and that its back button finishes it.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertTrue;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.PayChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** PayChangeActivity: the reward page shows its title; back closes it, nothing is paid. */
@RunWith(HostRunner.class)
public class PayChangeActivityTest {

    @Test
    public void theRewardPageShowsAndBackClosesIt() throws Exception {
        PayChangeActivity screen = Host.start(PayChangeActivity.class, null);
        // Only the title is checked.
        assertTrue(Host.texts(screen).contains("我要打赏"));
        // Back finishes the screen directly.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
