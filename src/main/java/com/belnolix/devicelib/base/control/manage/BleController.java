/*
 * Drives one Bluetooth LE peripheral at a time through connect, service discovery,
 * notification-channel opening and data exchange, acting as the GATT callback for the device it
 * holds. connectDevice builds a BleDevice and connects with this object as callback;
 * onConnectionStateChange then records status 3 and schedules discovery, and onServicesDiscovered
 * records status 4 and, after a delay, opens each flagged channel. A final timer reports status 5
 * and write readiness through the afterNotifySuccess hook and the state callback. State changes,
 * incoming data and adapter switch events reach the app either posted to a main-thread Handler or
 * through zero-delay BleTimerUtil timers, chosen by callbackInMainThread. The held device, the
 * userDisconnect flag and the optional byte key are shared by every path, and a system broadcast
 * receiver tears the device down when the adapter turns off.
 */
package com.belnolix.devicelib.base.control.manage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.interfaces.ControllerOperation;
import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.BaseUserInfo;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;
import com.belnolix.devicelib.utils.timerEvent.BleTimerUtil;
import com.belnolix.devicelib.utils.timerEvent.TimerEventCallback;
import com.belnolix.devicelib.utils.timerEvent.TimerEventType;

import java.util.Collection;
import java.util.Map;

/**
 * Simple controller class for establishing bluetooth LE connection
 * Implements the operation interface for the transmission host device
 *
 */
public abstract class BleController extends BluetoothGattCallback implements ControllerOperation {

    private static final String TAG = BleController.class.getSimpleName();
    /**
     * bluetooth LE device
     */
    private BleDevice device;
    /**
     * callbacks that the external needs to handle device states
     */
    private DeviceStateChangeCallback stateChangeCallback;
    /**
     * App callback data
     */
    private DataChangeCallBack dataChangeCallBack;
    private CheckSystemBleCallback checkSystemBleCallback;
    private BaseUserInfo userInfo;
    private Context context;
    /**
     * Created only when the constructor runs on the main looper; when it stays null, every
     * callback falls back to the BleTimerUtil dispatch path even if callbackInMainThread is true.
     */
    protected Handler controllerHandler = null;
    /**
     * Set true by disconnect and reset by connectDevice; while true, reads, writes, service
     * discovery, channel opening, the success report and the scan reconnect after a drop are all
     * refused.
     */
    private boolean userDisconnect = false;
    /**
     * When true, a channel that cannot be opened aborts the remaining channels and either resets
     * the device status or starts a scan reconnect, depending on how far the connection got.
     */
    private boolean disconnectAfterOpenChannelFailed = true;
    /**
     * Selects how app callbacks are delivered: posted to controllerHandler when true and a handler
     * exists, otherwise through a zero-delay timer or, for incoming data, directly on the calling
     * thread.
     */
    private boolean callbackInMainThread = true;
    /**
     * A null or empty key disables the byte transform; any other value is passed to Utils.decrypt
     * for both outgoing writes and incoming characteristic values.
     */
    private byte[] encryptDecryptKey = null;

