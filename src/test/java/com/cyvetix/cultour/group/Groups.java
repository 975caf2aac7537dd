package com.cyvetix.cultour.group;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.global.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.c_2;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the group and footprint tests share. */
final class Groups {

    static final String GROUP_HANDLER = "http://tourism.example/wyw.app/Sys/Ajax/GroupHandler.ashx";

    private Groups() {
    }

    /** Signs the user in as the app keeps it after a log-in. */
    static void signIn(String userId) {
        MyApplication.userId = userId;
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "userid", userId);
    }

    /** A call of the group handler, as the app sends it; the answer's body. */
    static String post(String action, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("action", action);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(GROUP_HANDLER)
                .post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** A GET of the group handler, as the app sends some calls; the answer's body. */
    static String get(String action, String... pairs) throws Exception {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.parse(GROUP_HANDLER).newBuilder().addQueryParameter("action", action);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            url.addQueryParameter(pairs[i], pairs[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** The user's group of that name as GetGroupList answers it, or null. */
    static org.json.JSONObject group(String userId, String name) throws Exception {
        org.json.JSONArray groups = new org.json.JSONObject(post("GetGroupList", "UserId", userId)).getJSONArray("GroupList");
        for (int i = 0; i < groups.length(); i++) {
            if (name.equals(groups.getJSONObject(i).getString("GROUP_NAME"))) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    /** A group of its own for one test: made by the owner, the others invited (not yet accepted). */
    static String newGroup(String name, String owner, String... invited) throws Exception {
        String id = post("CreateGroup", "Group_Name", name, "Group_Pic", "", "CreateUserId", owner);
        for (String user : invited) {
            post("InviteGroupMember", "Group_ID", id, "UserId", user, "InviteUserId", owner);
        }
        return id;
    }

    /** Hands a picked photo (a file made here) to a screen's picker callback held in the named field. */
    static void pickPhoto(android.app.Activity screen, String field, String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        b_2 photo = new b_2();
        photo.a(file.getAbsolutePath());
        List<b_2> photos = new ArrayList<>();
        photos.add(photo);
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((c_2.a_2) f.get(screen)).a(1001, photos);
        Host.run(300);
    }

    /** A name no one has used yet. */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 1000000L, 36);
    }

    /** The dialog shown last, if it still shows. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the latest dialog shows. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Taps the view of the latest dialog that shows the text, as a finger does (a button, or a row of a list or grid). */
    static void tapDialog(String text) throws InterruptedException {
        Host.press(find(dialog().getWindow().getDecorView(), text));
    }

    /** Taps the row of the shown popup menu that shows the text. */
    static void tapMenu(String text) throws InterruptedException {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View target = find(popup.getContentView(), text);
        while (!(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
        int position = list.getPositionForView(target);
        list.performItemClick(target, position, list.getItemIdAtPosition(position));
        Host.run(300);
    }

    /** The texts of the shown popup menu. */
    static List<String> menuTexts() {
        List<String> texts = new ArrayList<>();
        collect(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), texts);
        return texts;
    }

    /** Scrolls a list of groups (longer than the screen, maybe) to the row of the group of that name. */
    static void scrollTo(android.app.Activity screen, int listId, String name) throws Exception {
        android.widget.ListView rows = screen.findViewById(listId);
        await(() -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((com.cyvetix.cultour.model.group_footprint.GroupList.GroupListBean) rows.getAdapter().getItem(i)).getGROUP_NAME())) {
                rows.setSelection(i);
            }
        }
        Host.run(300);
    }

    /** On the group map, picks the group of that name from my groups, as the user does. */
    static void openGroup(android.app.Activity map, String name) throws Exception {
        Host.tap(map, "我的群组");
        android.content.Intent open = Host.nextStarted();
        android.app.Activity list = Host.start(com.cyvetix.cultour.main.group_footprint.GroupListActivity.class, open);
        scrollTo(list, com.cyvetix.cultour.R.id.group_list, name);
        Host.waitForText(list, name);
        Host.tap(list, name);
        org.robolectric.Shadows.shadowOf(map).receiveResult(open, org.robolectric.Shadows.shadowOf(list).getResultCode(),
                org.robolectric.Shadows.shadowOf(list).getResultIntent());
        Host.waitForText(map, name);
    }

    /** Puts the user in the group as a member who accepted the invitation. */
    static void join(String group, String owner, String user) throws Exception {
        post("InviteGroupMember", "Group_ID", group, "UserId", user, "InviteUserId", owner);
        org.json.JSONArray mine = new org.json.JSONObject(post("GetMyInvitation", "UserId", user)).getJSONArray("MyInvitationList");
        for (int i = 0; i < mine.length(); i++) {
            if (group.equals(mine.getJSONObject(i).getString("GROUP_ID"))) {
                post("AgreeGroup", "Id", mine.getJSONObject(i).getString("ID"));
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return true;
            }
            Host.run(100);
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
