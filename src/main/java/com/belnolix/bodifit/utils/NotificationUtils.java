/*
 * Checks whether Android 8.0 channel rules apply and whether the app's notifications are on, and
 * opens the system screen where the user can turn them on. requestNotificationPermission uses the
 * same 8.0 version test as mustAssignNotificationChannel to choose between two settings screens.
 */
package com.belnolix.bodifit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知相关的工具类
 */
public class NotificationUtils {

    /**
     * Android 8.0 及以上的通知必须指定通知渠道
     */
    public static boolean mustAssignNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 本应用的通知是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        // The support library call covers older API levels too, so no version check is made here.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页；8.0 以下没有通知设置页，打开应用详情页
     */
    public static void requestNotificationPermission(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From 8.0 on, the notification settings screen is told which app to show through the
            // package-name extra.
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Older releases open the app details screen instead, addressed by a package: URI.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Started from an Activity, so no new-task flag is needed on the intent.
        activity.startActivity(intent);
    }
}
