/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a plain replacement written for this
 * project. No sign-in service is contacted: showUser answers from the account that was handed to
 * ShareSDK.signInAs for this platform, or fails when there is none.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    /** Action code passed to the listener for a user-info request. */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * @return true while the db holds a user id and a token from an earlier login
     */
    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * Drops the stored authorization. The account handed to ShareSDK.signInAs stays, so the next
     * showUser logs in again with it.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * true: log in through the web page instead of the platform's client app. Both routes end at
     * the handed account here.
     */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /**
     * Logs in when needed and reports the user's info to the listener, on the calling thread.
     *
     * @param account null for the user who logs in; any other user id is not served and ends in
     *                onError
     */
    public void showUser(String account) {
        ShareSDK.Account signedIn = ShareSDK.getAccount(name);
        PlatformActionListener l = listener;
        if (signedIn == null) {
            db.clear();
            if (l != null) {
                l.onError(this, ACTION_USER_INFOR,
                        new Throwable("No " + name + " account is signed in on this device"));
            }
            return;
        }
        if (account != null && !account.equals(signedIn.userId)) {
            if (l != null) {
                l.onError(this, ACTION_USER_INFOR,
                        new Throwable("User " + account + " is unknown to " + name));
            }
            return;
        }
        db.fill(signedIn);
        if (l != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", signedIn.userId);
            res.put("nickname", signedIn.userName);
            res.put("gender", signedIn.gender);
            res.put("icon", signedIn.icon);
            l.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    @Override
    public String toString() {
        return "Platform{" + name + (ssoDisabled ? ", web" : ", sso") + ", authValid=" + isAuthValid() + "}";
    }
}
