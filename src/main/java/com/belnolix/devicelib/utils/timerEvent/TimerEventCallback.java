package com.belnolix.devicelib.utils.timerEvent;

/**
 * 定时任务回调
 */
public interface TimerEventCallback {

    /**
     * 定时时间到
     */
    void onTimeCallback();
}
