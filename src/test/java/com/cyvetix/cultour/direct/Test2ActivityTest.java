package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.Test2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test2Activity (the X5 web view test): the page loads under a loading dialog; a page that can't be
 * had still ends its load, so the dialog goes; a link is shown, not followed.
 */
@RunWith(HostRunner.class)
public class Test2ActivityTest {

    @Test
    public void aPageThatCannotBeHadStillEndsItsLoadingAndLinksAreShownNotFollowed() throws Exception {
        Test2Activity screen = Host.start(Test2Activity.class, null);
        ViewGroup x5 = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.fl)).getChildAt(0);
        WebView web = (WebView) x5.getChildAt(0);
        assertEquals("https://www.baidu.com/", shadowOf(web).getLastLoadedUrl());
        // the host is not reachable here: the load fails and ends, and the app takes its dialog away
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());

        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : new String[]{"https://www.baidu.com/s?wd=gushan", "https://www.baidu.com/s?wd=gulangyu"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            assertEquals(link, Host.toast());
        }
        assertEquals("https://www.baidu.com/", shadowOf(web).getLastLoadedUrl());
    }
}
