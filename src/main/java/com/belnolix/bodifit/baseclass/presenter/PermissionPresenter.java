/*
 * Opens this app's own page in the system settings, using an intent whose data is a package URI
 * built from the calling activity's package name, and returns the intent it started.
 */
package com.belnolix.bodifit.baseclass.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限相关处理
 */

public class PermissionPresenter {

    /**
     * 跳转到本应用的系统设置详情页，用户可在该页手动开启权限
     *
     * @param activity 当前activity
     * @return 已启动的设置详情页Intent
     */
    public static Intent getAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts gives "package:" followed by the package name, which
        // ACTION_APPLICATION_DETAILS_SETTINGS reads to choose the app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        return intent;
    }
}
