/*
 * Sits between a BLE controller and a protocol parser, and implements the callback and operation
 * interfaces of both layers so that each layer talks only to it. Incoming device bytes arrive in
 * onDataToApp. Four standard characteristics are turned into results directly, and everything else
 * goes to the protocol, whose parsed results come back through onAnalyzedData to the app's
 * ProtocolDataCallback. Bytes the protocol wants sent come back through onDataToDevice and are
 * written by the controller. Connection and system Bluetooth events are relayed to listeners the
 * app registers, and most device operations pass straight through to the controller.
 */
package com.belnolix.devicelib.base.dispatcher;

import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.interfaces.ControllerOperation;
import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.BaseUserInfo;
import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.base.protocol.interfaces.GetDeviceVersionCallback;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolOperation;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.UUID;

public class Dispatcher implements CheckSystemBleCallback, DataChangeCallBack, ControllerOperation,
        DeviceStateChangeCallback, GetDeviceVersionCallback, ProtocolDataCallback, ProtocolOperation {
    private static final String TAG = Dispatcher.class.getSimpleName();

    private BleController controller;//控制器
    private CommonProtocol protocol;//数据解析器
    /**
     * App-side listeners start null and are set through the setters below after construction;
     * every relay checks for null, so an event that arrives with no listener set is dropped.
     */
    private DeviceStateChangeCallback stateChangeCallback;
    private CheckSystemBleCallback checkSystemBleCallback;
    private ProtocolDataCallback protocolDataCallback;
    private GetDeviceVersionCallback getDeviceVersionCallback;

    /**
     * Both arguments must be non-null, since they are dereferenced at once. The dispatcher
     * registers itself as every callback of both layers, including the protocol's
     * ControllerOperation, so the protocol reaches the device through this object. initProtocol
     * runs only after all the setters, so the protocol already holds its callbacks when it
     * initializes.
     */
    public Dispatcher(BleController controller, CommonProtocol protocol){
        this.controller = controller;
        this.protocol = protocol;

        //初始化控制层回调
        this.controller.setCheckSystemBleCallback(this);
        this.controller.setDataChangeCallBack(this);
        this.controller.setStateChangeCallback(this);

        //初始化协议层回调
        this.protocol.setDataChangeCallBack(this);
        this.protocol.setProtocolDataCallback(this);
        this.protocol.setControllerOperation(this);
        this.protocol.setGetDeviceVersionCallback(this);

        //初始化协议对象
        this.protocol.initProtocol();
    }

    @Override
    public void setCheckSystemBleCallback(CheckSystemBleCallback callback) {
        this.checkSystemBleCallback = callback;
    }

    /**
     * Main-thread delivery and the encryption key are settings of the controller; these four
     * methods only read and write them there.
     */
    @Override
    public boolean isCallbackInMainThread() {
        return controller.isCallbackInMainThread();
    }

    @Override
    public void setCallbackInMainThread(boolean set) {
        controller.setCallbackInMainThread(set);
    }

    @Override
    public byte[] getEncryptDecryptKey() {
        return controller.getEncryptDecryptKey();
    }

    @Override
    public void setEncryptDecryptKey(byte[] key) {
        controller.setEncryptDecryptKey(key);
    }

    /**
     * Receives every parsed result, both from the protocol and from the standard-characteristic
     * path in onDataToApp.
     */
    public void setProtocolDataCallback(ProtocolDataCallback protocolDataCallback) {
        this.protocolDataCallback = protocolDataCallback;
    }

    @Override
    public void onBleSwitchedBySystem(boolean isOpened) {
        // System Bluetooth switch events come from the controller and are relayed only when a
        // listener is set.
        if (checkSystemBleCallback != null)
            checkSystemBleCallback.onBleSwitchedBySystem(isOpened);
    }

    @Override
    public void onRequestSwitchOnBle(String action) {
        if (checkSystemBleCallback != null)
            checkSystemBleCallback.onRequestSwitchOnBle(action);
    }

    /**
     * A null uuid skips the table and goes straight to the protocol. A matched characteristic
     * always gets a value, because a null payload becomes 0 or an empty string. So those readings
     * are reported with dataId -1 and dataType 1 to 4 and never reach the protocol.
     */
    @Override
    public void onDataToApp(byte[] data, UUID uuid, String deviceAddress) {
        if (uuid != null) {
            Integer dataType = null;
            Object value = null;
            // Standard device information characteristics are reported directly, bypassing the protocol
            switch (uuid.toString()) {
                case "00002a19-0000-1000-8000-00805f9b34fb": // battery level
                    dataType = 1;
                    // A null payload is reported as 0 rather than skipped.
                    value = (data != null) ? HexUtil.byteArrayToInt(data) : 0;
                    break;
                case "00002a27-0000-1000-8000-00805f9b34fb": // hardware revision
                    dataType = 2;
                    // new String uses the platform default charset; for example, the bytes 0x31
                    // 0x2E 0x30 decode to "1.0".
                    value = (data != null) ? new String(data) : "";
                    break;
                case "00002a26-0000-1000-8000-00805f9b34fb": // firmware revision
                    dataType = 3;
                    value = (data != null) ? new String(data) : "";
                    break;
                case "00002a28-0000-1000-8000-00805f9b34fb": // software revision
                    dataType = 4;
                    value = (data != null) ? new String(data) : "";
                    break;
                default:
                    break;
            }
            // Both are non-null only when a case above matched, and the early return keeps these
            // readings away from the protocol.
            if (value != null && dataType != null) {
                onAnalyzedData(deviceAddress, -1, dataType, value);
                return;
            }
        }
        // Reached for a null uuid or for any characteristic not listed above.
        protocol.onDeviceData(data, uuid, deviceAddress);
    }

    @Override
    public void onDeviceData(byte[] data, UUID uuid, String deviceAddress) {

    }

    @Override
    public int getProtocolType() {
        return protocol.getProtocolType();
    }

    @Override
    public void setProtocolType(int type) {
        protocol.setProtocolType(type);
    }

    /**
     * Used by the protocol when it has bytes for the device; the write is addressed by MAC, and
     * the controller's boolean result is handed back unchanged.
     */
    @Override
    public boolean onDataToDevice(byte[] data, String deviceAddress) {
        return controller.writeData(deviceAddress, data);
    }

    @Override
    public boolean connectDevice(BaseDevice device) {
        // Delegates with a null user, so both overloads take the same path.
        return connectDevice(device, null);
    }

    @Override
    public boolean connectDevice(BaseDevice device, BaseUserInfo user) {
        // The protocol is reinitialized before every connect attempt. With a null device the
        // target MAC is left as it was, and the controller still receives the null device.
        protocol.initProtocol();//连接前重新初始化
        if (device != null) {
            protocol.setTargetDeviceMac(device.getMacAddress());
        }
        return controller.connectDevice(device, user);
    }

    @Override
    public BaseDevice getBaseDevice() {
        return controller.getBaseDevice();
    }

    @Override
    public boolean readData(DeviceUUID uuid) {
        return controller.readData(uuid);
    }

    @Override
    public int notifyByUUID(DeviceUUID uuid, boolean ifEnable) {
        if (uuid != null) {
            LogUtils.i(TAG, BleConstanst.SDK_DISPATCHER, "调动层 打开通道==" + uuid.toString());
        }
        return controller.notifyByUUID(uuid, ifEnable);
    }

    @Override
    public boolean writeData(DeviceUUID uuid, byte[] data) {
        return controller.writeData(uuid, data);
    }

    @Override
    public boolean readData(String uuid) {
        return controller.readData(uuid);
    }

    @Override
    public boolean writeData(String uuid, byte[] data) {
        return controller.writeData(uuid, data);
    }

    @Override
    public void updateDeviceState(int deviceState) {
        controller.updateDeviceState(deviceState);
    }

    @Override
    public void setStateChangeCallback(DeviceStateChangeCallback stateChangeCallback) {
        this.stateChangeCallback = stateChangeCallback;
    }

    public void setGetDeviceVersionCallback(GetDeviceVersionCallback getDeviceVersionCallback) {
        this.getDeviceVersionCallback = getDeviceVersionCallback;
    }

    @Override
    public boolean disconnect(boolean isForce) {
        return controller.disconnect(isForce);
    }

    @Override
    public boolean closeDevice() {
        // The protocol is reset before the controller closes, and the returned result is the
        // controller's alone.
        protocol.resetProtocol();
        return controller.closeDevice();
    }

    @Override
    public boolean refreshDeviceCache() {
        return controller.refreshDeviceCache();
    }

    @Override
    public String getDeviceAddress() {
        return controller.getDeviceAddress();
    }

    @Override
    public int getConnectState() {
        return controller.getConnectState();
    }

    @Override
    public boolean isDisconnectAfterOpenChannelFailed() {
        return controller.isDisconnectAfterOpenChannelFailed();
    }

    @Override
    public void setDisconnectAfterOpenChannelFailed(boolean ifDisconnect) {
        controller.setDisconnectAfterOpenChannelFailed(ifDisconnect);
    }

    @Override
    public boolean isOpenChannel(String uuid) {
        return controller.isOpenChannel(uuid);
    }

    @Override
    public void onStateChange(String deviceAddress, int state) {
        // State 0 resets and then reinitializes the protocol before the listener hears of it;
        // every other state is only relayed.
        if (state == 0) {
            if(protocol != null) {
                protocol.resetProtocol();
                protocol.initProtocol();
            }
        }
        if (stateChangeCallback != null)
            stateChangeCallback.onStateChange(deviceAddress, state);
    }

    @Override
    public void onEnableWriteToDevice(String deviceAddress, boolean ifEnable) {
        if (stateChangeCallback != null)
            stateChangeCallback.onEnableWriteToDevice(deviceAddress, ifEnable);
    }

    @Override
    public void onGetDeviceVersion(String deviceAddress, int version) {
        if (getDeviceVersionCallback != null)
            getDeviceVersionCallback.onGetDeviceVersion(deviceAddress, version);
    }

    /**
     * One stream to the app for both protocol results and the standard characteristics read in
     * onDataToApp.
     */
    @Override
    public void onAnalyzedData(String deviceAddress, int dataId, int dataType, Object data) {
        if (protocolDataCallback != null)
            protocolDataCallback.onAnalyzedData(deviceAddress, dataId, dataType, data);
    }

    @Override
    public void pushAPPDataToAnalyzer(int dataId, int dataType, Object data) {
        // App data is passed to the protocol unchanged; the dispatcher neither checks nor converts
        // dataId, dataType or data.
        protocol.pushAPPDataToAnalyzer(dataId, dataType, data);
    }
}
