/*
 * Schedules, cancels and listens for clock-related broadcasts. clockOpen turns an "HH:mm" string
 * into the next wall-clock occurrence and sets a daily repeating alarm that broadcasts
 * TIMERTASK_ACTION. clockClose rebuilds the same PendingIntent from that action and request code
 * so the alarm manager can match and cancel it. registerSystemTimeReceiver attaches a
 * SystemTimeReceiver to the system's once-a-minute time tick.
 */
package com.belnolix.bodifit.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.belnolix.bodifit.windows.SystemTimeReceiver;

import java.util.Calendar;
import java.util.TimeZone;

/**
 *  闹钟
 *
 */

@SuppressLint("SimpleDateFormat")
public class TimerTaskUtils {
    public final static String TIMERTASK_ACTION = "com.belnolix.bodifit.receiver.WeightRemindReceiver";

    public static void clockOpen(Context mContext, int requestCode,  String timer,Class cl) {

        Intent intent = new Intent(TIMERTASK_ACTION);

        // The request code tells alarms apart. Calling again with the same action and code reuses
        // one PendingIntent, so the new alarm replaces the earlier one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            // The timer must be "hour:minute" with a 24-hour hour. A missing colon or a
            // non-numeric part throws inside the try, the stack trace is printed, and no alarm is
            // set.
            String[] split = timer.split(":");

            int hour = Integer.valueOf( split[0]);
            int minute = Integer.valueOf(split[1]);

            long sysTime = SystemClock.elapsedRealtime();
            long currentTimeMillis = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(System.currentTimeMillis());

            calendar.setTimeZone(TimeZone.getDefault());
            calendar.set(Calendar.HOUR_OF_DAY, hour);

            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long selectTime = calendar.getTimeInMillis();

            // Example: at 21:00 with timer "20:30", today's 20:30 has passed, so the target moves
            // to tomorrow's 20:30, 23.5 hours ahead. An exact match stays today.
            if (currentTimeMillis > selectTime) {

                calendar.add(Calendar.DAY_OF_MONTH, 1);

                selectTime = calendar.getTimeInMillis(); // 新的时间

            }

            // Converts the wall-clock delay to the boot-relative clock that
            // ELAPSED_REALTIME_WAKEUP uses. With elapsedRealtime at 1,000,000 ms and a 30-minute
            // delay, triggerTime is 2,800,000.
            long triggerTime = sysTime + selectTime - currentTimeMillis;

            // Repeats every INTERVAL_DAY from that trigger. The platform may batch repeating
            // alarms, so delivery need not land on the exact minute.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, pendingIntent);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public static void clockClose(Context mContext,int requestCode,Class cl) {
        try {
            Intent intent = new Intent(TIMERTASK_ACTION);
            // The action and request code must match clockOpen's call, or cancel finds no alarm to
            // remove.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 注册系统广播
     */
    public static void registerSystemTimeReceiver(Context mContext) {
        if(mContext ==null){
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        SystemTimeReceiver mTimeReceiver = new SystemTimeReceiver();
        // ACTION_TIME_TICK reaches only receivers registered in code, not in the manifest. Each
        // call registers a new receiver instance.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        mContext.registerReceiver(mTimeReceiver,intentFilter);
    }


}
