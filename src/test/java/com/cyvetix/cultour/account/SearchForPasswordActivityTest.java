/*
 * Tests password recovery. One field takes a phone number or an e-mail. get_yzm sends a code, and
 * searchPwdBtn checks the code and looks up the account. The screen then shows the 找回密码 step with
 * pwd and firm_pwd, where 修改 resets the password. Before each test the account is signed out and
 * the static sendCount is reset to 0, because a static field keeps its value from one test to the
 * next in the same JVM.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.login.SearchForPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 41: recover a password (SearchForPasswordActivity). */
@RunWith(HostRunner.class)
public class SearchForPasswordActivityTest {

    @Before
    public void freshStart() {
        Account.signOut();
        SearchForPasswordActivity.sendCount = 0;
    }

    /** Asks for a code for the phone or e-mail, as the user does; the code sent. */
    private static String askCode(SearchForPasswordActivity screen, String to) throws Exception {
        // Types the address into the single phone-or-email field, then polls up to about five
        // seconds for the code stored under verifyCode; it returns empty if none arrives.
        Account.type(screen, R.id.email, to);
        screen.findViewById(R.id.get_yzm).performClick();
        for (int i = 0; i < 50 && Account.codeSent(screen, "verifyCode").isEmpty(); i++) {
            Host.run(100);
        }
        return Account.codeSent(screen, "verifyCode");
    }

    @Test
    public void resetsThePasswordWithAPhoneCodeAndTheNewOneLogsIn() throws Exception {
        String phone = Account.newPhone();
        String id = Account.newMember(phone, "old111");
        SearchForPasswordActivity screen = Host.start(SearchForPasswordActivity.class, new Intent());
        String code = askCode(screen, phone);
        // A sent code is exactly six digits.
        assertTrue(code.matches("[0-9]{6}"));
        Account.type(screen, R.id.yzm, code);
        screen.findViewById(R.id.searchPwdBtn).performClick();
        // 找回密码 appears only after the code is accepted; the wrong-code test relies on its absence.
        assertTrue(Host.waitForText(screen, "找回密码"));

        Account.type(screen, R.id.pwd, "new222");
        Account.type(screen, R.id.firm_pwd, "new222");
        Host.tap(screen, "修改");
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("密码重置成功，请使用新密码登录", Host.toast());

        // Logging in with the new password and seeing userId set to this member proves the reset
        // reached the server.
        LoginActivity login = Host.start(LoginActivity.class, new Intent());
        Account.type(login, R.id.et_phone_num, phone);
        Account.type(login, R.id.et_password, "new222");
        // The protocol box must be ticked before bt_action is pressed.
        login.findViewById(R.id.iv_confirm_protocol).performClick();
        login.findViewById(R.id.bt_action).performClick();
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals(id, MyApplication.userId);
    }

    @Test
    public void aWrongCodeOrAnUnknownAccountGoesNoFurther() throws Exception {
        SearchForPasswordActivity screen = Host.start(SearchForPasswordActivity.class, new Intent());
        // An address with nothing after @ fails the local check, and the toast appears at once.
        Account.type(screen, R.id.email, "ludao@");
        screen.findViewById(R.id.get_yzm).performClick();
        assertEquals("手机号或邮箱输入错误！", Host.toast());

        String code = askCode(screen, "ludao@mail.example");
        // After a send the button turns into a 重新发送( countdown.
        assertTrue(((TextView) screen.findViewById(R.id.get_yzm)).getText().toString().startsWith("重新发送("));
        Account.type(screen, R.id.yzm, code.equals("111111") ? "222222" : "111111");
        screen.findViewById(R.id.searchPwdBtn).performClick();
        assertEquals("验证码错误！", Host.toast());
        assertFalse(Host.texts(screen).contains("找回密码"));

        String phone = Account.newPhone();
        // A fresh number that was never registered still gets a code, but the lookup after it
        // reports an unknown user.
        Account.type(screen, R.id.yzm, askCode(screen, phone));
        screen.findViewById(R.id.searchPwdBtn).performClick();
        for (int i = 0; i < 50 && !"该用户不存在".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("该用户不存在", Host.toast());
    }

    @Test
    public void theNewPasswordMustBeSixCharactersAndTypedTwice() throws Exception {
        String phone = Account.newPhone();
        Account.newMember(phone, "old111");
        SearchForPasswordActivity screen = Host.start(SearchForPasswordActivity.class, new Intent());
        Account.type(screen, R.id.yzm, askCode(screen, phone));
        screen.findViewById(R.id.searchPwdBtn).performClick();
        assertTrue(Host.waitForText(screen, "修改"));

        // Five characters are refused before the two passwords are compared.
        Account.type(screen, R.id.pwd, "12345");
        Account.type(screen, R.id.firm_pwd, "12345");
        Host.tap(screen, "修改");
        assertEquals("密码长度不能小于6个字符！", Host.toast());
        Account.type(screen, R.id.pwd, "123456");
        Account.type(screen, R.id.firm_pwd, "123465");
        Host.tap(screen, "修改");
        assertEquals("密码前后输入不一致！", Host.toast());
        // Neither refusal finishes the screen.
        assertFalse(screen.isFinishing());
        // The old password still logs in, which shows that no reset was sent.
        assertTrue(new org.json.JSONObject(Account.post("action", "login", "name", phone, "pwd", "old111"))
                .getJSONArray("Member").length() == 1);
    }
}
