/*
 * Checks the about screen's texts, including the version read from the package manager, and counts
 * shares by the log entries under the OnekeyShare tag.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.aboutAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** aboutAppActivity: the app's name and version, and the menu whose third item shares the app. */
@RunWith(HostRunner.class)
public class aboutAppActivityTest {

    /**
     * Log entries only accumulate during a test, so comparing the count before and after a tap
     * shows whether that tap shared.
     */
    private static int shares() {
        return ShadowLog.getLogsForTag("OnekeyShare").size();
    }

    @Test
    public void theVersionShowsAndOnlyTheThirdItemShares() throws Exception {
        aboutAppActivity screen = Host.start(aboutAppActivity.class, null);
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("关于", "悦途文化旅游 " + version, "应用推荐", "给应用评分", "推荐给我好友")));
        // The first two items must add no share log entry, and the third must add exactly one.
        Host.tap(screen, "应用推荐");
        Host.tap(screen, "给应用评分");
        assertEquals(0, shares());
        Host.tap(screen, "推荐给我好友");
        assertEquals(1, shares());
    }
}
