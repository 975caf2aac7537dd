/*
 * Drives JingdianActivity under Robolectric on a 360x640 dp screen and checks it against the same
 * server answers the screen reads, which the test fetches again through Dest.ask. Each test starts
 * signed out, then opens a spot through open, which returns once the spot's KINDNAME from
 * Dest.detail is on screen. Texts are compared with detail, comment and diary fields. Taps on
 * labels are checked by the extras of the screen that starts. After a trip is picked, the test
 * reads the day map that DataTransfer holds.
 */
package com.cyvetix.cultour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.PingLunListActivity;
import com.cyvetix.cultour.point.ReviewActivity;
import com.cyvetix.cultour.point.WebActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.point.YouJiListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 15: a single spot's detail (JingdianActivity, a POIDetailActivity) from
 * MobileDestinationHandler.ashx SpotDetailNew, MobileArticleHandler.ashx ArticleList and
 * MobileCommentHandler.ashx CommentMemberList, opened with the spot's id as the app's lists do.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JingdianTest {

    /**
     * Every test starts signed out, so the log-in prompts below appear; a test that needs an
     * account signs in itself.
     */
    @Before
    public void signedOut() {
        Dest.signOut();
    }

    /**
     * Starts the screen with the extras the app's lists pass, the spot id and the
     * isFromDesitination flag, so later text checks see a loaded detail.
     */
    private static JingdianActivity open(String id) throws Exception {
        JingdianActivity screen = Host.start(JingdianActivity.class,
                new Intent().putExtra("id", id).putExtra("isFromDesitination", true));
        assertTrue(Host.waitForText(screen, Dest.detail(id).getString("KINDNAME")));
        // The diaries and comments come from their own requests and can arrive after the name, so
        // 500 ms more is run before callers read the texts.
        Host.run(500);
        return screen;
    }

    @Test
    public void aSpotShowsItsDetailDiariesAndComments() throws Exception {
        for (String id : new String[]{"d-rgy", "d-lzx"}) {
            JingdianActivity screen = open(id);
            JSONObject detail = Dest.detail(id);
            JSONObject comment = detail.getJSONObject("comment");
            List<String> texts = Host.texts(screen);
            assertTrue(texts.contains("景点详情"));
            // The count label is NUM followed by 人评论; for example, NUM "12" must show as 12人评论.
            assertTrue(texts.contains(comment.getString("NUM") + "人评论"));
            assertTrue(texts.contains("开放时间：" + detail.getString("OPENTIME")));
            assertTrue(texts.contains("价格：" + detail.getString("PRICE")));
            assertTrue(texts.contains(detail.getString("DESCRIPTION")));
            assertTrue(texts.contains(detail.getString("ADDRESS")));
            // SCORE1 is halved for the RatingBar; for SCORE1 "9" the bar must read 4.5 stars,
            // within 0.01.
            assertEquals(Float.parseFloat(comment.getString("SCORE1")) / 2,
                    ((RatingBar) screen.findViewById(R.id.score)).getRating(), 0.01f);

            // Comments are asked with pageSize 3, the page the screen shows, so every returned row
            // must be visible by content and nickname; the length check keeps the loop from
            // passing on an empty answer.
            JSONArray comments = new JSONObject(Dest.ask("http://travel.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx",
                    "action", "CommentMemberList", "productId", id, "pageIndex", "1", "pageSize", "3")).getJSONArray("Comment");
            assertTrue(comments.length() > 0);
            for (int i = 0; i < comments.length(); i++) {
                assertTrue(texts.contains(comments.getJSONObject(i).getString("CONTENT")));
                assertTrue(texts.contains(comments.getJSONObject(i).getString("NICKNAME")));
            }
            // Diaries use the same page of three, but an empty list is allowed here, and then no
            // title is required.
            JSONArray diaries = new JSONObject(Dest.ask(Dest.ARTICLE_HANDLER, "action", "ArticleList",
                    "destid", id, "pageIndex", "1", "pageSize", "3")).getJSONArray("ArticleList");
            for (int i = 0; i < diaries.length(); i++) {
                assertTrue(texts.contains(diaries.getJSONObject(i).getString("ARTICLENAME")));
            }
        }
    }

    @Test
    public void itsSceneIntroductionDiariesAndCommentsOpenTheirScreens() throws Exception {
        JingdianActivity screen = open("d-rgy");
        // ISSAME_SCENE360 "1": the scene's folder holds index.html itself
        assertTrue(Host.tap(screen, "实景"));
        Intent scene = Dest.started(MyWebActivity.class);
        // The scene url ends in index.html directly under the spot's scene folder, and the title
        // extra is the spot's name.
        assertEquals("https://admin.tourportal.example/upload/scene360/rgy/index.html", scene.getStringExtra("url"));
        assertEquals("日光岩", scene.getStringExtra("title"));

        assertTrue(Host.tap(screen, "景点简介"));
        Intent intro = Dest.started(WebActivity.class);
        assertEquals("http://tourportal.example/wyw.app/Sys/SpotsIntroduction.aspx?ID=d-rgy", intro.getStringExtra("url"));
        assertEquals("日光岩", intro.getStringExtra("name"));

        assertTrue(Host.tap(screen, "日光岩看日出"));
        assertEquals("a-11", Dest.started(YouJiDetailActivity.class).getStringExtra("id"));
        // Both 更多 links pass the spot id, not a diary or comment id.
        assertTrue(Host.tap(screen, "更多游记"));
        assertEquals("d-rgy", Dest.started(YouJiListActivity.class).getStringExtra("id"));
        assertTrue(Host.tap(screen, "更多点评"));
        assertEquals("d-rgy", Dest.started(PingLunListActivity.class).getStringExtra("id"));

        // a spot without a 360 scene has no 实景
        JingdianActivity yongquan = open("d-yongquan");
        // A second spot is opened in the same test, so the 实景 label is shown to follow each spot's
        // data.
        assertFalse(Host.texts(yongquan).contains("实景"));
    }

    @Test
    public void addingTheSpotToATripOpensThatTripWithTheSpotOnItsLastDay() throws Exception {
        JingdianActivity screen = open("d-szhy");
        // signed out, 加入行程 asks for a log-in
        assertTrue(Host.tap(screen, "加入行程"));
        // Only the start of LoginActivity matters here; its intent is not read.
        Dest.started(LoginActivity.class);

        Dest.signIn("u-1001", "闽行者");
        assertTrue(Host.tap(screen, "加入行程"));
        // The member's trips are fetched so the picker can be compared with them: same count, and
        // the first row shows ALIASNAME, or NAME when the alias is empty.
        JSONArray mine = new JSONObject(Dest.ask(Dest.TRAVEL_HANDLER, "action", "MyTravelList", "memberId", "u-1001"))
                .getJSONArray("TravelList");
        android.support.v7.app.AlertDialog dialog = Dest.tripPicker();
        android.widget.ListView choices = dialog.getListView();
        assertEquals(mine.length(), choices.getCount());
        JSONObject trip = mine.getJSONObject(0);
        assertEquals(trip.getString("ALIASNAME").isEmpty() ? trip.getString("NAME") : trip.getString("ALIASNAME"),
                choices.getItemAtPosition(0).toString());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent edit = Dest.started(com.cyvetix.cultour.main.AddTravelPlanActivity.class);
        assertTrue(edit.getBooleanExtra("isFromScene", false));
        assertTrue(edit.getBooleanExtra("isedit", false));
        // the spot joins its area on the trip's last day
        java.util.Map<Integer, List<com.cyvetix.cultour.model.Destination>> days =
                com.cyvetix.cultour.model.DataTransfer.getInstance().getEveryScenicSpotMap();
        // Keys run from 0, so with playdays "3" the last day is days.get(2); the size must equal
        // playdays for that lookup to reach the last day.
        assertEquals(Integer.parseInt(edit.getStringExtra("playdays")), days.size());
        boolean found = false;
        // Each day lists areas, and the spot must sit in the spot list of area d-gly rather than
        // as an area of its own; |= keeps found true once matched.
        for (com.cyvetix.cultour.model.Destination place : days.get(days.size() - 1)) {
            if ("d-gly".equals(place.getScenicSpotId())) {
                for (com.cyvetix.cultour.model.Destination spot : place.getSpotList()) {
                    found |= "d-szhy".equals(spot.getScenicSpotId());
                }
            }
        }
        assertTrue(found);
    }

    @Test
    public void theTripPickedForTheSpotIsTheOneEdited() throws Exception {
        // Signing in before opening makes the first tap on 加入行程 go straight to the picker.
        Dest.signIn("u-1001", "闽行者");
        JingdianActivity screen = open("d-szhy");
        assertTrue(Host.tap(screen, "加入行程"));
        android.support.v7.app.AlertDialog dialog = Dest.tripPicker();
        JSONObject trip = new JSONObject(Dest.ask(Dest.TRAVEL_HANDLER, "action", "MyTravelList", "memberId", "u-1001"))
                .getJSONArray("TravelList").getJSONObject(0);
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        Intent edit = Dest.started(com.cyvetix.cultour.main.AddTravelPlanActivity.class);
        // The routeId passed on must be the ID of the first MyTravelList row, so picking row 0
        // edits that trip.
        assertEquals(trip.getString("ID"), edit.getStringExtra("routeId"));
    }

    @Test
    public void reviewingAndWritingADiaryNeedALogIn() throws Exception {
        JingdianActivity screen = open("d-lzx");
        // Both write actions are tried signed out, and each must start LoginActivity instead of
        // its editor.
        assertTrue(Host.tap(screen, "写点评"));
        Dest.started(LoginActivity.class);
        assertTrue(Host.tap(screen, "写游记"));
        Dest.started(LoginActivity.class);

        Dest.signIn("u-1003", "西湖漫步");
        assertTrue(Host.tap(screen, "写点评"));
        Intent review = Dest.started(ReviewActivity.class);
        assertEquals("d-lzx", review.getStringExtra("typeId"));
        assertEquals("林则徐纪念馆", review.getStringExtra("typeName"));
        // The review gets the spot's id and name and the tag "spot".
        assertEquals("spot", review.getStringExtra("typetag"));
    }
}
