/*
 * Robolectric tests, run under HostRunner, that click the home screen's culture_channel block and
 * check which screen the app starts next, then follow the guard's own entry. What the same click
 * starts depends on static state each test sets first: MyApplication.userId and userName, plus the
 * mobile and sex values in PreferenceUtils. That state leads to a dispatch into the guard, a
 * profile prompt or a login. Each assertion reads the intent that waitForStart or nextStarted
 * gives after the step just before it. The last test opens DispatchActivity directly to check that
 * it refuses partial user data.
 */
package com.fenbedor.sdk.guards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.MainContentActivity;
import com.fenbedor.sdk.guards.activity.DispatchActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 66: the safety guard entered from the home screen's module block. */
@RunWith(HostRunner.class)
public class GuardsEntryTest {

    @Test
    public void theModuleBlockTakesASignedInUserIntoTheGuard() throws Exception {
        GuardScreens screens = new GuardScreens();
        // A stored mobile is what sends this user on to the guard; the third test leaves it unset
        // and gets a prompt instead.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "mobile", "13800000001");
        // The stored sex value is expected to reach the guard converted to UserModel.MALE, as the
        // check on the parcelled user below shows.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "sex", "男");
        MyApplication.userId = "u-1001";
        MyApplication.userName = "13800000001";
        Activity home = screens.open(new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class));
        // The test waits for the home screen's text before clicking, so the click lands on a
        // loaded screen.
        assertTrue(Host.waitForText(home, "目的地"));

        home.findViewById(com.cyvetix.cultour.R.id.culture_channel).performClick();
        Intent dispatch = GuardScreens.waitForStart();
        // The click must start DispatchActivity directly, carrying a UserModel under
        // USER_MODEL_KEY plus the register and location extras.
        assertEquals(DispatchActivity.class.getName(), dispatch.getComponent().getClassName());
        UserModel user = dispatch.getParcelableExtra(UserModel.USER_MODEL_KEY);
        assertEquals("13800000001", user.getPhone());
        assertEquals(UserModel.MALE, user.getSex());
        assertTrue(dispatch.getBooleanExtra("register", false));
        // the fix the location stand-in reports (Fuzhou)
        assertEquals(26.0745, dispatch.getDoubleExtra("latitude", 0), 1e-6);

        // gateway, then log-in with the phone the host app gave: the guard's main screen
        screens.open(dispatch);
        // Opening the dispatch intent must start one more screen; the cast throws if that screen
        // is not GuardsActivity, so this line also checks the destination.
        GuardsActivity guards = (GuardsActivity) screens.open(GuardScreens.waitForStart());
        // The UserInfo singleton must hold the phone the host app passed in as its user name.
        assertEquals("13800000001", UserInfo.getInstance().getUserName());
        assertTrue(Host.waitForText(guards, "伪装来电"));
        assertTrue(Host.texts(guards).contains("使用说明"));
    }

    @Test
    public void afterTheGuardTheAppsSecurePagesStillLoad() throws Exception {
        GuardScreens screens = new GuardScreens();
        // enter yields the guard's main screen for this phone; the app's web page below is opened
        // afterwards in the same run.
        GuardsActivity guards = screens.enter("13800000001", "闽行者");
        assertTrue(Host.waitForText(guards, "伪装来电"));
        String url = "https://admin.travel-portal.example/upload/scene360/sfqx/index.html";
        Activity web = screens.open(new Intent(RuntimeEnvironment.getApplication(), com.cyvetix.cultour.main.MyWebActivity.class)
                .putExtra("url", url).putExtra("title", "三坊七巷"));
        // Polls up to 100 rounds of Host.run(100) and stops as soon as the page shows any text; if
        // no text ever appears, the assertion below fails.
        for (int i = 0; i < 100 && Host.pageTexts(web.getWindow().getDecorView()).isEmpty(); i++) {
            Host.run(100);
        }
        assertTrue(Host.pageTexts(web.getWindow().getDecorView()).contains("admin.travel-portal.example/upload/scene360/sfqx/index.html"));
    }

    @Test
    public void aUserWithoutAPhoneIsAskedToCompleteTheProfile() throws Exception {
        GuardScreens screens = new GuardScreens();
        MyApplication.userId = "u-1003";
        MyApplication.userName = "13800000003";
        Activity home = screens.open(new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class));
        assertTrue(Host.waitForText(home, "目的地"));

        home.findViewById(com.cyvetix.cultour.R.id.culture_channel).performClick();
        // No intent is awaited here, because the click should show a dialog; the test runs the
        // host for a while and then reads the latest dialog.
        Host.run(1000);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertEquals("你的手机号信息尚未完善，是否前往完善？",
                ((android.widget.TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) prompt).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // After the positive button is clicked, the next start must be the profile screen.
        Intent next = Host.nextStarted();
        assertEquals(com.cyvetix.cultour.main.MemberDataActivity.class.getName(), next.getComponent().getClassName());
        // The is_safe extra is set on this route just as on the login route in the visitor test.
        assertTrue(next.getBooleanExtra("is_safe", false));
    }

    @Test
    public void aVisitorLogsInToTheAppFirst() throws Exception {
        GuardScreens screens = new GuardScreens();
        // An empty userId marks a visitor, and the click must send a visitor to LoginActivity.
        MyApplication.userId = "";
        Activity home = screens.open(new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class));
        assertTrue(Host.waitForText(home, "目的地"));

        home.findViewById(com.cyvetix.cultour.R.id.culture_channel).performClick();
        Intent login = GuardScreens.waitForStart();
        assertEquals(com.cyvetix.cultour.login.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_safe", false));
        // The login intent already carries the location, checked here by its longitude with the
        // same 1e-6 tolerance as the latitude.
        assertEquals(119.2965, login.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void incompleteUserInfoIsRefused() throws Exception {
        GuardScreens screens = new GuardScreens();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class);
        // A UserModel built from a phone alone lacks the other fields, and DispatchActivity checks
        // for them before going on.
        intent.putExtra(UserModel.USER_MODEL_KEY, new UserModel("13800000001"));
        Activity dispatch = screens.open(intent);
        assertEquals("用户信息不完整，无法进入安全守护", Host.toast());
        assertTrue(dispatch.isFinishing());
        // The refusal reaches the caller as result code 3 while the activity finishes.
        assertEquals(3, shadowOf(dispatch).getResultCode());
    }
}
