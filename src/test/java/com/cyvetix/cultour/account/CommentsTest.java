/*
 * Drives the comment screens under Robolectric through the Host helper and checks both what each
 * screen shows and what the comment handler keeps. Screens are built from Intents carrying the
 * same extras the app passes, then driven by tapping visible text, and checked through toasts, the
 * next started Intent, result codes and, where needed, a direct Account.postTo query. Tests that
 * write comments append System.nanoTime() to the text, so each run finds its own entry among
 * earlier ones. Log-in-gated paths are checked by signing out partway through a test and expecting
 * LoginActivity as the next started Intent.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.ReportCommentActivity;
import com.cyvetix.cultour.point.MyCommentActivity;
import com.cyvetix.cultour.point.PingLunListActivity;
import com.cyvetix.cultour.point.ReviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 36-39: rate and review a place (ReviewActivity), read a place's comments
 * (PingLunListActivity), comment on a trip or diary (ReportCommentActivity), my comments
 * (MyCommentActivity).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommentsTest {

    /**
     * Runs before every test, because tests that call signOut or sign in as another member change
     * MyApplication's static fields and the stored preferences for whatever test runs next.
     */
    @Before
    public void signedIn() {
        Account.signIn("u-1003", "西湖漫步");
    }

    /**
     * Waits for the "发表评论" button text so the layout is up; the comments themselves appear later,
     * so callers still wait for a comment text before reading the list.
     */
    private static PingLunListActivity comments(String id, String name) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        PingLunListActivity screen = Host.start(PingLunListActivity.class, intent);
        Host.waitForText(screen, "发表评论");
        return screen;
    }

    private static ReviewActivity review(String id, String name) throws Exception {
        // as ScenicSpotActivity opens it for a scenic area
        Intent intent = new Intent();
        // The photo name drops the two-character prefix of the id, e.g. "d-tyg" gives "tyg.jpg";
        // an id shorter than two characters would make substring throw.
        intent.putExtra("photoUrl", id.substring(2) + ".jpg");
        intent.putExtra("typetag", "spot");
        intent.putExtra("typeId", id);
        intent.putExtra("typeName", name);
        return Host.start(ReviewActivity.class, intent);
    }

    /** A finger lifted at the given share of the bar's width, as a user rates. */
    private static void rate(View bar, float share) {
        long now = SystemClock.uptimeMillis();
        // The touch point lies on the track inside the padding: with width 200, padding 10 on each
        // side and share 0.7, x = 10 + 180 × 0.7 = 136.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        float y = bar.getHeight() / 2f;
        // A DOWN and an UP at the same point, 50 ms apart, make a tap, and the bar takes its
        // rating from where the finger was.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Polls up to 100 rounds of Host.run(100) and returns false instead of throwing if finish() is
     * never called, so callers wrap it in assertTrue.
     */
    private static boolean waitUntilFinished(android.app.Activity screen) throws Exception {
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Host.run(100);
        }
        return screen.isFinishing();
    }

    @Test
    public void readsThePlacesCommentsNewestFirst() throws Exception {
        PingLunListActivity sfqx = comments("d-sfqx", "三坊七巷");
        assertTrue(Host.waitForText(sfqx, "晚上灯光很美。"));
        List<String> texts = Host.texts(sfqx);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("闽行者", "发表于：2024/04/08 21:00:00", "西湖漫步",
                "人有点多，小吃不错。", "鹭岛游人", "古色古香，值得一逛。")));
        // indexOf gives -1 for a missing text, which would pass these checks, so they rely on
        // waitForText and containsAll above to prove that all three texts are present.
        assertTrue(texts.indexOf("晚上灯光很美。") < texts.indexOf("人有点多，小吃不错。"));
        assertTrue(texts.indexOf("人有点多，小吃不错。") < texts.indexOf("古色古香，值得一逛。"));

        PingLunListActivity gushan = comments("d-gushan", "鼓山");
        assertTrue(Host.waitForText(gushan, "摩崖石刻很有看头。"));
        assertTrue(Host.texts(gushan).contains("爬山很累但风景好。"));
        // A comment on the first place must not show up in the second place's list.
        assertFalse(Host.texts(gushan).contains("晚上灯光很美。"));
    }

    @Test
    public void writeACommentOpensTheReviewOrFirstTheLogin() throws Exception {
        PingLunListActivity screen = comments("d-gushan", "鼓山");
        Host.tap(screen, "发表评论");
        Intent review = Host.nextStarted();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("d-gushan", review.getStringExtra("typeId"));
        assertEquals("鼓山", review.getStringExtra("typeName"));

        // Signing out while the screen stays open shows that the log-in check happens at each tap,
        // not when the screen starts.
        Account.signOut();
        Host.tap(screen, "发表评论");
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void reviewsAPlaceWithAScoreAndTheCommentIsListed() throws Exception {
        ReviewActivity screen = review("d-tyg", "天一阁");
        assertTrue(Host.texts(screen).contains("天一阁"));
        android.widget.RatingBar stars = (android.widget.RatingBar) screen.findViewById(R.id.rating_bar);
        rate(stars, 0.7f);
        // The assert takes a range rather than one value, since the rating follows from where the
        // touch lands on the bar.
        assertTrue(stars.getRating() > 3f && stars.getRating() < 4.5f);
        String text = "藏书楼很安静 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        // A counter shows the typed length followed by "字".
        assertTrue(Host.texts(screen).contains(text.length() + "字"));
        Host.tap(screen, "确定");
        assertTrue(waitUntilFinished(screen));
        assertEquals("评论成功", Host.toast());
        // The screen closes with result code 9 after a successful post.
        assertEquals(9, shadowOf(screen).getResultCode());

        // the server keeps it with the score the stars give (two points a star)
        JSONArray kept = new JSONObject(Account.postTo(Account.COMMENT_HANDLER, "action", "CommentMemberList",
                "productId", "d-tyg", "pageIndex", "1", "pageSize", "10")).getJSONArray("Comment");
        // Entry 0 is taken to be the comment just posted, which the assert on its text confirms.
        JSONObject mine = kept.getJSONObject(0);
        assertEquals(text, mine.getString("CONTENT"));
        // The stars go in as a float and the server value is compared as text, e.g. 3.5 stars
        // gives 3.5f × 2 = 7.0f, which must match "7.0".
        assertEquals(String.valueOf(stars.getRating() * 2), mine.getString("SCORE1"));
        assertEquals("u-1003", mine.getString("MEMBERID"));

        PingLunListActivity list = comments("d-tyg", "天一阁");
        assertTrue(Host.waitForText(list, text));
        assertTrue(Host.texts(list).contains("西湖漫步"));
    }

    @Test
    public void anEmptyOrTooLongReviewIsRefused() throws Exception {
        ReviewActivity screen = review("d-twg", "滕王阁");
        Host.tap(screen, "确定");
        assertEquals("评价不能为空！", Host.toast());
        // 501 characters is one more than the 500 that the refusal message names.
        char[] long501 = new char[501];
        Arrays.fill(long501, '好');
        ((EditText) screen.findViewById(R.id.et_comment)).setText(new String(long501));
        Host.tap(screen, "确定");
        assertEquals("评论字数不能超过500字！", Host.toast());
        // Neither refusal closes the screen.
        assertFalse(screen.isFinishing());
    }

    /**
     * Tests pass type "route" for a trip and "strategy" for a diary, and wait for the "留言板" title
     * before looking for comments.
     */
    private static ReportCommentActivity board(String type, String id) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("articleId", id);
        ReportCommentActivity screen = Host.start(ReportCommentActivity.class, intent);
        Host.waitForText(screen, "留言板");
        return screen;
    }

    @Test
    public void readsTheCommentsOnATripAndADiary() throws Exception {
        ReportCommentActivity route = board("route", "r-01");
        assertTrue(Host.waitForText(route, "按这个路线走很顺。"));
        List<String> texts = Host.texts(route);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("闽行者 回复 鹭岛游人", "谢谢支持！", "鹭岛游人")));
        // The reply on the trip is listed above the comment that was posted before it.
        assertTrue(texts.indexOf("谢谢支持！") < texts.indexOf("按这个路线走很顺。"));

        ReportCommentActivity diary = board("strategy", "a-01");
        assertTrue(Host.waitForText(diary, "写得真好，收藏了。"));
        assertTrue(Host.texts(diary).containsAll(Arrays.asList("西湖漫步", "下次也去。")));
    }

    @Test
    public void commentsAndRepliesOnADiary() throws Exception {
        ReportCommentActivity screen = board("strategy", "a-10");
        String text = "滕王阁序背过 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        Host.tap(screen, "提交");
        assertTrue(Host.waitForText(screen, text));
        assertEquals("评论成功", Host.toast());
        // After a successful post the input field is emptied, ready for the next comment.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_comment)).getText().toString());

        // a reply names the comment it answers
        Account.signIn("u-1002", "鹭岛游人");
        // Switching to another member before tapping "回复" shows that the hint names the author of
        // the comment being answered, not the user who replies.
        Host.tap(screen, "回复");
        assertEquals("回复 西湖漫步", ((EditText) screen.findViewById(R.id.et_comment)).getHint().toString());
        String reply = "同感 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.et_comment)).setText(reply);
        Host.tap(screen, "提交");
        assertTrue(Host.waitForText(screen, reply));
        assertTrue(Host.texts(screen).contains("鹭岛游人 回复 西湖漫步"));

        screen.findViewById(R.id.ib_back).performClick();
        assertEquals(1, shadowOf(screen).getResultCode());
        // The back button closes with result 1 and leaves in DataTransfer the count after one
        // comment and one reply.
        assertEquals(2, com.cyvetix.cultour.model.DataTransfer.getInstance().getCommentCount());
    }

    @Test
    public void anEmptyCommentIsRefusedAndALoggedOutUserIsSentToLogIn() throws Exception {
        ReportCommentActivity screen = board("route", "r-10");
        Host.tap(screen, "提交");
        // An empty comment is refused even while the user is signed in.
        assertEquals("评论内容不能为空!", Host.toast());
        Account.signOut();
        ((EditText) screen.findViewById(R.id.et_comment)).setText("好路线");
        Host.tap(screen, "提交");
        Intent login = Host.nextStarted();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void myCommentsShowWhatEachWasAboutNewestFirst() throws Exception {
        // A new member starts with no comments, so the list holds only the two added below.
        String id = Account.newMember(Account.newPhone(), "pass12");
        // Posting straight to the handler adds one scored comment on a spot and one plain comment
        // on a diary, the same two kinds of comment the app sends.
        Account.postTo(Account.COMMENT_HANDLER, "action", "AddScoreComment", "typeId", "d-wlf", "typetag", "spot",
                "memberid", id, "content", "云海壮观", "score1", "9.0");
        Account.postTo(Account.COMMENT_HANDLER, "action", "AddComment", "typeId", "a-09", "typetag", "strategy",
                "memberid", id, "content", "打卡路线很实用");
        Account.signIn(id, "");
        MyCommentActivity mine = Host.start(MyCommentActivity.class, new Intent());
        assertTrue(Host.waitForText(mine, "打卡路线很实用"));
        List<String> texts = Host.texts(mine);
        // Each entry shows the title of what it was about, found from its id, next to the comment
        // text.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的评论", "西湖十景打卡", "云海壮观", "五老峰")));
        // The diary comment, added second, must come first.
        assertTrue(texts.indexOf("打卡路线很实用") < texts.indexOf("云海壮观"));

        // A second new member, with nothing posted, sees the empty message.
        Account.signIn(Account.newMember(Account.newPhone(), "pass12"), "");
        mine = Host.start(MyCommentActivity.class, new Intent());
        assertTrue(Host.waitForText(mine, "还没有评论"));
    }
}
