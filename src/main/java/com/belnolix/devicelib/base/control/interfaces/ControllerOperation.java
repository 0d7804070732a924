package com.belnolix.devicelib.base.control.interfaces;

import com.belnolix.devicelib.base.interfaces.BaseOperation;

/**
 * ClassName:ControllerOperation
 * Description:控制层接口
 */

public interface ControllerOperation extends BaseOperation {

    /**
     * 更新连接状态
     * @param status
     */
    void updateDeviceState(int status);

    /**
     * 是否在主线程回调
     * @return
     */
    boolean isCallbackInMainThread();

    /**
     * 主线程/非主线程回调
     * @param callbackInMainThread
     */
    void setCallbackInMainThread(boolean callbackInMainThread);

    /**
     * 获取加解密密钥
     * @return byte[]   加解密字节
     */
    byte[] getEncryptDecryptKey();

    /**
     * 设置加解密字节
     * @param encryptDecryptKey 加解密字节
     */
    void setEncryptDecryptKey(byte[] encryptDecryptKey);

    /**
     * 无需通信返回结果类型
     * @param macAddress
     * @return boolean true:成功  false:失败
     */
    boolean readData(String macAddress);

    /**
     * 需通信返回结果类型
     * @param macAddress
     * @param writeData
     * @return boolean  true:成功  false:失败
     */
    boolean writeData(String macAddress, byte[] writeData);

    /**
     * 设置状态改变监听
     * @param deviceStateChangeCallback
     */
    void setStateChangeCallback(DeviceStateChangeCallback deviceStateChangeCallback);

    /**
     * 设置蓝牙开关状态改变监听
     * @param callback
     */
    void setCheckSystemBleCallback(CheckSystemBleCallback callback);
}
