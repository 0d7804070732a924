/*
 * Wraps one Android BLE GATT connection to a single remote address and builds connect, disconnect,
 * teardown, notification-channel and read/write operations on it for subclasses. connect opens the
 * GATT with the caller's callback and marks the device connecting. Later states arrive only
 * through setDeviceStatus, and any state at or above STATE_CONNECTED resets the reconnect
 * counters. scanReconnect reads those counters to choose between a direct reconnect and a scan for
 * the stored address. The address and the GATT handle are shared by all operations, and no GATT
 * call is made until connect has stored a handle, because each such operation first passes
 * checkDeviceEnableOperation.
 */
package com.belnolix.devicelib.base.control.entity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.interfaces.DevOperation;
import com.belnolix.devicelib.base.control.manage.BleScanner;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.utils.BluetoothUtils;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import static com.belnolix.devicelib.utils.BleConstanst.BLE_FLOW_KEY_CONNECT;
import static com.belnolix.devicelib.utils.BleConstanst.BLE_FLOW_KEY_READWRITE;

/**
 * Subclasses supply the UUID table through getUUIDMap. The state constants below are ordered, so a
 * test such as "at least STATE_CONNECTED" covers connected, services discovered and channel
 * opened.
 */
public abstract class BleDevice extends BaseDevice implements DevOperation {

    private static final String TAG = "BleDevice";

    /**
     * 设备连接状态
     */
    private int deviceStatus = STATE_DISCONNECTED;
    /**
     * 设备未连接状态
     */
    public static final int STATE_DISCONNECTED = 0;
    /**
     * 设备扫描中状态
     */
    public static final int STATE_SCANING = 1;
    /**
     * 连接中状态
     * 列如: 执行{BluetoothDevice#connectGatt()}后进入该状态
     */
    public static final int STATE_CONNECTING = 2;
    /**
     * 已连接状态
     */
    public static final int STATE_CONNECTED = 3;
    /**
     * 服务发现完成
     */
    public static final int STATE_SERVICES_DISCOVERED = 4;

    /**
     * 设备已开启通道
     * 1. 此标志表示该设备所需通道已开启成功
     */
    public static final int STATE_SERVICES_OPENCHANNELSUCCESS = 5;


    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Created the first time scanReconnect takes the scan path and reused after that;
     * stopScanReconnect does nothing until it exists.
     */
    private BleScanner bleScanner;

    /**
     * 设备UUID集合
     * key: UUID标识
     */
    protected Map<String, DeviceUUID> uuidMap;

    /**
     * 执行连接方式
     */
    public static final int CONNECT_MODE_NO_AUTOCONNECT = 1;

    public static final int CONNECT_MODE_AUTOCONNECT = 2;

    //连接无响应时，重连次数
    private int connectNoResultTimes = 0;
    //执行连接操作时传入的连接模式
    private int connectMode = CONNECT_MODE_AUTOCONNECT;
    //GATT实例
    private BluetoothGatt bluetoothGatt;
    //有效发现服务次数
    private int discoverServiceNum = 0;
    //最大有效发现服务次数
    public static final int MAX_DISCOVERY_NUM = 3;
    //当前是否异常
    private boolean isNowCallbackStatus = false;
    //非直接连接 重连次数最大值
    public static final int AUTO_CONNECT_MAX = 3;
    //直接连接 重连次数最大值
    public static final int DIRECT_CONNECT_MAX = 2;
    //直接连接 重连次数
    private int directConnectCount = 0;
    //扫描重连次数
    private int autoConnectCount = 0;
    //标记为 是否已直连到系统
    private boolean isConnectedSystem = false;

    /**
     * Both constructors resolve the Bluetooth adapter up front, so connect's getRemoteDevice call
     * uses the cached instance.
     */
    public BleDevice() {
        getBluetoothAdapter();
    }

    public BleDevice(DeviceType deviceType, String macAddress, String devName) {
        super(deviceType, macAddress, devName);
        getBluetoothAdapter();
    }

    /**
     * 获取设备所有UUID
     *
     * @return UUID的Map
     * key UUIDID
     * value UUID本身
     */
    public abstract Map<String, DeviceUUID> getUUIDMap();


