/*
 * Stand-in for ShareSDK's GooglePlus platform (cn.sharesdk.google.GooglePlus), a plain replacement written for
 * this project: it only names the platform; the login itself is Platform.showUser.
 */
package cn.sharesdk.google;

import cn.sharesdk.framework.Platform;

public class GooglePlus extends Platform {

    public static final String NAME = "GooglePlus";

    public GooglePlus() {
        super(NAME);
    }
}
