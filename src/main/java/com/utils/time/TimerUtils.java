/*
 * Runs one daemon timer ticking every 100 ms that drives any number of registered countdowns, each
 * reporting to an Android Handler. addTimerCallBack registers an entry and starts the timer once;
 * each tick advances every running entry, sends COUNTDOWN every appointments ticks, and after more
 * than frequency steps sends TIMECOMPLETE and removes the entry. start and stop only toggle an
 * entry's running flag, and start goes through the static instance, so getInstance must be called
 * first. The registry map is static, shared by every instance and replaced by each constructor
 * call.
 */
package com.utils.time;

import android.os.Handler;
import android.os.Message;

import com.utils.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TimerUtils extends Timer {
    public static final int TIMECOMPLETE = 10000;  //倒计时完成
    public static final int COUNTDOWN = 10001;  //倒计时中
    private static TimerUtils instance = null;
    /**
     * Entry count, refreshed after each add and remove, so a tick can return at once without
     * touching the map.
     */
    private int size = 0;

    /**
     * Guards startTimer so the task is scheduled only once, since Timer throws
     * IllegalStateException when the same TimerTask is scheduled again.
     */
    private Boolean isStart = false;
    private static Map<String, TimerCallBackManage> manages = null;

    public TimerUtils() {
        // A daemon timer thread does not keep the process alive.
        super(true);
        manages = new ConcurrentHashMap<String, TimerCallBackManage>();
    }

    public static TimerUtils getInstance() {
        if (instance == null) {
            instance = new TimerUtils();
        }
        return instance;
    }

    public TimerCallBackManage addTimerCallBack(Handler handler,int appointments,int frequency) {
        // Only one entry per handler is allowed; a repeat is refused with null, so callers must
        // check the result.
        if (isRegisterTimer(handler)) {
            Logger.Info("该计时器已存在");
            return null;
        }
        TimerCallBackManage manage = new TimerCallBackManage();
        manage.appointments = appointments;
        manage.handler = handler;
        manage.frequency = frequency;
        manage.startstop = true;
        // The entry's toString is its key, and start, stop and removal all look it up by that key.
        manages.put(manage.toString(), manage);
        size = manages.size();
        startTimer();
        return manage;
    }

    public void removeTimerCallBack(TimerCallBackManage manage) {
        if (manage == null || manages.get(manage.toString())==null) {
            Logger.Info("该计时器不存在，无法移除");
            return;
        }
        manages.remove(manage.toString());
        size =  manages.size();
        manage.dispose();
    }

    public static void start(TimerCallBackManage manage)
    {
        if (manage == null || manages.get(manage.toString())==null) {
            Logger.Info("该计时器不存在，无法启动");
            return;
        }
        // A stopped entry keeps its apart and currentNumber, so resuming continues the countdown
        // where it paused.
        instance.startTimer();
        manage.startstop = true;
    }

    public static void stop(TimerCallBackManage manage)
    {
        if (manage == null || manages.get(manage.toString())==null) {
            Logger.Info("该计时器不存在，无法暂停");
            return;
        }
        manage.startstop = false;
    }


    public void startTimer()
    {
        if(isStart)
        {
            return;
        }
        isStart = true;
        // One tick is 100 ms, so appointments of 10 gives a COUNTDOWN about once a second.
        schedule(timerTask,0L,100L);
    }

    public void closeTimer()
    {
        Logger.Info("计时器已关闭");
        // A cancelled Timer can never schedule again, so later use needs a fresh instance from
        // getInstance.
        cancel();
        if (instance == this) {
            manages.clear();
            size = 0;
            instance = null;
        }
    }

    public Boolean isRegisterTimer(Handler tHandler) {
        boolean isRegister = false;
        Iterator it = manages.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            TimerCallBackManage manage = (TimerCallBackManage)manages.get(key);
            // Handlers are compared by reference, so two distinct Handler objects count as
            // different owners.
            if (manage.handler == tHandler) {
                isRegister = true;
            }
        }
        return isRegister;
    }

    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            if (size<=0)
            {
                return;
            }
            try
            {
            Set keys = manages.keySet();
            if (keys == null)  return;

            // A ConcurrentHashMap key set tolerates the removal done inside this loop without
            // ConcurrentModificationException.
            for (Object key:keys) {
                TimerCallBackManage manage = manages.get(key);
                if (manage == null)  continue;

                if (!manage.startstop)
                {
                    continue;
                }

                // apart counts ticks since the last step: with appointments 5 a step fires on
                // every fifth tick, then apart resets to 0.
                manage.apart++;
                if (manage.apart<manage.appointments){
                    continue;
                }
                manage.currentNumber++;
                manage.apart = 0;

                if (manage.handler!=null)
                {
                    Message message = new Message();
                    message.what = COUNTDOWN;
                    manage.handler.sendMessage(message);
                }

                // Frequency 0 never ends on its own; with frequency 3 the handler gets COUNTDOWN
                // on steps 1 to 4, then TIMECOMPLETE on step 4.
                if (manage.frequency!=0 && manage.currentNumber>manage.frequency)
                {
                    if (manage.handler!=null)
                    {
                        Message message = new Message();
                        message.what = TIMECOMPLETE;
                        manage.handler.sendMessage(message);
                    }

                    removeTimerCallBack(manage);
                }
            }}
            catch (Exception e){
                // Exceptions are swallowed because an uncaught one would end the Timer thread and
                // stop every countdown.
                Logger.Info("计时器错误：：：："+e.getMessage());
                e.printStackTrace();
            }
        }
    };


}
