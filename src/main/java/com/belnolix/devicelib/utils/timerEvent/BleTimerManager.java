/*
 * Runs a list of software timers driven by one java.util.Timer thread that ticks every 100 ms and
 * hands expiries to the Android main thread. Timers sit in a singly linked list headed by
 * timer_list_first and are identified by the four TimerEventPara fields: SysTimerStart inserts or
 * replaces an entry and starts the tick, SysTimerStop unlinks one, and SysTimerUpdate counts all
 * of them down. An expiry becomes a TimerEventType looked up in timerMap, so its callback must be
 * registered with registerTimerEvent under an equal key, or the expiry is only logged. The
 * ReentrantLock guards the list; the class monitor guards timerMap and the Timer fields.
 */
package com.belnolix.devicelib.utils.timerEvent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnolix.devicelib.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import static com.belnolix.devicelib.utils.BleConstanst.BLE_FLOW_KEY_TIMER;

public class BleTimerManager {
    public final static String TAG="BleTimerManager";

    /**
     * timeout counts down by the 100 passed on each tick, and a reloadTimeout above 0 refills it
     * after expiry so the timer repeats.
     */
    public static class TimerTimePara
    {
        public int timeout = 0;
        public int reloadTimeout = 0;
    }

    /**
     * The four fields together are a timer's identity: SysFindTimer matches on all of them, and
     * SysTimerUpdate copies them into the timerMap key, where a null object becomes the key's
     * default, so type2 0 with a null object matches new TimerEventType(len, type1).
     */
    public static class TimerEventPara
    {
        public int timerEventLen = 0;
        public int timerEventType1 = 0;
        public int timerEventType2 = 0;
        public Object timerEventObject;
    }

    public static class TimerPara
    {
        public TimerEventPara timerEventPara=new TimerEventPara();
        public TimerTimePara timerTimePara=new TimerTimePara();
    }

    public static class TimerList
    {
        public TimerPara timerPara;
        public TimerList next=null;
    }

    /**
     * Keyed by value equality of TimerEventType, so registering an equal key replaces the earlier
     * callback; every access goes through synchronized static methods.
     */
    public static LinkedHashMap<TimerEventType, TimerEventCallback> timerMap = new LinkedHashMap<TimerEventType, TimerEventCallback>();

    /**
     * Posting through this handler makes every callback run on the main thread, whichever thread
     * the Timer ticks on.
     */
    private static Handler handler=new Handler(Looper.getMainLooper());
    private static Timer timer;
    private static TimerTask task;
    private static boolean isStartTime=false;

    /**
     * New entries are pushed at the head, and nodes are read and relinked only while lock is held.
     */
    private static TimerList timer_list_first;

    private static Lock lock= new ReentrantLock();

