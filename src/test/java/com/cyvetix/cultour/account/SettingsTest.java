/*
 * Tests the settings screen: the version check, links, cache clearing, feedback, sign-out and
 * cancelling the account. dialogButton and dialogShows search the latest showing dialog's view
 * tree breadth-first for a Button or TextView whose text matches exactly, and return null or false
 * when no dialog is showing. The update offer depends on the installed versionCode, so one test
 * lowers it through the shadow package manager to make the server's version newer.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.AppShareActivity;
import com.cyvetix.cultour.main.FeedbacksActivity;
import com.cyvetix.cultour.main.NormalWebViewActivity;
import com.cyvetix.cultour.main.PreferenceActivity;
import com.cyvetix.cultour.model.SaveRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Jobs 2 and 44: settings (PreferenceActivity), with the update check, feedback, and sign-out. */
@RunWith(HostRunner.class)
public class SettingsTest {

    private static PreferenceActivity open() throws Exception {
        return Host.start(PreferenceActivity.class, new Intent());
    }

    /**
     * Also returns null for a queued intent with no component, such as an implicit or chooser
     * intent.
     */
    private static String nextScreen() {
        Intent next = Host.nextStarted();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theVersionCheckFindsNoNewerVersion() throws Exception {
        Account.signOut();
        PreferenceActivity settings = open();
        assertTrue(Host.texts(settings).containsAll(Arrays.asList("设置", "版本更新", "文游官网", "APP分享", "意见反馈", "清除缓存",
                "用户协议", "隐私政策")));
        // 退出登录 is hidden when nobody is signed in.
        assertFalse(Host.texts(settings).contains("退出登录"));
        Host.tap(settings, "版本更新");
        // Waits up to about three seconds for any toast from the version check.
        for (int i = 0; i < 30 && Host.toast() == null; i++) {
            Host.run(100);
        }
        // The toast embeds the installed versionName read from the package manager.
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertEquals("当前已是最高版本(" + version + ")", Host.toast());
    }

    @Test
    public void anOlderInstallIsOfferedTheNewVersion() throws Exception {
        PreferenceActivity settings = open();
        // Setting versionCode to 100 makes the installed app older than the server's offer.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 100;
        Host.tap(settings, "版本更新");
        for (int i = 0; i < 30 && dialogButton("更新") == null; i++) {
            Host.run(100);
        }
        for (String line : new String[]{"版本号:1.0.5", "更新日期:2024-06-01", "大小:28.6M", " - 修复已知问题", " - 优化首页加载"}) {
            assertTrue(line, dialogShows(line));
        }
        // After 1.2 seconds there is still no toast, because the offer dialog is shown instead of
        // the already-latest message.
        Host.run(1200);
        assertNull(Host.toast());
        dialogButton("以后再说").performClick();
        Host.run(300);
        // Once 以后再说 dismisses the dialog it is no longer showing, so dialogButton returns null.
        assertNull(dialogButton("更新"));
    }

    @Test
    public void opensShareProtocolPrivacyAndTheWebsite() throws Exception {
        PreferenceActivity settings = open();
        Host.tap(settings, "APP分享");
        assertEquals(AppShareActivity.class.getName(), nextScreen());
        // nextStarted only records the intent, so the share screen is started here to check its
        // content.
        AppShareActivity share = Host.start(AppShareActivity.class, new Intent());
        assertTrue(Host.texts(share).contains("扫一扫二维码，下载本应用"));

        Host.tap(settings, "用户协议");
        Intent protocol = Host.nextStarted();
        assertEquals(NormalWebViewActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals("http://file.travelsite.example/protocol/wlxc/user-wlxcapp-protocol.html", protocol.getStringExtra("url"));
        Host.tap(settings, "隐私政策");
        assertEquals("http://file.travelsite.example/protocol/wlxc/user-wlxcapp-privacy.html", Host.nextStarted().getStringExtra("url"));

        // with no browser the site can't open; a device with one gets the chooser
        Host.tap(settings, "文游官网");
        // With no activity resolving the view intent, the screen shows this toast instead of
        // starting anything.
        assertEquals("no match activity to start!", Host.toast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://m.travelsite.example/Sys/h2.htm"));
        // The resolver is registered for exactly this intent, so the screen's view intent must
        // have the same action and URI to match.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(view, browser);
        Host.tap(settings, "文游官网");
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent, and its data must be the site's URI.
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void clearsTheCacheAndTheOfflineTrips() throws Exception {
        // Saves an offline route first, so clearing is shown to empty the database as well as the
        // files.
        SaveRoute saved = new SaveRoute();
        saved.setRouteId("r-01");
        saved.save();
        PreferenceActivity settings = open();
        // Writes 5 × 1024 bytes under the cache directory.
        File cached = new File(settings.getCacheDir(), "pictures/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5 * 1024]);
        }
        // The screen is reopened because the cache size is worked out when it opens; 5120 bytes
        // shows as 5.00KB.
        settings = open();
        assertTrue(Host.texts(settings).toString(), Host.texts(settings).contains("5.00KB"));
        Host.tap(settings, "清除缓存");
        // After clearing, the size label reads 0K and the file is gone.
        assertTrue(Host.texts(settings).contains("0K"));
        assertFalse(cached.exists());
        assertEquals(0, DataSupport.findAll(SaveRoute.class).size());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Account.signIn("u-1002", "鹭岛游人");
        PreferenceActivity settings = open();
        Host.tap(settings, "意见反馈");
        assertEquals(FeedbacksActivity.class.getName(), nextScreen());
        FeedbacksActivity feedback = Host.start(FeedbacksActivity.class, new Intent());
        // Empty content is refused locally, and the toast appears at once.
        Host.tap(feedback, "提交");
        assertEquals("内容不能为空！", Host.toast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多福州的行程");
        Host.tap(feedback, "提交");
        // Waits up to about five seconds for the success dialog's 确定 button.
        for (int i = 0; i < 50 && dialogButton("确定") == null; i++) {
            Host.run(100);
        }
        assertTrue(dialogShows("提交成功，非常感谢您的建议！"));
        dialogButton("确定").performClick();
        // Confirming the success dialog finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    /** The button of the dialog now showing with that text, or null. */
    private static android.view.View dialogButton(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, and only while it is showing, so a dismissed dialog
        // gives null.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        java.util.List<android.view.View> views = new java.util.ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.remove(0);
            if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
                return view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        java.util.List<android.view.View> views = new java.util.ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.remove(0);
            // Button extends TextView, so button labels also match here. The match is exact, so
            // leading spaces in a line count.
            if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
                return true;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return false;
    }

    @Test
    public void signsOut() throws Exception {
        Account.signIn("u-1001", "闽行者");
        PreferenceActivity settings = open();
        Host.tap(settings, "退出登录");
        // Sign-out finishes the screen synchronously, clears userId to an empty string and removes
        // the stored userid preference.
        assertTrue(settings.isFinishing());
        assertEquals("", MyApplication.userId);
        assertNull(PreferenceUtils.getString(settings, "userid"));
    }

    @Test
    public void cancelsTheAccountAfterConfirmingAndItCanNoLongerLogIn() throws Exception {
        String phone = Account.newPhone();
        String id = Account.newMember(phone, "pass12");
        Account.signIn(id, "");
        PreferenceActivity settings = open();
        Host.tap(settings, "注销账号");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提交申请后，该账号将永久注销，是否继续？", shadowOf(confirm).getMessage().toString());
        // Choosing the negative button keeps the account and the signed-in id.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(id, MyApplication.userId);

        Host.tap(settings, "注销账号");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, waits for the server's answer to finish the screen.
        for (int i = 0; i < 50 && !settings.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("账号注销成功", Host.toast());
        assertEquals("", MyApplication.userId);

        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        Account.type(login, R.id.et_phone_num, phone);
        Account.type(login, R.id.et_password, "pass12");
        login.findViewById(R.id.iv_confirm_protocol).performClick();
        login.findViewById(R.id.bt_action).performClick();
        // A cancelled account can no longer log in: the login screen shows a toast and userId
        // stays empty.
        for (int i = 0; i < 50 && !"该账号已注销".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("该账号已注销", Host.toast());
        assertEquals("", MyApplication.userId);
    }
}
