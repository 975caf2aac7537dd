/*
 * Drives the reviewer sign-in. signIn starts CheckLoginActivity, fills in the name and password,
 * and taps 登录. On success the next screen is the review list, and tapping a diary there opens
 * YouJiDetailActivity with flag true. A bad name or password shows a toast and starts nothing.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.CheckLoginActivity;
import com.cyvetix.cultour.point.NotCheckYouJiListActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * CheckLoginActivity: the reviewer signs in and gets the list of diaries waiting for review
 * (NotCheckYouJiListActivity); a diary there opens in review mode.
 */
@RunWith(HostRunner.class)
public class CheckLoginActivityTest {

    private static CheckLoginActivity signIn(String name, String pwd) throws Exception {
        CheckLoginActivity screen = Host.start(CheckLoginActivity.class, null);
        assertTrue(Host.texts(screen).contains("审核人员登录"));
        ((EditText) screen.findViewById(R.id.userName)).setText(name);
        ((EditText) screen.findViewById(R.id.userPwd)).setText(pwd);
        Host.tap(screen, "登录");
        return screen;
    }

    @Test
    public void theReviewerSeesTheDiariesWaitingForReview() throws Exception {
        CheckLoginActivity screen = signIn("reviewer", "secret12");
        Intent next = Host.waitForStarted();
        assertEquals(NotCheckYouJiListActivity.class.getName(), next.getComponent().getClassName());
        // Signing in stores the reviewer's alias in MyApplication.userAlias.
        assertEquals("audit-1", MyApplication.userAlias);
        // The sign-in screen closes once the list is started.
        assertTrue(screen.isFinishing());
        NotCheckYouJiListActivity list = Host.start(NotCheckYouJiListActivity.class, next);
        assertTrue(Host.waitForText(list, "南普陀的清晨"));
        assertTrue(Host.texts(list).containsAll(java.util.Arrays.asList("未审核游记", "鹭岛游人")));
        Host.tap(list, "南普陀的清晨");
        Intent review = Host.nextStarted();
        assertEquals(YouJiDetailActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("a-07", review.getStringExtra("id"));
        // flag true opens the diary in review mode.
        assertTrue(review.getBooleanExtra("flag", false));
    }

    @Test
    public void anEmptyNameOrShortPasswordIsRefused() throws Exception {
        // The name is checked first, so an empty name is refused even with a password that meets
        // the length rule.
        CheckLoginActivity screen = signIn("", "secret12");
        assertEquals("请输入用户名", Host.toast());
        ((EditText) screen.findViewById(R.id.userName)).setText("reviewer");
        ((EditText) screen.findViewById(R.id.userPwd)).setText("123");
        Host.tap(screen, "登录");
        assertEquals("密码长度不能少于6个字符", Host.toast());
        // Half a second later, still no screen has been started.
        Host.run(500);
        assertNull(Host.nextStarted());
    }
}
