/*
 * Mutable counting state of one callback on a 100 ms tick timer. dispose pauses it, drops its
 * Handler and zeroes its progress, while keeping the interval and the count limit.
 */
package com.utils.time;

import android.os.Handler;

/**
 * TimerUtils 中一个计时回调的状态
 */
public class TimerCallBackManage {
    /**
     * 每次计数间隔的节拍数（一拍100毫秒）
     */
    public int appointments;
    /**
     * 计数次数，0为不限
     */
    public int frequency;
    /**
     * 距上次计数走过的节拍数
     */
    public int apart;
    /**
     * 已计数的次数
     */
    public int currentNumber;
    public Handler handler;
    /**
     * true为运行，false为暂停
     */
    public boolean startstop;

    /**
     * 移除后释放
     */
    public void dispose() {
        startstop = false;
        handler = null;
        apart = 0;
        currentNumber = 0;
    }
}
