/*
 * Opens each partner web screen, with or without a url extra, and checks the page it loads, how it
 * titles pages and which links it handles itself. Links are fed in through Culture.follow and
 * Culture.pageLoads. Links that leave the screen are read back as started intents. The bank
 * screen's file chooser is driven through its WebChromeClient, with a camera activity registered
 * in the shadow package manager. The last test taps the main screen's mini-program picture and
 * expects no intent to start.
 */
package com.cyvetix.cultour.culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.AddCultureTravelPlanActivity;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.MyOrderWebViewActivity;
import com.cyvetix.cultour.main.NormalWebViewActivity;
import com.cyvetix.cultour.main.ShoppingMallActivity;
import com.cyvetix.cultour.main.SpotTicketWebViewActivity;
import com.cyvetix.cultour.main.XYWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 7, 9 and 10: the partner web pages opened from the home screen and the Me tab (tickets,
 * mall, orders, traffic, weather, bank), the links they take over, and the WeChat mini program.
 */
@RunWith(HostRunner.class)
public class WebScreensTest {

    /**
     * Prefix of the route, keyword and app_down pages. The traffic and weather screens hand links
     * under it to native screens.
     */
    private static final String SITE = "http://m.travelsite.example/Sys/";

    /**
     * Returns the started screen of the given class. A null url leaves the extra out entirely, so
     * the tickets and orders screens fall back to their own address.
     */
    private static <T extends Activity> T open(Class<T> cls, String url) throws Exception {
        Culture.appStarted();
        Intent intent = new Intent();
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Host.start(cls, intent);
    }

    @Test
    public void ticketsMallAndOrdersLoadTheirPartnerPages() throws Exception {
        SpotTicketWebViewActivity tickets = open(SpotTicketWebViewActivity.class, null);
        // With no url extra, the ticket screen loads its own built-in address.
        assertEquals("http://m.tripmall.example/App/Ticket", Culture.loaded(tickets));
        // the page loaded under the screen's loading dialog, which went when the page finished
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        // a page's title comes from its address
        Culture.pageLoads(tickets, "http://m.tripmall.example/App/Ticket/Detail?id=1&title=%E9%BC%93%E5%B1%B1%E9%97%A8%E7%A5%A8");
        assertTrue(Host.texts(tickets).contains("鼓山门票"));
        // an in-page link loads in place; a WeChat payment leaves for WeChat
        Culture.follow(tickets, "http://m.tripmall.example/App/Ticket/List");
        assertEquals("http://m.tripmall.example/App/Ticket/List", Culture.loaded(tickets));
        Host.nextStarted();
        // True means the screen handled the link instead of loading it. What it starts is a plain
        // ACTION_VIEW on the same URI.
        assertTrue(Culture.follow(tickets, "weixin://wap/pay?prepayid=1"));
        Intent pay = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());

        // The mall screen loads its url extra exactly as given.
        ShoppingMallActivity mall = open(ShoppingMallActivity.class, "http://mall.shop-platform.example");
        assertEquals("http://mall.shop-platform.example", Culture.loaded(mall));