    /**
     * 通过UUID标识找到UUID
     * @param UUIDID UUID标志
     * @return UUID
     */
    public DeviceUUID getUUIDByID(String UUIDID) {
        // Never returns null: a missing table or an unknown id raises a RuntimeException, so
        // callers must pass only ids that the subclass's getUUIDMap defines.
        Map<String, DeviceUUID> map = getUUIDMap();
        if (map == null) {
            throw new RuntimeException("UUID为初始化");
        }
        DeviceUUID uuid = map.get(UUIDID);
        if (uuid == null) {
            throw new RuntimeException(UUIDID + " 标识的UUID不存在");
        }
        return uuid;
    }

    /**
     * 建立连接
     *
     * @param address  要连接的设备
     * @param callBack 连接结果回调
     * @return 操作执行结果
     */
    @Override
    public boolean connect(String address, BluetoothGattCallback callBack) {

        // Already connected means the same address and a status of STATE_CONNECTED or higher; a
        // device that is still connecting is not treated as connected and gets a new connectGatt
        // call.
        if (isConnected(address)) {
            LogUtils.w(TAG, BLE_FLOW_KEY_CONNECT, address + "  设备已连接，无需再次连接");
            return true;//已连接
        }

        // The old device is torn down before macAddress is overwritten, because resetDeviceStatus
        // disconnects, closes and refreshes through the current address and GATT handle.
        if (macAddress != null && !address.equals(macAddress)) {
            resetDeviceStatus();
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "要连接的设备与前一设备不同，断开前一个设备的连接");
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "oldDevice==" + macAddress + "   newDevice==" + address);
        }

        macAddress = address;
        // address must be a valid, non-null MAC string; getRemoteDevice throws
        // IllegalArgumentException otherwise.
        BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(macAddress);
        // autoConnect is passed as false, so the stack attempts a direct connection, and results
        // arrive on callBack rather than here. A null return leaves the status unchanged and makes
        // the method return false.
        bluetoothGatt = device.connectGatt(FitBleKit.getInstance().getContext(), false, callBack);
        boolean startConnect = bluetoothGatt != null;
        if (startConnect) {
            setDeviceStatus(STATE_CONNECTING);
        }
        return startConnect;
    }

    /**
     * 打开/关闭 某一个UUID的通道
     *
     * @param deviceUUID    要打开的UUID服务属性
     * @param enableCharger 打开or关闭
     * @return 执行结果
     */
    @Override
    public int notifyByUUID(DeviceUUID deviceUUID, boolean enableCharger) {
        // Returns STATE_NO_EXECUTE when nothing could be attempted (null argument, no address or
        // GATT, or missing UUIDs), and STATE_NO_SERVICE when the service, characteristic, notify
        // property or descriptor is absent on the connected device.
        if (deviceUUID == null) {
            return DeviceUUID.STATE_NO_EXECUTE;
        }
        String tip = enableCharger ? "打开" : "关闭";
        LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, tip + "通道 uuid==" + deviceUUID.toString());
        if (!checkDeviceEnableOperation()) {
            return DeviceUUID.STATE_NO_EXECUTE;
        }

        UUID serviceUUID_ = deviceUUID.getServiceUUID();
        UUID characterUUID_ = deviceUUID.getCharacterUUID();
        if (serviceUUID_ == null || characterUUID_ == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "UUID为空  ");
            return DeviceUUID.STATE_NO_EXECUTE;
        }
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUUID_);
        if (bluetoothGattService == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "UUID 对应的服务未找到，无法" + tip + "通道");
            return DeviceUUID.STATE_NO_SERVICE;
        }
        BluetoothGattCharacteristic responseCharacter = bluetoothGattService.getCharacteristic(characterUUID_);
        if (responseCharacter == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "UUID 对应的服务未找到，无法" + tip + "通道");
            return DeviceUUID.STATE_NO_SERVICE;
        }
        int charaProp = responseCharacter.getProperties();
        // Only characteristics that advertise PROPERTY_NOTIFY qualify; one that offers only
        // PROPERTY_INDICATE is rejected here.
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) { //notification特征
            LogUtils.w(TAG, BLE_FLOW_KEY_CONNECT, "Check characteristic property-----false");
            return DeviceUUID.STATE_NO_SERVICE;
        }

        BluetoothGattDescriptor descriptor = responseCharacter.getDescriptor(deviceUUID.getDescriptorUUID());
        if (descriptor == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "UUID 对应的服务未找到，无法" + tip + "通道");
            return DeviceUUID.STATE_NO_SERVICE;
        }
        // Both steps are needed: setCharacteristicNotification changes only local delivery, while
        // the descriptor write informs the peripheral. STATE_SUCCESS means both calls were
        // accepted, not that the write has completed; completion is reported through the GATT
        // callback.
        boolean notification = bluetoothGatt.setCharacteristicNotification(responseCharacter, enableCharger);
        descriptor.setValue(enableCharger ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        boolean writeDescriptor = bluetoothGatt.writeDescriptor(descriptor);

        boolean isOpenSuccess = notification && writeDescriptor;
        return isOpenSuccess ? DeviceUUID.STATE_SUCCESS : DeviceUUID.STATE_FAIL;
    }

    /**
     * 主动断开连接
     *
     * @return 操作执行结果
     */
    @Override
    public boolean disconnect() {
        LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, macAddress + " 断开连接");

        //停止重连扫描
        stopScanReconnect();

        // The reconnect scan is stopped before this check, so it is halted even when no GATT
        // handle exists.
        if (!checkDeviceEnableOperation()) {
            return false;
        }
        // This only requests the disconnect; the handle stays open for closeDevice.
        bluetoothGatt.disconnect();
        return true;
    }

    /**
     * 清空数据并释放资源
     *
     * @return 操作执行结果
     */
    @Override
    public boolean closeDevice() {
        LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, macAddress + "   关闭连接");
        //防止Gatt.close()抛异常
        if (!checkDeviceEnableOperation()) {
            return false;
        }
        // The handle is closed but not cleared here; resetDeviceStatus sets it to null afterwards.
        bluetoothGatt.close();
        return true;
    }


    /**
     * 清除设备连接缓存
     *
     * @return 操作执行结果
     */
    @Override
    public boolean refreshDeviceCache() {
        LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, macAddress + "   清空连接缓存");
        if (!checkDeviceEnableOperation()) {
            return false;
        }
        try {
            // refresh is looked up by reflection. A missing method or a failed invocation is
            // caught, logged and reported as false.
            Method localMethod = BluetoothGatt.class.getMethod("refresh");
            if (localMethod != null) {
                return ((Boolean) localMethod.invoke(bluetoothGatt)).booleanValue();
            }
        } catch (Exception localException) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, macAddress + "   清空连接缓存异常");
        }
        return false;
    }


    /**
     * 蓝牙连接已断开   重连
     * 依据mac地址直接重连或扫描重连
     *
     * @param callBack 连接回调
     */
    public void scanReconnect(final BluetoothGattCallback callBack) {
        // Reuses the address from the last connect; with none stored there is nothing to reconnect
        // to.
        if (TextUtils.isEmpty(macAddress)) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, " 设备mac地址为空，无法进行扫描重连操作");
            return;
        }

        // On a fresh object, the first two calls raise directConnectCount to 1 and then 2 and
        // connect directly; the && chain stops before autoConnectCount++ while directConnectCount
        // is below 2. After a connection, setDeviceStatus sets the counters to 2 and 0, so the
        // next three calls raise autoConnectCount to 1, 2 and 3 and still connect directly, and
        // the fourth call scans. When isConnectedSystem is true, the direct path is always taken.
        if (directConnectCount >= DIRECT_CONNECT_MAX && !isConnectedSystem && autoConnectCount++ >= AUTO_CONNECT_MAX) {
            LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, " 设备未和系统连接或重连次数已达指定值，扫描连接");
            //扫描重连
            if (bleScanner == null) {
                bleScanner = new BleScanner(true);
            }
            bleScanner.setMacToMatch(macAddress);
            bleScanner.startScan(new BleScanCallBack() {
                @Override
                public void findDevice(BluetoothBean bean) {
                    // The scan is stopped on the first match, and connect is then called with the
                    // stored address rather than the scanned device's address.
                    stopScanReconnect();
                    if (bean.getBleDevice() != null) {
                        LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, " 扫描发现设备 " + bean.getBleDevice().getAddress());
                    }
                    if (macAddress == null) {
                        LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, " 设备为初始化 ");
                        return;
                    }
                    connect(macAddress, callBack);
                }
            });
            return;
        }

        // Capped at DIRECT_CONNECT_MAX, so the count stops at 2 and the scan condition above can
        // become true.
        if (directConnectCount < DIRECT_CONNECT_MAX) {
            directConnectCount++;
        }
        LogUtils.i(TAG, BLE_FLOW_KEY_CONNECT, " 设备已和系统连接上或重连次数未达指定值，不扫描，直接连接");
        connect(macAddress, callBack);
    }


    /**
     * 停止扫描重连
     */
    public void stopScanReconnect() {
        if (bleScanner != null) {
            bleScanner.stopScan();
        }
    }

    /**
     * 判断该设备是否正在进行连接
     *
     * @return 是否处于连接中
     */
    public boolean isConnecting() {
        return STATE_CONNECTING == deviceStatus;
    }


    /**
     * 设备目前连接状态
     *
     * @return 状态标志
     * @see #STATE_CONNECTED
     * @see #STATE_CONNECTING
     * @see #STATE_DISCONNECTED
     * @see #STATE_SERVICES_DISCOVERED
     */
    public int getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Any status at or above STATE_CONNECTED counts as a successful connection. directConnectCount
     * jumps to its maximum, so later drops skip the initial direct-retry phase, and
     * autoConnectCount restarts at 0. For example, setDeviceStatus(STATE_SERVICES_DISCOVERED)
     * leaves the counters at 2 and 0.
     */
    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
        if (deviceStatus >= STATE_CONNECTED) {
            //连接上后，重连赋默认值
            directConnectCount = DIRECT_CONNECT_MAX;
            autoConnectCount = 0;
        }
    }


    /**
     * 操作设备前检查，是否操作可执行
     *
     * @return 是否满足操作条件
     */
    private boolean checkDeviceEnableOperation() {
        // Shared precondition for the GATT operations in this class; a successful connect provides
        // both values.
        if (macAddress == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, "  macAddress为空   不可操作");
            return false;
        }

        if (bluetoothGatt == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_CONNECT, macAddress + "  bluetoothGatt == null  不可操作");
            return false;
        }
        return true;
    }


    /**
     * 判断是否已连接
     *
     * @param address 连接的设备
     * @return 是否已连接
     */
    private boolean isConnected(String address) {
        // Relies on the state ordering, so STATE_SERVICES_DISCOVERED and
        // STATE_SERVICES_OPENCHANNELSUCCESS also count as connected.
        return macAddress != null && address.equals(macAddress) && deviceStatus >= STATE_CONNECTED;
    }

    /**
     * 重置连接状态
     */
    public void resetDeviceStatus() {
        // Each teardown step checks for the handle itself, so with no GATT this only logs and
        // still resets the fields. disconnect also stops any reconnect scan.
        disconnect();
        closeDevice();
        refreshDeviceCache();
        deviceStatus = STATE_DISCONNECTED;
        bluetoothGatt = null;
        // Marks every DeviceUUID as closed, so no channel is recorded as open after a reset; this
        // uses getUUIDMap, not the uuidMap field.
        Map<String, DeviceUUID> deviceUUIDMap = getUUIDMap();
        if (deviceUUIDMap != null) {
            Collection<DeviceUUID> collection = deviceUUIDMap.values();
            for (DeviceUUID deviceUUID : collection) {
                deviceUUID.setOpen(false);
            }
        }
    }

    /**
     * True when the flag is set, or once scanReconnect has raised autoConnectCount to
     * AUTO_CONNECT_MAX, which happens on the third reconnect call after a connection. A status of
     * STATE_CONNECTED or higher clears the count again.
     */
    public synchronized boolean isEnableCallbackStatus() {
        if (isNowCallbackStatus) {
            return true;
        }

        return autoConnectCount >= AUTO_CONNECT_MAX;
    }

    /**
     * 获取蓝牙适配器
     *
     * @return 蓝牙适配器
     */
    public BluetoothAdapter getBluetoothAdapter() {
        // Cached after the first non-null lookup; a null result is looked up again on the next
        // call.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * 写数据
     *
     * @param writeData              写入的数据
     * @param serviceUuid            service
     * @param characteristicUuidWrite characteristicUuidWrite
     * @return 写数据是否执行成功
     */
    @Override
    public boolean writeData(byte[] writeData, UUID serviceUuid, UUID characteristicUuidWrite) {
        return readOrWriteData(false, writeData, serviceUuid, characteristicUuidWrite);
    }

    /**
     * 读数据
     *
     * @param serviceUuid              service
     * @param characteristicUuidNotify characteristicUuidNotify
     * @return 读数据是否执行成功
     */
    @Override
    public boolean readData(UUID serviceUuid, UUID characteristicUuidNotify) {
        return readOrWriteData(true, null, serviceUuid, characteristicUuidNotify);
    }


    /**
     * 读写操作
     *
     * @param switchFlag                读/写
     * @param writeData                 写入的数据
     * @param serviceUuid               service
     * @param characteristicUuidWrite   characteristicUuidWrite
     *                                  characteristicUuidNotify
     * @return 读写是否执行成功
     */
    public boolean readOrWriteData(boolean switchFlag, byte[] writeData, UUID serviceUuid, UUID characteristicUuidWrite) {
        String tip = switchFlag ? "读" : "写";
        // Written data is logged as hex; on a read, writeData is null and is logged as "null".
        LogUtils.i(TAG, BLE_FLOW_KEY_READWRITE, macAddress + " " + tip + "数据 data:" + (writeData == null ? writeData : HexUtil.encodeHexStr(writeData)));
        if (!checkDeviceEnableOperation()) {
            return false;
        }
        BluetoothGattService gattService = bluetoothGatt.getService(serviceUuid);
        if (gattService == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_READWRITE, "获取" + serviceUuid + "对应的Server失败 ");
            return false;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristicUuidWrite);
        if (gattCharacteristic == null) {
            LogUtils.e(TAG, BLE_FLOW_KEY_READWRITE, "获取" + characteristicUuidWrite + "对应的characteristic失败 ");
            return false;
        }
        // A read ignores writeData. Both branches return only whether the request was started; the
        // data or the write result is delivered through the GATT callback.
        if (switchFlag) {
            return bluetoothGatt.readCharacteristic(gattCharacteristic);
        }
        // The value has to be set on the characteristic first, because writeCharacteristic sends
        // the characteristic's current value.
        gattCharacteristic.setValue(writeData);
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    public int getConnectNoResultTimes() {
        return connectNoResultTimes;
    }

    public void setConnectNoResultTimes(int connectNoResultTimes) {
        this.connectNoResultTimes = connectNoResultTimes;
    }

    public int getDiscoverServiceNum() {
        return discoverServiceNum;
    }

    public void setDiscoverServiceNum(int discoverServiceNum) {
        this.discoverServiceNum = discoverServiceNum;
    }

    public boolean isNowCallbackStatus() {
        return isNowCallbackStatus;
    }

    public void setNowCallbackStatus(boolean nowCallbackStatus) {
        isNowCallbackStatus = nowCallbackStatus;
    }

    public int getAutoConnectCount() {
        return autoConnectCount;
    }

    public void setAutoConnectCount(int autoConnectCount) {
        this.autoConnectCount = autoConnectCount;
    }

    public int getDirectConnectCount() {
        return directConnectCount;
    }

    public void setDirectConnectCount(int directConnectCount) {
        this.directConnectCount = directConnectCount;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }

    public boolean isConnectedSystem() {
        return isConnectedSystem;
    }

    public void setConnectedSystem(boolean connectedSystem) {
        isConnectedSystem = connectedSystem;
    }
}
