/*
 * Schedules timer callbacks through a shared TaskManager instead of a tick list. startTimerMsg
 * wraps the event type and callback in a TimeTaskInfo, submits a TaskRunnable that carries it, and
 * records the returned Future in a concurrent map keyed by TimerEventType. The shared taskListener
 * runs the callback when a task fires and drops the entries of one-shot tasks, while stopTimerMsg
 * and stopProtocolTimer remove entries and cancel their Futures.
 */
package com.belnolix.devicelib.utils.timerEvent;

import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TaskManager;
import com.belnolix.devicelib.utils.TaskRunnable;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;

import static com.belnolix.devicelib.utils.BleConstanst.BLE_FLOW_KEY_TIMER;

/**
 * 定时任务工具类
 */
public class BleTimerUtil {
    private final static Object TAG = BleTimerUtil.class.getSimpleName();

    private final static TaskManager taskManager = new TaskManager();

    /**
     * Holds one TimeTaskInfo per event type; putting an equal key replaces the stored entry.
     */
    private final static ConcurrentMap<TimerEventType, TimeTaskInfo> timerEventTypeTimeTaskInfoMap = new ConcurrentHashMap<>();

    /**
     * One listener serves every task and finds its work through extraInfo, the TimeTaskInfo
     * attached in startTimerMsg.
     */
    private static TaskRunnable.TaskListener<TimeTaskInfo> taskListener = new TaskRunnable.TaskListener<TimeTaskInfo>() {
        @Override
        public void onDoTask(TaskRunnable task, Long lastTime, boolean isPeriodicTask
                , boolean sequentialExecution, Object object, Object extraObject, byte[] data, TimeTaskInfo extraInfo) {
            if (extraInfo == null) {
                return;
            }
            LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "执行任务  线程:" + Thread.currentThread().getId() + " " + Thread.currentThread().getName() + " extraInfo:" + extraInfo);
            if (extraInfo.getTimerEventCallback() != null) {
                extraInfo.getTimerEventCallback().onTimeCallback();
            }
            if (!isPeriodicTask) {
                // The two-argument remove drops the entry only if it still maps to this same
                // TimeTaskInfo, so a newer task started for an equal event type keeps its entry.
                timerEventTypeTimeTaskInfoMap.remove(extraInfo.getTimerEventType(), extraInfo);
            }
        }

        @Override
        public void onDoTaskTimeout(TaskRunnable task, Long lastTime
                , boolean sequentialExecution, Object object, Object extraObject, byte[] data, TimeTaskInfo extraInfo) {
            LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "执行任务超时  线程:" + Thread.currentThread().getId() + " " + Thread.currentThread().getName() + " extraInfo:" + extraInfo);
            if (extraInfo != null) {
                // Uses the same conditional remove, so a timeout clears only this task's own
                // entry.
                timerEventTypeTimeTaskInfoMap.remove(extraInfo.getTimerEventType(), extraInfo);
            }
        }
    };

    /**
     * 初始化
     */
    public static void init() {
        taskManager.init();
    }

    /**
     * 关闭
     */
    public static void close() {
        taskManager.close();
    }

    /**
     * 开始定时任务
     *
     * @param eventType     事件类型
     * @param period        间隔时间
     * @param isLoop        是否循环，false :执行一次后，就移除
     * @param eventCallback 回调接口
     */
    public static void startTimerMsg(TimerEventType eventType, int period, boolean isLoop, TimerEventCallback eventCallback) {
        LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "开启任务  线程:" + Thread.currentThread().getId() + " " + Thread.currentThread().getName() + " type:" + eventType);
        TimeTaskInfo extraInfo = new TimeTaskInfo();
        extraInfo.setTimerEventType(eventType);
        extraInfo.setTimerEventCallback(eventCallback);

        TaskRunnable task = new TaskRunnable(0L, 1);
        task.setExtraInfo(extraInfo);
        task.setPeriodicTask(isLoop);
        // isLoop sets both the periodic and the infinite flag and also selects the doTask mode;
        // period is passed for both long arguments.
        task.setInfiniteTask(isLoop);
        task.setTaskListener(taskListener);

        Future future = taskManager.doTask(isLoop, task, (long) period, (long) period);
        extraInfo.setFuture(future);
        // The entry is added only after its Future is attached, so any entry the stop methods find
        // through the map carries the Future to cancel.
        timerEventTypeTimeTaskInfoMap.put(eventType, extraInfo);
    }

    /**
     * 停止定时器
     */
    public static void stopTimerMsg(TimerEventType eventType) {
        LogUtils.e(TAG, BLE_FLOW_KEY_TIMER, "关闭任务  线程:" + Thread.currentThread().getId() + " " + Thread.currentThread().getName() + " type:" + eventType);
        TimeTaskInfo extraInfo = timerEventTypeTimeTaskInfoMap.remove(eventType);
        if (extraInfo == null) {
            return;
        }
        Future future = extraInfo.getFuture();
        if (future == null) {
            return;
        }
        // cancel(true) also interrupts the task if it is running at that moment.
        future.cancel(true);
    }

    /**
     * 停止所有事件长度大于 maxEventLen 的定时
     */
    public static void stopProtocolTimer(int maxEventLen) {
        //移除需要的定时
        Set<TimerEventType> timerEventTypeSet = timerEventTypeTimeTaskInfoMap.keySet();
        // ConcurrentHashMap's key set allows removal during iteration. For example, with
        // maxEventLen 30 a key with eventLen 31 is cancelled and one with 29 is kept.
        for (TimerEventType timerEventType : timerEventTypeSet) {
            if (timerEventType == null) {
                continue;
            }
            int eventLen = timerEventType.getEventLen();
            if (eventLen <= maxEventLen) {
                continue;
            }
            TimeTaskInfo extraInfo = timerEventTypeTimeTaskInfoMap.remove(timerEventType);
            if (extraInfo == null) {
                continue;
            }
            Future future = extraInfo.getFuture();
            if (future == null) {
                continue;
            }
            future.cancel(true);
        }
    }
}
