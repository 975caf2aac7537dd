/*
 * Drives the main screen's Me tab and checks where each entry leads. Each test first signs the
 * account in or out. It then opens MainContentActivity on the 我的 tab, taps entries and reads which
 * activity the app asked to start. Host.nextStarted acts as a queue of started intents, and meTab
 * empties it first, so each later next() sees only what the last tap started. Signed out, the
 * account entries lead to LoginActivity while 设置 still opens. Registration runs through
 * LoginActivity, using the code that Host.codeSent reports for the phone.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.MemberDataActivity;
import com.cyvetix.cultour.main.PersonPreferenceActivity;
import com.cyvetix.cultour.main.PreferenceActivity;
import com.cyvetix.cultour.point.MyCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The Me tab's ways into the account screens: the login box, 我的偏好, 我的评论, the avatar, 设置. */
@RunWith(HostRunner.class)
public class MeTabTest {

    /**
     * Waits for 我的评论 as a sign that the tab's content is laid out. It then empties the
     * started-intent queue so callers begin with nothing pending. Without that, the first next()
     * would return whatever the home screen launched on start-up rather than the tapped entry's
     * target.
     */
    private static MainContentActivity meTab() throws Exception {
        MainContentActivity main = Host.start(MainContentActivity.class, new Intent());
        Host.tap(main, "我的");
        Host.waitForText(main, "我的评论");
        while (Host.nextStarted() != null) {
            // what the home screen asked for on its way up
        }
        return main;
    }

    /**
     * Pops one started intent and returns its target class name, or null when nothing was started.
     * A null makes the caller's assertEquals fail with the expected class shown.
     */
    private static String next() {
        Intent next = Host.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aLoggedOutUserIsSentToLogIn() throws Exception {
        // Signed out, every account entry must detour to LoginActivity, and each tap queues
        // exactly one intent.
        Account.signOut();
        MainContentActivity main = meTab();
        Host.tap(main, "登录/注册");
        assertEquals(LoginActivity.class.getName(), next());
        Host.tap(main, "我的评论");
        assertEquals(LoginActivity.class.getName(), next());
        Host.tap(main, "我的偏好");
        assertEquals(LoginActivity.class.getName(), next());
        // Settings is not gated on login, so it opens directly even when signed out.
        Host.tap(main, "设置");
        assertEquals(PreferenceActivity.class.getName(), next());
    }

    @Test
    public void aNewUserRegistersWithTheCodeTheSmsBrings() throws Exception {
        Account.signOut();
        MainContentActivity main = meTab();
        Host.tap(main, "登录/注册");
        // Starts the login screen from the very intent the Me tab queued, so any extras it carries
        // reach the screen.
        LoginActivity login = Host.start(LoginActivity.class, Host.nextStarted());
        Host.tap(login, "注册");
        String phone = Account.newPhone();
        Account.type(login, R.id.et_phone_num, phone);
        Host.tap(login, "获取验证码");
        // the user reads the code in the SMS the stand-in server sent to the phone
        String code = Host.codeSent(phone);
        // The code can arrive after the request returns, so this polls up to 50 times at 100 ms
        // each, about five seconds, until it is non-empty. If it is still empty, the empty code is
        // typed and the toast check below fails.
        for (int i = 0; i < 50 && code.isEmpty(); i++) {
            Host.run(100);
            code = Host.codeSent(phone);
        }
        Account.type(login, R.id.et_code, code);
        Account.type(login, R.id.et_password, "abc123");
        // Ticks the protocol agreement before 立即注册.
        login.findViewById(R.id.iv_confirm_protocol).performClick();
        Host.tap(login, "立即注册");
        // Waits for a toast that starts with 恭贺, skipping any earlier toast such as the one about
        // the code being sent.
        for (int i = 0; i < 50 && (Host.toast() == null || !Host.toast().startsWith("恭贺")); i++) {
            Host.run(100);
        }
        // The member number is matched as any run of digits because it depends on how many members
        // registered before this one.
        assertTrue(Host.toast(), Host.toast().matches("恭贺您成为本平台第[0-9]+位注册用户！您将获得我们最好的长期服务。"));
    }

    @Test
    public void aLoggedInUserReachesTheAccountScreens() throws Exception {
        Account.signIn("u-1001", "闽行者");
        MainContentActivity main = meTab();
        Host.tap(main, "我的评论");
        assertEquals(MyCommentActivity.class.getName(), next());
        Host.tap(main, "我的偏好");
        assertEquals(PersonPreferenceActivity.class.getName(), next());
        // The nickname appearing on the tab confirms the header shows the signed-in member.
        assertTrue(Host.waitForText(main, "闽行者"));
        main.findViewById(R.id.head).performClick();
        // The avatar tap queues the profile intent, whose extras are checked next.
        Intent profile = Host.nextStarted();
        assertEquals(MemberDataActivity.class.getName(), profile.getComponent().getClassName());
        // this member has a certified scenic area (SPOTID), so the profile opens in its spot form
        assertTrue(profile.getBooleanExtra("is_spot", false));
    }
}
