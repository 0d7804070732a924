/*
 * Holds the state of a Bluetooth binding screen: the scanner, the list of discovered devices, the
 * devices already bound and the id of the device being bound. The caller injects the scanner and
 * the bound list through the setters before scanning. Scan callbacks then feed addEnableDevice,
 * which skips bound devices and merges repeats. After a successful bind, saveDeviceInfo persists a
 * scale under the stored current device id. The connecting flag is only stored here; the caller
 * reads it to refuse a second connection attempt.
 */
package com.belnolix.bodifit.module.hardware.model;

import android.content.Context;

import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.entity.BindedScaleEntity;
import com.belnolix.bodifit.module.hardware.entity.BleDevice;
import com.belnolix.bodifit.module.hardware.entity.DeviceEntity;
import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.manage.BleScanner;
import com.belnolix.devicelib.base.entity.BaseDevice;

import java.util.ArrayList;
import java.util.List;

/**
 *  绑定蓝牙设备 model
 *
 */
public class BindBleDeviceModel {
    /*ble 扫描器*/
    private BleScanner bleScanner = null;
    /*扫描到的设备列表*/
    private List<BleDevice> mLeDevices = new ArrayList<>();
    /*是否正在连接设备*/
    private boolean isConnectting = false;
    /*已经绑定的设备*/
    private List<DeviceEntity> bindedDevices;
    /* 当前扫描到的设备Id*/
    private String currentDeviceId;

    //个人用的不回用 过滤设备
    public String[] handNames = {"HW", "MOVE", "PE", "Smart", " Coospo HR", " Coospo RUN"};
    public String[] scaleNames = {"WS", "ACS-903", "JJ Scale"};
    public String[] heartNames = {"HRM", "H6", "H8", "Heartrate Sensor"};

    /**
     * Starting a scan first empties the previous results so stale devices disappear; stopping
     * keeps the list for display. bleScanner must already be set through setBleScanner.
     */
    public void scanBleDevice(boolean startScan, BleScanCallBack bleScanCallBack) {
        if (startScan) {
            mLeDevices.clear();
        }
        if (startScan) {
            bleScanner.startScan(bleScanCallBack);
        } else {
            bleScanner.stopScan();
        }
    }

    /**
     * 将允许接入平台的设备放入list中
     * @param bluetoothBean 蓝牙bean
     * @param deviceId 生成的设备id
     */
    public void addEnableDevice(BluetoothBean bluetoothBean, String deviceId) {
        // Devices already bound are never offered again.
        if (checkDeviceBind(bluetoothBean)) {
            return;
        }
        BleDevice device = new BleDevice();
        device.setDevice(bluetoothBean.getBleDevice());
        device.setDevNickName(bluetoothBean.getNickName());
        device.setRssi(bluetoothBean.getRssi());
        device.setDeviceType(bluetoothBean.getDeviceType());
        device.setDeviceId(deviceId);

        // Repeats are detected through BleDevice.equals. For a repeat, only the RSSI is refreshed
        // on entries whose underlying device matches, so nickname, type and id keep their
        // first-seen values.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
        } else {
            for (int i = 0; i < mLeDevices.size(); i++) {
                if (mLeDevices.get(i).getDevice().equals(device.getDevice())) {
                    mLeDevices.get(i).setRssi(device.getRssi());
                }
            }
        }
    }

    /**
     * Derives a scale type string from the last ten characters of the id. For example, id
     * AB1001234567 gives 1001234567; its first three characters are 100, so the result is 100. Any
     * other prefix gives 101. Ids shorter than ten characters, or the name oldbluetooth, give
     * oldscale. Neither argument may be null.
     */
    public String getChengType(String devname, String deviceId) {
        if (devname.equals("oldbluetooth")) {
            return "oldscale";
        } else {
            if (deviceId.length() >= 10) {
                String deviceSubString = deviceId.substring(deviceId.length() - 10, deviceId.length());
                if (deviceSubString.substring(0, 3).equals("100")) {
                    return "100";
                } else {
                    return "101";
                }
            } else {
                return "oldscale";
            }
        }
    }

    /**
     * 检查设备是否被绑定过
     *
     * @param bluetoothBean 设备信息
     * @return true 已绑定过
     */
    private boolean checkDeviceBind(BluetoothBean bluetoothBean) {
        // A null bean is reported as not bound.
        if (bluetoothBean == null) {
            return false;
        }
        if (bindedDevices != null && !bindedDevices.isEmpty()) {
            for (DeviceEntity entity : bindedDevices) {
                // Matches by the equals of the underlying device objects, so every bound entry
                // must carry a non-null device.
                if (entity.getDevice().equals(bluetoothBean.getBleDevice())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存 具体设备信息
     *
     * @param context
     * @param baseDevice 设备实体
     */
    public void saveDeviceInfo(Context context, BaseDevice baseDevice) {
        // Only scales are persisted, with scale type 2 and the id from setCurrentDeviceId, which
        // must be called before this. Every other device type is ignored.
        switch (baseDevice.getDeviceType()) {
            case Scale:
                BindedScaleEntity scaleEntity = new BindedScaleEntity();
                scaleEntity.setBleDevice(baseDevice);
                scaleEntity.setScaleType(2);
                scaleEntity.setDeviceId(currentDeviceId);
                BlutoothManage.getInstance().saveBindedScale(scaleEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live list, so callers that sort or edit it change the model's state directly.
     */
    public List<BleDevice> getmLeDevices() {
        return mLeDevices;
    }

    public void setmLeDevices(List<BleDevice> mLeDevices) {
        this.mLeDevices = mLeDevices;
    }

    public boolean isConnectting() {
        return isConnectting;
    }

    public void setConnectting(boolean connectting) {
        isConnectting = connectting;
    }

    public BleScanner getBleScanner() {
        return bleScanner;
    }

    public void setBleScanner(BleScanner bleScanner) {
        this.bleScanner = bleScanner;
    }

    public List<DeviceEntity> getBindedDevices() {
        return bindedDevices;
    }

    public void setBindedDevices(List<DeviceEntity> bindedDevices) {
        this.bindedDevices = bindedDevices;
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }

    public void setCurrentDeviceId(String currentDeviceId) {
        this.currentDeviceId = currentDeviceId;
    }

}
