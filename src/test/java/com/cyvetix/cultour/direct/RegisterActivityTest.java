/*
 * Checks RegisterActivity's sign-up flow against the server. fillIn opens a screen and types an
 * account, password, nickname and optional agreement tick. Requesting a code then stores it in the
 * screen's private verifyCode field, which codeSent reads in place of the mail or SMS. Tests cover
 * a success by e-mail and by phone, a taken address, a wrong code, and a missing tick.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

/** RegisterActivity: a new member registers with the code sent to the e-mail address or phone. */
@RunWith(HostRunner.class)
public class RegisterActivityTest {

    /**
     * Sets the text of the EditText with the given id.
     */
    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The code the server sent, as the member reads it from the mail or the SMS. */
    private static String codeSent(RegisterActivity screen) throws Exception {
        // Reads the private field by reflection.
        Field field = RegisterActivity.class.getDeclaredField("verifyCode");
        field.setAccessible(true);
        // Polls up to 50 × 100 ms, about 5 s, while the code is still empty. The field must hold a
        // non-null String here, or isEmpty throws a NullPointerException.
        for (int i = 0; i < 50 && ((String) field.get(screen)).isEmpty(); i++) {
            Host.run(100);
        }
        return (String) field.get(screen);
    }

    /**
     * The static sendCount is reset before each screen because it outlives earlier screens and
     * tests. The same password goes into both password fields.
     */
    private static RegisterActivity fillIn(String account, String nick, boolean agree) throws Exception {
        RegisterActivity.sendCount = 0;
        RegisterActivity screen = Host.start(RegisterActivity.class, null);
        assertTrue(Host.texts(screen).contains("用户注册"));
        type(screen, R.id.email, account);
        type(screen, R.id.pwd, "secret12");
        type(screen, R.id.firm_pwd, "secret12");
        type(screen, R.id.nickname, nick);
        if (agree) {
            ((CheckBox) screen.findViewById(R.id.agreement_check)).setChecked(true);
        }
        return screen;
    }

    @Test
    public void aNewMemberRegistersByMailOrPhone() throws Exception {
        // The clock modulo 100,000,000 gives a number of up to eight digits that differs between
        // runs, so the accounts are new.
        long n = System.currentTimeMillis() % 100000000L;
        String[] accounts = {"walker" + n + "@mail.example", "139" + String.format("%08d", n)};
        for (String account : accounts) {
            RegisterActivity screen = fillIn(account, "行者" + n, true);
            Host.tap(screen, "获取验证码");
            String code = codeSent(screen);
            // The stored code must be exactly six digits.
            assertTrue(code.matches("[0-9]{6}"));
            type(screen, R.id.yzm, code);
            Host.tap(screen, "注册");
            // Polls up to 5 s for the screen to finish after registering.
            for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
                Host.run(100);
            }
            assertTrue(screen.isFinishing());
            // The welcome toast carries the member's registration number.
            assertTrue(Host.toast(), Host.toast().matches("恭贺您成为示例应用第[0-9]+位注册用户！您将获得我们最好的长期服务。"));
        }
        // the address is taken now
        RegisterActivity again = fillIn(accounts[0], "行者", true);
        Host.tap(again, "获取验证码");
        type(again, R.id.yzm, codeSent(again));
        Host.tap(again, "注册");
        // Polls up to 5 s for the refusal toast.
        for (int i = 0; i < 50 && !"该邮箱已被注册！".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("该邮箱已被注册！", Host.toast());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RegisterActivity screen = fillIn("walker@mail.example", "行者", true);
        // A code is typed without one ever being requested.
        type(screen, R.id.yzm, "123456");
        Host.tap(screen, "注册");
        // Asserted right after the tap, with no run time given.
        assertEquals("验证码错误！", Host.toast());
    }

    /** The agreement ticked on an earlier register screen does not count for a new one. */
    @Test
    public void anUntickedAgreementIsRefusedAfterAnEarlierScreenTickedIt() throws Exception {
        // The first screen ticks the agreement and is then closed with back.
        RegisterActivity first = fillIn("walker@mail.example", "行者", true);
        Host.press(first.findViewById(R.id.back));
        assertTrue(first.isFinishing());
        // A fresh address and nickname, so only the missing tick can cause the refusal.
        long n = System.currentTimeMillis() % 100000000L;
        RegisterActivity screen = fillIn("rover" + n + "@mail.example", "漫游" + n, false);
        Host.tap(screen, "获取验证码");
        type(screen, R.id.yzm, codeSent(screen));
        Host.tap(screen, "注册");
        assertEquals("请仔细阅读协议并同意！", Host.toast());
        // After a further second the screen must still be open.
        Host.run(1000);
        assertFalse(screen.isFinishing());
    }
}
