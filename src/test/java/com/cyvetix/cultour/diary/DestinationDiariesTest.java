/*
 * Drives YouJiListActivity, the diary list of one destination, and checks the intents its taps
 * start; the list is chosen by the "id" extra (d-sfqx, d-gly, d-rgy). Each test first sets the
 * member with Diary.signIn, and that member decides where 写游记 leads: LoginActivity, a notice
 * dialog before the editor, or the editor at once. The spot-page tests reach the list through the
 * 更多游记 button of ScenicSpotActivity and JingdianActivity. They then check that the editor gets the
 * spot's own name and id.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.point.YouJiListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Jobs 32 and 31: a destination's diaries (more diaries on a spot page → YouJiListActivity, from
 * ArticleList), a diary opening the reader and a classic article opening YouJiDetailActivity, and
 * writing one from the list for its spot.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DestinationDiariesTest {

    @Test
    public void aDestinationListsItsDiariesAndOpensEach() throws Exception {
        Diary.signIn("", "");
        // The list is started for d-sfqx, and it should show a diary title, a classic article
        // title and an author name side by side; waitForText gates the direct texts() checks that
        // follow on the rows having loaded.
        YouJiListActivity sfqx = Host.start(YouJiListActivity.class, new Intent().putExtra("id", "d-sfqx"));
        assertTrue(Host.waitForText(sfqx, "三坊七巷半日漫游"));
        assertTrue(Host.texts(sfqx).contains("福建文化游经典攻略"));
        assertTrue(Host.texts(sfqx).contains("闽行者"));

        // The result is dropped so that the nextStarted() after the tap is read as the intent that
        // tap started.
        Host.nextStarted();
        Host.tap(sfqx, "三坊七巷半日漫游");
        Intent read = Host.nextStarted();
        // A diary row opens the reader and passes the diary's id under "id", a-01 for this title.
        assertEquals(TravelDiaryReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a-01", read.getStringExtra("id"));

        Host.tap(sfqx, "福建文化游经典攻略");
        // A classic article row opens YouJiDetailActivity instead; only the target class is
        // checked.
        Intent article = Host.nextStarted();
        assertEquals(YouJiDetailActivity.class.getName(), article.getComponent().getClassName());

        YouJiListActivity gly = Host.start(YouJiListActivity.class, new Intent().putExtra("id", "d-gly"));
        assertTrue(Host.waitForText(gly, "鼓浪屿两日慢生活"));
        assertTrue(Host.texts(gly).contains("鹭岛游人"));
        // The d-sfqx diary title is absent from d-gly's list, so rows follow the id extra and not
        // an earlier list.
        assertTrue(!Host.texts(gly).contains("三坊七巷半日漫游"));
    }

    @Test
    public void writingADiaryFromTheListAsksToLogInFirst() throws Exception {
        // With an empty id and name, the 写游记 tap is expected to start LoginActivity rather than
        // the editor.
        Diary.signIn("", "");
        YouJiListActivity list = Host.start(YouJiListActivity.class, new Intent().putExtra("id", "d-gly"));
        assertTrue(Host.waitForText(list, "鼓浪屿两日慢生活"));
        Host.nextStarted();
        assertTrue(Host.tap(list, "写游记"));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSpotsListWritesForThatSpotAlsoAfterAnAreasList() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        ScenicSpotActivity area = Host.start(ScenicSpotActivity.class,
                new Intent().putExtra("scenicId", "d-gly").putExtra("scenicAllName", "鼓浪屿"));
        assertTrue(Host.waitForText(area, "鼓浪屿两日慢生活"));
        assertTrue(Host.tap(area, "更多游记"));
        assertEquals(YouJiListActivity.class.getName(), Host.waitForStarted().getComponent().getClassName());

        JingdianActivity spot = Host.start(JingdianActivity.class,
                new Intent().putExtra("id", "d-rgy").putExtra("isFromDesitination", true));
        assertTrue(Host.waitForText(spot, "日光岩看日出"));
        assertTrue(Host.tap(spot, "更多游记"));
        // The list is started from the exact intent the spot page's 更多游记 produced, so it gets only
        // the extras that page put in.
        YouJiListActivity list = Host.start(YouJiListActivity.class, Host.waitForStarted());
        assertTrue(Host.waitForText(list, "日光岩看日出"));
        assertTrue(Host.tap(list, "写游记"));
        // the notice, then the editor of a diary at the spot, not at the area seen before
        assertTrue(Diary.tapInLatestDialog("确定"));
        Intent editor = Host.waitForStarted();
        assertEquals(TravelDiaryEditActivity.class.getName(), editor.getComponent().getClassName());
        // The spot is 日光岩 / d-rgy rather than 鼓浪屿 / d-gly, which shows the list keeps the spot it
        // was opened for after an area page was seen.
        assertEquals("日光岩", editor.getStringExtra("spot_name"));
        assertEquals("d-rgy", editor.getStringExtra("spot_id"));
    }

    @Test
    public void withADraftKeptWritingADiaryOpensTheEditorWithoutTheNotice() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        TravelNoteTitle draft = new TravelNoteTitle();
        draft.setDiaryName("草稿");
        // LitePal's save() stores this TravelNoteTitle, which then counts as a kept draft; with
        // it, 写游记 is expected to open the editor with no notice to confirm.
        draft.save();
        JingdianActivity spot = Host.start(JingdianActivity.class,
                new Intent().putExtra("id", "d-rgy").putExtra("isFromDesitination", true));
        assertTrue(Host.waitForText(spot, "日光岩看日出"));
        // Dropped, as above, so the intent waited for next comes from the 写游记 tap.
        Host.nextStarted();
        assertTrue(Host.tap(spot, "写游记"));
        Intent editor = Host.waitForStarted();
        assertEquals(TravelDiaryEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("d-rgy", editor.getStringExtra("spot_id"));

        YouJiListActivity list = Host.start(YouJiListActivity.class, new Intent().putExtra("id", "d-rgy"));
        assertTrue(Host.waitForText(list, "日光岩看日出"));
        // The list's 写游记 takes the same path: no dialog tap comes before waitForStarted, and the
        // editor still gets d-rgy.
        assertTrue(Host.tap(list, "写游记"));
        editor = Host.waitForStarted();
        assertEquals(TravelDiaryEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("d-rgy", editor.getStringExtra("spot_id"));
    }
}
