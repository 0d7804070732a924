package com.belnolix.devicelib.base.interfaces;

import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.BaseUserInfo;

/**
 * Connection-level operations for one BLE device: connect, optionally with user info for
 * authentication; disconnect; GATT cache refresh; and UUID-addressed read, write and notify.
 */
public interface BaseOperation {

	/**
	 *  获取设备连接状态 
	 * @return 连接状态
	 */
	int getConnectState();

	/**
	 *  连接设备 
	 * @param baseDevice 连接的设备
	 */
	boolean connectDevice(BaseDevice baseDevice);
	/**
	 *  连接设备, 该连接有对鉴权类的处理
	 * @param baseDevice 连接的设备
	 * @param userInfo 用户基础信息
	 */
	boolean connectDevice(BaseDevice baseDevice, BaseUserInfo userInfo);

	/**
	 *  关闭设备
	 * @return 是否关闭成功
	 */
	boolean closeDevice();

	/**
	 *  断开设备 
	 * @param disconnectAll 是否断开所有设备
	 */
	boolean disconnect(boolean disconnectAll);

	/**
	 * 刷新设备Gatt缓存
	 * @return true 刷新成功
	 */
	boolean refreshDeviceCache();

	/**
	 * Sets whether the link is dropped when opening the communication channel fails.
	 */
	void setDisconnectAfterOpenChannelFailed(boolean enable);


    boolean isDisconnectAfterOpenChannelFailed();


    /**
	 * 写数据
	 * 
	 * @param deviceUUID 当前设备对应的UUID
	 * @param data
	 *            写的数据内容
	 */
	boolean writeData(DeviceUUID deviceUUID, byte[] data);

	/**
	 * 读数据
	 * 
	 * @param deviceUUID 当前设备对应的UUID
	 */
	boolean readData(DeviceUUID deviceUUID);

	/**
	 * 连接通道是否已打开
	 * @param macAddress 设备地址
	 */
	boolean isOpenChannel(String macAddress);

	/**
	 * 打开通知
	 * 
	 * @param deviceUUID
	 *            当前设备的对应UUID
	 * @param isEnable 是否打开
	 */
	int notifyByUUID(DeviceUUID deviceUUID, boolean isEnable);

	/**
	 * Device passed to the last connect call.
	 */
	BaseDevice getBaseDevice();

	String getDeviceAddress();

	
}
