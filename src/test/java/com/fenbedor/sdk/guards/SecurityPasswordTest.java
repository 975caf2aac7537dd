/*
 * One long Robolectric scenario: a seed user opens settings from the guard's title menu and
 * changes the security password on ChangePwdActivity with an SMS code. It then shows that the new
 * password is the one that ends a silent alarm. The change screen's checks are hit in order
 * (missing code, mismatch, wrong length, wrong code), each with its own toast, before the valid
 * submit. The password is random on each run, so a pass shows that this run's value was stored,
 * not a fixed one.
 */
package com.fenbedor.sdk.guards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.fenbedor.sdk.guards.activity.ChangePwdActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;
import com.fenbedor.sdk.guards.activity.SettingActivity;
import com.fenbedor.sdk.guards.activity.SilenceSosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

/** Job 70: the security password, changed with an SMS code, then ending an alarm. */
@RunWith(HostRunner.class)
public class SecurityPasswordTest {

    @Test
    public void aNewPasswordSetWithTheSmsCodeIsTheOneThatEndsAnAlarm() throws Exception {
        GuardScreens screens = new GuardScreens();
        // seed user 13800000002: one emergency contact
        GuardsActivity guards = screens.enter("13800000002", "鹭岛游人");
        assertTrue(Host.waitForText(guards, "伪装来电"));
        guards.findViewById(R.id.rel_ac_view_title_menu).performClick();
        SettingActivity settings = screens.follow(SettingActivity.class);
        assertTrue(Host.tap(settings, "安全密码"));
        ChangePwdActivity change = screens.follow(ChangePwdActivity.class);
        // The phone field comes prefilled with the signed-in user's phone.
        assertEquals("13800000002", ((TextView) change.findViewById(R.id.et_chg_phone)).getText().toString());

        // Submitting with every field empty gives the code prompt, so the code is checked before
        // the passwords.
        change.findViewById(R.id.btn_chg_price).performClick();
        assertEquals("请输入验证码", Host.toast());

        // the code comes from the server, and the button counts down
        change.findViewById(R.id.tv_chg_captcha).performClick();
        TextView captcha = change.findViewById(R.id.et_chg_captcha);
        // Runs up to 100 rounds of Host.run(100) until the app fills the code field; the test then
        // reuses that code for the valid submit.
        for (int i = 0; i < 100 && captcha.getText().length() == 0; i++) {
            Host.run(100);
        }
        String code = captcha.getText().toString();
        assertTrue(code.matches("[0-9]{4}"));
        assertTrue(((TextView) change.findViewById(R.id.tv_chg_captcha)).getText().toString().endsWith("S"));

        // nextInt(9000) gives 0 to 8999, so the value is 1000 to 9999 and %04d never pads; for
        // example, 234 gives 1234.
        String password = String.format("%04d", 1000 + new Random().nextInt(9000));
        GuardScreens.type(change, R.id.et_chg_pwd, password);
        // The confirmation differs only in its last digit: 1234 is confirmed as 1239, and 1239 as
        // 1238.
        GuardScreens.type(change, R.id.et_chg_confirm_pwd, password.substring(0, 3) + (password.endsWith("9") ? "8" : "9"));
        change.findViewById(R.id.btn_chg_price).performClick();
        assertEquals("两次输入的安全密码不一致", Host.toast());
        // Three matching digits pass the equality check and reach the length check.
        GuardScreens.type(change, R.id.et_chg_pwd, password.substring(0, 3));
        GuardScreens.type(change, R.id.et_chg_confirm_pwd, password.substring(0, 3));
        change.findViewById(R.id.btn_chg_price).performClick();
        assertEquals("安全密码须为4位数字", Host.toast());

        GuardScreens.type(change, R.id.et_chg_pwd, password);
        GuardScreens.type(change, R.id.et_chg_confirm_pwd, password);
        // The wrong code always differs from the real one: 1111 when the code is 0000, otherwise
        // 0000.
        GuardScreens.type(change, R.id.et_chg_captcha, code.equals("0000") ? "1111" : "0000");
        change.findViewById(R.id.btn_chg_price).performClick();
        assertTrue(GuardScreens.waitForToast("验证码错误"));
        GuardScreens.type(change, R.id.et_chg_captcha, code);
        change.findViewById(R.id.btn_chg_price).performClick();
        assertTrue(GuardScreens.waitForToast("安全密码修改成功"));
        assertTrue(change.isFinishing());
        screens.back();
        screens.back();

        // the server kept it: an alarm now ends with the new password only
        assertTrue(Host.waitForText(guards, "伪装来电"));
        Host.run(500);
        // An alarm already open, for example from an earlier run, is ended first with the new
        // password, so the silent alarm below starts from a clear state.
        if (Host.texts(guards).contains("报警中")) {
            GuardScreens.relieve(guards, password);
        }
        guards.findViewById(R.id.btn_sos).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        SilenceSosActivity silent = screens.follow(SilenceSosActivity.class);
        assertTrue(Host.waitForText(silent, "求救信息已发出。返回主页后输入安全密码可解除报警"));
        screens.back();
        assertTrue(Host.waitForText(guards, "报警中"));

        String other = password.equals("0002") ? "0003" : "0002";
        GuardScreens.dragDown(guards.findViewById(R.id.btn_sos), 700);
        // The drag opens the password input, whose first child is the EditText; the check runs on
        // the typed text with no submit click.
        EditText input = (EditText) ((ViewGroup) guards.findViewById(R.id.view_ac_input_savepwd)).getChildAt(0);
        input.setText(other);
        assertTrue(GuardScreens.waitForToast("安全密码错误"));
        input.setText(password);
        assertTrue(Host.waitForText(guards, "点击SOS按钮，3秒后向紧急联系人求救；长按静默报警"));
        assertFalse(Host.texts(guards).contains("报警中"));
    }
}
