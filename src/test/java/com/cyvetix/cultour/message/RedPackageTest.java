/*
 * Checks 我的红包 for u-1001, who has two packets, and for u-1003, who has none. codeOfRow taps a
 * row's 领取 control and reads the code from the dialog that opens. The server sends each code
 * encrypted under crptCode, and the tests expect the plain code in the dialog and on the
 * clipboard, which shows the list decrypts it.
 */
package com.cyvetix.cultour.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.RedPackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 我的红包: the member's red packets; 领取 decrypts a packet's code and shows it, a long press copies it. */
@RunWith(HostRunner.class)
public class RedPackageTest {

    /**
     * row is a child index of the list view, so only rows already laid out can be reached.
     */
    private static String codeOfRow(RedPackageActivity screen, int row) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.redpackage_list);
        list.getChildAt(row).findViewById(R.id.get_code).performClick();
        // Lets the decrypting and the dialog happen before the code is read.
        Host.run(300);
        TextView code = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_code);
        return code.getText().toString();
    }

    @Test
    public void eachPacketShowsItsDecryptedCode() throws Exception {
        Member.signIn("u-1001", "闽行者");
        RedPackageActivity screen = Host.start(RedPackageActivity.class, new Intent());
        assertTrue(Host.waitForText(screen, "新用户红包"));
        assertTrue(Host.texts(screen).contains("类型: 注册"));
        assertTrue(Host.texts(screen).contains("类型: 游记"));
        assertTrue(Host.texts(screen).contains("10元"));
        // the server sends the codes AES-encrypted; the list decrypts them
        assertTrue(((String) new org.json.JSONArray(Member.post("action", "getRedpacket", "mid", "u-1001"))
                .getJSONObject(0).get("crptCode")).endsWith("=="));
        assertEquals("RP-7Q2M-1001", codeOfRow(screen, 0));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("RP-K8D4-1002", codeOfRow(screen, 1));
    }

    @Test
    public void aLongPressCopiesTheCode() throws Exception {
        Member.signIn("u-1001", "闽行者");
        RedPackageActivity screen = Host.start(RedPackageActivity.class, new Intent());
        assertTrue(Host.waitForText(screen, "文化节红包"));
        // Opens row 1's code dialog; its return value is not needed because the dialog is read
        // directly below.
        codeOfRow(screen, 1);
        View code = ShadowDialog.getLatestDialog().findViewById(R.id.text_code);
        // A long press on the code shows a popup holding the copy button.
        code.performLongClick();
        Host.run(200);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.button).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the decrypted code, not the encrypted one.
        assertEquals("RP-K8D4-1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("拷贝成功", Host.toast());
    }

    @Test
    public void aMemberWithoutPacketsIsTold() throws Exception {
        Member.signIn("u-1003", "西湖漫步");
        Host.start(RedPackageActivity.class, new Intent());
        // Polls up to 50 times with 100 ms of running each, about 5 s, for the empty-list toast.
        for (int i = 0; i < 50 && !"没有数据~".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("没有数据~", Host.toast());
    }
}
