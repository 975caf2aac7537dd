/*
 * Static entry points for the SDK's server calls. Each method fills a LinkedHashMap of form
 * fields, picks an endpoint under Config.getUrl (or Config.GATE_WAY), and hands both to a new
 * HttpManager, so no request shares callback or dialog state with another. Methods given a dialog
 * text or flag show a ProgressDialog until the reply arrives. Replies reach the caller's
 * ResultCallback through HttpManager's handler. startEvent takes no callback; it stores the
 * upload's outcome with EventRecordUtil instead.
 */
package com.fenbedor.sdk.guards.http;

import android.app.Activity;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.util.EventRecordUtil;
import com.fenbedor.sdk.guards.util.DeviceInfoUtil;
import com.fenbedor.sdk.guards.config.Config;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;

import java.io.File;
import java.util.LinkedHashMap;

public class ApiClient {

    /**
     * Fixed address, not built from Config.getUrl like getSdkHelpUrl, so it ignores whatever base
     * URL Config picks for the activity.
     */
    public static String getUserSecretUrl() {
        return "http://guards.example/guards-client/page/api/userSecret.html";
    }

    /**
     * Also a fixed address, independent of Config.
     */
    public static String getUserAgreementUrl() {
        return "http://guards.example/guards-client/page/api/userAgreement.html";
    }

    /**
     * Base URL from Config plus the page name, so this page follows whatever Config.getUrl returns
     * for the activity.
     */
    public static String getSdkHelpUrl(Activity activity) {
        return Config.getUrl(activity) + "sdkHelp.html";
    }

    /**
     * 上报type
     */
    public static void reportPoint(final Activity activity, int type, ResultCallback callback) {
        // Sent without a dialog; the body holds only type as decimal text plus the sessionId
        // HttpManager appends, e.g. type 3 gives "type=3&sessionId=" followed by the session id.
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("type", type + "");
        new HttpManager(activity).post(Config.getUrl(activity) + "point", hashMap, callback);
    }

