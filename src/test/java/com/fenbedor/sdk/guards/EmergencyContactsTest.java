/*
 * Walks the guard's emergency-contact screens through GuardScreens, whose back() hands results
 * such as the picked relation down to the screen below. The known user 13800000001 already holds
 * two contacts, and the add button then shows a limit dialog instead of the add form. The other
 * tests enter with a fresh phone from newPhone, so the list starts empty and the main screen shows
 * its no-contacts banner. The add form is checked for its refusals in turn, then filled by hand,
 * from the relation screen's result, or from a contacts-app answer set up through the
 * contact.picked system property. Editing, deleting and keeping the last contact follow.
 */
package com.fenbedor.sdk.guards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.fenbedor.sdk.guards.activity.AddEmergencyContactsActivity;
import com.fenbedor.sdk.guards.activity.EmergencyContactsActivity;
import com.fenbedor.sdk.guards.activity.EmergencyContactsSettingActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;
import com.fenbedor.sdk.guards.activity.RelationSettingActivity;
import com.fenbedor.sdk.guards.activity.SettingActivity;
import com.fenbedor.sdk.guards.view.CommonTipDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 70: the emergency contacts, listed, added, edited and deleted. */
@RunWith(HostRunner.class)
public class EmergencyContactsTest {

    /** The list screen, from the main screen's no-contacts banner. */
    private static EmergencyContactsActivity listFromBanner(GuardScreens screens, GuardsActivity guards) throws InterruptedException {
        // The banner shows only while the user has no contacts; tapping it opens the list.
        assertTrue(Host.waitForText(guards, "您还没有设置紧急联系人，点击设置"));
        assertTrue(Host.tap(guards, "您还没有设置紧急联系人，点击设置"));
        return screens.follow(EmergencyContactsActivity.class);
    }

    /** Adds a contact through the add screen, back on the list once the server took it. */
    private static void add(GuardScreens screens, Activity list, String name, String phone) throws InterruptedException {
        // Only usable while fewer than two contacts exist, or the limit dialog opens in place of
        // the add screen.
        assertTrue(Host.tap(list, "添加紧急联系人"));
        AddEmergencyContactsActivity add = screens.follow(AddEmergencyContactsActivity.class);
        GuardScreens.type(add, R.id.et_ac_addemergency_contact_name, name);
        GuardScreens.type(add, R.id.et_ac_addemergency_contact_phone, phone);
        assertTrue(Host.tap(add, "保存"));
        // Polls for up to ten seconds while the server takes the contact.
        assertTrue(GuardScreens.waitForToast("添加成功"));
        assertTrue(add.isFinishing());
        // Pops the finished add screen and resumes the list, which must then reload and show the
        // new name.
        screens.back();
        assertTrue(Host.waitForText(list, name));
    }

    @Test
    public void theListShowsTheFirstTwoAndOffersTheFullAppForMore() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = screens.enterWithNoAlarm("13800000001", "闽行者", "0001");
        // The title bar's menu opens the settings screen.
        guards.findViewById(R.id.rel_ac_view_title_menu).performClick();
        SettingActivity settings = screens.follow(SettingActivity.class);
        assertTrue(Host.tap(settings, "紧急联系人"));
        EmergencyContactsActivity list = screens.follow(EmergencyContactsActivity.class);
        assertTrue(Host.waitForText(list, "家人"));
        List<String> texts = Host.texts(list);
        // Each label is followed by that contact's relation; subList's end is exclusive, hence the
        // +1: with the labels at indices 5 to 8 it reads subList(5, 9).
        assertEquals(Arrays.asList("第一联系人", "家人", "第二联系人", "朋友"),
                texts.subList(texts.indexOf("第一联系人"), texts.indexOf("朋友") + 1));

