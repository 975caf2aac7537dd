/*
 * Drives the culture web screen without a real browser. The list of cultures is fetched from the
 * server with getCultural and passed in, the web view is found by walking the view tree, and its
 * client is told by hand that each loaded page started and finished. The test checks the URL built
 * from the culture's id and name, switches culture through the chooser dialog, and checks that
 * links to a scenic spot and to an article are caught and start the app's own screens.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.CultureWebViewActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.MainCulture;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * CultureWebViewActivity: a culture's web page; "切换" switches to another culture of the list,
 * and links to spots and diaries open the app's own screens.
 */
@RunWith(HostRunner.class)
public class CultureWebViewActivityTest {

    /**
     * Base of the page URL; the screen appends the culture id, then &name= and the culture name.
     * For example, cu-red and 红色文化 give the URL ending ?Id=cu-red&name=红色文化.
     */
    private static final String PAGE = "http://m.culturetravel.example/Sys/wenhua_detailed.html?Id=";

    /** The cultures of the province, as the home page's culture hub gets them (getCultural). */
    private static ArrayList<MainCulture.CultureListBean> cultures() throws Exception {
        // Gson parses the answer body into the same model the screen uses. The list is copied into
        // an ArrayList because putParcelableArrayListExtra takes only that type.
        MainCulture all = new com.google.gson.Gson().fromJson(DirectB.ask(DirectB.DESTINATION_HANDLER,
                "action", "getCultural", "proId", "22127040-beb5-4425-82d6-5bd71a35021c"), MainCulture.class);
        return new ArrayList<>(all.getCultureList());
    }

    /**
     * Searches depth-first for the first WebView, checking the view itself and then each child in
     * order; returns null if the tree holds none.
     */
    private static android.webkit.WebView page(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = page(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the web view was told to load has loaded: its client hears it start and finish. */
    private static String pageLoads(CultureWebViewActivity activity) throws InterruptedException {
        // Robolectric's web view loads nothing. So the helper reads the URL it was last given and
        // calls the client's start and finish callbacks itself, running the looper after each so
        // the screen can react.
        android.webkit.WebView web = page(activity.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        Host.run(200);
        client.onPageFinished(web, url);
        Host.run(200);
        return url;
    }

    @Test
    public void theCulturesPageLoadsSwitchesAndOpensItsLinks() throws Exception {
        ArrayList<MainCulture.CultureListBean> cultures = cultures();
        // The chooser is tapped at position 1 below, so the list's second culture must be 海丝文化 for
        // the switch to land on cu-sea.
        assertEquals("海丝文化", cultures.get(1).getATTRNAME());
        CultureWebViewActivity activity = Host.start(CultureWebViewActivity.class, new Intent()
                .putExtra("culture_name", "红色文化").putExtra("culture_id", "cu-red")
                .putParcelableArrayListExtra("culture_list", cultures));
        assertEquals(PAGE + "cu-red&name=红色文化", pageLoads(activity));
        TextView title = (TextView) activity.findViewById(R.id.tv_title);
        TextView change = (TextView) activity.findViewById(R.id.tv_search);
        assertEquals("红色文化", title.getText().toString());
        assertEquals("切换", change.getText().toString());

        change.performClick();
        Host.run(300);
        // The chooser is the latest dialog shown after the tap; its list holds one name for each
        // culture passed in.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = chooser.getListView();
        assertEquals(cultures.size(), names.getAdapter().getCount());
        assertEquals("海丝文化", names.getAdapter().getItem(1).toString());
        // Picking position 1 selects 海丝文化. The screen must then load that culture's URL and change
        // its title, which the next two asserts check.
        names.performItemClick(null, 1, 1);
        Host.run(300);
        assertEquals(PAGE + "cu-sea&name=海丝文化", pageLoads(activity));
        assertEquals("海丝文化", title.getText().toString());

        android.webkit.WebView web = page(activity.getWindow().getDecorView());
        // The intent read here is dropped, so the next read after each shouldOverrideUrlLoading
        // call is the intent that link started.
        Host.nextStarted();
        // A spot detail link is taken over: the client returns true, and the scenceID query value
        // becomes the scenicId extra, d-gly here.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://m.culturetravel.example/Sys/scenceDetail.htm?scenceID=d-gly"));
        Intent spot = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("d-gly", spot.getStringExtra("scenicId"));
        // An article link likewise opens the diary reader, with the articleID value as id; the
        // return value is not checked for this link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://m.culturetravel.example/Sys/newWatchArticle.htm?articleID=a-03");
        Intent diary = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("a-03", diary.getStringExtra("id"));
    }
}
