/*
 * Covers the guard's own log-in, reached when DispatchActivity gets the register flag but no user
 * model. requestCode types a phone, asks for a code and polls until the screen fills in the four
 * digits the server sent; committing with it opens InformationActivity for an unknown phone or
 * GuardsActivity for the known 13800000001. Results are read from the UserInfo singleton and the
 * main screen's no-contacts banner. Other tests check when the two buttons are enabled and which
 * pages the agreement links load.
 */
package com.fenbedor.sdk.guards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.fenbedor.sdk.guards.activity.DispatchActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;
import com.fenbedor.sdk.guards.activity.InformationActivity;
import com.fenbedor.sdk.guards.activity.LoginActivity;
import com.fenbedor.sdk.guards.activity.WebActivity;
import com.fenbedor.sdk.guards.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 67: the guard's own log-in by SMS code, and registration for a new phone. */
@RunWith(HostRunner.class)
public class GuardLoginTest {

    /** The host app gives no phone: DispatchActivity opens the guard's log-in. */
    private static LoginActivity openLogin(GuardScreens screens) throws InterruptedException {
        // No user model extra, unlike GuardScreens.enter, so the dispatch falls to the log-in
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class);
        intent.putExtra("register", true);
        screens.open(intent);
        return screens.follow(LoginActivity.class);
    }

    /** Taps 获取验证码 and returns the code the server sent (the screen fills it in). */
    private static String requestCode(LoginActivity login, String phone) throws InterruptedException {
        GuardScreens.type(login, R.id.login_phone_num_et, phone);
        assertTrue(Host.tap(login, "获取验证码"));
        TextView code = login.findViewById(R.id.login_virify_et);
        // Polls up to 100 times at 100 ms, at most ten seconds, for the filled-in code.
        for (int i = 0; i < 100 && code.getText().length() == 0; i++) {
            Host.run(100);
        }
        assertTrue(code.getText().toString().matches("[0-9]{4}"));
        // the button counts the minute down
        assertTrue(((TextView) login.findViewById(R.id.register_wx_get_verify_btn)).getText().toString().endsWith("秒后重新获取"));
        return code.getText().toString();
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndANickname() throws Exception {
        GuardScreens screens = new GuardScreens();
        LoginActivity login = openLogin(screens);
        String phone = GuardScreens.newPhone();
        String code = requestCode(login, phone);

        // a wrong code is refused by the server
        GuardScreens.type(login, R.id.login_virify_et, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login_commit_btn).performClick();
        assertTrue(GuardScreens.waitForToast("验证码错误"));

        GuardScreens.type(login, R.id.login_virify_et, code);
        login.findViewById(R.id.login_commit_btn).performClick();
        // The right code for an unknown phone leads to the registration details screen.
        InformationActivity information = (InformationActivity) screens.open(GuardScreens.waitForStart());
        assertTrue(Host.texts(information).contains("完善信息"));

        // no nickname yet
        information.findViewById(R.id.btn_ac_price).performClick();
        assertEquals("名称不能为空", Host.toast());

        // A fresh phone has eleven digits, so substring(7) keeps the last four: 13912345678 gives
        // 游客5678.
        String nickname = "游客" + phone.substring(7);
        GuardScreens.type(information, R.id.et_ac_nickname, nickname);
        information.findViewById(R.id.btn_ac_price).performClick();
        assertTrue(GuardScreens.waitForToast("注册成功"));
        // Registration goes on to the guard's main screen.
        GuardsActivity guards = (GuardsActivity) screens.open(GuardScreens.waitForStart());

        // the server kept the new user: the guard loads it back, and it has no contacts yet
        assertTrue(Host.waitForText(guards, "您还没有设置紧急联系人，点击设置"));
        // The singleton holds the registered user's nickname and phone once the main screen has
        // loaded.
        assertEquals(nickname, UserInfo.getInstance().getNickName());
        assertEquals(phone, UserInfo.getInstance().getUserName());
    }

    @Test
    public void aKnownPhoneLogsInWithItsSmsCode() throws Exception {
        GuardScreens screens = new GuardScreens();
        LoginActivity login = openLogin(screens);
        // The screen has already filled in the code, so the commit below uses it unchanged.
        requestCode(login, "13800000001");
        login.findViewById(R.id.login_commit_btn).performClick();
        GuardsActivity guards = (GuardsActivity) screens.open(GuardScreens.waitForStart());
        // Log-in closes itself once the main screen starts.
        assertTrue(login.isFinishing());
        assertEquals("13800000001", UserInfo.getInstance().getUserName());
        // user/get answers the seed user's nickname
        for (int i = 0; i < 100 && !"闽行者".equals(UserInfo.getInstance().getNickName()); i++) {
            Host.run(100);
        }
        assertEquals("闽行者", UserInfo.getInstance().getNickName());
        // The known user has contacts, so no banner shows.
        assertFalse(Host.texts(guards).contains("您还没有设置紧急联系人，点击设置"));
    }

    @Test
    public void aMalformedPhoneGetsNoCodeAndCannotLogIn() throws Exception {
        GuardScreens screens = new GuardScreens();
        LoginActivity login = openLogin(screens);
        // Six digits: neither the code button nor the commit button is enabled.
        GuardScreens.type(login, R.id.login_phone_num_et, "138000");
        assertFalse(login.findViewById(R.id.register_wx_get_verify_btn).isEnabled());
        assertFalse(login.findViewById(R.id.login_commit_btn).isEnabled());
        // A full eleven-digit phone enables the code button; commit stays off while the code field
        // is empty.
        GuardScreens.type(login, R.id.login_phone_num_et, "13800000001");
        assertTrue(login.findViewById(R.id.register_wx_get_verify_btn).isEnabled());
        assertFalse(login.findViewById(R.id.login_commit_btn).isEnabled());
    }

    @Test
    public void theAgreementAndPrivacyPagesOpenInTheGuardsWebScreen() throws Exception {
        GuardScreens screens = new GuardScreens();
        LoginActivity login = openLogin(screens);
        assertTrue(Host.tap(login, "《用户协议》"));
        Activity agreement = screens.follow(WebActivity.class);
        // Read from the WebView shadow's last loaded URL.
        assertEquals("http://guards.example/guards-client/page/api/userAgreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        screens.back();
        assertTrue(Host.tap(login, "《隐私政策》"));
        Activity privacy = screens.follow(WebActivity.class);
        assertEquals("http://guards.example/guards-client/page/api/userSecret.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
