/*
 * Process-wide singleton for the current user's session: name, session id, nickname, sex, location
 * in two coordinate forms, event id, time and a few flags. getInstance builds it lazily with
 * double-checked locking on a volatile field. setUserInfo copies only non-empty arguments and
 * persists the user name and session id through PrefsUtils. clearUserInfo blanks those values in
 * memory and in preferences, then drops the singleton so the next getInstance returns a fresh
 * object. Nothing here reads the persisted values back.
 */
package com.fenbedor.sdk.guards.model;

import android.content.Context;

import com.fenbedor.sdk.guards.util.PrefsUtils;
import com.fenbedor.sdk.guards.util.RegexChecker;

public class UserInfo {


    public String getAppDownloadUri() {
        return appDownloadUri;
    }

    public void setAppDownloadUri(String appDownloadUri) {
        this.appDownloadUri = appDownloadUri;
    }

    private String appDownloadUri;

    public int getContactsNum() {
        return contactsNum;
    }

    public void setContactsNum(int contactsNum) {
        this.contactsNum = contactsNum;
    }

    private int contactsNum;
    /**
     * la and lo are only set together by setLocation. gcj02La and gcj02Lo are only set together by
     * setGcj02Location.
     */
    private String la;
    private String lo;
    private String gcj02La;
    private String gcj02Lo;


    private String time;
    private String eventId;

    public void setLocation(String la, String lo) {
        this.la = la;
        this.lo = lo;
    }

    public void setGcj02Location(String gcj02La, String gcj02Lo) {
        this.gcj02La = gcj02La;
        this.gcj02Lo = gcj02Lo;
    }

    public String getLa() {
        return la;
    }

    public String getLo() {
        return lo;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGcj02La() {
        return gcj02La;
    }


    public String getGcj02Lo() {
        return gcj02Lo;
    }


    /**
     * Null until set. getUserName and getNickName turn null into the literal string "null".
     */
    private String mUserName = null;

    public boolean isUserRegister() {
        return mUserRegister;
    }

    public void setUserRegister(boolean userRegister) {
        mUserRegister = userRegister;
    }

    private String mNickName = null;
    private String mSessionId = "";
    private int mSex = 0;

    private boolean isInDanger = false;
    private boolean mUserRegister = false;
    private static volatile UserInfo userInfo;
    private boolean mShowExit = false;

    private UserInfo() {

    }

    /**
     * The volatile field is read once into a local, so the common path costs a single volatile
     * read. The re-check inside the lock covers another thread creating the instance between the
     * first check and acquiring the monitor.
     */
    public static UserInfo getInstance() {
        UserInfo instance = userInfo;
        if (instance == null) {//引用不为空，不需要进入加锁流程
            synchronized (UserInfo.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                    return userInfo;
                } else {
                    return userInfo;
                }
            }
        } else {
            return instance;
        }

    }

    /**
     * An argument that RegexChecker.isEmpty rejects leaves the previous value untouched, so
     * passing "" cannot clear a field; clearUserInfo does that. The nickname is kept in memory
     * only and is not written to preferences.
     */
    public void setUserInfo(Context context, String mUserName, String mSessionId, String mNickName) {
        if (!RegexChecker.isEmpty(mUserName)) {
            this.mUserName = mUserName;
            PrefsUtils.putString(context, "myusername", mUserName);
        }

        if (!RegexChecker.isEmpty(mSessionId)) {
            this.mSessionId = mSessionId;
            PrefsUtils.putString(context, "sessionid", mSessionId);
        }

        if (!RegexChecker.isEmpty(mNickName)) {
            this.mNickName = mNickName;
        }


    }


    public void setUserInfo(Context context, String mUserName, String mSessionId, String mNickName, int sex) {
        setUserInfo(context, mUserName, mSessionId, mNickName);
        // Sex is assigned even when every string argument was empty and skipped.
        this.mSex = sex;
    }




    /**
     * The fields are blanked on this object before the singleton is dropped, so callers still
     * holding the old reference see empty strings. appDownloadUri, contactsNum, location, eventId,
     * time and the flags are not reset on it, but the next getInstance starts from defaults.
     */
    public void clearUserInfo(Context context) {

        this.mUserName = "";
        this.mNickName = "";
        this.mSessionId = "";
        this.mSex = 0;

        PrefsUtils.putString(context, "myusername", "");

        PrefsUtils.putString(context, "sessionid", "");
        synchronized (UserInfo.class) {
            userInfo = null;
        }


    }



    public String getUserName() {
        // Before any setUserInfo this returns the four-character string "null". After
        // clearUserInfo it returns "".
        return mUserName == null ? "null" : mUserName;
    }


    public void setUserName(String mUserName) {
        // Storing "null" for null makes getUserName return the same text either way.
        if (mUserName == null) {
            this.mUserName = "null";
        } else {
            this.mUserName = mUserName;
        }

    }


    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Unlike setUserInfo, this accepts null or empty values and does not persist anything.
     */
    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int mSex) {
        this.mSex = mSex;
    }

    public String getNickName() {
        return mNickName == null ? "null" : mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public boolean isInDanger() {
        return isInDanger;
    }

    public void setInDanger(boolean inDanger) {
        isInDanger = inDanger;
    }

    public boolean isShowExit() {
        return mShowExit;
    }

    public void setShowExit(boolean mShowExit) {
        this.mShowExit = mShowExit;
    }

    @Override
    public String toString() {
        // The register flag, the show-exit flag and the gcj02 coordinates are left out of this
        // string.
        return "UserInfo{" +
                "appDownloadUri='" + appDownloadUri + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mSex=" + mSex +
                ", isInDanger=" + isInDanger +
                ", eventId='" + eventId + '\'' +
                ", time='" + time + '\'' +
                ", contactsNum=" + contactsNum +
                ", la='" + la + '\'' +
                ", lo='" + lo + '\'' +
                '}';
    }
}
