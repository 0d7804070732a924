/*
 * Starts a ShareSDK login for a named platform and reports the outcome through the given listener.
 * Any still-valid account is removed first, so the user is authorized afresh. The SSO choice is
 * then applied, and the user info is requested.
 */
package com.belnolix.bodifit.thirdPlat;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK管理器
 */

public class JJShareSDKManager {
    public static boolean doAuthorize(boolean sso, String name,
                                      PlatformActionListener platformActionListener) {

        // Returns false without touching the listener when the name is empty or ShareSDK has no
        // platform under it.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        Platform plat = ShareSDK.getPlatform(name);
        if (plat == null) {
            return false;
        }
        plat.setPlatformActionListener(platformActionListener);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(sso);
        // Passing null asks for the authorized account's own user info, which triggers
        // authorization first because the account was just cleared.
        plat.showUser(null);
        return true;
    }


}
