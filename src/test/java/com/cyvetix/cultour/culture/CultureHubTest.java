/*
 * Tests the culture tab of the main screen, whose content is a web page. cultureTab grants
 * permissions, starts the main screen, switches to the tab and waits until the page has text. Each
 * test then follows links through the page's web client using Culture.follow or Host.tapLink. It
 * checks either that the page loads a new address in place, via Culture.loaded, or that a native
 * screen was started, via Host.nextStarted and that intent's extras. Host.nextStarted is called
 * with its result dropped before a link, so that the next read belongs to that link.
 */
package com.cyvetix.cultour.culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.AddCultureTravelPlanActivity;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Job 64: the culture tab's page, its theme chooser, sharing, and its links to native screens. */
@RunWith(HostRunner.class)
public class CultureHubTest {

    private static final String SYS = "http://m.portal.example/Sys/";

    /**
     * Culture.appStarted has to come before the main screen starts, so that permissions are
     * granted and the shared transfer object is fresh.
     */
    private static MainContentActivity cultureTab() throws Exception {
        Culture.appStarted();
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));
        assertTrue(Host.tap(main, "文化"));
        assertTrue(Host.waitForText(main, "文化荟萃"));
        // the province's page has come (the user sees it) before the user acts on it
        for (int i = 0; i < 100 && Host.pageTexts(main.getWindow().getDecorView()).isEmpty(); i++) {
            Host.run(100);
        }
        Host.run(200);
        return main;
    }

    @Test
    public void theHubOpensTheProvincesPageAndItsLinksOpenNativeScreens() throws Exception {
        MainContentActivity main = cultureTab();
        // The tab opens on the index page for the province 福建.
        assertEquals(SYS + "wenhua_index.html?provinceName=福建", Culture.loaded(main));

        // a theme of the index page opens in place; its name becomes the title
        String red = SYS + "wenhua_detailed.html?Id=cu-red&name=红色文化";
        // The client reports the link as taken, yet the address is loaded in the same page view,
        // as the next line checks.
        assertTrue(Culture.follow(main, red));
        assertEquals(red, Culture.loaded(main));
        // Starting and finishing the load is what lets the title bar take the theme name and show
        // the 切换 chooser.
        Culture.pageLoads(main, red);
        assertTrue(Host.texts(main).contains("红色文化"));
        assertTrue(Host.texts(main).contains("切换"));

        Host.nextStarted();
        assertTrue(Culture.follow(main, SYS + "wenhua_detailed.html?Id=cu-red&type=spot"));
        Intent relevant = Host.nextStarted();
        assertEquals(CultureRelevantActivity.class.getName(), relevant.getComponent().getClassName());
        // The followed link carries no name, so the title 红色文化 comes from the theme page loaded
        // earlier. A type=spot link is passed on as position 2.
        assertEquals("cu-red", relevant.getStringExtra("id"));
        assertEquals("红色文化", relevant.getStringExtra("title"));
        assertEquals(2, relevant.getIntExtra("position", -1));

        assertTrue(Culture.follow(main, SYS + "scenceDetail.htm?scenceID=d-mawei"));
        Intent spot = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), spot.getComponent().getClassName());
        // Only that the spot id appears somewhere in the extras is checked; its key is not.
        assertTrue(spot.getExtras().toString().contains("d-mawei"));

        assertTrue(Culture.follow(main, SYS + "TravelDetail.aspx?routeId=r-1"));
        Intent route = Host.nextStarted();
        assertEquals(TravelPlanDetailActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("r-1", route.getStringExtra("routeId"));

        assertTrue(Culture.follow(main, SYS + "newWatchArticle.htm?articleID=a-1"));
        Intent diary = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("a-1", diary.getStringExtra("id"));
        // The default here is true, so the assertion holds only if the extra is present and set to
        // false.
        assertFalse(diary.getBooleanExtra("from_my_dirary", true));

        // theme planning starts from the default city until a location fix names a listed one
        String plan = SYS + "KeyWord.html?destiId=cu-red";
        assertTrue(Culture.follow(main, plan));
        Intent custom = Host.nextStarted();
        assertEquals(AddCultureTravelPlanActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals(plan, custom.getStringExtra("url"));
        // The start city is only checked as present, because it depends on whether a location fix
        // has named a listed city.
        assertNotNull(custom.getStringExtra("startId"));
    }

    @Test
    public void theUserReadsTheHubsPageAndTapsItsLinksByTheirText() throws Exception {
        MainContentActivity main = cultureTab();
        android.view.View window = main.getWindow().getDecorView();
        // Host.pageTexts reads the web page's own text under the window, not the native views.
        assertTrue(Host.pageTexts(window).contains("红色文化 追寻革命先辈的足迹"));
        // a theme of the province's page opens in place; its page lists the theme's spots
        assertTrue(Host.tapLink(window, "红色文化"));
        // Up to ten seconds are allowed for the theme page, which lists the spot, to replace the
        // index.
        for (int i = 0; i < 100 && !Host.pageTexts(window).contains("马尾船政文化园"); i++) {
            Host.run(100);
        }
        assertTrue(Host.texts(main).contains("切换"));
        // Any start left pending from the theme tap is dropped before the spot link is tapped.
        Host.nextStarted();
        assertTrue(Host.tapLink(window, "马尾船政文化园"));
        Intent spot = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), spot.getComponent().getClassName());
        assertTrue(spot.getExtras().toString().contains("d-mawei"));
    }

    @Test
    public void switchingTheThemeLoadsTheChosenThemesPage() throws Exception {
        MainContentActivity main = cultureTab();
        Culture.pageLoads(main, SYS + "wenhua_detailed.html?Id=cu-red&name=红色文化");
        assertTrue(Host.tap(main, "切换"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView themes = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // the themes of the server's getCultural, the shown one checked
        assertEquals(5, themes.getAdapter().getCount());
        assertEquals("海丝文化", themes.getAdapter().getItem(1));
        assertEquals(0, themes.getCheckedItemPosition());
        // Choosing item 1 closes the dialog and loads that theme's detail address, built from its
        // id cu-sea and its name.
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        Host.run(300);
        assertFalse(dialog.isShowing());
        assertEquals(SYS + "wenhua_detailed.html?Id=cu-sea&name=海丝文化", Culture.loaded(main));
    }

    @Test
    public void aNewsPageOffersSharingAndAnOtherTypeLinkStaysInThePage() throws Exception {
        MainContentActivity main = cultureTab();
        String news = SYS + "wenhua_news_detail.html?Id=n-1&title=闽都文化节&from=福州文旅&time=2023-03-01&pic=http://img.example/a.jpg";
        assertTrue(Culture.follow(main, news));
        Culture.pageLoads(main, news);
        // A news page turns the title bar's action into 分享 and hides the theme chooser.
        assertTrue(Host.texts(main).contains("分享"));
        assertFalse(Host.texts(main).contains("切换"));
        // the share menu is built from the article's fields (no share service here)
        assertTrue(Host.tap(main, "分享"));

        // a link of an unknown type from the download page shows the keyword page in place
        Host.nextStarted();
        // The unknown type plan keeps the query Id=cu-red&type=plan and swaps the page for
        // KeyWord.html in the same view. No native screen starts, so nextStarted returns null.
        assertTrue(Culture.follow(main, SYS + "app_down.html?Id=cu-red&type=plan"));
        assertEquals(SYS + "KeyWord.html?Id=cu-red&type=plan", Culture.loaded(main));
        assertEquals(null, Host.nextStarted());
    }
}
