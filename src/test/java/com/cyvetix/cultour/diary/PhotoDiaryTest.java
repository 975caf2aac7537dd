/*
 * Robolectric tests of photos in ordinary diaries. The gallery's picks come from the
 * "gallery.pictures" system property, set per test to one or more files from Diary.photo (each
 * with a colour and a capture time) and cleared after every test. Each test drives
 * TravelDiaryEditActivity into a child screen built from the intent the editor started, hands the
 * child's result back through deliver, answers the mobile-data prompt and waits for the uploads to
 * end. The outcome is then read on the server through MemberArticleList and ArticleDetail, whose
 * CONTENT separates entries with "^!^" and an entry's fields with "^*^".
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.main.MultiPhotoDiaryActivity;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.WriteTravelPhotoDiaryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 29 with photos: a photo picked (GalleryFinal, through PhotoUtils) for a diary entry in
 * WriteTravelPhotoDiaryActivity dates the entry, is uploaded (UploadImageHandler.ashx, through
 * ApiManager) and published with the diary; the reader shows it. A photo picked in ImagePagerActivity
 * (设为封面) is the submitted diary's cover. Photos added through
 * MultiPhotoDiaryActivity without a place are refused on submit.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoDiaryTest {

    @After
    public void putTheGalleryAway() {
        // Clearing after each test keeps one test's pictures from reaching the next.
        System.clearProperty("gallery.pictures");
    }

    /** Hands a finished screen's result to the screen that asked for it. */
    static void deliver(Activity caller, Intent request, Activity finished) throws InterruptedException {
        // Robolectric launches no real activity, so the result is passed on by hand: receiveResult
        // matches the request intent to the one the caller started and calls its onActivityResult;
        // Host.run then lets the caller's follow-up work (such as uploads) begin.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.run(300);
    }

    /** Answers the editor's question about uploading over mobile data with 确认, and waits for the uploads. */
    static void allowMobileUpload(TravelDiaryEditActivity editor) throws InterruptedException {
        // The prompt must be showing before it is answered; its text is matched exactly.
        assertTrue(Diary.dialogTexts().contains("当前数据网络为移动网络，是否继续?"));
        assertTrue(Diary.tapInLatestDialog("确认"));
        View loading = editor.findViewById(R.id.ib_loading);
        // The loading view stays visible while uploads run; up to 100 rounds of waiting, after
        // which it must be INVISIBLE, not just not VISIBLE.
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            Host.run(100);
        }
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    static void giveTitle(TravelDiaryEditActivity editor, String title) throws InterruptedException {
        // Tapping the name field opens an AlertDialog with an input field; the title is typed
        // there and taken with the positive button.
        editor.findViewById(R.id.et_name).performClick();
        Host.run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_input)).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(300);
    }

    /** Whether the picture shown is the blue photo (as JPEG keeps it). */
    private static boolean showsBlue(Drawable shown) {
        // An image loader may fade in through a TransitionDrawable; its last layer is the final
        // picture.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(((TransitionDrawable) shown).getNumberOfLayers() - 1);
        }
        if (!(shown instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Samples the centre pixel, away from JPEG edge artefacts.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Loose ranges because JPEG does not keep pure blue exactly: a centre of blue 250, red 3,
        // green 5 still passes, blue 230 does not.
        return Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16;
    }

    @Test
    public void aPhotoOfAnEntryIsUploadedPublishedAndShownByTheReader() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        // One picture whose capture time, written with colons, is what dates the entry.
        System.setProperty("gallery.pictures", Diary.photo("sea.jpg", Color.BLUE, "2024:05:02 10:30:00"));
        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class, new Intent()
                .putExtra("spot_name", "鼓浪屿").putExtra("spot_id", "d-gly").putExtra("spot_point", "POINT (118.07 24.45)"));
        // Drops any pending start so Host.nextStarted after the tap returns the note screen's
        // request.
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加文字"));
        Intent request = Host.nextStarted();
        WriteTravelPhotoDiaryActivity note = Host.start(WriteTravelPhotoDiaryActivity.class, request);
        // Tapping the photo area takes the picture from the gallery property.
        note.findViewById(R.id.iv_photo).performClick();
        Host.run(300);
        // the entry takes the day the photo was taken
        assertTrue(Host.texts(note).contains("2024-05-02"));
        ((EditText) note.findViewById(R.id.et_feedback_content)).setText("海边的早晨。");
        // Confirms the note; its result reaches the editor only through deliver.
        note.findViewById(R.id.public_comment).performClick();
        deliver(editor, request, note);
        allowMobileUpload(editor);
        // The day header is derived from the photo: its date becomes 第1天 05月02日.
        assertTrue(Host.texts(editor).contains("第1天 05月02日"));

        String title = Diary.newTitle("海边一日");
        giveTitle(editor, title);
        // Submitting finishes the editor on success, so its finishing state is the signal to stop
        // waiting (up to 50 rounds).
        editor.findViewById(R.id.top_right).performClick();
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("游记提交成功,请至我的游记中查看", Host.toast());

        // Reads only the first item of a one-item page and expects it to be the diary just sent,
        // so the server's list must put the newest first.
        JSONObject kept = new JSONObject(Diary.post("action", "MemberArticleList", "authorid", "u-1003",
                "pageIndex", "1", "pageSize", "1")).getJSONArray("ArticleList").getJSONObject(0);
        assertEquals(title, kept.getString("ARTICLENAME"));
        String content = new JSONObject(Diary.post("action", "ArticleDetail", "articleId", kept.getString("ID"), "uid", ""))
                .getJSONArray("ArticleDetail").getJSONObject(0).getString("CONTENT");
        // Fields of the single entry: [0] the photo's capture time, [1] the note text, [2] the
        // uploaded image URL.
        String[] entry = content.split("\\^\\*\\^");
        assertEquals("2024-05-02 10:30:00", entry[0]);
        assertEquals("海边的早晨。", entry[1]);
        // The field itself is the failure message, to show what was stored.
        assertTrue(entry[2], entry[2].contains("/upload/image/up"));
        // the first photo of a new diary becomes its cover
        assertTrue(kept.getString("LITPIC").contains("/upload/image/up"));

        TravelDiaryReadActivity read = Host.start(TravelDiaryReadActivity.class,
                new Intent().putExtra("id", kept.getString("ID")).putExtra("diaryname", title));
        assertTrue(Host.waitForText(read, title));
        // The note is expected in the third row, and its picture in the same adapter position 2.
        assertEquals("海边的早晨。", Diary.rows(read).get(2).get(0));
        ListView list = Diary.list(read.getWindow().getDecorView());
        // Builds the row from the adapter directly, so the check does not depend on the list
        // having laid it out.
        ImageView shown = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.iv);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The picture loads asynchronously: up to 50 rounds until the blue image is shown.
        for (int i = 0; i < 50 && !showsBlue(shown.getDrawable()); i++) {
            Host.run(100);
        }
        assertTrue(showsBlue(shown.getDrawable()));
    }

    @Test
    public void thePhotoPickedAsCoverIsTheCoverOfTheSubmittedDiary() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        // Two pictures of one day, the red one at 06:00 first and the blue one at 19:00 second.
        System.setProperty("gallery.pictures", Diary.photo("dawn.jpg", Color.RED, "2024:07:01 06:00:00") + ","
                + Diary.photo("dusk.jpg", Color.BLUE, "2024:07:01 19:00:00"));
        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class, new Intent()
                .putExtra("spot_name", "鼓浪屿").putExtra("spot_id", "d-gly").putExtra("spot_point", "POINT (118.07 24.45)"));
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加照片"));
        // Waits for the editor to start the photo screen rather than reading a pending intent.
        Intent request = Host.waitForStarted();
        MultiPhotoDiaryActivity photos = Host.start(MultiPhotoDiaryActivity.class, request);
        // Saving keeps both picked photos for the editor.
        photos.findViewById(R.id.bt_save).performClick();
        deliver(editor, request, photos);
        allowMobileUpload(editor);

        // 设为封面 shows the diary's uploaded photos; the second one is made the cover
        assertTrue(Host.tap(editor, "设为封面"));
        Intent open = Host.nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        ImagePagerActivity pager = Host.start(ImagePagerActivity.class, open);
        // The pager receives the uploaded URLs; index 1 is the evening photo's.
        java.util.ArrayList<String> shown = open.getStringArrayListExtra("image_urls");
        assertEquals(2, shown.size());
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        Host.run(300);
        assertTrue(Host.tap(pager, "设为封面"));
        assertEquals("游记封面设置成功", Host.toast());
        deliver(editor, open, pager);

        String title = Diary.newTitle("日出日落");
        giveTitle(editor, title);
        editor.findViewById(R.id.top_right).performClick();
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("游记提交成功,请至我的游记中查看", Host.toast());
        JSONObject kept = new JSONObject(Diary.post("action", "MemberArticleList", "authorid", "u-1003",
                "pageIndex", "1", "pageSize", "1")).getJSONArray("ArticleList").getJSONObject(0);
        assertEquals(title, kept.getString("ARTICLENAME"));
        String content = new JSONObject(Diary.post("action", "ArticleDetail", "articleId", kept.getString("ID"), "uid", ""))
                .getJSONArray("ArticleDetail").getJSONObject(0).getString("CONTENT");
        // the cover is the evening photo, the diary's second entry, not its first
        assertEquals(shown.get(1), kept.getString("LITPIC"));
        // Entries are split on "^!^"; entry 1 must be the 19:00 photo and hold the cover's URL.
        String[] entries = content.split("\\^!\\^");
        assertTrue(entries[1], entries[1].startsWith("2024-07-01 19:00:00") && entries[1].contains(shown.get(1)));
        // The first entry's photo must not be the cover, so the first-photo default was
        // overridden.
        assertFalse(entries[0].contains(kept.getString("LITPIC")));
    }

    @Test
    public void photosAddedWithoutAPlaceAreNotSubmitted() throws Exception {
        Diary.signIn("u-1003", "13800000003");
        System.setProperty("gallery.pictures", Diary.photo("hill.jpg", Color.GREEN, "2024:06:01 08:00:00") + ","
                + Diary.photo("lake.jpg", Color.BLUE, "2024:06:02 09:00:00"));
        // 发游记 with no drafts opens the editor with no place
        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class, new Intent());
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加照片"));
        Intent request = Host.waitForStarted();
        assertEquals(MultiPhotoDiaryActivity.class.getName(), request.getComponent().getClassName());
        MultiPhotoDiaryActivity photos = Host.start(MultiPhotoDiaryActivity.class, request);
        // both photos, and the cell that adds more
        assertEquals(3, ((GridView) photos.findViewById(R.id.gv_content)).getAdapter().getCount());
        photos.findViewById(R.id.bt_save).performClick();
        deliver(editor, request, photos);
        allowMobileUpload(editor);
        assertTrue(Host.texts(editor).contains("第1天 06月01日"));
        // a day each: two day headers and two photo entries
        assertEquals(4, ((android.support.v7.widget.RecyclerView) editor.findViewById(R.id.lv_listview)).getAdapter().getItemCount());

        // Raw response kept before submitting, to prove below that nothing was stored.
        String before = Diary.post("action", "MemberArticleList", "authorid", "u-1003", "pageIndex", "1", "pageSize", "1");
        giveTitle(editor, Diary.newTitle("无地点的照片"));
        editor.findViewById(R.id.top_right).performClick();
        // The refusal comes as a toast: up to 30 rounds of waiting for it.
        for (int i = 0; i < 30 && !"图片必须关联景区（点）或具体地名后方可提交".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("图片必须关联景区（点）或具体地名后方可提交", Host.toast());
        assertFalse(editor.isFinishing());
        // Byte-for-byte the same response, so no diary was created.
        assertEquals(before, Diary.post("action", "MemberArticleList", "authorid", "u-1003", "pageIndex", "1", "pageSize", "1"));
    }
}