    public static void requestLoginSmsCode(final Activity activity, String userName, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        // The dialog text comes from a string resource, so it follows the app's locale.
        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "getLoginSmsCode", hashMap, activity.getString(R.string.fenbedor_getverifying), callback);
    }

    public static void login(final Activity activity, String userName, String key, String metadata, String userToken, String nickName, String gender, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        hashMap.put("key", key);
        hashMap.put("metadata", metadata);
        hashMap.put("userToken", userToken);
        hashMap.put("nickName", nickName);
        // The gender argument travels under the key "sex", as in register.
        hashMap.put("sex", gender);
        // String.valueOf yields "true" or "false" from the UserInfo singleton, so UserInfo must
        // hold the current registration state before login is called.
        hashMap.put("userRegister", String.valueOf(UserInfo.getInstance().isUserRegister()));

        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "login", hashMap, activity.getString(R.string.fenbedor_logining), callback);
    }

    public static void loginBySmsCode(final Activity activity, String userName, String smsCode, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        // The SMS code is sent under the key "password"; setSecurity uses the same key for its
        // code.
        hashMap.put("password", smsCode);

        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "loginBySmsCode", hashMap, activity.getString(R.string.fenbedor_logining), callback);
    }

    public static void register(final Activity activity, String userName, String nickName, String security, String gender, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        hashMap.put("nickName", nickName);
        hashMap.put("security", security);
        // gender + "" turns a null gender into the text "null" rather than dropping the field.
        hashMap.put("sex", gender + "");
        // Always "true" for registrations made through this method.
        hashMap.put("sdkregister", "true");
        new HttpManager(activity)
                .postWithDialog(Config.getUrl(activity) + "register", hashMap, activity.getString(R.string.fenbedor_register),
                        callback);
    }


    /**
     * 获取用户信息
     */
    public static void getUser(final Activity activity, String userName, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);

        // Posted without a dialog, so the caller gets no visual feedback until its callback runs.
        new HttpManager(activity).post(Config.getUrl(activity) + "user/get", hashMap, callback);
    }

    public static void stopEvent(final Activity activity, String userName, String eventId, String security, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        hashMap.put("eventId", eventId);
        hashMap.put("security", security);

        new HttpManager(activity).post(Config.getUrl(activity) + "event/stop", hashMap, callback);
    }

    public static void getStatus(Activity activity, int showDialog, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        // The user name is read from UserInfo rather than passed in, so it must be set before this
        // call.
        hashMap.put("userName", UserInfo.getInstance().getUserName());
        // Only 0 suppresses the dialog; 1, -1 or any other value shows it.
        if (showDialog == 0) {
            new HttpManager(activity).post(Config.getUrl(activity) + "status", hashMap, callback);
        } else {
            new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "status", hashMap, "向服务器确认状态中···", callback);
        }
    }

    public static void requestSecuritySms(Activity activity, String userName, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "security/sms", hashMap, "获取中···", callback);
    }

    public static void setSecurity(Activity activity, String userName, String smsCode, String security, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", userName);
        hashMap.put("password", smsCode);
        hashMap.put("security", security);

        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "security/set", hashMap, "正在设置···", callback);
    }

    public static void getContactList(Activity activity, boolean showDialog, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", UserInfo.getInstance().getUserName());
        // Here the dialog switch is a boolean, unlike getStatus's int.
        if (showDialog) {
            new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "contact/list", hashMap, "加载中···", callback);
        } else {
            new HttpManager(activity).post(Config.getUrl(activity) + "contact/list", hashMap, callback);
        }
    }

    public static void addContact(Activity activity, String phone, String relation, String nick, String code, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", UserInfo.getInstance().getUserName());
        hashMap.put("contact", phone);
        hashMap.put("relation", relation);
        hashMap.put("nick", nick);
        hashMap.put("code", code);
        // Both addContact and editContact send a fixed "true" flag alongside the contact fields.
        hashMap.put("xiaochengxuaddcontact", "true");
        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "contact/add", hashMap, "请求中···", callback);
    }

    /**
     * A null code is sent as "null".
     */
    public static void editContact(Activity activity, int contactId, String phone, String nick, String relation, int rank, String code, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", UserInfo.getInstance().getUserName());
        // contactId and rank are sent as decimal text, e.g. 12 and 0 become "12" and "0".
        hashMap.put("contactId", contactId + "");
        hashMap.put("contact", phone);
        hashMap.put("nick", nick);
        hashMap.put("relation", relation);
        hashMap.put("rank", rank + "");
        hashMap.put("code", code + "");
        hashMap.put("xiaochengxuupdate", "true");
        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "contact/edit", hashMap, "设置中···", callback);
    }

    public static void deleteContact(Activity activity, String phone, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("userName", UserInfo.getInstance().getUserName());
        // The contact to delete is identified by its phone number, not by the contactId that
        // editContact uses.
        hashMap.put("contact", phone);
        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "contact/delete", hashMap, "删除中···", callback);
    }

    public static void downloadUrl(final Activity activity, ResultCallback callback) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        // Empty map: the posted body ends up holding only the sessionId HttpManager adds.
        new HttpManager(activity).postWithDialog(Config.getUrl(activity) + "url/download", hashMap, "加载中", callback);
    }

    /**
     * Uploads the recorded file with location and device fields as multipart form data on a
     * background thread with no dialog; the outcome is not returned to the caller but saved
     * through EventRecordUtil against the file's path.
     */
    public static void startEvent(final Activity activity, String userName, String x_wgs84,
                                  String y_wgs84, final File file, int eventType, String time, boolean fromXCX) {
        String newName;
        // EVENT_TYPE_PIC gives a name like "1234567890123.jpg"; any other type gives ".amr".
        if (eventType == Config.EVENT_TYPE_PIC) {
            newName = System.currentTimeMillis() + ".jpg";
        } else {
            newName = System.currentTimeMillis() + ".amr";
        }

        // A missing file skips the upload entirely: no request is sent and no record is saved.
        if (file.exists()) {
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("userName", userName);
            hashMap.put("x_wgs84", x_wgs84);
            hashMap.put("y_wgs84", y_wgs84);
            // latitude and longitude come from UserInfo's getGcj02La and getGcj02Lo, not from the
            // caller's x_wgs84 and y_wgs84 arguments.
            hashMap.put("latitude", UserInfo.getInstance().getGcj02La());
            hashMap.put("longitude", UserInfo.getInstance().getGcj02Lo());
            hashMap.put("metadata", DeviceInfoUtil.getMetadata(activity));
            hashMap.put("eventType", eventType + "");
            hashMap.put("time", time);
            // fromXCX is sent as "true" or "false" under the key "click".
            hashMap.put("click", fromXCX + "");
            // Added here because HttpManager.upload, unlike post, does not append the session id
            // itself.
            hashMap.put("sessionId", UserInfo.getInstance().getSessionId());
            // The file part is named "file" and carries newName as its filename, not the local
            // file's own name.
            new HttpManager(activity).upload(Config.getUrl(activity) + "event/start", file, hashMap, "file", newName, new ResultCallback<HttpResultModel>() {
                @Override
                public void onSuccess(HttpResultModel result) {
                    // Records STATUS_SENT with eventId only when isSuccess is SUCCESS; anything else,
                    // or an error, records STATUS_FAILED with an empty id. A body with isSuccess
                    // ERROR_400 calls neither method, so nothing is recorded.
                    if (result != null && result.getIsSuccess() == HttpResultModel.SUCCESS) {
                        // The server's eventId is stored against the local file path together with
                        // the sent status.
                        EventRecordUtil.saveRecord(activity, file.getPath(), result.getEventId(), EventRecordUtil.STATUS_SENT);
                    } else {
                        EventRecordUtil.saveRecord(activity, file.getPath(), "", EventRecordUtil.STATUS_FAILED);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Non-200 codes and exceptions raised in doUpload all arrive here as text.
                    EventRecordUtil.saveRecord(activity, file.getPath(), "", EventRecordUtil.STATUS_FAILED);
                }
            });
        }
    }

    public static void postToGateway(Activity activity, ResultCallback callback) {
        // Posts to Config.GATE_WAY as a full address, not under Config.getUrl; the body carries
        // only the appended sessionId.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        new HttpManager(activity).post(Config.GATE_WAY, linkedHashMap, callback);
    }
}
