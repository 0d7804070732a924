/*
 * Turns a BaseDevice description into a ready-to-use BleDevice. It picks the concrete subclass
 * from the device's DeviceType, then copies the type, MAC address and name onto the new object so
 * it can be connected without a second lookup.
 */
package com.belnolix.devicelib.base.control.manage;

import com.belnolix.devicelib.armband.control.ArmBandDevice;
import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.bikecomputer.control.BikeComputerDevice;
import com.belnolix.devicelib.boxing.control.BoxingDevice;
import com.belnolix.devicelib.cadence.control.CadenceDevice;
import com.belnolix.devicelib.heartrate.control.HearRateMonitorDevice;
import com.belnolix.devicelib.hubconfig.control.HubConfigDevice;
import com.belnolix.devicelib.jump.control.JumpDevice;
import com.belnolix.devicelib.kettlebell.control.KettleBellDevice;
import com.belnolix.devicelib.scale.control.ScaleDevice;
import com.belnolix.devicelib.tracker.control.TrackerDevice;

/**
 * ClassName:BleDeviceFactory
 * Description:BleDevice工厂类
 */

public class BleDeviceFactory {
    /**
     * 创建BleDevice
     *
     * @param device
     * @return
     */
    public static BleDevice newInstance(BaseDevice device) {
        BleDevice bleDevice;
        // Switching on an enum throws NullPointerException if getDeviceType() returns null, so
        // callers must pass a device whose type is set. A null device fails one step earlier.
        switch (device.getDeviceType()) {
            case Tracker://健康手环
                bleDevice = new TrackerDevice();
                break;
            case Scale://体脂秤
                bleDevice = new ScaleDevice();
                break;
            case HRMonitor://心率带
                bleDevice = new HearRateMonitorDevice();
                break;
            case Cadence://踏频器
                bleDevice = new CadenceDevice();
                break;
            case Jump://跳绳
                bleDevice = new JumpDevice();
                break;
            case ArmBand://智能臂带
                bleDevice = new ArmBandDevice();
                break;
            case KettleBell://智能壶铃
                bleDevice = new KettleBellDevice();
                break;
            case BikeComputer://智能车码表(智能车码表)
                bleDevice = new BikeComputerDevice();
                break;
            case HubConfig://智能结构+光环
                bleDevice = new HubConfigDevice();
                break;
            case Boxing://智能拳击沙袋
                bleDevice = new BoxingDevice();
                break;
            default:
                // Any DeviceType without a case here yields null instead of an object, so callers
                // must null-check the result before using it.
                return null;
        }

        // Only these three identity fields are copied; nothing else on the BaseDevice reaches the
        // new BleDevice. For a Scale device with MAC and name set, the result is a ScaleDevice
        // that carries that same Scale type, MAC and name.
        bleDevice.setDeviceType(device.getDeviceType());
        bleDevice.setMacAddress(device.getMacAddress());
        bleDevice.setName(device.getName());
        return bleDevice;
    }
}
