/*
 * Robolectric tests of writing a diary along the member's own trip plan. Each test needing a plan
 * makes a fresh one through plan, which records the id so the @After hook deletes any diary on
 * that route and then the route. The usual path is openPlan, matchDates and diaryButton to start
 * RouteDiaryEditActivity, then addNote, chooseSpot, pickPhotos and giveTitle before 确定 or 保存; next
 * and giveBack carry intents and results between the editor and its child screens. Server state is
 * read through getArticleAccordingRoute, which answers the string "null" for a route without a
 * diary.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.main.route_diary.MultiPhotoRouteDiaryActivity;
import com.cyvetix.cultour.main.route_diary.RouteDiaryEditActivity;
import com.cyvetix.cultour.main.route_diary.RouteDiaryReadActivity;
import com.cyvetix.cultour.main.route_diary.WriteRouteDiaryContentActivity;
import com.cyvetix.cultour.utils.ImageCompressor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Job 34 (and 35 for what it wrote): a diary written along one's own trip. On the plan
 * (TravelPlanDetailActivity) the days are matched to dates, a spot row's 写游记 opens
 * RouteDiaryEditActivity; notes per spot (WriteRouteDiaryContentActivity, the spot selector),
 * photos (the gallery's pick → MultiPhotoRouteDiaryActivity, uploaded to UploadImageHandler.ashx),
 * a title, then 确定 submits it (AddMemberNewArticle with the route) or 保存 keeps it as a draft;
 * once approved the plan's row opens RouteDiaryReadActivity. Notes written before the trip changed
 * are handed to a spot of the new trip (DiarySelectDialogFragment).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RouteDiaryWriteTest {

    /**
     * Start-place id given to Diary.plan for the two plans whose loaded screen shows 48公里.
     */
    private static final String FUZHOU = "551b421f-6e5a-4580-aac8-f4758c701fb1";

    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's plans.
     */
    private final List<String> plans = new ArrayList<>();

    /** A new one-day plan of the member with the spots (a fresh plan has no diary yet). */
    private String plan(String name, String startId, String... destIds) throws Exception {
        // newTitle gives each plan a fresh name, so runs do not collide with earlier plans.
        String id = Diary.plan("u-1001", Diary.newTitle(name), startId, destIds);
        plans.add(id);
        return id;
    }

    /** The plans made here and their diaries are deleted again (DelArticle, DeleteRoute), so the member's lists stay as seeded. */
    @After
    public void deletePlansAndDiaries() throws Exception {
        for (String id : plans) {
            // A route without a diary answers the literal string "null", which is not JSON and
            // must not be parsed.
            String diary = Diary.post("action", "getArticleAccordingRoute", "routeid", id);
            if (!"null".equals(diary)) {
                Diary.post("action", "DelArticle", "id", new JSONObject(diary).getString("ID"));
            }
            // The route is deleted whether or not it had a diary, and after the diary.
            Diary.travel("action", "DeleteRoute", "id", id);
        }
    }

    private static TravelPlanDetailActivity openPlan(String routeId, String loaded) throws Exception {
        // The given text is the sign that the plan has loaded; on failure the message lists the
        // texts shown.
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, new Intent().putExtra("routeId", routeId));
        assertTrue(Host.texts(detail).toString(), Host.waitForText(detail, loaded));
        return detail;
    }

    /** The diary button of the plan's row of the spot (also when the row is off screen). */
    private static View diaryButton(TravelPlanDetailActivity detail, String spot) {
        // getView with no view to reuse builds each row afresh, so rows off screen are reached
        // too; rows without the button (or without the spot) are skipped.
        ListView list = Diary.list(detail.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View button = row.findViewById(R.id.ll_write_route_diary);
            if (button != null && Diary.texts(row).contains(spot)) {
                return button;
            }
        }
        throw new AssertionError("no row of " + spot);
    }

    /** 日期匹配 with the picker's own date (today). */
    private static void matchDates(TravelPlanDetailActivity detail) throws Exception {
        // The run lets the date picker show; confirming keeps its own date, today's, which the
        // editor then shows.
        Host.tap(detail, "日期匹配");
        Host.run(300);
        assertTrue(Diary.tapInLatestDialog("确定"));
    }

    /** The screen the caller asked for last, started with the intent it gave. */
    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        // Checks the class before building the screen from that same intent, so its extras and the
        // caller's request match.
        Intent next = Host.waitForStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Host.start(cls, next);
    }

    private static void giveBack(Activity caller, Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // The screen's own intent is the request the caller started, which receiveResult needs to
        // match it.
        shadowOf(caller).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Host.run(300);
    }

    /** 添加文字 on the editor, the text typed and confirmed. */
    private static void addNote(RouteDiaryEditActivity editor, String text, String spot) throws Exception {
        // Drops any pending start so next returns the note screen this tap opens.
        Host.nextStarted();
        Host.tap(editor, "添加文字");
        WriteRouteDiaryContentActivity note = next(WriteRouteDiaryContentActivity.class);
        // The note screen shows the spot currently selected in the editor.
        assertTrue(Host.texts(note).contains(spot));
        ((EditText) note.findViewById(R.id.et_feedback_content)).setText(text);
        note.findViewById(R.id.public_comment).performClick();
        giveBack(editor, note);
    }

    private static void chooseSpot(RouteDiaryEditActivity editor, String spot) throws Exception {
        // The selector opens a list dialog; the spot is tapped there and 确定 in whichever dialog is
        // then the latest.
        editor.findViewById(R.id.spot_selector).performClick();
        Host.run(300);
        assertTrue(Diary.tapInLatestDialog(spot));
        assertTrue(Diary.tapInLatestDialog("确定"));
    }

    private static void giveTitle(RouteDiaryEditActivity editor, String title) throws Exception {
        editor.findViewById(R.id.et_name).performClick();
        Host.run(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_input)).setText(title);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(300);
    }

    /** A note's worth of text of the given length. */
    private static String text(String start, int length) {
        // Starts with start, repeats the filler and cuts to exactly length; text("船政文化园。", 450) is
        // 450 characters, and with the 400 of the second note gives 850, past the 800 minimum.
        StringBuilder sb = new StringBuilder(start);
        while (sb.length() < length) {
            sb.append("船政学堂里讲述着近代海军的故事，");
        }
        return sb.substring(0, length);
    }

    /** Photos as the gallery hands them over: files made here. */
    private static List<PhotoInfo> photos(int count) throws Exception {
        List<PhotoInfo> photos = new ArrayList<>();
        // JPEG files route0.jpg, route1.jpg, ... in the cache directory's photos folder, as a
        // picker would hand over paths.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        dir.mkdirs();
        for (int n = 0; n < count; n++) {
            File file = new File(dir, "route" + n + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            // The low 24 bits vary with n and alpha is forced opaque: n=0 gives black, n=1 gives
            // 0xff0026f5, n=19 stays below 0x1000000, so the colours never spill into alpha.
            bitmap.eraseColor(0xff000000 | (n * 9973));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoInfo photo = new PhotoInfo();
            photo.setPhotoPath(file.getAbsolutePath());
            photos.add(photo);
        }
        return photos;
    }

    /** Hands photos to the editor's gallery callback (the stand-in gallery opens no picker). */
    private static void pickPhotos(RouteDiaryEditActivity editor, int count) throws Exception {
        // Drops any pending start so next afterwards reads the photo screen the callback opens.
        Host.nextStarted();
        // PhotoPickCallback is a private inner class, so its constructor takes the editor as outer
        // instance; calling onHanlderSuccess on it feeds the photos in as a finished pick would.
        java.lang.reflect.Constructor<?> callback = Class.forName(RouteDiaryEditActivity.class.getName() + "$PhotoPickCallback")
                .getDeclaredConstructor(RouteDiaryEditActivity.class);
        callback.setAccessible(true);
        ((GalleryFinal.OnHanlderResultCallback) callback.newInstance(editor)).onHanlderSuccess(1001, photos(count));
    }

    private static boolean waitForToast(String text) throws InterruptedException {
        // Up to 100 rounds; returns whether the latest toast equals the text, not whether it ever
        // showed.
        for (int i = 0; i < 100 && !text.equals(Host.toast()); i++) {
            Host.run(100);
        }
        return text.equals(Host.toast());
    }

    @Test
    public void aDiaryWrittenAlongATripIsSubmittedKeptAndReadBack() throws Exception {
        Diary.signIn("u-1001", "13800000001");
        String title = Diary.newTitle("船政一日");
        String routeId = plan("船政之旅", FUZHOU, "d-lzx", "d-mawei");
        // Formatted as the editor shows dates, since matching kept today's date.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        TravelPlanDetailActivity detail = openPlan(routeId, "48公里");
        matchDates(detail);
        Host.nextStarted();
        diaryButton(detail, "马尾船政文化园").performClick();
        RouteDiaryEditActivity editor = next(RouteDiaryEditActivity.class);
        assertTrue(Host.texts(editor).containsAll(java.util.Arrays.asList(today, "马尾船政文化园")));

        // Long notes, so the 800-character minimum is met.
        addNote(editor, text("船政文化园。", 450), "马尾船政文化园");
        chooseSpot(editor, "林则徐纪念馆");
        addNote(editor, text("林则徐纪念馆。", 400), "林则徐纪念馆");
        // Twenty photos, all of which must reach the stored content.
        pickPhotos(editor, 20);
        MultiPhotoRouteDiaryActivity multi = next(MultiPhotoRouteDiaryActivity.class);
        multi.findViewById(R.id.bt_save).performClick();
        giveBack(editor, multi);
        // the phone is on mobile data: the uploads ask first
        assertTrue(Diary.dialogTexts().contains("当前数据网络为移动网络，是否继续?"));
        assertTrue(Diary.tapInLatestDialog("确认"));
        giveTitle(editor, title);
        editor.findViewById(R.id.top_right).performClick();
        assertTrue(waitForToast("游记提交成功,请至我的游记中查看"));
        assertTrue(editor.isFinishing());

        JSONObject kept = new JSONObject(Diary.post("action", "getArticleAccordingRoute", "routeid", routeId));
        assertEquals(title, kept.getString("ARTICLENAME"));
        assertEquals("0", kept.getString("ISCHECK"));
        String content = kept.getString("CONTENT");
        // 22 entries: the two notes and the twenty photos.
        assertEquals(22, content.split("\\^!\\^").length);
        // split(...).length - 1 counts occurrences here only because the content does not end with
        // the pattern; split drops trailing empty strings.
        assertEquals(20, content.split("/upload/image/").length - 1);
        // a photo without words goes without a description
        assertEquals(20, content.split("\\^\\*\\^#nbsp\\^\\*\\^https://").length - 1);
        // The content closes with the spot's id, name and point.
        assertTrue(content.endsWith("d-mawei,马尾船政文化园,POINT (119.4505 25.9906)"));

        // waiting for review the plan's rows offer editing; once approved, reading
        assertEquals("改游记", Diary.texts(diaryButton(openPlan(routeId, "48公里"), "林则徐纪念馆")).get(0));
        // Approves the diary on the server, so the reopened plan offers reading.
        Diary.post("action", "ArticleCheck", "articleId", kept.getString("ID"), "ischeck", "1", "opinion", "", "AuditUserId", "admin");
        detail = openPlan(routeId, "48公里");
        // Extra time for the plan to learn the diary's state before a row is tapped.
        Host.run(500);
        Host.nextStarted();
        diaryButton(detail, "马尾船政文化园").performClick();
        RouteDiaryReadActivity read = next(RouteDiaryReadActivity.class);
        assertTrue(Host.waitForText(read, text("船政文化园。", 450)));
        assertTrue(Host.texts(read).containsAll(java.util.Arrays.asList(title, "By 闽行者", today, "马尾船政文化园")));

        // 林则徐纪念馆's words and pictures: a picture opens the pager; its row, used again for the words, shows none
        diaryButton(detail, "林则徐纪念馆").performClick();
        read = next(RouteDiaryReadActivity.class);
        assertTrue(Host.waitForText(read, text("林则徐纪念馆。", 400)));
        android.support.v7.widget.RecyclerView entries = (android.support.v7.widget.RecyclerView) read.findViewById(R.id.lv_listview);
        // One holder of view type 0, bound first to the picture entry and then to the words entry;
        // the second binding must hide the picture, so a reused row keeps no stale image.
        android.support.v7.widget.RecyclerView.ViewHolder picture = entries.getAdapter().createViewHolder(entries, 0);
        entries.getAdapter().bindViewHolder(picture, 1);
        picture.itemView.findViewById(R.id.iv).performClick();
        assertEquals(com.cyvetix.cultour.image.ImagePagerActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        entries.getAdapter().bindViewHolder(picture, 0);
        assertEquals(View.GONE, picture.itemView.findViewById(R.id.iv).getVisibility());
    }

    /** The editor's photos are compressed on the pool all at once, with native graphics as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosAreCompressedOnThePoolAllAtOnce() throws Exception {
        // Compression results arrive from pool threads, hence a thread-safe list.
        List<String> compressed = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (PhotoInfo photo : photos(8)) {
            // Constructing the compressor is enough to start the work; the output path goes to
            // compressed::add.
            new ImageCompressor(photo.getPhotoPath(), compressed::add);
        }
        for (int i = 0; i < 100 && compressed.size() < 8; i++) {
            Host.run(100);
        }
        assertEquals(8, compressed.size());
        for (String path : compressed) {
            // Each output lies under a compress folder and keeps its source's route name.
            assertTrue(path, path.contains("/compress/route"));
        }
    }

    @Test
    public void aDiaryNeedsMatchedDatesNotesAtEverySpotAndEnoughTextToBeSubmitted() throws Exception {
        Diary.signIn("u-1001", "13800000001");
        // "→清源山" is this plan's loaded marker.
        String routeId = plan("泉州古寺", "c-quanzhou", "d-kys", "d-qys");
        TravelPlanDetailActivity detail = openPlan(routeId, "→清源山");
        Host.nextStarted();
        diaryButton(detail, "开元寺").performClick();
        // Without date matching the tap is refused with a toast and no screen starts, so the
        // pending start is null.
        assertEquals("请先进行日期匹配", Host.toast());
        assertEquals(null, Host.nextStarted());

        matchDates(detail);
        diaryButton(detail, "开元寺").performClick();
        RouteDiaryEditActivity editor = next(RouteDiaryEditActivity.class);
        addNote(editor, "东西塔。", "开元寺");
        giveTitle(editor, "泉州一日");
        editor.findViewById(R.id.top_right).performClick();
        // One of the two spots has no note, so submitting is refused.
        assertTrue(waitForToast("存在景点没有游记内容"));

        chooseSpot(editor, "清源山");
        addNote(editor, "老君岩。", "清源山");
        editor.findViewById(R.id.top_right).performClick();
        // Both spots have notes now, but the text is far below the 800-character minimum.
        assertTrue(waitForToast("游记总字数不少于800字"));
        assertFalse(editor.isFinishing());
        // Nothing reached the server for the refused submissions.
        assertEquals("null", Diary.post("action", "getArticleAccordingRoute", "routeid", routeId));

        // 保存 keeps it unsubmitted (a draft) on the server
        editor.findViewById(R.id.tv_save).performClick();
        assertTrue(waitForToast("游记保存成功,请至我的游记中查看"));
        JSONObject kept = new JSONObject(Diary.post("action", "getArticleAccordingRoute", "routeid", routeId));
        assertEquals("泉州一日", kept.getString("ARTICLENAME"));
        // A saved draft is stored with ISCHECK "-1", where a submitted one has "0".
        assertEquals("-1", kept.getString("ISCHECK"));
        // A note entry stores its text, "#nbsp" for no photo, then the spot's id and name.
        assertTrue(kept.getString("CONTENT").contains("东西塔。^*^#nbsp^*^d-kys,开元寺,"));
    }

    @Test
    public void backingOutOfANewNoteKeepsTheSpotsNotesShown() throws Exception {
        Diary.signIn("u-1001", "13800000001");
        String routeId = plan("泉州古寺", "c-quanzhou", "d-kys", "d-qys");
        TravelPlanDetailActivity detail = openPlan(routeId, "→清源山");
        matchDates(detail);
        Host.nextStarted();
        diaryButton(detail, "开元寺").performClick();
        RouteDiaryEditActivity editor = next(RouteDiaryEditActivity.class);
        addNote(editor, "东西塔。", "开元寺");

        Host.nextStarted();
        Host.tap(editor, "添加文字");
        WriteRouteDiaryContentActivity note = next(WriteRouteDiaryContentActivity.class);
        // Leaving the note screen by back still returns a result, which the editor must take
        // without losing the existing note.
        note.onBackPressed();
        giveBack(editor, note);
        assertTrue(Host.texts(editor).contains("东西塔。"));
    }

    @Test
    public void notesWrittenBeforeTheTripChangedAreHandedToASpotOfTheNewTrip() throws Exception {
        Diary.signIn("u-1001", "13800000001");
        String routeId = plan("榕城漫步", FUZHOU, "d-lzx", "d-mawei");
        TravelPlanDetailActivity detail = openPlan(routeId, "48公里");
        matchDates(detail);
        Host.nextStarted();
        diaryButton(detail, "林则徐纪念馆").performClick();
        RouteDiaryEditActivity editor = next(RouteDiaryEditActivity.class);
        addNote(editor, "虎门销烟的故事。", "林则徐纪念馆");

        // the trip is changed (another first spot): its notes wait to be handed to a spot
        Diary.travel("action", "SaveRouteDayNew1", "routeId", routeId, "day", "1", "day_destId", "d-xihu-fz,d-mawei");
        detail = openPlan(routeId, "→福州西湖公园");
        assertEquals("您的行程已调整，请手动匹配已写的游记，以免数据丢失", Host.toast());
        // The new first spot's row offers 查游记, while the old note waits for a spot.
        assertEquals("查游记", Diary.texts(diaryButton(detail, "福州西湖公园")).get(0));
        diaryButton(detail, "福州西湖公园").performClick();
        // A changed trip needs its dates matched again before the note can move.
        assertEquals("您的行程已调整,请先进行日期匹配", Host.toast());

        matchDates(detail);
        Host.nextStarted();
        diaryButton(detail, "福州西湖公园").performClick();
        Host.run(300);
        // The dialog lists the waiting note; confirming hands it to 福州西湖公园 and opens the editor
        // for that spot.
        assertTrue(Diary.dialogTexts().contains("虎门销烟的故事。"));
        assertTrue(Diary.tapInLatestDialog("确定"));
        RouteDiaryEditActivity moved = next(RouteDiaryEditActivity.class);
        List<String> texts = Host.texts(moved);
        assertTrue(texts.containsAll(java.util.Arrays.asList("虎门销烟的故事。", "福州西湖公园")));
        assertFalse(texts.contains("林则徐纪念馆"));
        // The other spot received nothing, so it still offers 写游记.
        assertEquals("写游记", Diary.texts(diaryButton(detail, "马尾船政文化园")).get(0));
    }
}
