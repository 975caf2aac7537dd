/* Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform. Sign-in services are
 * not rebuilt here, so no account is ever stored and each value is null. */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** Forgets the account. */
    void removeAccount() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
