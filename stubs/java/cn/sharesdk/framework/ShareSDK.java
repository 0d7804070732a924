/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a plain replacement written for this
 * project. It hands out the platforms by name and keeps, per platform, the account that a test or
 * the start command says is signed in on this device (signInAs); Platform.showUser answers from it.
 */
package cn.sharesdk.framework;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /** One signed-in account of a platform. */
    static final class Account {
        final String userId;
        final String token;
        final String userName;
        final String gender;
        final String icon;

        Account(String userId, String token, String userName, String gender, String icon) {
            this.userId = userId;
            this.token = token;
            this.userName = userName;
            this.gender = gender;
            this.icon = icon;
        }
    }

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();

    private ShareSDK() {
    }

    /**
     * @return the platform with this name (Wechat.NAME, GooglePlus.NAME, Facebook.NAME,
     * Twitter.NAME, SinaWeibo.NAME), or null for another name or while MobSDK is not initialised
     */
    public static synchronized Platform getPlatform(String name) {
        if (name == null || MobSDK.getContext() == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (GooglePlus.NAME.equals(name)) {
                platform = new GooglePlus();
            } else if (Facebook.NAME.equals(name)) {
                platform = new Facebook();
            } else if (Twitter.NAME.equals(name)) {
                platform = new Twitter();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Says which user is signed in to a platform on this device; the next Platform.showUser logs in
     * as this user. Called by tests and the start command, not by the app.
     *
     * @param platformName one of the platform NAME constants
     * @param userId       the user's id on the platform (the open id); null removes the account,
     *                     and showUser then ends in onError
     * @param token        the access token the login yields
     * @param userName     the nickname
     * @param gender       "m", "f" or null
     * @param icon         the avatar URL, may be null
     */
    public static synchronized void signInAs(String platformName, String userId, String token,
                                             String userName, String gender, String icon) {
        if (platformName == null) {
            return;
        }
        if (userId == null) {
            accounts.remove(platformName);
        } else {
            accounts.put(platformName, new Account(userId, token, userName, gender, icon));
        }
    }

    static synchronized Account getAccount(String platformName) {
        return accounts.get(platformName);
    }
}
