package com.belnolix.devicelib.base.control.interfaces;

import android.bluetooth.BluetoothGattCallback;

import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import java.util.UUID;

/**
 * ClassName:DevOperation
 * Description:底层差异处理接口
 */

public interface DevOperation {

    /**
     *   连接
     *   @param macAddress  设备Mac地址
     *   @param bluetoothGattCallback  蓝牙协议回调
     *   @return boolean    true -  执行成功    false -  执行失败
     */
    boolean connect(String macAddress, BluetoothGattCallback  bluetoothGattCallback);


    /**
     * 断开连接
     * @return boolean    true -  执行成功    false -  执行失败
     */
    boolean disconnect();

    /**
     *   关闭连接
     *   @return boolean    true -  执行成功    false -  执行失败
     */
    boolean closeDevice();

    /**
     *   接收数据
     *   @param bleIDUUID  servicesUUID
     *   @param charsUUID  charsUUID
     *   @return boolean    true -  执行成功    false -  执行失败
     */
    boolean readData(UUID bleIDUUID, UUID charsUUID);

    /**
     *   发送数据
     *   @param writeData  发送数据
     *   @param bleIDUUID  servicesUUID
     *   @param charsUUID  charsUUID
     *   @return boolean    true - true - 发送数据动作成功;  false -  执行失败;
     */
    boolean writeData(byte[] writeData, UUID bleIDUUID, UUID charsUUID);

    /**
     *   接收数据
     *   @param deviceUUIDEnum  deviceUUIDEnum - 传入写特征UUID与读特征UUID, 判断Notify方式
     *   @param enable  true - 打开;  false - 关闭;
     *   @return int    1 - 写特征UUID;  2 - 读特征UUID;  3 - 写特征UUID和读特征UUID;  -1 - 执行失败;
     */
    int notifyByUUID(DeviceUUID deviceUUIDEnum, boolean enable);

    /**
     *   刷新Cache
     *   @return boolean    true -  清除蓝牙设备Cache值    false -  清除蓝牙设备Cache失败
     */
    boolean refreshDeviceCache();

}
