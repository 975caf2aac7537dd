package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertTrue;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.AESTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * AESTestActivity: it decrypts its one built-in code with the app's red-packet key and logs the
 * text. That code was made under another key than this build's, so the decryptor refuses it
 * (bad padding) and nothing is logged.
 */
@RunWith(HostRunner.class)
public class AESTestActivityTest {

    @Test
    public void theBuiltInCodeIsRefusedUnderThisBuildsKey() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        try {
            Host.start(AESTestActivity.class, null);
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString("UTF-8").contains("javax.crypto.BadPaddingException"));
        assertTrue(ShadowLog.getLogsForTag("aaa").isEmpty());
    }
}
