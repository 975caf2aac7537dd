/*
 * Single holder for every JSON response the SDK parses, with @JsonKey giving the wire name of each
 * field. One class serves all endpoints, so a given response fills only the fields it carries and
 * leaves the rest null or 0. The static ints hold the status values the fields are read against:
 * SUCCESS for isSuccess, and key and unregistered codes. The accessors are plain pass-throughs.
 * cert, verifyCode and verifyTime are public fields with no accessors.
 */
package com.fenbedor.sdk.guards.model;

import com.fenbedor.sdk.guards.util.JsonKey;

import java.util.List;

/**
 * 通用请求，返回的 json 实体
 */

public class HttpResultModel {

    /**
     * isSuccess is an int that defaults to 0, which is neither SUCCESS (1) nor ERROR_400. A
     * response lacking isSuccess therefore never reads as success.
     */
    public static int SUCCESS = 1; //请求成功
    public static int ERROR_400 = 400;
    public static int ERROR_KEY = 0;  //key 错误
    public static int ERROR_UNREGISTER = 3;  //未注册

    @JsonKey(name = "serverIp")
    private String serverIp; //服务器 IP

    @JsonKey(name = "appDownloadUrl")
    private String appDownloadUrl; //判定 userinfo 接口时，返回用途软件下载页

    @JsonKey(name = "eventId")
    private String eventId; //更新事件接口，返回 事件 ID

    /**
     * The wire key "contactList" differs from the field name. The annotation carries the JSON
     * name, so renaming the field alone leaves the mapping intact.
     */
    @JsonKey(name = "contactList")
    private List<Contact> contacts; //添加联系人第三方成功后，返回 联系人列表

    @JsonKey(name = "digest")
    private Digest digest; //事件摘要第三方接口

    @JsonKey(name = "isSuccess")
    private int isSuccess; //请求是否成功，1 成功，其他失败

    @JsonKey(name = "errorCode")
    private int errorCode; //错误码

    /**
     * The "userInfo" key maps to the User type, not to the UserInfo singleton in the model
     * package.
     */
    @JsonKey(name = "userInfo")
    private User user;
    @JsonKey(name = "error")
    private String error; //错误描述
    @JsonKey(name = "sessionId")
    private String sessionId;
    @JsonKey(name = "ticket")
    private String ticket;

    /**
     * The cert, verifyCode and verifyTime fields are public with no getters or setters, so code
     * reads them directly.
     */
    @JsonKey(name = "cert")
    public String cert;

    @JsonKey(name = "verifyCode")
    public String verifyCode;
    /**
     * An int, so a response without verifyTime yields 0.
     */
    @JsonKey(name = "verifyTime")
    public int verifyTime;


    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public Digest getDigest() {
        return digest;
    }

    public void setDigest(Digest digest) {
        this.digest = digest;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public String toString() {
        // serverIp, appDownloadUrl, cert, verifyCode and verifyTime are omitted from this string.
        return "HttpResultModel{" +
                "isSuccess=" + isSuccess +
                ", errorCode=" + errorCode +
                ", error='" + error + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", ticket='" + ticket + '\'' +
                ", user=" + user +
                ", contacts=" + contacts +
                ", digest=" + digest +
                ", eventId='" + eventId + '\'' +
                '}';
    }

}
