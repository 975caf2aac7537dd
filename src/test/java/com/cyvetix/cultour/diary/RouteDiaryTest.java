/*
 * Reads a seeded trip's diary from the server through getArticleAccordingRoute and hands its
 * fields to the two route-diary screens as intent extras, as their callers do. The reader gets the
 * route, a day and spot position, author, cover, content and name; the editor gets the route, the
 * diary id, content, cover, name, "fromNet" true and "isLock" "0". Both screens must then show the
 * diary's note, name and date.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.route_diary.RouteDiaryEditActivity;
import com.cyvetix.cultour.main.route_diary.RouteDiaryReadActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Jobs 35 and 34: the diary attached to a trip (getArticleAccordingRoute), read in
 * RouteDiaryReadActivity with the extras TravelPlanDetailActivity gives it, and opened for editing
 * in RouteDiaryEditActivity with the extras TravelDiaryReadActivity's edit gives it.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RouteDiaryTest {

    @Test
    public void aTripsDiaryIsReadByDayAndSpotAndOpensInTheRouteEditor() throws Exception {
        Diary.signIn("u-1001", "13800000001");
        // The answer for a route is one JSON object, whose fields are copied into extras below.
        JSONObject article = new JSONObject(Diary.post("action", "getArticleAccordingRoute", "routeid", "r-06"));
        RouteDiaryReadActivity read = Host.start(RouteDiaryReadActivity.class, new Intent()
                .putExtra("routeId", "r-06").putExtra("datePosition", 1).putExtra("positionInDate", 1)
                .putExtra("author", article.getString("AUTHOR")).putExtra("litpic", article.getString("LITPIC"))
                .putExtra("content", article.getString("CONTENT")).putExtra("diaryName", article.getString("ARTICLENAME"))
                .putExtra("headImage", article.getString("AUTHOR")));
        // The reader fills in after start, so the note text is awaited before anything else is
        // read.
        assertTrue(Host.waitForText(read, "船政博物馆。"));
        List<String> texts = Host.texts(read);
        assertTrue(texts.contains("马尾船政寻访记"));
        // The author is shown with a "By " prefix, and the date as yyyy年MM月dd日.
        assertTrue(texts.contains("By 闽行者"));
        assertTrue(texts.contains("2024年02月18日"));
        assertTrue(texts.contains("马尾船政文化园"));

        RouteDiaryEditActivity edit = Host.start(RouteDiaryEditActivity.class, new Intent()
                .putExtra("routeId", "r-06").putExtra("fromNet", true).putExtra("diaryId", "a-06")
                .putExtra("diaryContent", article.getString("CONTENT")).putExtra("coverPhoto", article.getString("LITPIC"))
                .putExtra("diaryName", article.getString("ARTICLENAME")).putExtra("isLock", "0"));
        assertTrue(Host.waitForText(edit, "船政博物馆。"));
        assertTrue(Host.texts(edit).contains("马尾船政寻访记"));
        assertTrue(Host.texts(edit).contains("2024年02月18日"));
    }
}
