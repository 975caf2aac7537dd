/*
 * Drives the diary editor through whole user flows. open() starts it for a new diary at one scenic
 * area, and addNote() adds each note through the note-writing screen, then feeds that screen's
 * result back to the editor. Each test then submits and checks the toast or the article the server
 * kept. signIn() runs before open() because it stores the user both in MyApplication's static
 * fields and in preferences. The two submitting tests read back the author's newest article, so
 * each relies on its own upload being the latest for that user.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.WriteTravelDiaryActivity;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.impl.TravelDiaryEditorActivity;
import com.cyvetix.cultour.model.TravelNoteContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The travel_diary_edit_mvp editor (nothing starts it): a new diary at a scenic area
 * (diaryTitleId -1, scenicId/scenicName/scenicPoint), its notes written on WriteTravelDiaryActivity
 * (through the presenters), a title asked for on submit, and the diary sent (AddMemberNewArticle).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TravelDiaryEditorActivityTest {

    /**
     * Writes the same user to two places, the static fields and the preferences under "userid" and
     * "name", so code reading either source sees one consistent user.
     */
    static void signIn(String userId, String name) {
        MyApplication.userId = userId;
        MyApplication.userName = name;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "name", name);
    }

    /**
     * diaryTitleId -1 opens the editor for a new diary. The scenicId given here is the location id
     * that addNote expects on every note, so the two values must change together.
     */
    private static TravelDiaryEditorActivity open() throws Exception {
        return Host.start(TravelDiaryEditorActivity.class, new Intent().putExtra("diaryTitleId", -1)
                .putExtra("scenicId", "d-gly").putExtra("scenicName", "鼓浪屿").putExtra("scenicPoint", "POINT (118.0674 24.4472)"));
    }

    /** Taps 添加文字, writes the note on the screen it opens and hands it back. */
    private static void addNote(TravelDiaryEditorActivity editor, String text) throws Exception {
        // Reads and discards any earlier started intent, so the screen taken next is the one this
        // tap starts.
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加文字"));
        WriteTravelDiaryActivity note = DirectC.startAsked(WriteTravelDiaryActivity.class);
        ((EditText) note.findViewById(R.id.et_feedback_content)).setText(text);
        // public_comment saves the note. The note screen must finish and leave a result intent,
        // which is checked here and then handed back to the editor by hand.
        note.findViewById(R.id.public_comment).performClick();
        assertTrue(note.isFinishing());
        // the note is placed at the diary's scenic area
        assertEquals("d-gly", ((TravelNoteContent) org.robolectric.Shadows.shadowOf(note).getResultIntent()
                .getParcelableExtra("travelDiaryContent")).getLocationId());
        // The editor shows the note only after it receives that result. waitForText polls for the
        // note text, and the screen's texts serve as the failure message.
        DirectC.returnResult(editor, note);
        assertTrue(Host.texts(editor).toString(), Host.waitForText(editor, text));
    }

    @Test
    public void aDiaryOfTwoNotesIsTitledAndSent() throws Exception {
        signIn("u-1003", "13800000003");
        // The clock modulo 100000 gives a suffix of at most five digits, so the title differs
        // between runs. For example, a time ending in 1234567 gives 鼓浪屿慢行34567. This lets the
        // lookup by author below tell this upload from older ones.
        String title = "鼓浪屿慢行" + System.currentTimeMillis() % 100000;
        TravelDiaryEditorActivity editor = open();
        addNote(editor, "日光岩看日出。");
        addNote(editor, "菽庄花园听海。");

        // Submit first shows a dialog asking for the title. Host.run(300) lets the dialog appear
        // before getLatestDialog reads it.
        editor.findViewById(R.id.tv_submit).performClick();
        Host.run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_input)).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls up to 50 times with 100 ms between tries, stopping as soon as the editor finishes
        // after the upload.
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("上传游记成功, 请至我的游记中查看", Host.toast());
        assertTrue(editor.isFinishing());

        // Page 1 with pageSize 1 returns only the author's newest article, which must be the one
        // just sent.
        JSONArray mine = DirectC.ask("http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx", "action", "MemberArticleList",
                "authorid", "u-1003", "pageIndex", "1", "pageSize", "1").getJSONArray("ArticleList");
        JSONObject kept = mine.getJSONObject(0);
        assertEquals(title, kept.getString("ARTICLENAME"));
    }

    /** A note whose place was never picked is sent with no place name, not with the prompt. */
    @Test
    public void aNoteWithoutAPickedPlaceIsSentWithoutThePrompt() throws Exception {
        signIn("u-1003", "13800000003");
        TravelDiaryEditorActivity editor = open();
        addNote(editor, "鼓浪屿听涛。");
        editor.findViewById(R.id.tv_submit).performClick();
        Host.run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_input)).setText("听涛" + System.currentTimeMillis() % 100000);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            Host.run(100);
        }
        // The article's ID comes from the author's list, and its body comes from a second query,
        // ArticleDetail, for that ID.
        String handler = "http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx";
        String id = DirectC.ask(handler, "action", "MemberArticleList", "authorid", "u-1003", "pageIndex", "1", "pageSize", "1")
                .getJSONArray("ArticleList").getJSONObject(0).getString("ID");
        String content = DirectC.ask(handler, "action", "ArticleDetail", "articleId", id)
                .getJSONArray("ArticleDetail").getJSONObject(0).getString("CONTENT");
        // The sent content must contain the note's text but must not contain the place prompt
        // 我在哪里. The content itself is the failure message.
        assertTrue(content, content.contains("鼓浪屿听涛。") && !content.contains("我在哪里"));
    }

    @Test
    public void aDiaryWithoutNotesIsNotSentAndHasNoPhotoForACover() throws Exception {
        signIn("u-1003", "13800000003");
        TravelDiaryEditorActivity editor = open();
        Host.nextStarted();
        // Setting a cover with no notes only toasts 没有图片内容. nextStarted returning null shows that
        // no screen was started.
        assertTrue(Host.tap(editor, "设为封面"));
        assertEquals("没有图片内容", Host.toast());
        assertEquals(null, Host.nextStarted());
        editor.findViewById(R.id.tv_submit).performClick();
        // The 没有需要上传的数据 toast is polled for up to about 3 seconds, and afterwards the editor must
        // still be open.
        for (int i = 0; i < 30 && !"没有需要上传的数据".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("没有需要上传的数据", Host.toast());
        assertFalse(editor.isFinishing());
    }
}
