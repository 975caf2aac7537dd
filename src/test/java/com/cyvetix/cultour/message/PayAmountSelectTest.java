/*
 * Drives the reward amount screen with u-1001 signed in. open waits for the preset amounts, and
 * waitForToast polls because payment outcomes arrive later. The payment buttons are read through
 * the activity's static alipayButton and wxPayButton. They stay enabled after a refusal or a
 * cancelled Alipay payment, and wxPayButton stays disabled while a WeChat payment waits.
 */
package com.cyvetix.cultour.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.fragment.PayAmountSelectActivity;
import com.cyvetix.cultour.main.RewardListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** 我的打赏: a preset or typed amount paid by Alipay or WeChat Pay (payment here always ends unpaid), and 打赏记录. */
@RunWith(HostRunner.class)
public class PayAmountSelectTest {

    private static PayAmountSelectActivity open() throws Exception {
        Member.signIn("u-1001", "闽行者");
        PayAmountSelectActivity screen = Host.start(PayAmountSelectActivity.class, new Intent());
        // The preset labels read ¥, two spaces, then the amount.
        assertTrue(Host.waitForText(screen, "¥  10"));
        return screen;
    }

    private static boolean waitForToast(String text) throws InterruptedException {
        // Polls up to 100 times with 100 ms of running each, about 10 s, and then reports whether
        // the latest toast matches.
        for (int i = 0; i < 100 && !text.equals(Host.toast()); i++) {
            Host.run(100);
        }
        return text.equals(Host.toast());
    }

    @Test
    public void aPresetAmountByAlipayEndsUnpaid() throws Exception {
        PayAmountSelectActivity screen = open();
        Host.tap(screen, "¥  10");
        Host.tap(screen, "支付宝");
        assertTrue(waitForToast("您已取消支付"));
        // After the cancel, the Alipay button is enabled again for another try.
        assertTrue(PayAmountSelectActivity.alipayButton.isEnabled());
    }

    @Test
    public void payingWithoutAnAmountIsRefused() throws Exception {
        PayAmountSelectActivity screen = open();
        Host.tap(screen, "支付宝");
        // Neither way of paying goes ahead while no amount is chosen.
        assertEquals("请选择打赏金额！", Host.toast());
        Host.tap(screen, "微信支付");
        assertEquals("请选择打赏金额！", Host.toast());
        assertTrue(PayAmountSelectActivity.wxPayButton.isEnabled());
    }

    @Test
    public void aPresetAmountByWeChatGoesToWeChat() throws Exception {
        PayAmountSelectActivity screen = open();
        Host.tap(screen, "¥  5");
        Host.tap(screen, "微信支付");
        // the button stays off until WeChat reports back; no WeChat app answers here
        assertFalse(PayAmountSelectActivity.wxPayButton.isEnabled());
    }

    @Test
    public void aTypedAmountMustBeANonZeroNumber() throws Exception {
        PayAmountSelectActivity screen = open();
        Host.tap(screen, "更多金额");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = (EditText) dialog.findViewById(R.id.edit_text);
        // Paying with the field empty gives 请输入金额.
        dialog.findViewById(R.id.wxpay).performClick();
        assertEquals("请输入金额", Host.toast());
        amount.setText("0");
        dialog.findViewById(R.id.wxpay).performClick();
        // "0" is a number but not above zero, so it is refused.
        assertEquals("请输入正确的金额", Host.toast());
        amount.setText("3.456");
        // The field cuts input to two decimals as it is typed: 3.456 becomes 3.45, so the extra
        // digit is dropped rather than rounded.
        assertEquals("3.45", amount.getText().toString());
        dialog.findViewById(R.id.alipay).performClick();
        // A valid amount closes the dialog before the Alipay payment runs.
        assertFalse(dialog.isShowing());
        assertTrue(waitForToast("您已取消支付"));
    }

    @Test
    public void theRewardHistoryOpensFromHere() throws Exception {
        PayAmountSelectActivity screen = open();
        Host.tap(screen, "打赏记录");
        assertEquals(RewardListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
