/*
 * Follows one broadcasting scale, picked by MAC, from its BLE advertisements. Scan results for the
 * bound MAC go to the Decoder, which calls back onMeasureData; that call marks the device
 * Connected and forwards a weigh result only when the measuring number changes. A fixed-rate timer
 * marks it Disconnected once no data has arrived for the timeout. init must run before bind, and
 * reset unbinds and drops every listener. State and BLE-switch callbacks go to the main-thread
 * handler when there is one, otherwise through BleTimerUtil.
 */
package com.belnolix.devicelib.broadcastingscale.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.manage.BleScanner;
import com.belnolix.devicelib.broadcastingscale.api.entity.DeviceState;
import com.belnolix.devicelib.broadcastingscale.api.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.broadcastingscale.api.interfaces.OnWeighResultListener;
import com.belnolix.devicelib.broadcastingscale.protocol.codec.Decoder;
import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;
import com.belnolix.devicelib.broadcastingscale.protocol.interfaces.OnDecodeListener;
import com.belnolix.devicelib.utils.Utils;
import com.belnolix.devicelib.utils.timerEvent.BleTimerUtil;
import com.belnolix.devicelib.utils.timerEvent.TimerEventCallback;
import com.belnolix.devicelib.utils.timerEvent.TimerEventType;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The manager registers itself with the scanner for BLE switch events, with the scanner for scan
 * results, and with the decoder for decoded data.
 */
public class BroadcastingScaleManager implements CheckSystemBleCallback, BleScanCallBack, OnDecodeListener<String> {
    private final static String TAG = BroadcastingScaleManager.class.getSimpleName();
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    private boolean debug = true;
    /**
     * Serves both as the timer period and as the longest gap allowed between readings.
     */
    private final static long TIMEOUT_IN_MILLIS_MIN = 8 * 1000;

    /**
     * 检测到系统蓝牙开启/关闭 回调
     */
    protected Set<CheckSystemBleCallback> checkSystemBleCallbackSet = new HashSet<>();
    /**
     * Guarded by this; notifyDeviceState iterates over a copy taken under the lock.
     */
    protected HashSet<DeviceStateChangeCallback> deviceStateSet = new HashSet<>();
    /**
     * Null when unbound. isTargetDev compares every incoming address against this value.
     */
    protected String mac = null;
    protected BleScanner bleScanner = new BleScanner();
    protected Decoder decoder = new Decoder();
    /**
     * Last state sent to listeners; notifyDeviceState drops repeats of it.
     */
    private DeviceState deviceState = DeviceState.Disconnected;

    private long timeoutInMillis = TIMEOUT_IN_MILLIS_MIN;
    /**
     * Starts at 0, so the first timer tick counts as timed out until a reading arrives.
     */
    private long updateTimeStamp;

    protected Set<OnWeighResultListener> onWeighResultListenerSet = new HashSet<>();
    /**
     * Measuring number of the last forwarded result; null until the first valid reading.
     */
    private Integer measuringNumber;


    protected Handler handler = null;
    protected boolean callbackInMainThread = true;

