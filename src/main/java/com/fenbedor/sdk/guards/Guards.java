/*
 * Launches the SDK's DispatchActivity from a host activity. Each start overload builds an explicit
 * Intent, attaches extras under the key constants below, and calls startActivityForResult with
 * Config.CALL_SDK_REQUEST_CODE, so the host gets the outcome in its own onActivityResult under
 * that code. Overloads that take user details add a UserModel extra. The two overloads without
 * user details set register to true and add no UserModel. The lat/lon overloads also add the
 * coordinates as double extras.
 */
package com.fenbedor.sdk.guards;

import android.app.Activity;
import android.content.Intent;

import com.fenbedor.sdk.guards.activity.DispatchActivity;
import com.fenbedor.sdk.guards.config.Config;
import com.fenbedor.sdk.guards.model.UserModel;

/**
 * SDK启动入口
 */

public class Guards {

    /**
     * These are the keys for the launch Intent's extras, and the receiving screen must read them
     * with the same strings.
     */
    public static final String KEY_USER_MODEL = "user_model_key";
    public static final String KEY_REGISTER = "register";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    /**
     * This overload fixes register to false and adds a user model but no coordinates; the overload
     * below lets the caller choose the flag.
     */
    public static void start(Activity activity, String userId, String userName, String nickName, int sex) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra(KEY_USER_MODEL, new UserModel(userId, userName, nickName, sex));
        intent.putExtra(KEY_REGISTER, false);
        activity.startActivityForResult(intent, Config.CALL_SDK_REQUEST_CODE);
    }

    public static  void start(Activity activity, String userId, String userName, String nickName, int sex, boolean register) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra(KEY_USER_MODEL, new UserModel(userId, userName, nickName, sex));
        intent.putExtra(KEY_REGISTER, register);
        activity.startActivityForResult(intent, Config.CALL_SDK_REQUEST_CODE);
    }

    /**
     * Only register=true is sent here, with no user model, so the receiver must cope with
     * KEY_USER_MODEL being absent.
     */
    public static  void start(Activity activity) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra(KEY_REGISTER, true);
        activity.startActivityForResult(intent, Config.CALL_SDK_REQUEST_CODE);
    }

    /**
     * The coordinates are stored as doubles, so they must be read back with a double getter, and
     * nothing checks their range here.
     */
    public static void start(Activity activity, String userId, String userName, String nickName, int sex, double lat, double lon) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra(KEY_USER_MODEL, new UserModel(userId, userName, nickName, sex));
        intent.putExtra(KEY_REGISTER, false);
        intent.putExtra(KEY_LATITUDE, lat);
        intent.putExtra(KEY_LONGITUDE, lon);
        activity.startActivityForResult(intent, Config.CALL_SDK_REQUEST_CODE);
    }

    public static  void start(Activity activity, String userId, String userName, String nickName, int sex, boolean register,
                              double lat, double lon) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra(KEY_USER_MODEL, new UserModel(userId, userName, nickName, sex));
        intent.putExtra(KEY_REGISTER, register);
        intent.putExtra(KEY_LATITUDE, lat);
        intent.putExtra(KEY_LONGITUDE, lon);
        activity.startActivityForResult(intent, Config.CALL_SDK_REQUEST_CODE);
    }

    public static  void start(Activity activity, double lat, double lon) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra(KEY_REGISTER, true);
        intent.putExtra(KEY_LATITUDE, lat);
        intent.putExtra(KEY_LONGITUDE, lon);
        activity.startActivityForResult(intent, Config.CALL_SDK_REQUEST_CODE);
    }
}
