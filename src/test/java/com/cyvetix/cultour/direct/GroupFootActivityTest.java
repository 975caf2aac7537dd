/*
 * Checks that GroupFootActivity logs the user's position. The tests supply a location fix through
 * the system properties baidu.location ("lat,lng") and baidu.location.type. The page's output is
 * read from log messages under the tag "aaa".
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.GroupFootActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** GroupFootActivity: the group-footprint page locates the user and notes where they stand. */
@RunWith(HostRunner.class)
public class GroupFootActivityTest {

    /**
     * System properties are shared across the whole JVM, so both are cleared after each test to
     * keep a fix from reaching later tests.
     */
    @After
    public void fixFromNowhere() {
        System.clearProperty("baidu.location");
        System.clearProperty("baidu.location.type");
    }

    /**
     * Gathers the message text of every Robolectric log entry under the tag "aaa", in logged
     * order.
     */
    private static List<String> noted() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("aaa")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void thePageNotesWhereTheUserStands() throws Exception {
        // The fix given is 24.4458, 118.0697.
        System.setProperty("baidu.location", "24.4458,118.0697");
        GroupFootActivity page = Host.start(GroupFootActivity.class, null);
        // Polls up to 30 times at 100 ms each, about 3 s, stopping as soon as anything has been
        // logged.
        for (int i = 0; i < 30 && noted().isEmpty(); i++) {
            Host.run(100);
        }
        // Comparing the whole list also asserts that exactly one message was logged.
        assertEquals("[latitude: 24.4458, longitude: 118.0697]", noted().toString());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aFixTheLocationServerFailedIsNotTaken() throws Exception {
        System.setProperty("baidu.location", "24.4458,118.0697");
        // Location type 167 is set alongside the fix; with it the page must not take the position.
        System.setProperty("baidu.location.type", "167");
        Host.start(GroupFootActivity.class, null);
        // Absence is expected here, so the test waits a fixed second instead of polling.
        Host.run(1000);
        assertTrue(noted().isEmpty());
    }
}
