/*
 * Robolectric tests of the member's own diary list. Each test signs a member in through Diary,
 * starts ArticleListActivity with an empty intent and polls with waitForRow until a known title
 * appears, because the list fills after start. rowOf turns a title into a row index, and that
 * index is passed as both position and id to the list's click and long-click handlers. The first
 * test checks review labels, an unlisted title and which screen a tap starts. The second posts a
 * fresh diary, is refused deleting an approved one, deletes the new one, and checks the server
 * list through MemberArticleList.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.point.ArticleListActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 33: my diaries (Me > 我的游记 → ArticleListActivity) from MemberArticleList: each with its
 * review state; a tap opens the reader (or the classic article page); a long press deletes a diary
 * through DelArticle, unless it was approved.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MyDiariesTest {

    /**
     * Returns the first row that holds the title as a whole text (list equality, not substring),
     * or -1; callers read -1 both as "not loaded yet" and as "not listed".
     */
    private static int rowOf(ArticleListActivity screen, String title) {
        List<List<String>> rows = Diary.rows(screen);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(title)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean waitForRow(ArticleListActivity screen, String title) throws InterruptedException {
        // Gives the load up to 100 rounds of Host.run(100) and stops early once the title shows;
        // the last check decides, so a timeout returns false instead of throwing.
        for (int i = 0; i < 100 && rowOf(screen, title) < 0; i++) {
            Host.run(100);
        }
        return rowOf(screen, title) >= 0;
    }

    @Test
    public void myDiariesShowTheirReviewStateAndOpenTheReaderOrTheArticle() throws Exception {
        Diary.signIn("u-1002", "13800000002");
        ArticleListActivity screen = Host.start(ArticleListActivity.class, new Intent());
        assertTrue(waitForRow(screen, "登鼓山，看闽江"));
        assertTrue(Host.texts(screen).contains("我的游记"));
        List<List<String>> rows = Diary.rows(screen);
        assertTrue(rows.get(rowOf(screen, "南普陀的清晨")).contains("等待审核"));
        assertTrue(rows.get(rowOf(screen, "鼓浪屿两日慢生活")).contains("审核通过"));
        // Checked only after the wait above, so -1 here means the title is not in this member's
        // list, not that loading was slow.
        assertEquals(-1, rowOf(screen, "三坊七巷半日漫游"));

        int diary = rowOf(screen, "鼓浪屿两日慢生活");
        // Takes any start intent already pending, so the nextStarted after the click returns the
        // one this click caused.
        Host.nextStarted();
        // The view argument is null, which works only while the click handler reads nothing but
        // position and id.
        Diary.list(screen.getWindow().getDecorView()).performItemClick(null, diary, diary);
        Intent read = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a-03", read.getStringExtra("id"));
        // Default false, so a missing extra fails the check.
        assertTrue(read.getBooleanExtra("from_my_dirary", false));

        // Another member's fresh screen reloads the list; the classic entry is in this member's
        // list and opens YouJiDetailActivity instead of the reader.
        Diary.signIn("u-1001", "13800000001");
        screen = Host.start(ArticleListActivity.class, new Intent());
        assertTrue(waitForRow(screen, "马尾船政寻访记"));
        ListView list = Diary.list(screen.getWindow().getDecorView());
        int classic = rowOf(screen, "福建文化游经典攻略");
        Host.nextStarted();
        list.performItemClick(null, classic, classic);
        Intent article = Host.nextStarted();
        assertEquals(YouJiDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a-04", article.getStringExtra("id"));
    }

    @Test
    public void aWaitingDiaryIsDeletedButAnApprovedOneIsKept() throws Exception {
        Diary.signIn("u-1001", "13800000001");
        String title = Diary.newTitle("待删游记");
        // Content fields are split by "^*^": a timestamp, the text, and "#nbsp" for empty parts;
        // this posted diary is the one treated as waiting below.
        Diary.post("action", "AddMemberNewArticle", "WYWID", "u-1001", "WYWName", "13800000001", "title", title,
                "content", "2024-05-01 09:00:00^*^路过。^*^#nbsp^*^#nbsp,#nbsp,#nbsp", "attrid", "", "litpic", "#nbsp", "issave", "0");
        ArticleListActivity screen = Host.start(ArticleListActivity.class, new Intent());
        assertTrue(waitForRow(screen, title));
        ListView list = Diary.list(screen.getWindow().getDecorView());

        int approved = rowOf(screen, "马尾船政寻访记");
        // The approved row's long press ends in a toast instead of a confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, approved, approved);
        assertEquals("审核通过的游记不能删除", Host.toast());

        int waiting = rowOf(screen, title);
        list.getOnItemLongClickListener().onItemLongClick(list, null, waiting, waiting);
        // Lets the confirmation dialog show before its button is looked up.
        Host.run(300);
        assertTrue(Diary.tapInDialog(screen, "确定"));
        // Deletion answers asynchronously: up to 50 rounds waiting for the success toast.
        for (int i = 0; i < 50 && !"删除成功".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("删除成功", Host.toast());
        // Gives the list time to reload after the delete before rows are checked.
        Host.run(1000);
        assertEquals(-1, rowOf(screen, title));
        assertTrue(rowOf(screen, "马尾船政寻访记") >= 0);
        // Checks the server as well as the screen: the deleted title must be gone from the
        // member's first 50 diaries while the approved one stays.
        String mine = Diary.post("action", "MemberArticleList", "authorid", "u-1001", "pageIndex", "1", "pageSize", "50");
        assertFalse(mine.contains(title));
        assertTrue(mine.contains("马尾船政寻访记"));
    }
}
