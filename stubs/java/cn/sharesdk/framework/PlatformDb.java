/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), a plain replacement written for this
 * project: the account data a platform holds after a successful login.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;
    private String userName;
    private String userGender;
    private String userIcon;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void putToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @return "m", "f", or null when the platform did not tell
     */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** Copies a signed-in account into this db. */
    void fill(ShareSDK.Account account) {
        userId = account.userId;
        token = account.token;
        userName = account.userName;
        userGender = account.gender;
        userIcon = account.icon;
    }

    void clear() {
        userId = null;
        token = null;
        userName = null;
        userGender = null;
        userIcon = null;
    }

    boolean isValid() {
        return userId != null && token != null && token.length() > 0;
    }
}
