package com.belnolix.bodifit.module.hardware.iview;

import com.belnolix.bodifit.baseclass.iview.BaseViewInterface;
import com.belnolix.bodifit.module.hardware.entity.BleDevice;

import java.util.List;

/**
 * 绑定蓝牙设备
 */
public interface IBindBleDeviceView extends BaseViewInterface {
    /**
     * 更新扫描结果
     *
     * @param isScanning 是否正在扫描
     * @param devices    扫描到的设备
     */
    void updateScanResult(boolean isScanning, List<BleDevice> devices);

    /**
     * 绑定蓝牙设备成功
     */
    void bindDeviceSuccess();

    /**
     * 绑定蓝牙设备失败
     */
    void bindDeviceFail();

}
