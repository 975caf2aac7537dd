/*
 * Drives the corrections list screen and the suggestion screen it opens: reopening a correction
 * with its texts and point, saving an edit in place, and deleting by long press. The first and
 * third tests start as member u-1001, whose stored corrections include an adopted one of 福州西湖公园
 * with id ch-2. The second test and the rest of the third sign in a fresh member from
 * Collect.unique, seed one correction with addChange, and read the member's list back with
 * changesOf. Each hand-off follows one order: act, read the intent the app asked to start, start
 * that screen with it, and return results with Collect.deliverResult.
 */
package com.cyvetix.cultour.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MyChangeListActivity;
import com.cyvetix.cultour.main.ResourceCollectionLocationActivity;
import com.cyvetix.cultour.main.ScenicSpotSuggestActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 53: manage my corrections (我的修改). */
@RunWith(HostRunner.class)
public class MyChangeListTest {

    @Test
    public void reopensACorrectionWithItsTextsAndPlace() throws Exception {
        Collect.signIn("u-1001");
        MyChangeListActivity list = Host.start(MyChangeListActivity.class, new Intent());
        // Waits for 采纳部分 (partly adopted), the status text of u-1001's stored correction, so the
        // rows have arrived before a row is tapped.
        assertTrue(Host.waitForText(list, "采纳部分"));
        System.out.println("changes: " + Host.texts(list));
        Host.tap(list, "福州西湖公园");
        // The intent the row tap asked for is checked first and then used to start the suggestion
        // screen through Host.start.
        Intent open = Host.nextStarted();
        assertEquals(ScenicSpotSuggestActivity.class.getName(), open.getComponent().getClassName());
        // contentId carries the correction's own id, and the screen started from it must show that
        // correction's stored texts, as the next assertions check.
        assertEquals("ch-2", open.getStringExtra("contentId"));
        ScenicSpotSuggestActivity suggest = Host.start(ScenicSpotSuggestActivity.class, open);
        System.out.println("suggest: " + Host.texts(suggest));
        assertTrue(Host.texts(suggest).contains("电话已变更。"));
        assertTrue(Host.texts(suggest).contains("福建省福州市鼓楼区湖滨路70号"));
        // the address opens the place picker on the correction's point
        suggest.findViewById(R.id.tv_spot_address).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(ResourceCollectionLocationActivity.class.getName(), pick.getComponent().getClassName());
        // The point goes to the picker as two strings, longitude 119.2918 and latitude 26.0938,
        // the values stored with the correction.
        assertEquals("119.2918", pick.getStringExtra("longitude"));
        assertEquals("26.0938", pick.getStringExtra("latitude"));
    }

    @Test
    public void savesAnEditedCorrectionInPlace() throws Exception {
        // A fresh member keeps changesOf down to this test's one correction, so a count of 1 at
        // the end shows the edit replaced the row rather than adding a second.
        String member = Collect.unique("u-collect-");
        Collect.signIn(member);
        addChange(member, "d-tyg", "天一阁东门");
        MyChangeListActivity list = Host.start(MyChangeListActivity.class, new Intent());
        assertTrue(Host.waitForText(list, "天一阁"));
        Host.tap(list, "天一阁");
        Intent open = Host.nextStarted();
        ScenicSpotSuggestActivity suggest = Host.start(ScenicSpotSuggestActivity.class, open);
        assertTrue(Host.texts(suggest).contains("天一阁东门"));
        ((EditText) suggest.findViewById(R.id.spot_feature)).setText("藏书楼");
        suggest.findViewById(R.id.tv_submit).performClick();
        // Lets the submit click bring up its confirmation dialog before tapDialog looks for 确定 in
        // the latest showing dialog.
        Host.run(300);
        Collect.tapDialog("确定");
        // Collect.await polls for up to ten seconds, so the screen finishing after the server
        // answers is waited for, not assumed.
        assertTrue(Collect.await(suggest::isFinishing));
        Collect.deliverResult(list, open, suggest);
        JSONArray changes = changesOf(member);
        assertEquals(1, changes.length());
        // Only the feature field was edited: DESC3 holds its new text while NEW_KINDNAME keeps the
        // name addChange seeded.
        assertEquals("藏书楼", changes.getJSONObject(0).getString("DESC3"));
        assertEquals("天一阁东门", changes.getJSONObject(0).getString("NEW_KINDNAME"));
    }

    @Test
    public void deletesALongPressedCorrectionButNotAnAdoptedOne() throws Exception {
        Collect.signIn("u-1001");
        MyChangeListActivity adopted = Host.start(MyChangeListActivity.class, new Intent());
        assertTrue(Host.waitForText(adopted, "采纳部分"));
        Collect.longPress(adopted, "福州西湖公园");
        // An adopted correction is refused on long press with this toast.
        assertEquals("已采纳的建议不能删除", Host.toast());

        String member = Collect.unique("u-collect-");
        Collect.signIn(member);
        addChange(member, "d-twg", "滕王阁");
        MyChangeListActivity list = Host.start(MyChangeListActivity.class, new Intent());
        assertTrue(Host.waitForText(list, "滕王阁"));
        Collect.longPress(list, "滕王阁");
        Collect.tapDialog("确定");
        // Either toast may be the latest one: the deletion's own 删除成功, or 没有更多数据了~ (no more data)
        // if the list reloads empty after its only row goes.
        assertTrue(Collect.await(() -> "删除成功".equals(Host.toast()) || "没有更多数据了~".equals(Host.toast())));
        assertEquals(0, changesOf(member).length());
    }

    /** A correction of the member's, as the suggestion screen submits it. */
    private static void addChange(String member, String destination, String newName) throws Exception {
        // The handler's whole answer must be exactly "1"; the point, address and texts are fixed
        // values, while id and issave stay empty.
        assertEquals("1", Collect.post("action", "commitsuggestion1", "kindname", newName, "location", "121.5367,29.8735",
                "destid", destination, "address", "浙江省宁波市海曙区天一街10号", "description", "藏书楼",
                "firstDesc", "月湖西侧", "secondDesc", "明代藏书楼", "thirdDesc", "", "pics", "",
                "memberId", member, "id", "", "issave", ""));
    }

    private static JSONArray changesOf(String member) throws Exception {
        // Reads page 1, at most 10 rows, of the member's corrections straight from the member
        // handler with a GET, apart from any screen; the body must parse as a bare JSON array.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.example/app/Sys/Ajax/MobileMemberHandler.ashx?action=memberChangeList&mid=" + member
                        + "&pageIndex=1&pageSize=10").build()).execute()) {
            return new JSONArray(response.body().string());
        }
    }
}
