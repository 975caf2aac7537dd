package com.cyvetix.cultour.nearby;

import static org.junit.Assert.assertEquals;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.HotelReservationWebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job 8: 订酒店 on the home grid opens HotelReservationWebViewActivity without a URL: it takes the
 * current fix, looks up its city (reverse geocode) and opens the booking site at that position; with
 * no city found it says 定位失败 and opens the site's start page.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HotelBookingTest {

    @After
    public void backHome() {
        System.clearProperty("baidu.location");
    }

    private static String bookingPageAt(String fix) throws Exception {
        System.setProperty("baidu.location", fix);
        HotelReservationWebViewActivity screen = Host.start(HotelReservationWebViewActivity.class, null);
        WebView web = (WebView) screen.findViewById(R.id.webview);
        for (int i = 0; i < 100 && web.getUrl() == null; i++) {
            Host.run(100);
        }
        return web.getUrl();
    }

    @Test
    public void theBookingSiteOpensAtTheCurrentPosition() throws Exception {
        for (String fix : new String[]{"26.0745,119.2965", "24.4472,118.0674"}) {
            String[] at = fix.split(",");
            assertEquals("https://e-shop.travelsite.example/merc/main?_fromApp=old-wlxc&_private=false&_userLat="
                    + Double.parseDouble(at[0]) + "&_userLng=" + Double.parseDouble(at[1]), bookingPageAt(fix));
        }
    }

    /** Opened at a page (no fix taken), back from an order's result goes to the site's start page. */
    @Test
    public void backFromAnOrderResultOpensTheStartPage() throws Exception {
        HotelReservationWebViewActivity screen = Host.start(HotelReservationWebViewActivity.class,
                new android.content.Intent().putExtra("url", "http://m.travelsite.example/Home/index?"));
        WebView web = (WebView) screen.findViewById(R.id.webview);
        android.webkit.WebView page = (android.webkit.WebView) web.getChildAt(0);
        Host.followLink(page, "http://m.travelsite.example/SpotTicket/SpotTicket/OrderSuccess?is_success=1");
        // the history a browser keeps of the two pages (the stand-in keeps none)
        String shown = web.getUrl();
        org.robolectric.Shadows.shadowOf(page).pushEntryToHistory("http://m.travelsite.example/Home/index?");
        org.robolectric.Shadows.shadowOf(page).pushEntryToHistory(shown);
        screen.onBackPressed();
        assertEquals("http://m.travelsite.example/Home/index?", web.getUrl());
    }

    @Test
    public void aPositionInNoKnownCityOpensTheStartPage() throws Exception {
        assertEquals("http://m.travelsite.example/Home/index?", bookingPageAt("0.5,0.5"));
        assertEquals("定位失败", Host.toast());
    }
}
