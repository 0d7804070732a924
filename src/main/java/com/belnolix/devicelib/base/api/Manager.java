package com.belnolix.devicelib.base.api;

import android.util.Log;

import com.belnolix.devicelib.base.api.interfaces.ManageOperation;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.BaseUserInfo;
import com.belnolix.devicelib.base.protocol.interfaces.GetDeviceVersionCallback;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manager基类
 */
public abstract class Manager implements CheckSystemBleCallback, ManageOperation, DeviceStateChangeCallback,
        GetDeviceVersionCallback, ProtocolDataCallback, ProtocolOperation {

    private static final String TAG = "Manager";

    /**
     * 检验蓝牙状态回调
     */
    protected Set<CheckSystemBleCallback> checkSystemBleCallbackSet = new HashSet<>();

    protected Dispatcher dispatcher;

    /**
     * Because this is a HashSet, duplicates are ignored and notification order is not defined. The
     * lock is held while registering or unregistering and while the notify loops copy the set;
     * they iterate over the copy.
     */
    protected HashSet<DeviceStateChangeCallback> deviceStateSet = new HashSet<DeviceStateChangeCallback>();

    protected HashSet<GetDeviceVersionCallback> getDeviceVersionCallbackSet = new HashSet<>();


    /**
     * Registers this manager with the dispatcher for BLE switch, state, version and protocol data
     * events, so the dispatcher must be non-null. These calls run before any subclass constructor
     * body, so an event delivered at once can reach a subclass whose fields are still unset.
     */
    public Manager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.dispatcher.setCheckSystemBleCallback(this);
        this.dispatcher.setStateChangeCallback(this);
        this.dispatcher.setGetDeviceVersionCallback(this);
        this.dispatcher.setProtocolDataCallback(this);
    }

    /**
     * 注册系统蓝牙状态回调
     *
     * @param checkSystemBleCallback CheckSystemBleCallback回调
     * @return 回调add进集合的结果
     */
    @Override
    public synchronized boolean registerCheckSystemBleCallback(CheckSystemBleCallback checkSystemBleCallback) {
        Log.i(TAG, "registerCheckSystemBleCallback checkSystemBleCallback:" + checkSystemBleCallback
                + " currentThread: id:" + Thread.currentThread().getId() + " name:"
                + Thread.currentThread().getName());
        // Null is rejected. A callback already in the set is not added twice, and the call returns
        // false.
        if (checkSystemBleCallback != null) {
            return checkSystemBleCallbackSet.add(checkSystemBleCallback);
        }
        return false;
    }

    /**
     * 取消注册系统蓝牙状态回调
     *
     * @param checkSystemBleCallback CheckSystemBleCallback回调
     * @return 回调是否非空
     */
    @Override
    public synchronized boolean unregisterCheckSystemBleCallback(CheckSystemBleCallback checkSystemBleCallback) {
        Log.i(TAG, "unregisterCheckSystemBleCallback checkSystemBleCallback:" + checkSystemBleCallback
                + " currentThread: id:" + Thread.currentThread().getId() + " name:"
                + Thread.currentThread().getName());
        // Returns true for any non-null argument, even one that was never registered.
        if (checkSystemBleCallback != null) {
            checkSystemBleCallbackSet.remove(checkSystemBleCallback);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean registerStateChangeCallback(DeviceStateChangeCallback callback) {
        if (callback != null) {
            return deviceStateSet.add(callback);
        }
        return false;
    }

    @Override
    public synchronized boolean unregistStateChangeCallback(DeviceStateChangeCallback callback) {
        if (callback != null) {
            // Unlike unregisterCheckSystemBleCallback, this returns whether the callback was
            // actually present.
            return deviceStateSet.remove(callback);
        }
        return false;
    }

    @Override
    public synchronized boolean registerGetDeviceVersionCallback(GetDeviceVersionCallback getDeviceVersionCallback) {
        if (getDeviceVersionCallback != null) {
            return getDeviceVersionCallbackSet.add(getDeviceVersionCallback);
        }
        return false;
    }

    @Override
    public synchronized boolean unregisterGetDeviceVersionCallback(GetDeviceVersionCallback getDeviceVersionCallback) {
        if (getDeviceVersionCallback != null) {
            return getDeviceVersionCallbackSet.remove(getDeviceVersionCallback);
        }
        return false;
    }

    /**
     * 通道是否开启
     * 
     * @return 结果
     */
    @Override
    public boolean isChannelOpened() {
        // Each protocol type needs two channels open, and both types share "ID_180D_2A37". Any
        // other value, including an unset type, reports closed.
        switch (getProtocolType()) {
            case 1: {
                return isOpenChannel("ID_FD00_FD19") && isOpenChannel("ID_180D_2A37");
            }

            case 2: {
                return isOpenChannel("ID_FC00_FC22") && isOpenChannel("ID_180D_2A37");
            }

            default:
                return false;
        }
    }

    @Override
    public boolean isCallbackInMainThread() {
        // Only this method and setCallbackInMainThread tolerate a null dispatcher. The other
        // forwarding methods dereference it directly.
        if (dispatcher != null) {
            return dispatcher.isCallbackInMainThread();
        }
        return false;
    }

    @Override
    public void setCallbackInMainThread(boolean callbackInMainThread) {
        if (dispatcher != null) {
            dispatcher.setCallbackInMainThread(callbackInMainThread);
        }
    }

    /**
     * 立即连接设备(未扫描)
     *
     * @param baseDevice BaseDevice设备
     */
    @Override
    public boolean connectDevice(BaseDevice baseDevice) {
        return dispatcher.connectDevice(baseDevice);
    }

    /**
     * 立即连接设备(未扫描)
     *
     * @param baseDevice BaseDevice设备
     */
    @Override
    public boolean connectDevice(BaseDevice baseDevice, BaseUserInfo baseUserInfo) {
        return dispatcher.connectDevice(baseDevice, baseUserInfo);
    }

    /**
     * 获取当前连接设备对象
     * 
     * @return 连接设备对象
     */
    @Override
    public BaseDevice getBaseDevice() {
        return dispatcher.getBaseDevice();
    }

    /**
     * 读取信息
     * 
     * @param deviceUUID DeviceUUID对象
     * @return 是否读取成功(service、characteristic是否存在)
     */
    @Override
    public boolean readData(DeviceUUID deviceUUID) {
        return dispatcher.readData(deviceUUID);
    }

    /**
     * 更新对应UUID的通知特性通道
     * 
     * @param deviceUUID DeviceUUID对象
     * @param enable 是否开启
     * @return formatValue Enable the notification characteristic
     */
    @Override
    public int notifyByUUID(DeviceUUID deviceUUID, boolean enable) {
        return dispatcher.notifyByUUID(deviceUUID, enable);
    }

    /**
     * 把APP的状态传递给算法库内
     * 
     * @param operation 原始操作
     * @param subOperation 原始子操作
     * @param extra 附加信息(null / Object)
     */
    @Override
    public void pushAPPDataToAnalyzer(int operation, int subOperation, Object extra) {
        dispatcher.pushAPPDataToAnalyzer(operation, subOperation, extra);
    }

    /**
     * write内容
     * 
     * @param deviceUUID DeviceUUID对象
     * @param value 需要写入的值
     * @return 是否写入成功
     */
    @Override
    public boolean writeData(DeviceUUID deviceUUID, byte[] value) {
        return dispatcher.writeData(deviceUUID, value);
    }

    /**
     * 断开连接
     *
     * @return 是否调用的断开方法
     */
    @Override
    public boolean disconnect(boolean controller) {
        return dispatcher.disconnect(controller);
    }

    /**
     * 断开连接
     *
     * @return 是否调用的断开方法
     */
    @Override
    public boolean closeDevice() {
        return dispatcher.closeDevice();
    }

    /**
     * 清除设备服务(gatt)缓存
     *
     * @return 结果
     */
    @Override
    public boolean refreshDeviceCache() {
        return dispatcher.refreshDeviceCache();
    }

    /**
     * 获取当前连接/要连接的设备的Mac地址
     * 
     * @return 设备的Mac地址
     */
    @Override
    public String getDeviceAddress() {
        return dispatcher.getDeviceAddress();
    }

    @Override
    public void onStateChange(String address, int state) {
        Log.i(TAG, "onStateChange macAddress:" + address + " status:" + state + " currentThread id:"
                + Thread.currentThread().getId() + " deviceStateSet:" + snapshot(deviceStateSet));
        // Order matters: registered listeners see the state first, then the subclass through
        // onConnectStateChange, then onOpenSuccessChannel for state 5. This loop runs over a copy
        // of the set taken under the lock, so listeners may register or unregister meanwhile.
        for (DeviceStateChangeCallback btCallback : snapshot(deviceStateSet)) {
            btCallback.onStateChange(address, state);
        }
        onConnectStateChange(address, state);
        // state 5: channels opened, device writable
        if (state == 5) {
            // By this point the listeners and onConnectStateChange have already seen state 5.
            onOpenSuccessChannel(address);
        }
    }

    @Override
    public void onEnableWriteToDevice(String address, boolean enable) {
        // As in onStateChange, this loop runs over a copy of the set taken under the lock.
        for (DeviceStateChangeCallback btCallback : snapshot(deviceStateSet)) {
            btCallback.onEnableWriteToDevice(address, enable);
        }
    }

    @Override
    public void onBleSwitchedBySystem(boolean status) {
        Log.i(TAG, "onBleSwitchedBySystem switchOn:" + status + " checkSystemBleCallbackSet:"
                + snapshot(checkSystemBleCallbackSet) + " currentThread: id:" + Thread.currentThread().getId() + " name:"
                + Thread.currentThread().getName());
        // As in onStateChange, this loop runs over a copy of the set taken under the lock.
        for (CheckSystemBleCallback checkSystemBleCallback : snapshot(checkSystemBleCallbackSet)) {
            // Registration rejects null, so this check only matters for entries added directly to
            // the protected set.
            if (checkSystemBleCallback != null) {
                checkSystemBleCallback.onBleSwitchedBySystem(status);
            }
        }
    }

    /**
     * 弹窗开启蓝牙前回调 需要开启蓝牙
     *
     * @param address MAC地址
     *
     */
    @Override
    public void onRequestSwitchOnBle(String address) {
        Log.i(TAG, "onRequestSwitchOnBle mac:" + address + " checkSystemBleCallbackSet:" + snapshot(checkSystemBleCallbackSet)
                + " currentThread: id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
        for (CheckSystemBleCallback checkSystemBleCallback : snapshot(checkSystemBleCallbackSet)) {
            if (checkSystemBleCallback != null) {
                checkSystemBleCallback.onRequestSwitchOnBle(address);
            }
        }
    }

    /**
     * 连接状态改变回调
     *
     * @param address mac地址
     * @param connectedState 连接状态
     */
    public abstract void onConnectStateChange(String address, int connectedState);

    @Override
    public void onGetDeviceVersion(String address, int deviceVersion) {
        // As in onStateChange, this loop runs over a copy of the set taken under the lock.
        for (GetDeviceVersionCallback getDeviceVersionCallback : snapshot(getDeviceVersionCallbackSet)) {
            getDeviceVersionCallback.onGetDeviceVersion(address, deviceVersion);
        }
    }

    /**
     * 开启完通道的回调抽象类
     * 
     * @param macAddress mac地址
     */
    public abstract void onOpenSuccessChannel(String macAddress);

    @Override
    public int getProtocolType() {
        return dispatcher.getProtocolType();
    }

    /**
     * Changing the type changes which channel pair isChannelOpened checks.
     */
    @Override
    public void setProtocolType(int protocolType) {
        dispatcher.setProtocolType(protocolType);
    }

    @Override
    public int getConnectState() {
        return dispatcher.getConnectState();
    }

    /**
     * 获取开启通道失败是否断开连接
     *
     * @return 状态值
     */
    @Override
    public boolean isDisconnectAfterOpenChannelFailed() {
        return dispatcher.isDisconnectAfterOpenChannelFailed();
    }

    /**
     * 开启通道失败是否断开连接
     *
     * @param disconnectAfterOpenChannelFailed 状态值
     */
    @Override
    public void setDisconnectAfterOpenChannelFailed(boolean disconnectAfterOpenChannelFailed) {
        dispatcher.setDisconnectAfterOpenChannelFailed(disconnectAfterOpenChannelFailed);

    }

    /**
     * 检测UUID通道开启成功
     * @param stringUUIDType 通道标识
     * @return 是否开启
     */
    @Override
    public boolean isOpenChannel(String stringUUIDType) {
        return dispatcher.isOpenChannel(stringUUIDType);
    }

    protected synchronized <T> List<T> snapshot(Set<T> set) {
        return new ArrayList<>(set);
    }

}
