package com.fenbedor.sdk.guards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.fenbedor.sdk.guards.activity.DispatchActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;
import com.fenbedor.sdk.guards.activity.InformationActivity;
import com.fenbedor.sdk.guards.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

/**
 * The host's part for the guards tests: the screens the app starts, kept as Android keeps its back
 * stack (the one below stops while another is on top, and resumes when that one finishes), and a
 * user's way into the guard (the host app hands DispatchActivity a user; the permissions are
 * granted, as a user who allows them does).
 */
final class GuardScreens {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    GuardScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Opens the activity the intent names on top of the current one. */
    Activity open(Intent intent) throws InterruptedException {
        if (intent.getComponent() == null) {
            throw new AssertionError("no screen of the app: " + intent);
        }
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
        }
        Host.playMedia();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        Host.run(300);
        return controller.get();
    }

    /** Opens the screen the app asks for (waiting for it at most ten seconds), which must be of the class. */
    <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
        Intent next = waitForStart();
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " but the app started " + next);
        }
        return cls.cast(open(next));
    }

    /**
     * The top screen finishes (as when the user leaves it); the ones below that finished too go,
     * and the next resumes, getting the top one's result when it had started it for one.
     */
    Activity back() throws InterruptedException {
        ActivityController<? extends Activity> top = stack.pop();
        if (!top.get().isFinishing()) {
            top.get().finish();
        }
        top.pause().stop().destroy();
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().destroy();
        }
        if (stack.isEmpty()) {
            return null;
        }
        stack.peek().restart();
        try {
            shadowOf(stack.peek().get()).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(),
                    shadowOf(top.get()).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result goes back
        }
        stack.peek().resume();
        Host.run(300);
        return stack.peek().get();
    }

    /**
     * Into the guard as the host app hands a signed-in user to it (MainContentActivity does so
     * with register true); a phone the guard does not know yet is registered with the nickname
     * InformationActivity shows. Returns the guard's main screen.
     */
    GuardsActivity enter(String phone, String name) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class);
        intent.putExtra(UserModel.USER_MODEL_KEY, new UserModel("u-" + phone, phone, name, UserModel.MALE));
        intent.putExtra("register", true);
        intent.putExtra("latitude", 26.0745);
        intent.putExtra("longitude", 119.2965);
        open(intent);
        Intent next = waitForStart();
        if (next.getComponent().getClassName().equals(InformationActivity.class.getName())) {
            Activity information = open(next);
            information.findViewById(R.id.btn_ac_price).performClick();
            next = waitForStart();
        }
        return (GuardsActivity) open(next);
    }

    /**
     * As enter, for a user the guard knows, whose alarm an earlier run may have left open on the
     * server: such an alarm is first ended with the user's security password.
     */
    GuardsActivity enterWithNoAlarm(String phone, String name, String password) throws InterruptedException {
        GuardsActivity guards = enter(phone, name);
        if (!Host.waitForText(guards, "伪装来电")) {
            throw new AssertionError("the guard's main screen shows no disguise call");
        }
        Host.run(500);
        if (Host.texts(guards).contains("报警中")) {
            relieve(guards, password);
        }
        return guards;
    }

    /** Swipes the SOS button down and types the password into the panel that opens. */
    static void relieve(GuardsActivity guards, String password) throws InterruptedException {
        dragDown(guards.findViewById(R.id.btn_sos), 700);
        if (!Host.texts(guards).contains("输入安全密码解除报警")) {
            throw new AssertionError("no password panel: " + Host.texts(guards));
        }
        ViewGroup input = guards.findViewById(R.id.view_ac_input_savepwd);
        ((EditText) input.getChildAt(0)).setText(password);
        Host.waitForText(guards, "点击SOS按钮，3秒后向紧急联系人求救；长按静默报警");
    }

    /** A phone number the stand-in guard server has not seen. */
    static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Waits (at most ten seconds) for the app to start a screen. */
    static Intent waitForStart() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = Host.nextStarted();
            if (next != null) {
                return next;
            }
            Host.run(100);
        }
        throw new AssertionError("the app started no screen");
    }

    /** Waits (at most ten seconds) for a toast with the text. */
    static boolean waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (text.equals(Host.toast())) {
                return true;
            }
            Host.run(100);
        }
        return false;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A finger put on the view, drawn down by the distance, and lifted. */
    static void dragDown(View view, float distance) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
        Host.run(300);
    }
}
