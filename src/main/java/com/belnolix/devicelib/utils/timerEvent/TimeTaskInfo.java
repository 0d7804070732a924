/*
 * Bundles a scheduled task's event type, callback and Future. BleTimerUtil attaches one to each
 * TaskRunnable and stores the same object as the map value, so the two-argument remove compares by
 * this object's identity.
 */
package com.belnolix.devicelib.utils.timerEvent;

import java.util.concurrent.Future;

public class TimeTaskInfo {

    private TimerEventType timerEventType;
    /**
     * Cancelling this Future is how BleTimerUtil stops the task.
     */
    private Future future;
    private TimerEventCallback timerEventCallback;

    public TimerEventType getTimerEventType() {
        return timerEventType;
    }

    public void setTimerEventType(TimerEventType timerEventType) {
        this.timerEventType = timerEventType;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }


    public TimerEventCallback getTimerEventCallback() {
        return timerEventCallback;
    }

    public void setTimerEventCallback(TimerEventCallback timerEventCallback) {
        this.timerEventCallback = timerEventCallback;
    }

    @Override
    public String toString() {
        return "TimeTaskInfo{" +
                "timerEventType=" + timerEventType +
                ", future=" + future +
                ", timerEventCallback=" + timerEventCallback +
                '}';
    }
}
