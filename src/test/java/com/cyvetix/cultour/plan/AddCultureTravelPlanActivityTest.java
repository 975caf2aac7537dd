/*
 * Covers planning a trip from a culture theme. openFromThemePage opens the theme's web page, finds
 * its plan link in the page HTML and hands that link to the page's WebViewClient as a tap would.
 * It then starts the AddCultureTravelPlanActivity the app asks for. From that editor, the tests
 * save a proposed plan and open its detail, add spots from the theme's own list, or delete every
 * spot and expect saving to be refused. Plan.appStarted runs before each test; two tests also sign
 * in through Plan.signIn.
 */
package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddCultureScenicSpotActivity;
import com.cyvetix.cultour.main.AddCultureTravelPlanActivity;
import com.cyvetix.cultour.main.NormalWebViewActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.task.TaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 23: planning a trip by culture theme. */
@RunWith(HostRunner.class)
public class AddCultureTravelPlanActivityTest {

    /**
     * The theme page's address; openFromThemePage loads it in the web screen and also fetches it
     * directly to read its links.
     */
    static final String THEME_PAGE = "http://m.travelsite.example/Sys/KeyWord.html?Id=cu-red&name=%E7%BA%A2%E8%89%B2%E6%96%87%E5%8C%96&cultureId=cu-red";

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    /** The theme's link proposes a plan of its destinations, a day per city; saved, the plan shows. */
    @Test
    public void themeLinkProposesAPlanThatIsSaved() throws Exception {
        // Saving is tested signed in.
        Plan.signIn("u-1003", "西湖漫步");
        AddCultureTravelPlanActivity editor = openFromThemePage();
        assertTrue(Host.waitForText(editor, "三坊七巷"));
        assertTrue(Host.texts(editor).containsAll(Arrays.asList("红色文化2日望路行程", "第1天", "第2天", "林则徐纪念馆",
                "马尾船政文化园", "启程：福州→福州")));

        // Saving first shows a dialog naming the plan. 继续 in that dialog confirms the save.
        Host.tap(editor, "保存");
        assertTrue(Plan.dialogTexts().contains("红色文化2日望路行程"));
        Plan.tapInDialog("继续");
        // Polls for up to 50 rounds of 100 ms until the save asks for its next screen, and keeps
        // that intent to open the plan's detail.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Host.run(100);
            next = Host.nextStarted();
        }
        // The success toast can arrive after the next screen is asked for, so it is polled for
        // separately.
        for (int i = 0; i < 50 && !"行程保存成功".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("行程保存成功", Host.toast());
        // the save's worker is done: its thread takes the next task
        TaskExecutor.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, java.util.concurrent.TimeUnit.SECONDS);
        // The detail is started with the exact intent the save asked for.
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, next);
        // 八一起义纪念馆 is not in the editor's list above, so waiting for it shows the detail loaded the
        // saved plan's own data.
        assertTrue(Host.waitForText(detail, "八一起义纪念馆"));
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("红色文化2日望路行程", "福州、南昌", "→林则徐纪念馆",
                "→三坊七巷", "→马尾船政文化园")));
    }

    /** Spots added on a day come from the theme's own destinations (DestiListByCultureKeyword). */
    @Test
    public void spotsToAddAreThoseOfTheTheme() throws Exception {
        AddCultureTravelPlanActivity editor = openFromThemePage();
        assertTrue(Host.waitForText(editor, "三坊七巷"));
        // The add button asks for the spot picker, and Plan.open starts it from the editor.
        editor.findViewById(R.id.bt_add).performClick();
        Plan.Opened<AddCultureScenicSpotActivity> add = Plan.open(editor, AddCultureScenicSpotActivity.class);
        assertTrue(Host.waitForText(add.screen, "马尾船政文化园"));
        assertTrue(Host.texts(add.screen).contains("三坊七巷"));
        // 鼓山 is absent from the theme's spots, so its absence shows the list comes from the theme
        // and not from all spots.
        assertFalse(Host.texts(add.screen).contains("鼓山"));
        Host.tap(add.screen, "完成");
        // Hands the picker's result back to the editor, which must still list the theme's spots
        // afterwards.
        add.giveBack();
        assertTrue(Host.texts(editor).contains("林则徐纪念馆"));
    }

    /** With every spot deleted, 保存 asks for spots. */
    @Test
    public void aPlanEmptiedOfItsSpotsAsksForSpots() throws Exception {
        Plan.signIn("u-1003", "西湖漫步");
        AddCultureTravelPlanActivity editor = openFromThemePage();
        assertTrue(Host.waitForText(editor, "三坊七巷"));
        // Enters edit mode, which shows the delete button on each spot row.
        Host.tap(editor, "调整行程");
        ViewGroup spots = (ViewGroup) editor.findViewById(R.id.lv_right_list);
        for (String day : new String[]{"第1天", "第2天"}) {
            Host.tap(editor, day);
            Host.run(300);
            // Always deletes the first row and then re-reads the count. Because of this, the loop
            // ends when the day's list is empty, whatever its length.
            while (spots.getChildCount() > 0) {
                spots.getChildAt(0).findViewById(R.id.ib_delete).performClick();
                Host.run(300);
                // Each delete asks for confirmation, and the test fails if the dialog has no 确定.
                assertTrue(Plan.tapInDialog("确定"));
                // Gives the list time to drop the deleted row. Otherwise the next pass would click
                // a row that is already gone.
                Host.run(1000);
            }
        }
        Host.tap(editor, "完成编辑");
        Host.tap(editor, "保存");
        // With no spots on any day, 保存 is refused with a toast instead of the save dialog.
        assertEquals("请添加景点", Host.toast());
    }

    /** The theme page in NormalWebViewActivity; its "按此主题定制行程" link tapped; the screen it opens. */
    static AddCultureTravelPlanActivity openFromThemePage() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("url", THEME_PAGE);
        NormalWebViewActivity page = Host.start(NormalWebViewActivity.class, intent);
        // Lets the web screen set up its WebView and client before the client is used below.
        Host.run(500);
        String html;
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(THEME_PAGE).build()).execute()) {
            html = response.body().string();
        }
        // Takes the first link in the page to a KeyWord.html with a destiId.
        Matcher link = Pattern.compile("href=\"(KeyWord\\.html\\?destiId=[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // The href is relative to the page's Sys directory, so the same prefix is added. HTML
        // escapes &amp; in attributes, so it is turned back into & before the URL is used.
        String url = "http://m.travelsite.example/Sys/" + link.group(1).replace("&amp;", "&");
        android.webkit.WebView web = webView(page.getWindow().getDecorView());
        // Calls the client's override hook directly with the link, as the WebView would when the
        // link is tapped.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Intent next = Host.nextStarted();
        // Skips any other screens asked for before the plan editor, and keeps the first
        // AddCultureTravelPlanActivity intent.
        while (next != null && !next.getComponent().getClassName().equals(AddCultureTravelPlanActivity.class.getName())) {
            next = Host.nextStarted();
        }
        return Host.start(AddCultureTravelPlanActivity.class, next);
    }

    /**
     * Searches the view tree depth first and returns the first WebView in child order, or null if
     * there is none.
     */
    static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
