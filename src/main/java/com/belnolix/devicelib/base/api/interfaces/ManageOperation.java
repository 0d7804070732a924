/*
 * Declares the listener registration, channel-open check and callback-thread switch that Manager
 * implements on top of BaseOperation, with Manager keeping each listener kind in its own set.
 */
package com.belnolix.devicelib.base.api.interfaces;

import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.interfaces.BaseOperation;
import com.belnolix.devicelib.base.protocol.interfaces.GetDeviceVersionCallback;

/**
 * 外部调用接口
 */
public interface ManageOperation extends BaseOperation {

    /**
     * 注册系统蓝牙状态回调
     * 
     * @param checkSystemBleCallback checkSystemBleCallback回调
     * @return 回调add进集合的结果
     */
    public boolean registerCheckSystemBleCallback(CheckSystemBleCallback checkSystemBleCallback);

    /**
     * 取消注册系统蓝牙状态回调
     * 
     * @param checkSystemBleCallback checkSystemBleCallback回调
     * @return 回调remove的结果
     */
    public boolean unregisterCheckSystemBleCallback(CheckSystemBleCallback checkSystemBleCallback);

    /**
     * In Manager, a null callback or one already registered returns false.
     */
    public boolean registerStateChangeCallback(DeviceStateChangeCallback callback);

    /**
     * In Manager this returns whether the callback was actually removed, unlike
     * unregisterCheckSystemBleCallback, which returns true for any non-null argument.
     */
    public boolean unregistStateChangeCallback(DeviceStateChangeCallback callback);

    /**
     * Registered listeners receive onGetDeviceVersion from a copy of the set, so they may
     * unregister during notification.
     */
    public boolean registerGetDeviceVersionCallback(GetDeviceVersionCallback getDeviceVersionCallback);

    /**
     * Returns false for null or for a callback that was never registered.
     */
    public boolean unregisterGetDeviceVersionCallback(GetDeviceVersionCallback getDeviceVersionCallback);

    /**
     * 通道是否开启
     *
     * @return 结果
     */
    public boolean isChannelOpened();

    /**
     * 回调是否在主线程执行
     *
     * @return 是否在主线程执行
     */
    public boolean isCallbackInMainThread();
    
    /**
     * 设置回调是否运行在主线程
     *
     * @param callbackInMainthread 是否运行在主线程的标志位
     */
    public void setCallbackInMainThread(boolean callbackInMainthread);
}
