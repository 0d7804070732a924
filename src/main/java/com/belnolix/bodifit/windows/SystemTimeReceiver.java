/*
 * Broadcast receiver that turns the system's once-a-minute time tick into weigh-in reminders.
 * onReceive compares the current HH:mm against each enabled reminder held by UserInfoManager. On a
 * match, remindUserToWeigh shows an overlay dialog while the app's process is in the foreground
 * and otherwise posts a notification. The notification opens whichever activity tops the app's
 * task, found through getRunningTasks, so no notification is posted when no such task exists. The
 * static helpers can also be called from outside to look up or raise that task.
 */
package com.belnolix.bodifit.windows;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.model.mine.response.SingleWeighRemind;
import com.belnolix.bodifit.utils.NotificationUtils;
import com.utils.DateUtils;
import com.utils.Logger;

import java.util.List;

public class SystemTimeReceiver extends BroadcastReceiver {

    private static final String TAG = "SystemTimeReceiver";

    /**
     * Holds the most recently created reminder dialog; each match replaces it with a new one.
     */
    private AlertDialog dialog;

    //初始化通知渠道 start

    /**
     * 通知渠道的Id
     */
    private String notificationChannelId = DEFAULT_NOTIFICATION_CHANNEL_ID;
    /**
     * 通知重要程度,默认3
     */
    private int importanceOfNotificationChannel = DEFAULT_NOTIFICATION_CHANNEL_IMPORTANCE;
    /**
     * 通知渠道的名字
     */
    private String notificationChannelName;

    /**
     * 默认的通知渠道ID号
     */
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "20181122";
    /**
     * 默认的通知渠道重要程度,默认3.
     */
    public static final int DEFAULT_NOTIFICATION_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    //初始化通知渠道 end

    @Override
    public void onReceive(Context context, Intent intent) {

        // ACTION_TIME_TICK arrives once per minute, and other actions reaching this receiver are
        // ignored.
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            List<SingleWeighRemind> dataArrays = UserInfoManager.getInstance().getWeighRemindArrayList();
            Logger.Info(TAG, "当前时间Intent.ACTION_TIME_TICK dataArrays:" + dataArrays);
            if (dataArrays == null || dataArrays.size() <= 0)
                return;

            // Matching is an exact string comparison, so a reminder stored as "07:30" fires on the
            // tick at 07:30 but one stored as "7:30" never matches.
            String currentHM = DateUtils.getFormatCurrentTime("HH:mm");
            Logger.Info(TAG, "当前时间" + currentHM);
            try {
                // Each enabled reminder with a matching time triggers its own reminder, so two
                // enabled entries at the same minute produce two calls. An exception from any
                // entry stops the rest of the loop.
                for (SingleWeighRemind data : dataArrays) {
                    if (!data.isOpen())
                        continue;
                    String dataHM = data.getWeightTime();
                    if (!currentHM.equals(dataHM))
                        continue;
                    remindUserToWeigh(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void remindUserToWeigh(Context context) {
        long userId = UserInfoManager.getInstance().getUserID();
        // Reminders only go to a logged-in user, identified by a positive user ID.
        if (userId <= 0 || context == null)
            return;
        boolean isTopAppProcess = isTopAppProcess(context);
        if (isTopAppProcess) {
            Log.i(TAG, "create dialog");
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setPositiveButton(R.string.mine_weight_remind_got_it, null)
                    .setTitle(R.string.mine_weight_remind_title)
                    .setMessage(R.string.mine_weight_remind_message).create();
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
            // older versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException | SecurityException e) {
                // The overlay window is refused without the overlay permission; the notification
                // reminds the user instead.
                Log.w(TAG, "reminder dialog refused", e);
                createNotification(context);
            }
        } else {
            createNotification(context);
        }
    }

    private void createNotification(Context context) {
        if (context == null)
            return;
        ActivityManager.RunningTaskInfo runningTaskInfo = getRunningTaskInfo(context);
        // Without a task whose top activity belongs to this app, there is nothing for the
        // notification to open, so none is posted.
        if (runningTaskInfo == null)
            return;
        Log.i(TAG, "createNotification");
        String contentStr = context.getString(R.string.mine_weight_remind_message);
        String titleStr = context.getString(R.string.mine_weight_remind_title);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //获取顶层activity
        Intent intent = new Intent();
        intent.setComponent(runningTaskInfo.topActivity);
        // SINGLE_TOP lets the existing top activity receive the intent instead of stacking a new
        // copy when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = null;
        // Versions that require a channel get one created with the default ID, the app name and
        // default importance. Later reminders repeat this with the same channel ID.
        if (NotificationUtils.mustAssignNotificationChannel()) {
            notificationChannelName = context.getString(R.string.app_name);
            notificationManager.createNotificationChannel(
                    new NotificationChannel(notificationChannelId, notificationChannelName, importanceOfNotificationChannel)
            );
            builder = new NotificationCompat.Builder(context, notificationChannelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Notification notification = builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(titleStr)
                .setContentText(contentStr)
                .setContentIntent(mainPendingIntent)
                .build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // This is a plain assignment, so FLAG_AUTO_CANCEL replaces any flags the builder set, and
        // the notification is dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //系统默认声音
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A fixed ID means a new reminder replaces any earlier one still shown rather than adding
        // another.
        int remindWeighId = 100023;
        notificationManager.notify(remindWeighId, notification);
    }

    /**
     * 判断本程序进程是否再前台
     */
    private boolean isTopAppProcess(Context context) {
        // Returns true only when a process named after the package reports IMPORTANCE_FOREGROUND.
        // A missing context or an empty process list counts as background.
        if (context == null)
            return false;
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) (context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> topAppProcessList = activityManager.getRunningAppProcesses();
        if (topAppProcessList == null || topAppProcessList.size() == 0)
            return false;
        for (ActivityManager.RunningAppProcessInfo topApp : topAppProcessList) {
            Log.i(TAG, " isTopActivity " + ".importance:" + topApp.importance
                    + " processName:" + topApp.processName);
            if (topApp.processName.equals(packageName) && topApp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 前台显示本程序
     */
    public static void pullAppToForeground(Context context) {
        // Scans up to 100 running tasks and moves the first one whose top activity belongs to this
        // package to the front. It does nothing when none is found.
        if (context == null)
            return;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
        if (runningTaskInfoList == null || runningTaskInfoList.size() == 0)
            return;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            if (runningTaskInfo == null || !runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            activityManager.moveTaskToFront(runningTaskInfo.id, 0);
            break;
        }
    }

    /**
     * Uses the same search as pullAppToForeground but returns the matching task. It returns null
     * when the context is missing or no task's top activity is from this package.
     */
    public static ActivityManager.RunningTaskInfo getRunningTaskInfo(Context context) {
        if (context == null)
            return null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
        if (runningTaskInfoList == null || runningTaskInfoList.size() == 0)
            return null;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            if (runningTaskInfo == null || !runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            Log.i(TAG, "getRunningTaskInfo targetActivity:" + runningTaskInfo.topActivity);
            return runningTaskInfo;
        }
        return null;
    }
}