    public BroadcastingScaleManager() {
        decoder.setOnDecodeListener(this);
        // The handler exists only when the manager is built on the main thread. Otherwise it stays
        // null and every callback goes through BleTimerUtil.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handler = new Handler(Looper.myLooper());
        }
    }

    /**
     * 监测系统蓝牙状态 回调
     */
    public boolean registerCheckSystemBleCallback(CheckSystemBleCallback callback) {
        if (callback != null) {
            // HashSet.add returns false when the callback is already registered.
            return checkSystemBleCallbackSet.add(callback);
        }

        return false;
    }

    public boolean unregisterCheckSystemBleCallback(CheckSystemBleCallback callback) {
        if (callback != null) {
            return checkSystemBleCallbackSet.remove(callback);
        }
        return false;
    }


    /**
     * 体脂称连接状态 回调
     */
    public synchronized boolean registerStateChangeCallback(DeviceStateChangeCallback callback) {
        if (callback != null) {
            return deviceStateSet.add(callback);
        }

        return false;
    }

    public synchronized boolean unregisterStateChangeCallback(DeviceStateChangeCallback callback) {
        if (callback != null) {
            return deviceStateSet.remove(callback);
        }

        return false;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public boolean isCallbackInMainThread() {
        return callbackInMainThread;
    }

    public void setCallbackInMainThread(boolean callbackInMainThread) {
        this.callbackInMainThread = callbackInMainThread;
        // Passed on so the scanner's callbacks use the same threading.
        bleScanner.setCallbackInMainThread(callbackInMainThread);
    }

    /**
     * 称重结果回调
     */
    public synchronized boolean registerOnWeighResultListener(OnWeighResultListener listener) {
        if (listener != null) {
            return onWeighResultListenerSet.add(listener);
        }
        return false;
    }

    public synchronized boolean unregisterOnWeighResultListener(OnWeighResultListener listener) {
        if (listener != null) {
            return onWeighResultListenerSet.remove(listener);
        }
        return false;
    }

    /**
     * 请实现 CheckSystemBleCallback 接口 bind dev前必须执行init
     * 内部已处理系统蓝牙关闭的情况
     */
    public void init() {
        bleScanner.registerCheckSystemBleCallback(this);
        bleScanner.init();
    }

    /**
     * Returns whether devMac is a valid MAC. mac is overwritten even when it is invalid; for
     * example, bind("xyz") returns false, starts no scan and leaves no device that can match.
     */
    public boolean bind(String devMac) {
        boolean valid = Utils.isMac(devMac);

        // Unbinds while the old MAC is still stored, so its timer stops and a Disconnected change
        // for it can still reach listeners.
        if (Utils.isMac(mac)) {
            unbind();
        }

        mac = devMac;

        if (valid) {
            bleScanner.setMacToMatch(mac);
            bleScanner.startScan(this);

            // A new single-thread executor for each bind; the first check runs one period after
            // binding.
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
            scheduledThreadPoolExecutor.scheduleAtFixedRate(timeoutRunnable, timeoutInMillis, timeoutInMillis, TimeUnit.MILLISECONDS);
        }

        return valid;
    }

    public void unbind() {
        stopTimer();
        bleScanner.stopScan();
        // Must run before mac is cleared, because notifyDeviceState ignores any address that is
        // not the bound one.
        notifyDeviceState(mac, DeviceState.Disconnected);
        mac = null;
    }

    @Override
    public void onBleSwitchedBySystem(boolean switchOn) {
        if (debug) {
            Log.i(TAG, "onBleSwitchedBySystem switchOn:" + switchOn);
        }

        // Only switching off changes the state here; Connected comes back only when data arrives
        // again.
        if (!switchOn) {
            notifyDeviceState(mac, DeviceState.Disconnected);
        }

        invokeCheckSystemBleCallback(true, switchOn);
    }

    @Override
    public void onRequestSwitchOnBle(String currentMac) {
        // Forwarded as a request to switch BLE on; the callback receives this manager's mac, not
        // currentMac.
        invokeCheckSystemBleCallback(false, false);
    }

    @Override
    public void findDevice(BluetoothBean bean) {
        // Filters by bound MAC before decoding, so other devices' advertisements are ignored.
        if (bean != null && bean.getBleDevice() != null && bean.getScanRecord() != null && isTargetDev(bean.getBleDevice().getAddress())) {
            if (debug) {
                Log.i(TAG, "findDevice target dev:" + bean.getBleDevice());
            }
            decoder.decode(bean.getBleDevice().getAddress(), bean.getScanRecord());
        }
    }

    @Override
    public void onMeasureData(String mac, boolean valid, MeasureData measureData) {
        if (debug) {
            Log.i(TAG, "onMeasureData mac:" + mac + " measureData:" + measureData);
        }

        // Refreshed even for invalid data, so the timeout does not fire while the scale is still
        // advertising.
        updateTimeStamp = System.currentTimeMillis();

        notifyDeviceState(mac, DeviceState.Connected);

        // A scale repeats the same reading across advertisements, so only a new measuring number
        // is forwarded; numbers 5, 5, 6 give two results.
        if (valid && (measuringNumber == null || measureData.getMeasuringNumber() != measuringNumber.intValue())) {
            measuringNumber = measureData.getMeasuringNumber();
            notifyWeighResult(mac, measureData);
        }
    }


    public void reset() {
        // Unbinds first so Disconnected can be sent before the listener sets are cleared.
        unbind();
        bleScanner.unregisterCheckSystemBleCallback(this);
        bleScanner.reset();
        checkSystemBleCallbackSet.clear();
        deviceStateSet.clear();
        onWeighResultListenerSet.clear();
    }

    private void stopTimer() {
        // The guard lets this run again after the timer has already stopped.
        if (scheduledThreadPoolExecutor != null && !scheduledThreadPoolExecutor.isShutdown()) {
            scheduledThreadPoolExecutor.shutdownNow();
            scheduledThreadPoolExecutor = null;
        }
    }

    private boolean isTargetDev(String mac) {
        if (!Utils.isMac(mac)) {
            return false;
        }

        // Case-insensitive match; when no MAC is bound, this.mac is null and equalsIgnoreCase
        // returns false.
        return mac.equalsIgnoreCase(this.mac);
    }

    /**
     * switchedBySystem true sends onBleSwitchedBySystem(switchOn). false with switchOn false sends
     * onRequestSwitchOnBle. false with switchOn true sends nothing.
     */
    private void invokeCheckSystemBleCallback(final boolean switchedBySystem, final boolean switchOn) {
        for (final CheckSystemBleCallback checkSystemBleCallback : checkSystemBleCallbackSet) {
            if (checkSystemBleCallback == null) {
                continue;
            }

            if (callbackInMainThread && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (checkSystemBleCallback == null) {
                            return;
                        }

                        if (switchedBySystem) {
                            checkSystemBleCallback.onBleSwitchedBySystem(switchOn);
                        } else if (!switchOn) {
                            checkSystemBleCallback.onRequestSwitchOnBle(BroadcastingScaleManager.this.mac);
                        }
                    }
                });
            } else {
                // With no main-thread handler, the same call is posted through BleTimerUtil with
                // zero delay.
                BleTimerUtil.startTimerMsg(new TimerEventType(23, switchedBySystem ? 1 : 2, mac), 0, false, new TimerEventCallback() {
                    @Override
                    public void onTimeCallback() {
                        if (checkSystemBleCallback == null) {
                            return;
                        }

                        if (switchedBySystem) {
                            checkSystemBleCallback.onBleSwitchedBySystem(switchOn);
                        } else if (!switchOn) {
                            checkSystemBleCallback.onRequestSwitchOnBle(BroadcastingScaleManager.this.mac);
                        }
                    }
                });
            }
        }
    }

    private void notifyDeviceState(final String mac, final DeviceState deviceState) {
        // Events for an address other than the bound one are dropped, as are repeats of the
        // current state: two Connected readings in a row give one callback.
        if (!isTargetDev(mac)) {
            return;
        }
        if (this.deviceState == deviceState) {
            return;
        }

        this.deviceState = deviceState;
        final Set<DeviceStateChangeCallback> callbacks;
        synchronized (this) {
            // A copy taken under the lock, so listeners can register or unregister while the loop
            // runs.
            callbacks = new HashSet<>(deviceStateSet);
        }
        for (final DeviceStateChangeCallback deviceStateChangeCallback : callbacks) {
            if (deviceStateChangeCallback == null) {
                continue;
            }
            if (callbackInMainThread && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceStateChangeCallback.onStateChange(mac, deviceState);
                    }
                });
            } else {
                BleTimerUtil.startTimerMsg(new TimerEventType(29, 12, mac), 0, false, new TimerEventCallback() {
                    @Override
                    public void onTimeCallback() {
                        deviceStateChangeCallback.onStateChange(mac, deviceState);
                    }
                });
            }
        }
    }

    /**
     * Unlike state changes, results go to listeners directly on the thread that delivered the
     * decoded data.
     */
    private void notifyWeighResult(String mac, MeasureData measureData) {
        final Set<OnWeighResultListener> listeners;
        synchronized (this) {
            listeners = new HashSet<>(onWeighResultListenerSet);
        }
        for (OnWeighResultListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onWeighResult(mac, measureData);
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (debug) {
                Log.i(TAG, "timeoutRunnable. mac:" + mac + " updateTimeStamp:" + updateTimeStamp + " current stamp:" + System.currentTimeMillis());
            }

            // The last reading at 10,000 ms and a tick at 17,000 ms give a gap of 7,000, under
            // 8,000, so nothing happens. A tick at 25,000 gives 15,000 and sends Disconnected. At
            // a fixed rate, a stall is noticed 8 to 16 s after the last reading.
            if (System.currentTimeMillis() - updateTimeStamp < timeoutInMillis) {
                return;
            }

            if (debug) {
                Log.i(TAG, "timeoutRunnable. mac:" + mac + " timeout");
            }

            notifyDeviceState(mac, DeviceState.Disconnected);
        }
    };


}