        assertTrue(Host.tap(list, "添加紧急联系人"));
        // With two contacts already kept, the add tap opens a CommonTipDialog instead of starting
        // the add screen.
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit instanceof CommonTipDialog);
        assertTrue(limit.isShowing());
        // the full guards app is not installed here: its download page opens
        limit.findViewById(R.id.btn_sure).performClick();
        // The dialog's sure button starts a VIEW intent for the download page; it is only read,
        // never opened, since open needs a component.
        Intent download = GuardScreens.waitForStart();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://guards.example/guards-client/page/download.html", download.getDataString());
    }

    @Test
    public void aContactIsAddedWithARelationAndTheBannerGoes() throws Exception {
        GuardScreens screens = new GuardScreens();
        // A fresh phone, so the guard registers a new user who has no contacts.
        String phone = GuardScreens.newPhone();
        GuardsActivity guards = screens.enter(phone, "新游客");
        EmergencyContactsActivity list = listFromBanner(screens, guards);
        // The empty list's placeholder text.
        assertTrue(Host.waitForText(list, "暂无数据"));

        assertTrue(Host.tap(list, "添加紧急联系人"));
        AddEmergencyContactsActivity add = screens.follow(AddEmergencyContactsActivity.class);
        // An empty form is stopped at the name check first.
        assertTrue(Host.tap(add, "保存"));
        assertEquals("名称不能为空", Host.toast());
        GuardScreens.type(add, R.id.et_ac_addemergency_contact_name, "妈妈");
        // The contact's number equals the user's own phone, which is refused next.
        GuardScreens.type(add, R.id.et_ac_addemergency_contact_phone, phone);
        assertTrue(Host.tap(add, "保存"));
        assertEquals("不能把自己设为紧急联系人", Host.toast());
        // Seven digits only, refused as a malformed number.
        GuardScreens.type(add, R.id.et_ac_addemergency_contact_phone, "1390000");
        assertTrue(Host.tap(add, "保存"));
        assertEquals("号码格式不正确", Host.toast());

        // the relation is picked on its own screen and comes back as its result
        assertTrue(Host.tap(add, "关系"));
        RelationSettingActivity relation = screens.follow(RelationSettingActivity.class);
        // The menu confirms the choice; with no relation picked or typed it is refused.
        relation.findViewById(R.id.rel_ac_view_title_menu).performClick();
        assertEquals("请选择或输入关系", Host.toast());
        assertTrue(Host.tap(relation, "父母"));
        relation.findViewById(R.id.rel_ac_view_title_menu).performClick();
        assertTrue(relation.isFinishing());
        // The relation goes back in the result intent's "relation" extra.
        assertEquals("父母", org.robolectric.Shadows.shadowOf(relation).getResultIntent().getStringExtra("relation"));
        // back() delivers that result to the add screen, which started the relation screen for a
        // result.
        screens.back();

        GuardScreens.type(add, R.id.et_ac_addemergency_contact_phone, "13900000021");
        assertTrue(Host.tap(add, "保存"));
        assertTrue(GuardScreens.waitForToast("添加成功"));
        screens.back();
        assertTrue(Host.waitForText(list, "妈妈"));
        // The only contact is labelled as the first.
        assertTrue(Host.texts(list).contains("第一联系人"));

        // Back on the main screen, which reloads the contacts after it resumes; polled for up to
        // five seconds until the banner goes.
        screens.back();
        for (int i = 0; i < 50 && Host.texts(guards).contains("您还没有设置紧急联系人，点击设置"); i++) {
            Host.run(100);
        }
        assertFalse(Host.texts(guards).contains("您还没有设置紧急联系人，点击设置"));
    }

    @After
    public void noContact() {
        // Runs after every test so the picked contact cannot leak into the next one.
        System.clearProperty("contact.picked");
    }

    @Test
    public void aContactPickedInTheContactsAppIsAdded() throws Exception {
        // The name and number, comma separated, that the form must hold once the contacts app has
        // answered.
        System.setProperty("contact.picked", "王芳,13900000031");
        GuardScreens screens = new GuardScreens();
        EmergencyContactsActivity list = listFromBanner(screens, screens.enter(GuardScreens.newPhone(), "新游客"));
        assertTrue(Host.tap(list, "添加紧急联系人"));
        AddEmergencyContactsActivity add = screens.follow(AddEmergencyContactsActivity.class);

        // the contacts app answers with the contact, whose name and number fill the form
        assertTrue(Host.tap(add, "从通讯录选择"));
        // The contacts-app intent is taken without being opened; the app has no screen for it on
        // the stack.
        Intent contacts = GuardScreens.waitForStart();
        Instrumentation.ActivityResult picked = Host.answer(contacts);
        // Hands the answer to the add screen as though the contacts app had finished with that
        // result.
        shadowOf(add).receiveResult(contacts, picked.getResultCode(), picked.getResultData());
        assertTrue(Host.texts(add).containsAll(Arrays.asList("王芳", "13900000031")));
        assertTrue(Host.tap(add, "保存"));
        assertTrue(GuardScreens.waitForToast("添加成功"));
        screens.back();
        assertTrue(Host.waitForText(list, "王芳"));
    }

    @Test
    public void aContactIsEditedAndAnotherDeletedButTheLastOneStays() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = screens.enter(GuardScreens.newPhone(), "新游客");
        EmergencyContactsActivity list = listFromBanner(screens, guards);
        // Added in this order, so 妈妈 gets the first slot and 爸爸 the second.
        add(screens, list, "妈妈", "13900000021");
        add(screens, list, "爸爸", "13900000022");
        List<String> texts = Host.texts(list);
        assertEquals(Arrays.asList("第一联系人", "妈妈", "第二联系人", "爸爸"),
                texts.subList(texts.indexOf("第一联系人"), texts.indexOf("爸爸") + 1));

        // edit: unchanged is refused, a new name is kept
        assertTrue(Host.tap(list, "妈妈"));
        EmergencyContactsSettingActivity setting = screens.follow(EmergencyContactsSettingActivity.class);
        assertTrue(Host.texts(setting).contains("第一联系人"));
        // Edit mode opens with the current values, so tapping 完成 at once changes nothing and is
        // refused.
        assertTrue(Host.tap(setting, "编辑"));
        assertTrue(Host.tap(setting, "完成"));
        assertEquals("您还没有做任何修改", Host.toast());
        GuardScreens.type(setting, R.id.et_ac_emergency_contact_setting_name, "母亲");
        assertTrue(Host.tap(setting, "完成"));
        assertTrue(GuardScreens.waitForToast("修改成功"));
        screens.back();
        assertTrue(Host.waitForText(list, "母亲"));

        // delete the second: the first stays alone
        assertTrue(Host.tap(list, "爸爸"));
        // The same setting screen class serves each contact, showing its slot label.
        setting = screens.follow(EmergencyContactsSettingActivity.class);
        assertTrue(Host.texts(setting).contains("第二联系人"));
        assertTrue(Host.tap(setting, "删除"));
        // Deleting asks first in a CommonTipDialog; its sure button sends the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonTipDialog);
        confirm.findViewById(R.id.btn_sure).performClick();
        assertTrue(GuardScreens.waitForToast("删除成功"));
        screens.back();
        // Polls for up to five seconds while the resumed list reloads without 爸爸.
        for (int i = 0; i < 50 && Host.texts(list).contains("爸爸"); i++) {
            Host.run(100);
        }
        assertFalse(Host.texts(list).contains("爸爸"));
        assertTrue(Host.texts(list).contains("母亲"));

        // the last one cannot go
        assertTrue(Host.tap(list, "母亲"));
        setting = screens.follow(EmergencyContactsSettingActivity.class);
        // Clears older toasts so the next read is the refusal.
        ShadowToast.reset();
        assertTrue(Host.tap(setting, "删除"));
        assertEquals("至少需要保留一位紧急联系人", Host.toast());
        // The refused delete leaves the setting screen open.
        assertFalse(setting.isFinishing());
    }
}
