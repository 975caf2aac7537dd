/*
 * Writes a new diary at a spot and checks what the server keeps. openEditor starts the editor with
 * the spot's name, id and point as extras. openNote taps 添加文字 and starts the note screen the
 * editor asked for. The test feeds the note's result back to the editor by hand through
 * Robolectric's shadows and sets the title through the editor's input dialog. After the submit,
 * the member's list and the reader show the diary. A second test checks that an empty note and a
 * diary with no entries are refused and the server is left unchanged.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.WriteTravelPhotoDiaryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Job 29: writing a travel diary at a spot (TravelDiaryEditActivity opened with the spot, as a spot
 * page's write-diary does), adding a text entry (WriteTravelPhotoDiaryActivity), giving the title
 * and submitting it for review (AddMemberNewArticle); the server keeps it and the reader shows it.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WriteDiaryTest {

    private static TravelDiaryEditActivity openEditor(String spotId, String spotName, String point) throws Exception {
        return Host.start(TravelDiaryEditActivity.class, new Intent()
                .putExtra("spot_name", spotName).putExtra("spot_id", spotId).putExtra("spot_point", point));
    }

    /** Taps 添加文字 and opens the note screen the editor asks for. */
    private static WriteTravelPhotoDiaryActivity openNote(TravelDiaryEditActivity editor) throws Exception {
        // The result is ignored, so earlier starts are drained and the next call returns the note
        // request from the tap.
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加文字"));
        Intent note = Host.nextStarted();
        assertEquals(WriteTravelPhotoDiaryActivity.class.getName(), note.getComponent().getClassName());
        return Host.start(WriteTravelPhotoDiaryActivity.class, note);
    }

    @Test
    public void aDiaryWrittenAtASpotIsSubmittedKeptAndRead() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        String title = Diary.newTitle("鼓浪屿一日");
        TravelDiaryEditActivity editor = openEditor("d-gly", "鼓浪屿", "POINT (118.07 24.45)");
        WriteTravelPhotoDiaryActivity note = openNote(editor);
        assertTrue(Host.texts(note).contains("鼓浪屿"));
        ((EditText) note.findViewById(R.id.et_feedback_content)).setText("菽庄花园看海。");
        note.findViewById(R.id.public_comment).performClick();
        ShadowActivity shadowNote = shadowOf(note);
        // The note screen sets result code 1 when it accepts the text. receiveResult passes that
        // result to the editor as if the note screen had returned.
        assertEquals(1, shadowNote.getResultCode());
        shadowOf(editor).receiveResult(note.getIntent(), shadowNote.getResultCode(), shadowNote.getResultIntent());
        Host.run(300);

        // Tapping the name field opens an AlertDialog; the title is typed into its input and
        // confirmed with the positive button.
        editor.findViewById(R.id.et_name).performClick();
        Host.run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_input)).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertTrue(Host.texts(editor).contains(title));

        editor.findViewById(R.id.top_right).performClick();
        // Waits up to 50 × 100 ms (5 s) for the editor to finish after sending.
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("游记提交成功,请至我的游记中查看", Host.toast());
        assertTrue(editor.isFinishing());

        JSONArray mine = new JSONObject(Diary.post("action", "MemberArticleList", "authorid", "u-1003",
                "pageIndex", "1", "pageSize", "1")).getJSONArray("ArticleList");
        JSONObject kept = mine.getJSONObject(0);
        assertEquals(title, kept.getString("ARTICLENAME"));
        // A diary just submitted for review has ISCHECK "0" on the server.
        assertEquals("0", kept.getString("ISCHECK"));

        TravelDiaryReadActivity read = Host.start(TravelDiaryReadActivity.class,
                new Intent().putExtra("id", kept.getString("ID")).putExtra("diaryname", title));
        assertTrue(Host.waitForText(read, title));
        // Row 2 is the first entry, with its text first and then its place.
        assertEquals("菽庄花园看海。", Diary.rows(read).get(2).get(0));
        assertEquals("鼓浪屿", Diary.rows(read).get(2).get(1));
    }

    @Test
    public void anEmptyNoteIsRefusedAndADiaryWithoutEntriesIsNotSent() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        TravelDiaryEditActivity editor = openEditor("d-kys", "开元寺", "POINT (118.58 24.91)");
        WriteTravelPhotoDiaryActivity note = openNote(editor);
        // An empty text is refused with a toast, and the note screen stays open.
        note.findViewById(R.id.public_comment).performClick();
        assertEquals("编辑内容不能为空", Host.toast());
        assertFalse(note.isFinishing());

        // Keeps the raw reply to the list request, so it can be compared string for string after
        // the attempt.
        String before = Diary.post("action", "MemberArticleList", "authorid", "u-1003", "pageIndex", "1", "pageSize", "1");
        editor.findViewById(R.id.top_right).performClick();
        // Polls up to 30 × 100 ms for the refusal toast.
        for (int i = 0; i < 30 && !"没有需要上传的数据".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("没有需要上传的数据", Host.toast());
        assertFalse(editor.isFinishing());
        // An identical reply shows that no diary was added.
        assertEquals(before, Diary.post("action", "MemberArticleList", "authorid", "u-1003", "pageIndex", "1", "pageSize", "1"));
    }
}
