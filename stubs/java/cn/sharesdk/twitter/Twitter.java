/*
 * Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter.Twitter), a plain replacement written for
 * this project: it only names the platform; the login itself is Platform.showUser.
 */
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

    public static final String NAME = "Twitter";

    public Twitter() {
        super(NAME);
    }
}
