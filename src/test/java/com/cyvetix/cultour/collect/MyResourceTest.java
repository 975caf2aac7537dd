/*
 * Drives the member's contribution list and the read screen it opens: listing, refusing and doing
 * deletes, submitting a complete entry, and revising an older one through both collection screens.
 * Every test first signs in as u-1001, whose stored contributions the list test reads; the tests
 * that write data sign in a fresh member over that and seed an entry with addDestination. Results
 * are checked twice, on screen through Host texts and toasts, and on the server by posting the
 * member and detail actions of the destination handler. Screens are reached by reading the intent
 * the app asked to start and starting it with Host.start.
 */
package com.cyvetix.cultour.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MyChangeListActivity;
import com.cyvetix.cultour.main.MyResourceActivity;
import com.cyvetix.cultour.main.ResourceCollectionActivity;
import com.cyvetix.cultour.main.ResourceCollectionDetailActivity2;
import com.cyvetix.cultour.main.ResourceReadActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 53: manage my contributions (我的众源). */
@RunWith(HostRunner.class)
public class MyResourceTest {

    @Before
    public void signIn() {
        // Runs before each test; tests that add data replace this member with a fresh one so their
        // checks see only their own rows.
        Collect.signIn("u-1001");
    }

    @Test
    public void listsMyContributionsAndOpensOneToRead() throws Exception {
        MyResourceActivity list = Host.start(MyResourceActivity.class, new Intent());
        assertTrue(Host.waitForText(list, "南后街古井"));
        System.out.println("list: " + Host.texts(list));
        assertTrue(Host.texts(list).contains("福州茉莉花茶园"));
        // 审核通过 (approved) is the status of 福州茉莉花茶园, the row the long press below must be refused
        // on.
        assertTrue(Host.texts(list).contains("审核通过"));
        // an approved contribution stays
        Collect.longPress(list, "福州茉莉花茶园");
        assertEquals("审核通过的众源不能删除", Host.toast());
        Host.tap(list, "南后街古井");
        Intent readIntent = Host.nextStarted();
        assertEquals(ResourceReadActivity.class.getName(), readIntent.getComponent().getClassName());
        // The read screen receives the contribution's id, md-2, as its id extra.
        assertEquals("md-2", readIntent.getStringExtra("id"));
        ResourceReadActivity read = Host.start(ResourceReadActivity.class, readIntent);
        assertTrue(Host.waitForText(read, "坊巷里的老井。"));
        System.out.println("read: " + Host.texts(read));
        assertTrue(Host.texts(read).contains("景点"));
        assertTrue(Host.texts(read).contains("119.293"));
        // its three descriptions are empty: it cannot be submitted yet
        Host.tap(read, "提交");
        // With its three descriptions empty the entry cannot be submitted: 提交 gives this toast and
        // the read screen stays open.
        assertEquals("您不符合提交条件，请完善众源信息", Host.toast());
        assertFalse(read.isFinishing());
        // 我的修改 opens the list of corrections
        Host.tap(list, "我的修改");
        assertEquals(MyChangeListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deletesALongPressedContribution() throws Exception {
        // Collect.unique adds the clock's nanoseconds modulo 1000000 in base 36, at most four
        // characters since 36^4 = 1679616, so names and members differ from earlier runs.
        String member = Collect.unique("u-collect-");
        Collect.signIn(member);
        String name = Collect.unique("茶亭");
        addDestination(member, name, "0", "甲", "乙", "丙");
        MyResourceActivity list = Host.start(MyResourceActivity.class, new Intent());
        assertTrue(Host.waitForText(list, name));
        Collect.longPress(list, name);
        Collect.tapDialog("确定");
        // The row leaving the list is awaited first, so the deletion toast is read only after the
        // server has answered.
        assertTrue(Collect.await(() -> !Host.texts(list).contains(name)));
        assertEquals("删除成功", Host.toast());
        // The name is matched with its JSON quotes, so only an exact string value counts, not a
        // longer name that contains it.
        assertFalse(Collect.post("action", "newMyDestination", "memberId", member).contains("\"" + name + "\""));
    }

    @Test
    public void submitsACompleteDraftFromTheReadScreen() throws Exception {
        String member = Collect.unique("u-collect-");
        Collect.signIn(member);
        String name = Collect.unique("茶亭");
        // All three descriptions are filled here, unlike the u-1001 entry refused above, so 提交 on
        // the read screen goes through; status -1 is the not-yet-submitted value.
        String id = addDestination(member, name, "1", "城门镇东侧", "古茶亭一座", "可歇脚");
        ResourceReadActivity read = Host.start(ResourceReadActivity.class,
                new Intent().putExtra("id", id).putExtra("status", "-1"));
        assertTrue(Host.waitForText(read, name));
        Host.tap(read, "提交");
        assertTrue(Collect.await(read::isFinishing));
        String mine = Collect.post("action", "newMyDestination", "memberId", member);
        // With a fresh member the first MyDestinationDetail entry is the seeded one, and STATUS 0
        // after 提交 shows the submit reached the server.
        JSONObject entry = new JSONObject(mine).getJSONArray("MyDestinationDetail").getJSONObject(0);
        assertEquals(name, entry.getString("KINDNAME"));
        assertEquals("0", entry.getString("STATUS"));
    }

    @Test
    public void revisesAContributionThroughTheCollectionScreens() throws Exception {
        String member = Collect.unique("u-collect-");
        Collect.signIn(member);
        String name = Collect.unique("茶亭");
        // written the older way: one whole introduction, no three parts
        String id = addDestination(member, name, "1", "", "", "");
        // Overwrites the whole introduction while the three parts stay empty, the older shape the
        // revise path must still load.
        Collect.post("action", "EditDestinationByPerson", "destiId", id, "content", "城门镇东侧的古茶亭。", "issave", "1");
        ResourceReadActivity read = Host.start(ResourceReadActivity.class,
                new Intent().putExtra("id", id).putExtra("status", "-1"));
        assertTrue(Host.waitForText(read, name));
        Host.tap(read, "修改");
        Intent edit = Host.nextStarted();
        assertEquals(ResourceCollectionActivity.class.getName(), edit.getComponent().getClassName());
        ResourceCollectionActivity base = Host.start(ResourceCollectionActivity.class, edit);
        // ResourceCollectionActivity shows its licence dialog first, as
        // ResourceCollectionTest.open handles it, before the form is read.
        Collect.tapDialog("同意");
        // The region text is awaited because the form fills from the stored record after start; it
        // comes from the province, city and district ids addDestination sent.
        assertTrue(Host.waitForText(base, "福建省 福州市 鼓楼区"));
        System.out.println("revise: " + Host.texts(base));
        assertEquals(name, ((EditText) base.findViewById(R.id.et_name)).getText().toString());
        // The record was stored with kindType 4, and the form must show it with the scenic-area
        // box ticked.
        assertTrue(((CheckBox) base.findViewById(R.id.cb_scenic_spot)).isChecked());
        Host.tap(base, "下一步");
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, which cannot assign a local;
        // the wait ends on the first non-null intent.
        assertTrue(Collect.await(() -> (next[0] = Host.nextStarted()) != null));
        assertEquals(ResourceCollectionDetailActivity2.class.getName(), next[0].getComponent().getClassName());
        ResourceCollectionDetailActivity2 detail = Host.start(ResourceCollectionDetailActivity2.class, next[0]);
        // The detail screen shows the short description addDestination sent, not the content
        // overwritten above.
        assertEquals("城门镇的茶亭", ((EditText) detail.findViewById(R.id.spot_description)).getText().toString());
        Host.tap(detail, "提交");
        // 城门镇的茶亭 is 6 characters, below the 50 the toast names; the replacement text is 60
        // characters, so the second submit passes this check.
        assertEquals("简介的字数必须要大于 50 个字", Host.toast());
        String longer = "城门镇的茶亭建于清代，是旧时往来福州与闽南之间的行人歇脚之处，亭内存有历代修缮碑记，"
                + "周边茶园连片，春季采茶时节游人众多。";
        ((EditText) detail.findViewById(R.id.spot_description)).setText(longer);
        Host.tap(detail, "提交");
        Intent[] after = new Intent[1];
        assertTrue(Collect.await(() -> (after[0] = Host.nextStarted()) != null));
        // A successful revise moves on to MyResourceActivity; the stored DESCRIPTION and STATUS 0
        // are then read back through MyDestinationDetail.
        assertEquals(MyResourceActivity.class.getName(), after[0].getComponent().getClassName());
        assertEquals("提交成功", Host.toast());
        String detailAnswer = Collect.post("action", "MyDestinationDetail", "id", id);
        JSONObject entry = new JSONObject(detailAnswer).getJSONArray("MyDestinationDetail").getJSONObject(0);
        assertEquals(longer, entry.getString("DESCRIPTION"));
        assertEquals("0", entry.getString("STATUS"));
    }

    /** A scenic area of the member's, as the detail screen adds it; its id. */
    static String addDestination(String member, String name, String issave, String desc1, String desc2,
                                 String desc3) throws Exception {
        // content joins the three parts with no separator, e.g. 城门镇东侧古茶亭一座可歇脚 in the submit test,
        // and is empty when all three are empty.
        String answer = Collect.post("action", "AddDestinationByPersonNew1", "destiName", name, "kindType", "4",
                "location", "119.32,25.99", "address", "福建省福州市仓山区城门镇",
                "provinceId", "22127040-beb5-4425-82d6-5bd71a35021c",
                "cityId", "551b421f-6e5a-4580-aac8-f4758c701fb1", "countryId", "x-gulou",
                "description", "城门镇的茶亭", "content", desc1 + desc2 + desc3, "litpic", "p1.jpg",
                "firstDesc", desc1, "secondDesc", desc2, "thirdDesc", desc3, "pics", "p1.jpg,p2.jpg,p3.jpg",
                "mobile", "13800000001", "issave", issave, "memberId", member);
        // The answer is a JSON object whose DestinationId is the new record's id, which callers
        // use to open the read screen or edit the record.
        return new JSONObject(answer).getString("DestinationId");
    }
}
