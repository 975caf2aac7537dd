/*
 * Updates a member's own diary from end to end. myDiary stores a diary through the server's API.
 * edit walks from the member's diary list through the reader to the editor. The test then changes
 * an entry, submits and reads both the server and the reader back. edit leaves the reader and the
 * editor's starting intent in the fields read and editRequest, so it must run before the editor's
 * result is handed back to that reader.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.WriteTravelPhotoDiaryActivity;
import com.cyvetix.cultour.point.ArticleListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job 29/33, updating a diary: my diaries (ArticleListActivity) → the reader opened as mine →
 * edit → TravelDiaryEditActivity with the diary's entries; an entry changed in
 * WriteTravelPhotoDiaryActivity is sent with UpdateMemberNewArticle, the server keeps it and the
 * reader shows it when the editor comes back.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UpdateDiaryTest {

    /**
     * Set by edit and used after submitting, to deliver the editor's result to the reader that
     * started the editor.
     */
    private TravelDiaryReadActivity read;
    private Intent editRequest;

    /** A diary of the member, kept by the server; its id. */
    private static String myDiary(String title) throws Exception {
        // The content fields are joined by ^*^: a time, the text, a #nbsp field, and the spot as
        // id, name and POINT (longitude latitude).
        Diary.post("action", "AddMemberNewArticle", "WYWID", "u-1003", "WYWName", "13800000003", "title", title,
                "content", "2024-05-01 09:00:00^*^路过。^*^#nbsp^*^d-lzx,林则徐纪念馆,POINT (119.2961 26.0833)",
                "attrid", "", "litpic", "#nbsp", "issave", "0");
        // Asks for a one-item first page of the member's list and takes its ID as the diary just
        // added.
        return new JSONObject(Diary.post("action", "MemberArticleList", "authorid", "u-1003", "pageIndex", "1", "pageSize", "1"))
                .getJSONArray("ArticleList").getJSONObject(0).getString("ID");
    }

    /** Opens the diary from my diaries and taps the reader's edit; the editor. */
    private TravelDiaryEditActivity edit(String title) throws Exception {
        // The title made by Diary.newTitle is what lets the new diary be found in the list and
        // tapped.
        ArticleListActivity mine = Host.start(ArticleListActivity.class, new Intent());
        assertTrue(Host.waitForText(mine, title));
        Host.nextStarted();
        assertTrue(Host.tap(mine, title));
        read = Host.start(TravelDiaryReadActivity.class, Host.nextStarted());
        assertTrue(Host.waitForText(read, title));
        // The edit button must be visible because the diary belongs to the signed-in member.
        assertEquals(View.VISIBLE, read.findViewById(R.id.ib_edit).getVisibility());
        read.findViewById(R.id.ib_edit).performClick();
        editRequest = Host.nextStarted();
        // The editor is told through this extra that it was opened from the reader.
        assertTrue(editRequest.getBooleanExtra("from_diary_read", false));
        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class, editRequest);
        // 编辑游记 together with the title confirms that the editor loaded the existing diary.
        assertTrue(Host.texts(editor).contains("编辑游记"));
        assertTrue(Host.texts(editor).contains(title));
        return editor;
    }

    private static void submit(TravelDiaryEditActivity editor) throws InterruptedException {
        editor.findViewById(R.id.top_right).performClick();
        // Waits up to 50 × 100 ms (5 s) and stops early once the editor finishes or a dialog
        // shows. Callers then check which of the two happened.
        for (int i = 0; i < 50 && !editor.isFinishing() && Diary.dialogTexts().isEmpty(); i++) {
            Host.run(100);
        }
    }

    @Test
    public void anEntryChangedInMyDiaryIsSentKeptAndShownByTheReader() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        String title = Diary.newTitle("林则徐纪念馆");
        String id = myDiary(title);
        TravelDiaryEditActivity editor = edit(title);
        // Tapping the entry's text opens it in the note screen, which shows its spot name.
        assertTrue(Host.tap(editor, "路过。"));
        Intent request = Host.nextStarted();
        WriteTravelPhotoDiaryActivity note = Host.start(WriteTravelPhotoDiaryActivity.class, request);
        assertTrue(Host.texts(note).contains("林则徐纪念馆"));
        ((EditText) note.findViewById(R.id.et_feedback_content)).setText("细看了虎门销烟的展厅。");
        note.findViewById(R.id.public_comment).performClick();
        // Hands the note's result to the editor as the reply to request.
        PhotoDiaryTest.deliver(editor, request, note);
        assertTrue(Host.texts(editor).contains("细看了虎门销烟的展厅。"));

        submit(editor);
        assertEquals("更新游记成功", Host.toast());
        JSONObject kept = new JSONObject(Diary.post("action", "ArticleDetail", "articleId", id, "uid", ""))
                .getJSONArray("ArticleDetail").getJSONObject(0);
        assertEquals(title, kept.getString("ARTICLENAME"));
        // Only the text field of the content changed; the time, the #nbsp field and the spot are
        // kept.
        assertEquals("2024-05-01 09:00:00^*^细看了虎门销烟的展厅。^*^#nbsp^*^d-lzx,林则徐纪念馆,POINT (119.2961 26.0833)",
                kept.getString("CONTENT"));
        assertFalse(kept.getString("MODTIME").isEmpty());

        // The editor's result reaches the reader through the intent the reader used to start the
        // editor. The loop then waits up to 5 s for row 2 to appear.
        PhotoDiaryTest.deliver(read, editRequest, editor);
        for (int i = 0; i < 50 && Diary.rows(read).size() < 3; i++) {
            Host.run(100);
        }
        assertEquals(Arrays.asList("细看了虎门销烟的展厅。", "林则徐纪念馆", "2024-05-01"), Diary.rows(read).get(2));
    }

    @Test
    public void aDiaryWhoseTitleIsClearedIsNotSent() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        String title = Diary.newTitle("无题");
        String id = myDiary(title);
        TravelDiaryEditActivity editor = edit(title);
        // Clears the title before submitting, so the editor should ask for a title instead of
        // sending.
        PhotoDiaryTest.giveTitle(editor, "");
        submit(editor);
        // asked for a title again, nothing sent
        assertTrue(Diary.dialogTexts().contains("请输入游记的标题"));
        assertFalse(editor.isFinishing());
        // The server still holds the original title, which shows that nothing was sent.
        assertEquals(title, new JSONObject(Diary.post("action", "ArticleDetail", "articleId", id, "uid", ""))
                .getJSONArray("ArticleDetail").getJSONObject(0).getString("ARTICLENAME"));
    }
}
