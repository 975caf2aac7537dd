/*
 * Checks the draft box ShowAllLocalDiaryActivity against diaries kept in LitePal. The tests cover
 * a diary saved when the editor is left, a note tied to a draft by its title id, deletion on a
 * long press, and the cap that blocks new diaries. Drafts are made either through the editor, with
 * PhotoDiaryTest.deliver handing the note screen's result back, or by saving TravelNoteTitle and
 * SingleTravelNoteModel records directly. openDrafts starts the box and polls until its first
 * ListView holds the expected count, so each test waits for loading the same way. Diary.post with
 * MemberArticleList then reads back what a submitted draft became.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ShowAllLocalDiaryActivity;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.main.WriteTravelPhotoDiaryActivity;
import com.cyvetix.cultour.model.SingleTravelNoteModel;
import com.cyvetix.cultour.model.TravelNoteTitle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;


/**
 * Job 29, drafts (草稿箱, ShowAllLocalDiaryActivity, kept in LitePal): leaving the editor keeps the
 * diary as a draft; the draft box lists it, reopens it in the editor to go on with it, deletes it
 * on a long press, and keeps at most 10.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DiaryDraftsTest {

    /**
     * Polls up to 50 Host.run(100) steps while the first ListView's count differs from rows, then
     * asserts the count; openDrafts(0) therefore also proves the box is empty.
     */
    private static ShowAllLocalDiaryActivity openDrafts(int rows) throws Exception {
        ShowAllLocalDiaryActivity drafts = Host.start(ShowAllLocalDiaryActivity.class, new Intent());
        for (int i = 0; i < 50 && Diary.list(drafts.getWindow().getDecorView()).getCount() != rows; i++) {
            Host.run(100);
        }
        assertEquals(rows, Diary.list(drafts.getWindow().getDecorView()).getCount());
        return drafts;
    }

    @Test
    public void aDiaryLeftUnfinishedIsKeptAsADraftAndReopenedToGoOn() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class, new Intent());
        // Dropped so that the nextStarted() after the tap is the request 添加文字 makes.
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加文字"));
        Intent request = Host.nextStarted();
        // The note screen is started from the editor's own request; after its text is set and
        // public_comment clicked, deliver hands its result back to the editor under that same
        // request.
        WriteTravelPhotoDiaryActivity note = Host.start(WriteTravelPhotoDiaryActivity.class, request);
        ((EditText) note.findViewById(R.id.et_feedback_content)).setText("草稿里的一段。");
        note.findViewById(R.id.public_comment).performClick();
        PhotoDiaryTest.deliver(editor, request, note);
        // The suffix is nanoTime % 100000, in 0 to 99999; a nanoTime ending in 123456789 gives
        // 未完的草稿56789, which tells this diary apart from ones kept earlier.
        String title = Diary.newTitle("未完的草稿");
        PhotoDiaryTest.giveTitle(editor, title);
        // Leaving the editor, rather than submitting, is what keeps the diary as a draft.
        editor.onBackPressed();
        // the draft is kept on a worker thread, which finishes the screen and posts its message
        for (int i = 0; i < 30 && !"游记已成功缓存至写游记→草稿箱".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("游记已成功缓存至写游记→草稿箱", Host.toast());

        ShowAllLocalDiaryActivity drafts = openDrafts(1);
        assertTrue(Host.texts(drafts).contains("草稿箱"));
        // The title is the first visible text of the first row.
        assertEquals(title, Diary.rows(drafts).get(0).get(0));
        Host.nextStarted();
        assertTrue(Host.tap(drafts, title));
        Intent reopen = Host.nextStarted();
        assertEquals(TravelDiaryEditActivity.class.getName(), reopen.getComponent().getClassName());
        // The reopened editor must show both the title and the note text restored from the draft.
        TravelDiaryEditActivity again = Host.start(TravelDiaryEditActivity.class, reopen);
        assertTrue(Host.texts(again).contains(title));
        assertTrue(Host.texts(again).contains("草稿里的一段。"));

        // top_right submits; the loop waits up to 50 steps for the editor to finish before the
        // toast is read.
        again.findViewById(R.id.top_right).performClick();
        for (int i = 0; i < 50 && !again.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("游记提交成功,请至我的游记中查看", Host.toast());
        // With pageSize 1, MemberArticleList returns one article of u-1003, which the test reads
        // as the diary just submitted and checks for its name and text.
        JSONObject kept = new JSONObject(Diary.post("action", "MemberArticleList", "authorid", "u-1003",
                "pageIndex", "1", "pageSize", "1")).getJSONArray("ArticleList").getJSONObject(0);
        assertEquals(title, kept.getString("ARTICLENAME"));
        assertEquals("草稿里的一段。", kept.getString("DESCRIPTION"));
        // a submitted draft leaves the draft box
        openDrafts(0);
    }

    /** A note kept while it was being written comes back in its draft, which has no items yet. */
    @Test
    public void aNoteKeptWhileWritingComesBackInADraftWithoutItems() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        TravelNoteTitle draft = new TravelNoteTitle();
        draft.setDiaryName("空草稿");
        // The draft is saved first because LitePal gives it its id on save(), and setTitleId below
        // needs that id.
        draft.save();
        SingleTravelNoteModel note = new SingleTravelNoteModel();
        note.setContent("写到一半的一段。");
        note.setTime("2024-05-01 10:00:00");
        note.setLocation("鼓山");
        note.setTitleId(draft.getId());
        note.save();

        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class,
                new Intent().putExtra("diaryTitleId", String.valueOf(draft.getId())));
        assertTrue(Host.texts(editor).toString(), Host.waitForText(editor, "写到一半的一段。"));
    }

    @Test
    public void aDraftIsDeletedOnALongPressAndTheBoxKeepsAtMostTen() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        // Ten saved drafts fill the box up to its cap.
        for (int i = 1; i <= 10; i++) {
            TravelNoteTitle draft = new TravelNoteTitle();
            draft.setDiaryName("草稿" + i);
            draft.save();
        }
        ShowAllLocalDiaryActivity drafts = openDrafts(10);
        // With ten drafts, ib_add still shows the notice, but 确定 then only shows the limit toast,
        // and nextStarted() returning null shows no editor was started.
        Host.nextStarted();
        drafts.findViewById(R.id.ib_add).performClick();
        Host.run(300);
        assertTrue(Diary.dialogTexts().contains("“发游记”须知："));
        assertTrue(Diary.tapInLatestDialog("确定"));
        assertEquals("最多可以缓存10条游记", Host.toast());
        assertNull(Host.nextStarted());

        ListView list = Diary.list(drafts.getWindow().getDecorView());
        // The long-click listener is called directly at position 2, the third row, with a null
        // view; the checks below expect that row to be 草稿3, the third one saved.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        Host.run(300);
        assertTrue(Diary.dialogTexts().contains("是否删除?"));
        assertTrue(Diary.tapInLatestDialog("是"));
        assertEquals(9, list.getCount());
        // where("1 = 1") matches every row, so both the list and the LitePal table must now hold
        // nine.
        assertEquals(9, DataSupport.where("1 = 1").find(TravelNoteTitle.class).size());
        assertTrue(DataSupport.where("diaryname = ?", "草稿3").find(TravelNoteTitle.class).isEmpty());

        // With nine drafts, the same notice and 确定 now lead to the editor.
        drafts.findViewById(R.id.ib_add).performClick();
        Host.run(300);
        assertTrue(Diary.tapInLatestDialog("确定"));
        assertEquals(TravelDiaryEditActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