    /**
     * Receives broadcasts for connecting and disconnecting devices and bluetooth switches.
     */
    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions registered in registerDeviceStatusReceiver arrive here for every
            // device, so ACL events are filtered down to the held device below while adapter
            // on/off events pass through.
            String action = intent.getAction();
            boolean bleStateChangeAction = BluetoothAdapter.ACTION_STATE_CHANGED.equals(action);
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "onReceive action:" + action+" bluetoothDevice:"+bluetoothDevice);
            String macAddres = null;
            if (bluetoothDevice != null) {
                macAddres = bluetoothDevice.getAddress();
            }
            // The MAC comparison ignores case, and it is false whenever no device is held or the
            // broadcast carries no device.
            boolean isTargetDev = device != null && !TextUtils.isEmpty(macAddres) && macAddres.equalsIgnoreCase(device.getMacAddress());
            // An ACL event for another peripheral, or any event while no device is held, ends
            // here; adapter state changes are never filtered by device.
            if (!bleStateChangeAction && !isTargetDev)
                return;

            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "onReceive " + macAddres + "  配对设备已和系统连接上");
                    // Safe to dereference because isTargetDev, which is required for ACL actions
                    // to reach this switch, already checked device for null.
                    device.setConnectedSystem(true);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "onReceive " + macAddres + "  配对设备已和系统断开");
                    device.setConnectedSystem(false);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra yields 0, which matches neither case, so such a broadcast
                    // does nothing.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "onReceive  手机蓝牙关闭 isTargetDev:" + isTargetDev);
                            // Reports the new switch state to the app before the device check, so
                            // the app hears about the adapter turning off even when no device is
                            // held.
                            checkSystemBle(true, true);
                            if (device == null)
                                return;
                            // Teardown runs in this order: pending timers and posts are cancelled
                            // first so that no scheduled discovery or state callback fires against
                            // a device that is being closed; then the reconnect scan is stopped
                            // and the link is disconnected, closed and reset before status 0 is
                            // reported.
                            clearTimerTask();
                            device.stopScanReconnect();
                            device.disconnect();
                            device.closeDevice();
                            device.resetDeviceStatus();
                            updateDeviceState(0);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "onReceive  手机蓝牙开启 isTargetDev:" + isTargetDev);
                            checkSystemBle(true, true);
                            if (device == null)
                                return;
                            device.getConnectMode();
                            break;
                    }
                    break;
            }
        }
    };
    private Runnable discoveryServiceRunnable;
    private Runnable openChannelSuccessRunnable;

    /**
     * Runs one discovery attempt on the GATT currently stored in the device; it does nothing until
     * onConnectionStateChange has stored a GATT.
     */
    private void discoverServiceDirectly() {
        if (device != null && device.getBluetoothGatt() != null) {
            BluetoothGatt gatt = device.getBluetoothGatt();
            discoveryGattService(gatt.getDevice().getAddress(), gatt);
        }
    }

    /**
     * Final step of the connect sequence: it runs only while the adapter is on, no user disconnect
     * is pending and the status is still at least 4. It calls the subclass hook, records status 5
     * and tells the app the device accepts writes.
     */
    private void notifyOpenChannelSuccessDirectly() {
        if (checkSystemBle(false) && !userDisconnect) {
            if (device != null && device.getDeviceStatus() >= 4) {
                afterNotifySuccess(device);
                updateDeviceState(5);
                if (stateChangeCallback != null) {
                    stateChangeCallback.onEnableWriteToDevice(device.getMacAddress(), true);
                }
            }
        }
    }

    /**
     * Constructor
     *
     * @param context Context of the caller
     */
    public BleController(Context context) {
        super();
        this.context = context;
        // Looper.myLooper equals the main looper only on the main thread, so a controller built on
        // a worker thread gets no handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            controllerHandler = new Handler(Looper.myLooper());
        }
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "constructor. controllerHandler:" + controllerHandler + " currentThread:" + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
        // The receiver is registered on the given context for the lifetime of this object and is
        // removed only through unRegisterDeviceStatusReceiver.
        registerDeviceStatusReceiver();
        discoveryServiceRunnable = new Runnable() {
            @Override
            public void run() {
                discoverServiceDirectly();
            }
        };
        // Wrapped in a field so that handleDiscoveryService can post the same instance to
        // controllerHandler.
        openChannelSuccessRunnable = new Runnable() {
            @Override
            public void run() {
                notifyOpenChannelSuccessDirectly();
            }
        };
    }

    @Override
    public void setCheckSystemBleCallback(CheckSystemBleCallback checkSystemBleCallback) {
        this.checkSystemBleCallback = checkSystemBleCallback;
    }

    /**
     * Set device system state callback
     *
     * @param stateChangeCallback state change callback
     */
    @Override
    public void setStateChangeCallback(DeviceStateChangeCallback stateChangeCallback) {
        this.stateChangeCallback = stateChangeCallback;
    }

    /**
     * Set data change callback
     *
     * @param dataChangeCallBack data change callback
     */
    public void setDataChangeCallBack(DataChangeCallBack dataChangeCallBack) {
        this.dataChangeCallBack = dataChangeCallBack;
    }

    @Override
    public boolean connectDevice(BaseDevice device) {
        // A null userInfo leaves any previously stored user info in place.
        return connectDevice(device, null);
    }

    @Override
    public boolean connectDevice(BaseDevice device, BaseUserInfo userInfo) {
        // With the adapter off, this returns false at once; the switch-on request is sent only if
        // a device from an earlier connect is still held, because checkSystemBle needs a device
        // for its MAC.
        if (!checkSystemBle(false, true))
            return false;
        if (userInfo != null) {
            this.userInfo = userInfo;
        }
        // Each connect replaces the held device with a new instance built from the given one.
        // A previously held device is torn down first: clearTimerTask stops its reconnect scan,
        // disconnects and closes it.
        if (this.device != null) {
            clearTimerTask();
        }
        // The factory result replaces the held device before the connect starts, so GATT callbacks
        // from the old instance no longer match and are handled against the new one.
        this.device = BleDeviceFactory.newInstance(device);
        userDisconnect = false;//将用户断开连接的状态置否。
        return this.device.connect(device.getMacAddress(), this);
    }

    @Override
    public BaseDevice getBaseDevice() {
        return device;
    }

    @Override
    public boolean readData(String UUID) {
        // Both guards must pass before the device is touched: the adapter must be on and no user
        // disconnect pending, with a switch-on request sent to the app if needed, and a device
        // must be held.
        if (!checkSystemBle(false, true) || userDisconnect)
            return false;
        if (!checkEnableController())
            return false;
        // The string is resolved to a service and characteristic pair through the device's UUID
        // table before reading.
        DeviceUUID deviceUUID = device.getUUIDByID(UUID);
        return device.readData(deviceUUID.getServiceUUID(), deviceUUID.getCharacterUUID());
    }

    @Override
    public boolean readData(DeviceUUID uuid) {
        if (uuid == null)
            return false;
        if (!checkSystemBle(false, true) || userDisconnect)
            return false;
        if (!checkEnableController())
            return false;
        return device.readData(uuid.getServiceUUID(), uuid.getCharacterUUID());
    }

    @Override
    public boolean writeData(String UUID, byte[] data) {
        if (!checkSystemBle(false, true) || userDisconnect)
            return false;
        if (!checkEnableController())
            return false;
        DeviceUUID deviceUUID = device.getUUIDByID(UUID);
        // When a key is set, the caller's bytes are replaced by the Utils.decrypt result before
        // writing; otherwise they are written unchanged.
        byte[] srcData = data;
        if(encryptDecryptKey!=null&&encryptDecryptKey.length>0){
            srcData = Utils.decrypt(data,encryptDecryptKey);
        }
        return device.writeData(srcData, deviceUUID.getServiceUUID(), deviceUUID.getCharacterUUID());
    }

    @Override
    public int notifyByUUID(DeviceUUID uuid, boolean enable) {

        // Here the adapter check is made with notify false, so no switch-on request is sent, and 4
        // is returned for every refusal.
        if (!checkSystemBle(false) || userDisconnect)
            return 4;
        if (!checkEnableController())
            return 4;
        return device.notifyByUUID(uuid, enable);
    }

    @Override
    public boolean writeData(DeviceUUID uuid, byte[] data) {
        if (uuid == null)
            return false;
        if (!checkSystemBle(false, true) || userDisconnect)
            return false;
        if (!checkEnableController())
            return false;
        byte[] srcData = data;
        if(encryptDecryptKey!=null&&encryptDecryptKey.length>0){
            srcData = Utils.decrypt(data,encryptDecryptKey);
        }
        return device.writeData(srcData, uuid.getServiceUUID(), uuid.getCharacterUUID());
    }

    /**
     * check is system ble on
     *
     * @return true -on
     */
    private boolean checkSystemBle(boolean systemControllered) {
        return checkSystemBle(systemControllered, false);
    }

    /**
     * Check system bluetooth
     *
     * @return true - on
     */
    private boolean checkSystemBle(boolean systemControllered, boolean notify) {
        // Returns whether a default adapter exists and is enabled; the branches below only decide
        // which app callback, if any, to fire.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final boolean ret = adapter != null && adapter.isEnabled();
        // True marks a system-driven switch event: with notify set, the app receives the current
        // on/off state, whichever it is.
        if (systemControllered) {
            if (notify && checkSystemBleCallback != null) {
                // The result is captured in a final local so the posted callback reports the state
                // seen now, not the state at delivery time.
                if (callbackInMainThread && controllerHandler != null) {
                    controllerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkSystemBleCallback.onBleSwitchedBySystem(ret);
                        }
                    });
                } else {
                    BleTimerUtil.startTimerMsg(new TimerEventType(29, 1), 0, false, new TimerEventCallback() {
                        @Override
                        public void onTimeCallback() {
                            checkSystemBleCallback.onBleSwitchedBySystem(ret);
                        }
                    });
                }
            }

        } else {
            // The caller-driven branch asks the app to turn Bluetooth on only when it is off and a
            // device is held, naming that device's MAC.
            if (notify && checkSystemBleCallback != null && !ret && device != null) {
                if (callbackInMainThread && controllerHandler != null) {
                    controllerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkSystemBleCallback.onRequestSwitchOnBle(device.getMacAddress());
                        }
                    });
                } else {
                    BleTimerUtil.startTimerMsg(new TimerEventType(29, 2), 0, false, new TimerEventCallback() {
                        @Override
                        public void onTimeCallback() {
                            checkSystemBleCallback.onRequestSwitchOnBle(device.getMacAddress());
                        }
                    });
                }
            }

        }
        return ret;
    }


    /**
     * Clean up local timertasks and device local connection related timertasks
     */
    private void clearTimerTask() {
        // Cancels the five timer keys tied to the held device's MAC and resets its status, then
        // clears the handler queue.
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "clearTimerTask macAddress:" + (device != null ? device.getMacAddress() : null));
        if (device != null) {
            BleTimerUtil.stopTimerMsg(new TimerEventType(29, 12, device.getMacAddress()));
            BleTimerUtil.stopTimerMsg(new TimerEventType(28, 7, device.getMacAddress()));
            BleTimerUtil.stopTimerMsg(new TimerEventType(25, 8, device.getMacAddress()));
            BleTimerUtil.stopTimerMsg(new TimerEventType(28, 8, device.getMacAddress()));
            BleTimerUtil.stopTimerMsg(new TimerEventType(27, 9, device.getMacAddress()));
            device.resetDeviceStatus();
        }
        if (controllerHandler != null) {
            // The null token removes every pending post on this handler, including state and data
            // callbacks that were already queued for the app.
            controllerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Check if the device exists
     *
     * @return true - exist
     */
    private boolean checkEnableController() {
        // Guard used by nearly every public operation; a false result makes callers return false,
        // 0, 4 or null instead of touching the device.
        if (device == null) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "  设备不存在");
            return false;
        }
        return true;
    }

    @Override
    public int getConnectState(){
        // With no device held, the reported state is 0, the same value used for disconnected.
        if(!checkEnableController()){
            return 0;
        }
        return device.getDeviceStatus();
    }

    @Override
    public boolean isDisconnectAfterOpenChannelFailed() {
        return disconnectAfterOpenChannelFailed;
    }

    @Override
    public void setDisconnectAfterOpenChannelFailed(boolean disconnectAfterOpenChannelFailed) {
        this.disconnectAfterOpenChannelFailed = disconnectAfterOpenChannelFailed;
    }

    @Override
    public boolean isCallbackInMainThread() {
        return callbackInMainThread;
    }

    @Override
    public void setCallbackInMainThread(boolean callbackInMainThread) {
        this.callbackInMainThread = callbackInMainThread;
    }

    @Override
    public byte[] getEncryptDecryptKey() {
        return encryptDecryptKey;
    }

    @Override
    public void setEncryptDecryptKey(byte[] encryptDecryptKey) {
        this.encryptDecryptKey = encryptDecryptKey;
    }

    @Override
    public  boolean isOpenChannel(String uuid) {
        if(!checkEnableController()){
            return false;
        }
        // The lookup uses the map key directly, unlike readData(String), which resolves through
        // getUUIDByID; an unknown key yields false.
        DeviceUUID deviceUUID = device.getUUIDMap().get(uuid);
        return deviceUUID!=null?deviceUUID.isOpen():false;
    }

    /**
     * Remove connection status timer
     */
    private void removeConnectResultTimer() {
        // Called on every connected or disconnected report, cancelling the timer keyed (29, 12)
        // for the held device.
        if (!checkEnableController())
            return;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "mac==" + device.getMacAddress() + "  连接有回调，移除检测");
        BleTimerUtil.stopTimerMsg(new TimerEventType(29, 12, device.getMacAddress()));
    }

    /**
     * Delay discovered service
     *
     * @param addres Need to be found to provide the device address of the service
     * @param gatt   Bluetooth gatt
     */
    private void discoveryGattService(final String addres, final BluetoothGatt gatt) {
        // Drives service discovery with retries: each call that passes the guards calls
        // discoverServices, re-arms a 5000 ms timer that calls this method again, and increments
        // the attempt count. Starting from a count of 0, attempts run at about 2 s, 7 s and 12 s
        // after connect, and the call at about 17 s sees a count of 3 and gives up.
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, addres + "  尝试去发现服务");
        if (!checkEnableController())
            return;
        if (userDisconnect) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "mac==" + addres + "  用户已断开连接，无需搜索服务");
            return;
        }
        // Status 3 is recorded on STATE_CONNECTED, so anything lower means the link is gone and no
        // retry is scheduled.
        if (device.getDeviceStatus() < 3) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "mac==" + addres + "  设备已断开连接，无法搜索服务,移除发现服务检索");
            return;
        }
        // Status 4 is recorded in onServicesDiscovered; reaching it stops the retry, the
        // post-connect discovery timer and the open-channel success timer.
        if (device.getDeviceStatus() == 4) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "mac==" + addres + "  设备已发现服务");
            BleTimerUtil.stopTimerMsg(new TimerEventType(28, 7, addres));
            BleTimerUtil.stopTimerMsg(new TimerEventType(25, 8, addres));
            BleTimerUtil.stopTimerMsg(new TimerEventType(27, 9, device.getMacAddress()));
            return;
        }
        // After three attempts the device status is reset and the retry timer cancelled, so the
        // loop ends here.
        if (device.getDiscoverServiceNum() >= 3) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, device.getMacAddress() + "----" + device.getDiscoverServiceNum() + "次尝试发现服务未成功，断开连接");
            discoveryServiceFailReconnect();
            BleTimerUtil.stopTimerMsg(new TimerEventType(25, 8, addres));
            return;
        }
        // The boolean result is only logged; the retry timer is armed whether or not the request
        // was accepted.
        boolean success = gatt.discoverServices();
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "mac==" + addres + "   搜索服务:  success==" + success);
        BleTimerUtil.startTimerMsg(new TimerEventType(25, 8, addres), 5000, true, new TimerEventCallback() {
            @Override
            public void onTimeCallback() {
                LogUtils.w(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "mac==" + device.getMacAddress() + "  发现服务未成功，尝试再次发现服务");
                discoveryGattService(device.getMacAddress(), gatt);
            }
        });
        device.setDiscoverServiceNum(device.getDiscoverServiceNum() + 1);
    }

    /**
     * Discover the service to reconnect when it fails
     */
    private void discoveryServiceFailReconnect() {
        // Only a device that reached status 3 or more is reset; an earlier state is left as it is.
        if (!checkEnableController())
            return;
        if (device.getDeviceStatus() >= 3) {
            device.resetDeviceStatus();
        }
    }

    /**
     * Handle device disconnection
     *
     * @param gatt      bluetooth gatt
     * @param newState  Current device connection status This value is used when broadcasting minor bluetooth status code
     * @param macAdress Address of the device
     */
    private void handleDeviceDisconnect(BluetoothGatt gatt, int newState, String macAdress) {
        // Cancels discovery and channel timers, resets the device, reports status 0 if the device
        // allows callbacks, then applies the reconnect mode stored on the device.
        LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "设备断开连接，做后续操作  底层状态码==" + newState);
        if (!checkEnableController()) {
            return;
        }
        BleTimerUtil.stopTimerMsg(new TimerEventType(28, 7, macAdress));
        BleTimerUtil.stopTimerMsg(new TimerEventType(25, 8, macAdress));
        BleTimerUtil.stopTimerMsg(new TimerEventType(28, 8, device.getMacAddress()));
        BleTimerUtil.stopTimerMsg(new TimerEventType(27, 9, device.getMacAddress()));
        device.resetDeviceStatus();
        // When callbacks are disabled on the device the app hears nothing, but the status is still
        // set to 0 so later checks see a disconnected device.
        if (device.isEnableCallbackStatus()) {
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "callback有效，断开的状态反馈到API");
            updateDeviceState(0);
        } else {
            device.setDeviceStatus(0);//仍需要赋值断开
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "callback无效，sdk内部处理");
        }
        // Mode 2 is stored by disconnect(true) and mode 1 by disconnect(false); only mode 2 starts
        // a scan reconnect, and only when the adapter is on and no user disconnect is pending.
        int connMode = device.getConnectMode();
        switch (connMode) {
            case 2:
                if (checkSystemBle(false) && !userDisconnect) {
                    LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "handleDeviceDisconnect " + macAdress + " 进行扫描重连操作");
                    device.scanReconnect(this);
                }
                break;
            case 1:
                LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, macAdress + "手动断开或SDK不重新连个");
                break;
        }
    }

    /**
     * Handle the service found
     *
     * @param macAdress Find the address of the service device
     */
    private void handleDiscoveryService(final String macAdress) {
        // Runs on the timer thread one second after discovery succeeds: it enables notifications
        // for each UUID flagged for opening on connect, in map order, then schedules the success
        // report.
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, macAdress + " 处理发现服务后的后续操作 ");

        if (!checkSystemBle(false) || !checkEnableController()) {
            return;
        }
        // With an empty or missing UUID table no channel is opened and no success report is
        // scheduled, so the device stays at status 4.
        Map<String, DeviceUUID> deviceUUIDMap = device.getUUIDMap();
        if (deviceUUIDMap == null || deviceUUIDMap.size() == 0) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, macAdress + "  未设置UUID，不可打开通道");
            return;
        }

        final Collection<DeviceUUID> uuids = deviceUUIDMap.values();
        for (DeviceUUID uuid : uuids) {
            // Checked before each channel so that a disconnect made while channels are opening
            // stops the loop before the next enable.
            if (userDisconnect) {//如果已经关闭，就不继续运行。
                LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, macAdress + "  用户断开蓝牙，不打开通道");
                return;
            }
            // UUIDs not flagged for opening on connect are skipped without changing their open
            // flag.
            if (!uuid.isConnectOpen()) {
                continue;
            }
            final int notifyResult = device.notifyByUUID(uuid, true);
            boolean open = reOpenNotify(uuid, notifyResult);
            uuid.setOpen(open);
            // With the failure policy on, a device at status 3 or more is reset; otherwise a scan
            // reconnect starts. In both cases the remaining channels are not opened.
            if (!open && disconnectAfterOpenChannelFailed) {
                if (device.getDeviceStatus() >= 3) {
                    device.resetDeviceStatus();
                } else {
                    device.scanReconnect(this);
                }
                return;
            }
            // The 80 ms pause between enables blocks the current thread, so with N channels the
            // loop takes at least N×80 ms.
            SystemClock.sleep(80);
        }

        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "handleDiscoveryService. 通知设备通道打开成功");
        // Keyed (27, 9) by MAC, the same key that discovery success, disconnect and clearTimerTask
        // stop, so any of those before the 1000 ms elapse cancels the success report.
        BleTimerUtil.startTimerMsg(new TimerEventType(27, 9, device.getMacAddress()), 1000, false, new TimerEventCallback() {
            @Override
            public void onTimeCallback() {
                // Posting the shared runnable keeps afterNotifySuccess and the state callback on
                // the main thread; without a handler they run on the timer thread.
                if(callbackInMainThread&&controllerHandler!=null) {
                    controllerHandler.post(openChannelSuccessRunnable);
                }else{
                    LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "handleDiscoveryService. to notifyOpenChannelSuccessDirectly\n currentThread:"+ Thread.currentThread().getId() + " " + Thread.currentThread().getName());
                    notifyOpenChannelSuccessDirectly();
                }
            }
        });

    }

    /**
     * Evaluates the result of opening a notify channel, retrying up to three times on failure
     */
    private boolean reOpenNotify(DeviceUUID uuid, int notifyResult) {
        // A device below status 4 has no discovered services, so every result is treated as
        // failure without retrying.
        if (device.getDeviceStatus() < 4) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "未发现服务");
            return false;
        }
        // Results 2 and 4 count as open, 1 triggers a retry and any other value fails at once.
        switch (notifyResult) {
            case 2:
            case 4:
                uuid.setOpen(true);
                return true;
            // The open count lives on the DeviceUUID and is not reset here: starting from 0, a run
            // of result 1 gives counts 1, 2 and 3 with a retry after each, and count 4 returns
            // false, so up to four enable calls are made, 80 ms apart.
            case 1:
                uuid.setOpenCount(uuid.getOpenCount() + 1);
                if (uuid.getOpenCount() > 3) {
                    return false;
                } else {
                    SystemClock.sleep(80);
                    return reOpenNotify(uuid, device.notifyByUUID(uuid, true));
                }
            default:
                return false;
        }
    }

    /**
     * update state
     *
     * @param newStatus status code
     */
    @Override
    public void updateDeviceState(final int newStatus) {
        // The status is stored on the device before any callback, so getConnectState reflects it
        // even when no state callback is set.
        if (!checkEnableController()) {
            return;
        }
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, device.getMacAddress() + " 更新设备的状态 newStatus==" + newStatus + " currentThread:" + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
        device.setDeviceStatus(newStatus);
        if (stateChangeCallback == null) {
            return;
        }
        Log.i(TAG,"updateDeviceState newStatus:"+newStatus+" callbackInMainThread:"+callbackInMainThread+" controllerHandler:"+controllerHandler);
        // The posted runnable reads the MAC when it runs, not when it is posted.
        if (callbackInMainThread && controllerHandler != null) {
            controllerHandler.post(new Runnable() {
                @Override
                public void run() {
                    stateChangeCallback.onStateChange(device.getMacAddress(), newStatus);
                }
            });
        } else {
            // This zero-delay timer uses the key (29, 12, MAC), which clearTimerTask and
            // removeConnectResultTimer also stop, so either call can drop a state callback that
            // has not been delivered yet.
            BleTimerUtil.startTimerMsg(new TimerEventType(29, 12, device.getMacAddress()), 0, false, new TimerEventCallback() {
                @Override
                public void onTimeCallback() {
                    stateChangeCallback.onStateChange(device.getMacAddress(), newStatus);
                }
            });
        }
    }

    @Override
    public boolean disconnect(boolean reconnect) {
        // Runs before the device check, so pending timers and posts are cleared even when no
        // device is held.
        clearTimerTask();
        if (!checkEnableController())
            return false;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, device.getMacAddress() + "  手动断开连接");
        // Setting the flag before disconnecting ensures the disconnected callback that follows
        // does not rediscover services or open channels.
        userDisconnect = true;//置用户断开连接状态
        // The stored mode decides, in handleDeviceDisconnect, whether a scan reconnect follows
        // this disconnect.
        device.setConnectMode(reconnect ? 2 : 1);//置SDK自动重连状态
        return device.disconnect();
    }

    @Override
    public boolean closeDevice() {
        if (!checkEnableController())
            return false;
        return device.closeDevice();
    }

    @Override
    public String getDeviceAddress() {
        if (!checkEnableController())
            return null;
        return device.getMacAddress();
    }

    @Override
    public boolean refreshDeviceCache() {
        if (!checkEnableController())
            return false;
        return device.refreshDeviceCache();
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, " onConnectionStateChange " + "  Thread==" + Thread.currentThread().getId() + " " + Thread.currentThread().getName() + " newState:" + newState);
        // The GATT is stored before the device check so later discovery and reads use the instance
        // from the latest callback.
        if (device != null) {
            device.setBluetoothGatt(gatt);
        }
        String macAdress = gatt.getDevice().getAddress();

        if (!checkEnableController()) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, macAdress + " 当前设备不可操作，不响应状态变化");
            return;
        }
        // Status values come straight from these cases: 3 for connected, 0 for disconnected, 2 for
        // connecting, and nothing for disconnecting.
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                removeConnectResultTimer();
                updateDeviceState(3);
                // Discovery starts 2000 ms after the connect report; the key (28, 7) lets the
                // disconnect and discovery paths cancel it.
                BleTimerUtil.startTimerMsg(new TimerEventType(28, 7, macAdress), 2000, false, new TimerEventCallback() {
                    @Override
                    public void onTimeCallback() {
                        discoverServiceDirectly();
                    }
                });
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                removeConnectResultTimer();
                // handleDeviceDisconnect also reports status 0 when callbacks are enabled, so the
                // app can receive this state twice for one disconnect.
                updateDeviceState(0);
                handleDeviceDisconnect(gatt, newState, gatt.getDevice().getAddress());
                break;
            case BluetoothProfile.STATE_CONNECTING:
                updateDeviceState(2);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:

                break;
        }
    }



    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        final String macAdress = gatt.getDevice().getAddress();
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, macAdress + "   发现服务回调");
        if (!checkEnableController()) {
            return;
        }
        // A failed status is only logged; the 5000 ms retry timer armed in discoveryGattService,
        // if still running, makes the next attempt.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发现服务失败--- status==" + status);
        } else {
            // Success cancels the delayed first discovery, the retry loop and any pending success
            // report before the status moves to 4.
            BleTimerUtil.stopTimerMsg(new TimerEventType(28, 7, device.getMacAddress()));
            BleTimerUtil.stopTimerMsg(new TimerEventType(25, 8, device.getMacAddress()));
            BleTimerUtil.stopTimerMsg(new TimerEventType(27, 9, device.getMacAddress()));
            updateDeviceState(4);
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, " 成功发现服务，处理后续操作，将成功状态发出");
            // The 1000 ms delay runs before channels are opened; the callback re-checks adapter,
            // user disconnect and status 4, so a drop or disconnect in that second cancels the
            // channel setup.
            BleTimerUtil.startTimerMsg(new TimerEventType(28, 8, macAdress), 1000, false, new TimerEventCallback() {
                @Override
                public void onTimeCallback() {
                    // Reaching this point also resets the discovery attempt count to 0 and marks
                    // callbacks as enabled on the device before the subclass prepares its
                    // channels.
                    if (checkSystemBle(false) && !userDisconnect && device.getDeviceStatus() == 4) {
                        device.setNowCallbackStatus(true);
                        device.setDiscoverServiceNum(0);
                        device.setBluetoothGatt(gatt);
                        prepareNotifyChannel(gatt,device);
                        handleDiscoveryService(macAdress);
                    }
                }
            });
        }
    }
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A successful read is handed to onCharacteristicChanged, so read results reach the app
        // through the same data callback as notifications; failed reads are dropped.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onCharacteristicChanged(gatt, characteristic);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        gatt.getDevice().getAddress();
    }

    /**
     * Handles data received from the device and forwards it to the app
     *
     * @param gatt           bluetooth gatt
     * @param characteristic characteristic carrying the data
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // Data reaches the app only when a device is held and the sender's MAC matches it,
        // ignoring case.
        final String macAdress = gatt.getDevice().getAddress();
        Log.i(TAG, "onCharacteristicChanged macAdress:" + macAdress+" device mac:"+(device!=null?device.getMacAddress():null)+" data:"+HexUtil.encodeHexStr(characteristic.getValue())+"\n UUID:"+characteristic.getUuid());
        if (!checkEnableController()||!macAdress.equalsIgnoreCase(device.getMacAddress())) {
            return;
        }
        final byte[] data;

        // The same key-driven transform used for writes is applied to incoming values; with no key
        // the raw value array is passed through.
        if(encryptDecryptKey!=null&&encryptDecryptKey.length>0){
            data = Utils.decrypt(characteristic.getValue(),encryptDecryptKey);
        }else{
            data = characteristic.getValue();
        }

        if (dataChangeCallBack == null) {
            return;
        }
        // When no handler is available, the data callback runs directly on the GATT callback
        // thread rather than through a timer.
        if (callbackInMainThread && controllerHandler != null) {
            controllerHandler.post(new Runnable() {
                @Override
                public void run() {
                    dataChangeCallBack.onDataToApp(data,characteristic.getUuid(), macAdress);
                }
            });
        } else {
            dataChangeCallBack.onDataToApp(data, characteristic.getUuid(), macAdress);
        }
    }

    /**
     * register bluetooth device state change receiver
     */
    private void registerDeviceStatusReceiver() {
        // Registers for ACL connect/disconnect and adapter state broadcasts; the receiver filters
        // by device itself.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(deviceStatusReceiver, intentFilter);
    }

    public void unRegisterDeviceStatusReceiver() {
        // Nulling the field makes a second call a no-op; nothing in this class registers the
        // receiver again afterwards.
        if (deviceStatusReceiver != null) {
            context.unregisterReceiver(deviceStatusReceiver);
            deviceStatusReceiver = null;
        }
    }

    /**
     * ready to open notification channels
     */
    public abstract void prepareNotifyChannel(BluetoothGatt gatt, BleDevice device);

    /**
     * Called once the notification channels of the device are open
     */
    public abstract void afterNotifySuccess(BleDevice device);
}
