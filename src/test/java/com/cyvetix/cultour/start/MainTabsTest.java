/*
 * Checks the main screen. It tabs through each bottom tab and checks each tab's own screen texts.
 * It checks the update dialog once with the installed version code left alone and once with it
 * lowered to 104. It also checks that opening the screen raises the server's visit count. Dialogs
 * are found through Robolectric's ShadowDialog by the version field they hold. The visit count is
 * read with a plain HTTP GET whose call also counts.
 */
package com.cyvetix.cultour.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The main screen: its bottom tabs, the version check against ver.json (version 105 in the seed),
 * and the visit it logs (Count.ashx).
 */
@RunWith(HostRunner.class)
public class MainTabsTest {

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        // Clears the user id before the screen starts, so the 我的 tab later shows the signed-out
        // 登录/注册 entry.
        MyApplication.userId = "";
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));

        // Host.tap returns true only when it found and tapped the text, so a missing tab fails
        // here.
        assertTrue(Host.tap(main, "文化"));
        assertTrue(Host.waitForText(main, "文化荟萃"));

        assertTrue(Host.tap(main, "VR"));
        assertTrue(Host.waitForText(main, "虚拟游"));
        // the VR tab's culture themes of the seed
        assertTrue(Host.waitForText(main, "红色文化"));

        assertTrue(Host.tap(main, "发现"));
        assertTrue(Host.waitForText(main, "最新"));
        assertTrue(Host.texts(main).contains("游记"));

        assertTrue(Host.tap(main, "我的"));
        assertTrue(Host.waitForText(main, "我的偏好"));
        // nobody is signed in
        assertTrue(Host.waitForText(main, "登录/注册"));

        assertTrue(Host.tap(main, "首页"));
        List<String> texts = Host.texts(main);
        assertTrue(texts.contains("目的地"));
        // Back on 首页, the 我的 tab's 我的偏好 must be gone from the texts.
        assertTrue(!texts.contains("我的偏好"));
    }

    @Test
    public void theCurrentVersionIsOfferedNoUpdate() throws Exception {
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));
        // Gives the version check time to answer; with the installed version code untouched no
        // update dialog may be showing.
        Host.run(500);
        assertNull(updateDialog());
    }

    @Test
    public void anOlderVersionIsOfferedTheServersOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lowers the installed version code to 104 through Robolectric's package manager shadow,
        // below the server's 105, so the check must offer an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 104;
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        Dialog dialog = null;
        // Polls up to 100 times, 100 ms apart, about 10 s, until the update dialog shows.
        for (int i = 0; i < 100 && (dialog = updateDialog()) == null; i++) {
            Host.run(100);
        }
        assertEquals("版本号:1.0.5", ((TextView) dialog.findViewById(R.id.tv_version_size)).getText().toString());
        assertEquals("更新日期:2024-06-01", ((TextView) dialog.findViewById(R.id.tv_update_date)).getText().toString());
        assertEquals("大小:28.6M", ((TextView) dialog.findViewById(R.id.tv_install_size)).getText().toString());
    }

    @Test
    public void theMainScreenLogsAVisit() throws Exception {
        // If each read returns the count after adding itself, before is N+1. The main screen's
        // visit makes N+2 and the second read N+3, which is before + 2.
        int before = visits();
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));
        // this test's two reads count too; other runs on the same server may add more
        assertTrue(visits() >= before + 2);
    }

    /** The shown dialog that offers an update, or null. */
    private static Dialog updateDialog() {
        // getShownDialogs may still list dismissed dialogs, hence the isShowing check. The update
        // dialog is told apart by its tv_version_size view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_version_size) != null) {
                return dialog;
            }
        }
        // Null means no update dialog is currently showing.
        return null;
    }

    /** The server's visit count, read through the same call (which counts itself). */
    private static int visits() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://tourism.example/wyw.app/Sys/Ajax/Count.ashx?action=addCount").openConnection();
        // Try-with-resources closes the response stream after the single read.
        try (InputStream in = connection.getInputStream()) {
            // The "\A" delimiter makes Scanner return the whole body as one token. After trimming
            // it must be a bare integer, or parseInt throws NumberFormatException.
            return Integer.parseInt(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().trim());
        }
    }
}
