/*
 * Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook.Facebook), a plain replacement written for
 * this project: it only names the platform; the login itself is Platform.showUser.
 */
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

    public static final String NAME = "Facebook";

    public Facebook() {
        super(NAME);
    }
}
