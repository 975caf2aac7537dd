/*
 * Opens ScenicSpotActivity for several areas under Robolectric and checks it against server
 * answers the test fetches again through Dest.ask. The checks cover the facts and score, the first
 * page of diaries and comments, and which header mode appears for areas with a VR video, a 360
 * scene or only photos. Every test starts signed out, and open returns once the area's ALLNAME is
 * shown. Taps are followed by a check of the started intent's extras; for trips, the day map in
 * DataTransfer is read as well.
 */
package com.cyvetix.cultour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.PlayerFragmentAcivity;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ListActivity;
import com.cyvetix.cultour.point.PingLunListActivity;
import com.cyvetix.cultour.point.ReviewActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 14: a scenic area's detail (ScenicSpotActivity, opened by ScenicSpotActivity.start) from
 * SpotDetailNew, SpotPicList, SpotList, ArticleList and CommentMemberList: name, score out of five,
 * facts, the first diaries and comments, and the header's VR / 360 / photo modes.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScenicSpotTest {

    /**
     * Signed out by default so the log-in prompt for 写点评 appears; tests needing an account sign in
     * themselves.
     */
    @Before
    public void signedOut() {
        Dest.signOut();
    }

    /** Opens the area as ScenicSpotActivity.start does, and waits for its detail. */
    private static ScenicSpotActivity open(String id, String name) throws Exception {
        // The wait uses ALLNAME from the server's detail, not the scenicAllName extra, so a pass
        // shows the detail was loaded.
        ScenicSpotActivity screen = Host.start(ScenicSpotActivity.class,
                new Intent().putExtra("scenicId", id).putExtra("scenicAllName", name));
        assertTrue(Host.waitForText(screen, Dest.detail(id).getString("ALLNAME")));
        Host.run(500);
        return screen;
    }

    @Test
    public void anAreaShowsItsFactsScoreDiariesAndComments() throws Exception {
        // Each row pairs an area id with the name passed as scenicAllName.
        for (String[] area : new String[][]{{"d-sfqx", "三坊七巷"}, {"d-gly", "鼓浪屿"}}) {
            ScenicSpotActivity screen = open(area[0], area[1]);
            JSONObject detail = Dest.detail(area[0]);
            JSONObject comment = detail.getJSONObject("comment");
            List<String> texts = Host.texts(screen);
            // The score is SCORE1 halved to one decimal plus 分; for example, SCORE1 "9" gives
            // 4.5分. String.format uses the default locale for the decimal sign. The description
            // carries the link word 详情 in the same text. On failure, the message lists what was
            // visible.
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                    String.format("%.1f", Float.valueOf(comment.getString("SCORE1")) / 2) + "分",
                    comment.getString("NUM") + "条评论",
                    "价格: " + detail.getString("PRICE"),
                    detail.getString("OPENTIME"), detail.getString("BESTSEASON"), detail.getString("ADDRESS"),
                    detail.getString("DESCRIPTION") + "详情")));
            JSONArray diaries = new JSONObject(Dest.ask(Dest.ARTICLE_HANDLER, "action", "ArticleList",
                    "destid", area[0], "pageIndex", "1", "pageSize", "3")).getJSONArray("ArticleList");
            for (int i = 0; i < diaries.length(); i++) {
                assertTrue(texts.contains(diaries.getJSONObject(i).getString("ARTICLENAME")));
            }
            JSONArray comments = new JSONObject(Dest.ask("http://travel.example/wyw.app/Sys/Ajax/MobileCommentHandler.ashx",
                    "action", "CommentMemberList", "productId", area[0], "pageIndex", "1", "pageSize", "3"))
                    .getJSONArray("Comment");
            // At least one comment is required so that the loop below checks something.
            assertTrue(comments.length() > 0);
            for (int i = 0; i < comments.length(); i++) {
                assertTrue(texts.contains(comments.getJSONObject(i).getString("CONTENT")));
            }
        }
    }

    @Test
    public void theHeaderOpensTheVrVideoThe360SceneOrThePhotos() throws Exception {
        // VR only: the play button starts the player with each quality the area has
        ScenicSpotActivity mawei = open("d-mawei", "马尾船政文化园");
        // An area with only a VR video hides the 360 badge, and the play button starts the player.
        assertEquals(View.GONE, mawei.findViewById(R.id.show_360).getVisibility());
        Dest.tap(mawei, R.id.spot_vr_play);
        Intent player = Dest.started(PlayerFragmentAcivity.class);
        // The qualities come as a list, and the first path is compared, the one that goes with 标清.
        assertEquals(Arrays.asList("标清", "高清"), player.getStringArrayListExtra("type"));
        assertEquals("https://admin.travelsite.example/Attachment/mawei_1k.mp4", player.getStringArrayListExtra("path").get(0));

        // 360 only: the play button opens the scene's page
        ScenicSpotActivity gushan = open("d-gushan", "鼓山");
        // With only a 360 scene, the VR badge is hidden and the same button opens MyWebActivity;
        // this area's page sits under _html5/ in its scene folder.
        assertEquals(View.GONE, gushan.findViewById(R.id.show_vr).getVisibility());
        Dest.tap(gushan, R.id.spot_vr_play);
        Intent scene = Dest.started(MyWebActivity.class);
        assertEquals("https://admin.travelsite.example/upload/scene360/gushan/_html5/index.html", scene.getStringExtra("url"));

        // neither: the header is a photo; it opens the pager over the area's pictures
        ScenicSpotActivity xihu = open("d-xihu-fz", "福州西湖公园");
        JSONArray pictures = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "SpotPicList", "spotId", "d-xihu-fz"))
                .getJSONArray("SpotPicList");
        // With neither, the header shows the picture count as text, which must equal the length of
        // SpotPicList; tapping it opens the pager with every picture url.
        assertTrue(Host.texts(xihu).contains(String.valueOf(pictures.length())));
        assertTrue(Host.tap(xihu, String.valueOf(pictures.length())));
        Intent photos = Dest.started(ImagePagerActivity.class);
        ArrayList<String> urls = photos.getStringArrayListExtra("image_urls");
        assertEquals(pictures.length(), urls.size());
        // Only the end of the first url is compared with P_PIC, so the base in front of it is not
        // fixed here.
        assertTrue(urls.get(0).endsWith("/" + pictures.getJSONObject(0).getString("P_PIC")));

        ImagePagerActivity pager = Host.start(ImagePagerActivity.class, photos);
        // The pager shows 1/N for the first of N pictures and no 设为封面 action.
        assertTrue(Host.texts(pager).contains("1/" + pictures.length()));
        assertFalse(Host.texts(pager).contains("设为封面"));
    }

    @Test
    public void theDescriptionCommentsAndSpotsOpenTheirScreens() throws Exception {
        ScenicSpotActivity screen = open("d-sfqx", "三坊七巷");
        // Tapping the description opens the introduction page for the area id, with the area's
        // name as name.
        Dest.tap(screen, R.id.tv_scenic_description);
        Intent intro = Dest.started(WebActivity.class);
        assertEquals("http://travelsite.example/wyw.app/Sys/SpotsIntroduction.aspx?ID=d-sfqx", intro.getStringExtra("url"));
        assertEquals("三坊七巷", intro.getStringExtra("name"));

        assertTrue(Host.tap(screen, "更多点评"));
        assertEquals("d-sfqx", Dest.started(PingLunListActivity.class).getStringExtra("id"));

        // the category 景点 lists the area's spots
        assertTrue(Host.tap(screen, "景点"));
        // The spot list gets the area id as spotsId; started with that intent, it shows the area's
        // spots, and a row opens JingdianActivity with that spot's id, d-lzx for 林则徐纪念馆.
        Intent spots = Dest.started(ListActivity.class);
        assertEquals("d-sfqx", spots.getStringExtra("spotsId"));
        ListActivity list = Host.start(ListActivity.class, spots);
        assertTrue(Host.waitForText(list, "林则徐纪念馆"));
        assertTrue(Host.tap(list, "林则徐纪念馆"));
        assertEquals("d-lzx", Dest.started(JingdianActivity.class).getStringExtra("id"));
    }

    @Test
    public void addingTheAreaToATripOpensThatTripWithTheAreaOnItsLastDay() throws Exception {
        Dest.signIn("u-1001", "闽行者");
        // Here the area itself is added, so the last day is searched at its top level for d-npt.
        ScenicSpotActivity screen = open("d-npt", "南普陀寺");
        assertTrue(Host.tap(screen, "加入行程"));
        android.support.v7.app.AlertDialog dialog = Dest.tripPicker();
        JSONArray mine = new JSONObject(Dest.ask(Dest.TRAVEL_HANDLER, "action", "MyTravelList", "memberId", "u-1001"))
                .getJSONArray("TravelList");
        assertEquals(mine.length(), dialog.getListView().getCount());
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        Intent edit = Dest.started(com.cyvetix.cultour.main.AddTravelPlanActivity.class);
        assertTrue(edit.getBooleanExtra("isFromScene", false));
        java.util.Map<Integer, List<com.cyvetix.cultour.model.Destination>> days =
                com.cyvetix.cultour.model.DataTransfer.getInstance().getEveryScenicSpotMap();
        // Keys run from 0, so with playdays "2" the area is looked for under key 1.
        assertEquals(Integer.parseInt(edit.getStringExtra("playdays")), days.size());
        boolean found = false;
        for (com.cyvetix.cultour.model.Destination place : days.get(days.size() - 1)) {
            found |= "d-npt".equals(place.getScenicSpotId());
        }
        assertTrue(found);
    }

    @Test
    public void anAreaWithoutSpotsSaysSoAndReviewsNeedALogIn() throws Exception {
        ScenicSpotActivity screen = open("d-xihu-fz", "福州西湖公园");
        assertTrue(Host.tap(screen, "景点"));
        // An area with no spots answers 景点 with a toast and starts nothing, so nextStarted must be
        // null.
        assertEquals("该景区下不包含其他景点", Host.toast());
        assertEquals(null, Host.nextStarted());

        // signed out, 写点评 asks for a log-in first
        assertTrue(Host.tap(screen, "写点评"));
        Dest.started(LoginActivity.class);

        Dest.signIn("u-1002", "鹭岛游人");
        assertTrue(Host.tap(screen, "写点评"));
        Intent review = Dest.started(ReviewActivity.class);
        assertEquals("d-xihu-fz", review.getStringExtra("typeId"));
        // After signing in, the review form receives the area id and the tag "spot".
        assertEquals("spot", review.getStringExtra("typetag"));
    }
}