        MyOrderWebViewActivity orders = open(MyOrderWebViewActivity.class, null);
        // Like tickets, the orders screen has its own address when no url is passed.
        assertEquals("http://m.travel.example/App/Order", Culture.loaded(orders));
    }

    @Test
    public void trafficAndWeatherPagesTurnTheirLinksIntoNativeScreens() throws Exception {
        NormalWebViewActivity traffic = open(NormalWebViewActivity.class, "http://m.travel-portal.example/App/Traffic");
        assertEquals("http://m.travel-portal.example/App/Traffic", Culture.loaded(traffic));
        Host.nextStarted();
        // The plan screen receives the whole keyword URL, destiId included, as its url extra.
        String keyword = SITE + "KeyWord.html?destiId=d-gushan";
        assertTrue(Culture.follow(traffic, keyword));
        Intent plan = Host.nextStarted();
        assertEquals(AddCultureTravelPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(keyword, plan.getStringExtra("url"));

        NormalWebViewActivity weather = open(NormalWebViewActivity.class, "http://service.travel-portal.example");
        assertEquals("http://service.travel-portal.example", Culture.loaded(weather));
        // writing a diary asks a signed-out user to sign in first
        MyApplication.userId = "";
        Host.nextStarted();
        assertTrue(Culture.follow(weather, SITE + "app_down.html"));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theBankPageRecordsAVideoForItsUpload() throws Exception {
        // a camera app is installed
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Record";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);

        XYWebViewActivity bank = open(XYWebViewActivity.class, "https://g.cib.com.cn/mobile?from=K2");
        assertEquals("https://g.cib.com.cn/mobile?from=K2", Culture.loaded(bank));
        android.webkit.WebView page = Culture.page(bank);
        // One-slot holder, so the lambda can store the Uri array the page is handed. It stays null
        // until the callback runs.
        final Uri[][] chosen = new Uri[1][];
        // The parameters ask for a video with capture on, and createIntent returns null, so the
        // capture intent checked below is one the screen built itself.
        boolean taken = shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> chosen[0] = value,
                new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"video/*"}; }
                    public boolean isCaptureEnabled() { return true; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
        // Under the WebChromeClient contract, true means the screen keeps the callback and must
        // answer it later.
        assertTrue(taken);
        ShadowActivity.IntentForResult record = shadowOf(bank).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        // The recording target is a content URI from the app's file provider, passed to the camera
        // in EXTRA_OUTPUT.
        Uri output = record.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cyvetix.cultour.fileprovider", output.getAuthority());
        // RESULT_OK with null data. The page still receives the EXTRA_OUTPUT URI, as the equality
        // below checks.
        shadowOf(bank).receiveResult(record.intent, Activity.RESULT_OK, null);
        // the page gets the recorded file
        assertNotNull(chosen[0]);
        assertEquals(output, chosen[0][0]);
    }

    /** A page whose address holds a bare percent sign opens, titled by its first parameter. */
    @Test
    public void aPageWithAPercentSignInItsAddressShowsItsTitle() throws Exception {
        // The opening title 鼓山 must give way to the one in the later load, so the check proves
        // that the second address, ending in a bare 20%, was read.
        XYWebViewActivity trip = open(XYWebViewActivity.class, SITE + "Route.html?title=鼓山");
        Culture.pageLoads(trip, SITE + "Route.html?title=鼓山一日游&off=20%");
        // The assertion message lists all shown texts, so a missing title shows what appeared
        // instead.
        assertTrue(Host.texts(trip).toString(), Host.texts(trip).contains("鼓山一日游"));
    }

    /** A ticket page whose address holds a bare percent sign opens, titled by its address. */
    @Test
    public void aTicketPageWithAPercentSignInItsAddressShowsItsTitle() throws Exception {
        SpotTicketWebViewActivity tickets = open(SpotTicketWebViewActivity.class, null);
        // The title here is plain text in the address, next to the bare percent sign.
        Culture.pageLoads(tickets, "http://m.tripmall.example/App/Ticket/Detail?id=1&title=鼓山门票&off=20%");
        assertTrue(Host.texts(tickets).toString(), Host.texts(tickets).contains("鼓山门票"));
    }

    @Test
    public void theLongMarchMiniProgramNeedsWeChat() throws Exception {
        Culture.appStarted();
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));
        Host.nextStarted();
        // its picture shows where to tap
        assertEquals(R.drawable.ic_long_march,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_long_march)).getDrawable()).getCreatedFromResId());
        assertTrue(main.findViewById(R.id.iv_long_march).performClick());
        // Lets the main looper run the click's work before checking for a started intent.
        Host.run(300);
        // no WeChat on this phone: the request goes nowhere
        assertNull(Host.nextStarted());
    }
}
