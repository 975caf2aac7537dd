/*
 * Feeds JPush broadcasts to the app in two ways. push builds an intent with title, message and
 * extras and calls CustomJPushMessageReceiver.onReceive directly, while Host.push and
 * Host.openPush deliver through the declared receiver. The extras carry an AppMessage string that
 * itself holds JSON with a type, and only type redpacket leads to NOTICE. shownMessage reads the
 * message of the dialog on screen. When the notification is opened with the process in the
 * background, DataTransfer's red-package flag holds the notice until a screen resumes, shows it
 * once and clears the flag.
 */
package com.cyvetix.cultour.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.MyMessageActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.receiver.CustomJPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** Red-packet push notices: the dialog while the app is in front, the notice on return when the notification is opened. */
@RunWith(HostRunner.class)
public class RedPacketPushTest {

    private static final String NOTICE = "您有一个新的红包,可前往我的-我的红包查看！";

    /** Delivers a JPush broadcast to the app's receiver, as the push service does. */
    private static void push(String action, String type) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_TITLE, "红包");
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "新红包");
        // The extra is JSON whose AppMessage value is a JSON string, hence the double escaping.
        // For type redpacket it reads {"AppMessage":"{\"type\":\"redpacket\"}"}.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"AppMessage\":\"{\\\"type\\\":\\\"" + type + "\\\"}\"}");
        new CustomJPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was made or the latest one has closed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Null as well when the dialog has no standard message view.
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void aRedPacketPushShowsTheNoticeWhileTheAppIsInFront() throws Exception {
        Member.signIn("u-1002", "鹭岛游人");
        // A started screen puts the app in front when the push arrives.
        Host.start(MyMessageActivity.class, new Intent());
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "redpacket");
        Host.run(200);
        assertEquals(NOTICE, shownMessage());
    }

    @Test
    public void aPushOfAnotherTypeShowsNothing() throws Exception {
        Member.signIn("u-1002", "鹭岛游人");
        Host.start(MyMessageActivity.class, new Intent());
        // Even as a received notification, a push of type article shows nothing.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "article");
        Host.run(200);
        assertNull(shownMessage());
    }

    @Test
    public void aPushAndItsOpenedNotificationReachTheHomeScreenThroughTheDeclaredReceiver() throws Exception {
        String extras = "{\"AppMessage\":\"{\\\"type\\\":\\\"redpacket\\\"}\"}";
        ActivityController<MainContentActivity> home = Robolectric.buildActivity(MainContentActivity.class).setup();
        assertTrue(Host.waitForText(home.get(), "目的地"));
        // Host.push goes through the receiver declared for the app rather than calling it
        // directly.
        Host.push(JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
        assertEquals(NOTICE, shownMessage());
        // Dismissing matters: shownMessage returns null for a closed dialog, so the later NOTICE
        // check can only pass through a newly shown dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // opened from the shade while the user is on the launcher: the app brings the home screen back with the notice
        Host.openPush(home, extras);
        Intent front = Host.nextStarted();
        assertEquals(MainContentActivity.class.getName(), front.getComponent().getClassName());
        // FLAG_ACTIVITY_SINGLE_TOP lets a MainContentActivity already on top receive the intent
        // instead of a second one being stacked.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertEquals(NOTICE, shownMessage());
    }

    @Test
    public void openingTheNotificationFromTheBackgroundShowsTheNoticeOnReturn() throws Exception {
        Member.signIn("u-1002", "鹭岛游人");
        // Reports the app's own process at background importance, so the receiver treats the
        // opening as coming from the background.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "redpacket");
        // In the background no dialog is shown; the flag is set instead.
        assertTrue(DataTransfer.getInstance().getRedPackage());

        // the app comes to the front: the first screen that resumes shows the notice, once
        Host.start(MyMessageActivity.class, new Intent());
        assertEquals(NOTICE, shownMessage());
        // Showing the notice clears the flag, so later screens do not show it again.
        assertFalse(DataTransfer.getInstance().getRedPackage());
    }
}
