/*
 * Exercises LoginActivity's log-in and register modes under Robolectric, each test starting signed
 * out. Fields are filled with Account.type, the agreement box is ticked when a test needs it, and
 * bt_action is clicked; the test then either waits for the screen to finish or polls Host.toast(),
 * since the server's answer comes after the click. A log-in is checked through MyApplication's
 * static user fields and the values written to preferences. Registration reads the code the screen
 * received from its private verifyCode field, as a user would read it from the SMS.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.login.SearchForPasswordActivity;
import com.cyvetix.cultour.main.NormalWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 40: log in or register (LoginActivity). */
@RunWith(HostRunner.class)
public class LoginActivityTest {

    /**
     * Resets the user before each test, since a successful log-in in an earlier test sets the
     * static fields and preferences.
     */
    @Before
    public void signedOut() {
        Account.signOut();
    }

    private LoginActivity open() throws Exception {
        return Host.start(LoginActivity.class, new Intent());
    }

    /**
     * bt_action acts only once the agreement box is ticked; without it a refusal toast is shown.
     */
    private static void agree(LoginActivity login) {
        login.findViewById(R.id.iv_confirm_protocol).performClick();
    }

    /**
     * Polls up to 100 rounds of Host.run(100) and returns whether finish() was called.
     */
    private static boolean waitUntilFinished(LoginActivity login) throws Exception {
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Host.run(100);
        }
        return login.isFinishing();
    }

    @Test
    public void logsInWithPhoneOrEmailAndPassword() throws Exception {
        LoginActivity login = open();
        Account.type(login, R.id.et_phone_num, "13800000001");
        Account.type(login, R.id.et_password, "123456");
        agree(login);
        login.findViewById(R.id.bt_action).performClick();
        assertTrue(waitUntilFinished(login));
        assertEquals("u-1001", MyApplication.userId);
        assertEquals("闽行者", MyApplication.userName);
        assertEquals("u-1001", PreferenceUtils.getString(login, "userid"));
        assertEquals("13800000001", PreferenceUtils.getString(login, "mobile"));
        // The home spot comes from the member's data at log-in.
        assertEquals("d-sfqx", PreferenceUtils.getString(login, "spotId"));
        assertEquals(1, shadowOf(login).getResultCode());

        Account.signOut();
        login = open();
        // An e-mail address is accepted in the phone field.
        Account.type(login, R.id.et_phone_num, "ludao@mail.example");
        Account.type(login, R.id.et_password, "123456");
        agree(login);
        login.findViewById(R.id.bt_action).performClick();
        assertTrue(waitUntilFinished(login));
        assertEquals("u-1002", MyApplication.userId);
        assertEquals("女", PreferenceUtils.getString(login, "sex"));
        // signOut leaves "spotId" in the preferences, so the empty value shows that this log-in
        // overwrote the first member's "d-sfqx".
        assertEquals("", PreferenceUtils.getString(login, "spotId"));
    }

    @Test
    public void wrongPasswordOrNoAgreementKeepsTheUserOut() throws Exception {
        LoginActivity login = open();
        Account.type(login, R.id.et_phone_num, "13800000002");
        Account.type(login, R.id.et_password, "654321");
        login.findViewById(R.id.bt_action).performClick();
        // Without the agreement, the click is refused at once, so the toast is read without
        // waiting.
        assertEquals("您还未阅读并同意《用户协议》和《隐私政策》", Host.toast());

        agree(login);
        login.findViewById(R.id.bt_action).performClick();
        // Polls up to 50 rounds until the server's refusal appears.
        for (int i = 0; i < 50 && !"用户名或密码错误，请重新输入".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("用户名或密码错误，请重新输入", Host.toast());
        // A wrong password empties the password field.
        assertEquals("", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
        assertEquals("", MyApplication.userId);
        assertFalse(login.isFinishing());

        Account.type(login, R.id.et_password, "");
        login.findViewById(R.id.bt_action).performClick();
        // The agreement is still ticked here, so an empty password is caught before any request.
        assertEquals("请输入密码", Host.toast());
    }

    @Test
    public void registersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = open();
        Host.tap(login, "注册");
        // Tapping "注册" switches the same screen to register mode and changes the button text.
        assertEquals("立即注册", ((TextView) login.findViewById(R.id.bt_action)).getText().toString());
        String phone = Account.newPhone();
        Account.type(login, R.id.et_phone_num, phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // verifyCode stays empty until the service answers; the loop polls it up to 50 times.
        for (int i = 0; i < 50 && Account.codeSent(login, "verifyCode").isEmpty(); i++) {
            Host.run(100);
        }
        String code = Account.codeSent(login, "verifyCode");
        assertTrue(code.matches("[0-9]{6}"));
        // After a code is sent, the get-code label turns into a resend countdown.
        assertTrue(((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().startsWith("重新发送"));

        agree(login);
        // The wrong code is chosen to differ from the real one: if the sent code is "111111" the
        // test types "222222", otherwise "111111".
        Account.type(login, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        Account.type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.bt_action).performClick();
        // The toast is read right after the click, so the typed code is compared with verifyCode
        // on the click itself.
        assertEquals("验证码不正确，请重新输入！", Host.toast());

        Account.type(login, R.id.et_code, code);
        login.findViewById(R.id.bt_action).performClick();
        for (int i = 0; i < 50 && !Host.toast().startsWith("恭贺"); i++) {
            Host.run(100);
        }
        // The member count in the message may be any number.
        assertTrue(Host.toast(), Host.toast().matches("恭贺您成为本平台第[0-9]+位注册用户！您将获得我们最好的长期服务。"));

        // the new member logs in with the phone and password just registered
        Host.tap(login, "登录");
        // Only the password is typed again; the phone field keeps the number just registered.
        Account.type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.bt_action).performClick();
        assertTrue(waitUntilFinished(login));
        assertTrue(MyApplication.userId.startsWith("u"));
        assertEquals(phone, PreferenceUtils.getString(login, "mobile"));
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgainAndABadPhoneGetsNoCode() throws Exception {
        LoginActivity login = open();
        Host.tap(login, "注册");
        // Seven digits are rejected before any code is sent.
        Account.type(login, R.id.et_phone_num, "1380000");
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入正确的手机号", Host.toast());

        // A number that is already registered still gets a code; the refusal comes only when the
        // registration is sent.
        Account.type(login, R.id.et_phone_num, "13800000003");
        login.findViewById(R.id.tv_get_code).performClick();
        for (int i = 0; i < 50 && Account.codeSent(login, "verifyCode").isEmpty(); i++) {
            Host.run(100);
        }
        agree(login);
        Account.type(login, R.id.et_code, Account.codeSent(login, "verifyCode"));
        Account.type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.bt_action).performClick();
        for (int i = 0; i < 50 && !"该手机号已被注册！".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("该手机号已被注册！", Host.toast());
        assertEquals("", MyApplication.userId);
    }

    @Test
    public void opensTheAgreementsAndPasswordRecovery() throws Exception {
        LoginActivity login = open();
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.tv_protocol_privacy)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The protocol text holds two links; the second opens the privacy page.
        assertEquals(2, links.length);
        links[1].onClick(login.findViewById(R.id.tv_protocol_privacy));
        Intent privacy = Host.nextStarted();
        assertEquals(NormalWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://files.example/protocol/app/user-app-privacy.html", privacy.getStringExtra("url"));

        Host.tap(login, "忘记密码");
        Intent forgot = Host.nextStarted();
        assertNotNull(forgot);
        assertEquals(SearchForPasswordActivity.class.getName(), forgot.getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInIsNotAvailable() throws Exception {
        LoginActivity login = open();
        // Neither button signs the user in or closes the screen, even after Host.run(500).
        login.findViewById(R.id.ib_qq_login).performClick();
        login.findViewById(R.id.ib_sina_login).performClick();
        Host.run(500);
        assertEquals("", MyApplication.userId);
        assertFalse(login.isFinishing());
    }
}