    /**
     * 添加定时任务
     *
     * @param eventType 任务
     * @param eventCallback 回调对象
     */
    public static synchronized void registerTimerEvent(TimerEventType eventType, TimerEventCallback eventCallback) {
        // put returns the callback previously held for an equal key, which tells a replacement
        // from a new registration in the log.
        TimerEventCallback callback = timerMap.put(eventType, eventCallback);
        if (callback != null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "替换已有的定时任务  "+eventType.toString());
        } else {
            LogUtils.i(TAG, BLE_FLOW_KEY_TIMER, "新的定时任务  "+eventType.toString());
        }
    }

    /**
     * 关闭定时任务
     */
    public static synchronized void unRegisterTimerEvent(TimerEventType eventType) {
        TimerEventCallback remove = timerMap.remove(eventType);
        if (remove != null) {
            LogUtils.i(TAG, BLE_FLOW_KEY_TIMER, "停止定时任务"+eventType.toString());
        } else {
            LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "所停任务，未开启"+eventType.toString());
        }
    }

    /**
     * 重置定时器链表
     */
    public static void TimerListReset()
    {
        timer_list_first = null;
    }

    /**
     * 查找定时器在链表中的位置（从1开始），未找到返回0
     */
    private static int SysFindTimer(TimerPara timerPara)
    {
        // Called only by SysTimerStart and SysTimerStop while they hold lock, so the position
        // stays valid for the walk each does next.
        TimerList obj = null;

        int find_lable = 0;

        if (timer_list_first == null)
            return 0;

        Log.d(TAG, "new timer info:what:"+timerPara.timerEventPara.timerEventLen+" timerEventType1:"+timerPara.timerEventPara.timerEventType1
                +" timerEventType2:"+timerPara.timerEventPara.timerEventType2);
        for (obj = timer_list_first;;obj = obj.next)
        {
            if (obj == null)
            {
                find_lable = 0;
                break;
            }
            // The position is counted before the field checks, so a match on the third node
            // returns 3, and running off the end resets it to 0.
            find_lable++;

            if (obj.timerPara.timerEventPara.timerEventLen != timerPara.timerEventPara.timerEventLen)
                continue;

            if (obj.timerPara.timerEventPara.timerEventType1 != timerPara.timerEventPara.timerEventType1)
                continue;

            if (obj.timerPara.timerEventPara.timerEventType2 != timerPara.timerEventPara.timerEventType2)
                continue;

            // Null-aware comparison: two null objects match, a null never matches a non-null, and
            // otherwise equals decides.
            if(obj.timerPara.timerEventPara.timerEventObject == null ? timerPara.timerEventPara.timerEventObject != null : !obj.timerPara.timerEventPara.timerEventObject.equals(timerPara.timerEventPara.timerEventObject))
                continue;

            break;
        }
        return find_lable;
    }

    /**
     * The caller's TimerPara object itself is linked in, and later ticks decrement its timeout in
     * place, so it must not be reused for another timer while this one is active.
     */
    public static void SysTimerStart(TimerPara sys_timer, boolean reload_timer)
    {
        TimerList obj;

        // Ensures the tick is running; once isStartTime is set, further calls do nothing, and the
        // first tick comes 1000 ms after the Timer is created.
        TimerStart();

        lock.lock();
        try {
        obj = timer_list_first;

        int find_lable = SysFindTimer(sys_timer);
        Log.d(TAG, "add new timer offset: "+find_lable);

        if (find_lable == 0)
        {
            TimerList timer_list;
            timer_list  = new TimerList();
            timer_list.timerPara = sys_timer;
            // reload_timer applies only on first insertion, where it copies timeout into
            // reloadTimeout; for example, timeout 500 then fires every 500. When false, the
            // caller's own reloadTimeout is kept.
            if (reload_timer == true)
                timer_list.timerPara.timerTimePara.reloadTimeout = sys_timer.timerTimePara.timeout;
            timer_list.next = timer_list_first;
            timer_list_first= timer_list;
        }
        else
        {
            Log.d(TAG, "modify timer");
            // In this branch the whole TimerPara is swapped in with whatever reloadTimeout the
            // caller set, reload_timer is ignored, and the node keeps its place in the list.
            TimerList timer_list = timer_list_first;
            // Steps find_lable - 1 times from the head, so position 1 stays on the head node.
            while (--find_lable !=0){timer_list = timer_list.next;}
            if (timer_list == null)
                Log.d(TAG, "moofit-Timer==Tiemr error");

            timer_list.timerPara = sys_timer;
        }

        //debug
        for (obj = timer_list_first;;obj = obj.next)
        {
            if (obj == null)
                break;
        }
        } finally {
            lock.unlock();
        }
        Log.e("timer start","SysTimerStart:out ");
    }

    /**
     * Unlinks the entry matching all four identity fields and does nothing when none matches; the
     * callback stays registered in timerMap.
     */
    public static void SysTimerStop(TimerPara sys_timer)
    {
        TimerList obj;
        TimerList obj_pre  = null;

        lock.lock();
        for (obj = timer_list_first;;obj = obj.next)
        {
            if (obj == null)
                break;
        }

        int find_lable = SysFindTimer(sys_timer);
        if (find_lable == 0)
        {
            lock.unlock();
            return ;
        }
        obj_pre  = null;
        obj = timer_list_first;
        // obj_pre trails obj so the node before the match is known; it stays null when the match
        // is the head, which sends control to the head-replacement branch.
        while (--find_lable !=0){obj_pre = obj;  obj = obj.next;}

        if (obj_pre == null)
            timer_list_first  = timer_list_first.next;
        else
            obj_pre.next = obj.next;
        lock.unlock();
    }

    /**
     * Synchronized like TimerCancel, so a start and a cancel cannot interleave their updates to
     * timer, task and isStartTime.
     */
    public static synchronized void TimerStart(){

        if(!isStartTime)
        {
            task=new TimerTask() {
                @Override
                public void run() {
                // The 100 passed here equals the schedule period below, so timeouts count down in
                // milliseconds of wall time.
                SysTimerUpdate(100);
                }
            };
            if(timer==null)
            {
                timer=new Timer();
                LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "开启定时器");
                timer.schedule(task,1000,100);
            }

            isStartTime=true;
        }

    }

    /**
     * Stops the tick and clears the whole list under lock, so pending timers are dropped without
     * firing, while their callbacks stay in timerMap; the next SysTimerStart creates a fresh
     * Timer.
     */
    public static synchronized void TimerCancel(){

        if(timer!=null){
            timer.cancel();
            timer.purge();
            isStartTime=false;
            LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "关闭定时器");
            timer=null;
            task=null;
            lock.lock();
            try {
                TimerListReset();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 所有定时器减去 detaTicket，到时的触发回调；可重载的重新计时，否则从链表移除
     */
    public static void SysTimerUpdate(int detaTicket)
    {
        // Runs on the Timer thread and holds lock for the whole pass; callbacks are only posted
        // from here, never run.
        TimerList obj;
        TimerList pre;
        TimerList next;
        lock.lock();
        obj = timer_list_first;
        for (next = obj;;next = next.next){
            if (next == null)
                break;
        }

        pre = null;

        while (true)
        {
            if (obj == null)
                break;

            // Clamping at 0 keeps timeout from going negative: timeout 250 goes 150, 50, 0 and
            // fires on the third tick, and an entry added with timeout 0 fires on the next tick.
            if (obj.timerPara.timerTimePara.timeout > detaTicket)
                obj.timerPara.timerTimePara.timeout -= detaTicket;
            else
                obj.timerPara.timerTimePara.timeout = 0;

            if (obj.timerPara.timerTimePara.timeout == 0)
            {
                TimerEventType timerEventType=new TimerEventType(obj.timerPara.timerEventPara.timerEventLen,
                        obj.timerPara.timerEventPara.timerEventType1, obj.timerPara.timerEventPara.timerEventType2,obj.timerPara.timerEventPara.timerEventObject);
                // The callback runs later on the main looper, not on the Timer thread and not
                // under the lock. One-shot timers (reloadTimeout 0) also unregister their callback
                // as it runs.
                timerEventCallback(timerEventType, obj.timerPara.timerTimePara.reloadTimeout > 0? false:true);
                if (obj.timerPara.timerTimePara.reloadTimeout > 0)
                {
                    obj.timerPara.timerTimePara.timeout = obj.timerPara.timerTimePara.reloadTimeout;
                    // A reloaded node stays in the list and becomes pre, so a later removal in the
                    // same pass splices after it.
                    pre = obj;
                }
                else
                {
                    // Unlinking leaves pre where it was, and obj.next is still read at the end of
                    // the loop, so the walk continues past the removed node.
                    if (pre == null)
                        timer_list_first = obj.next;
                    else
                        pre.next = obj.next;

                    for (next = timer_list_first;;next = next.next)
                    {
                        if (next == null)
                            break;
                    }
                }
            }
            else
            {
                pre = obj;
            }

            obj = obj.next;
        }
        lock.unlock();
    }


    private static synchronized TimerEventCallback getEventCallback(TimerEventType timerEventType) {
        return timerMap.get(timerEventType);
    }

    private static void timerEventCallback(final TimerEventType eventType, final boolean isRemove) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup happens when the runnable runs, so a callback unregistered after the
                // expiry but before the main thread reaches it is not called.
                TimerEventCallback callback = getEventCallback(eventType);
                if (callback != null) {
                    LogUtils.i(TAG, BLE_FLOW_KEY_TIMER, "定时任务回调，执行任务"+eventType.toString());
                    // Unregistering before invoking lets the callback register the same event type
                    // again without that new registration being removed.
                    if (isRemove) unRegisterTimerEvent(eventType);
                    callback.onTimeCallback();
                } else {
                    LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "定时任务到，未发现回调对象"+eventType.toString());
                }
            }
        });
    }

}
