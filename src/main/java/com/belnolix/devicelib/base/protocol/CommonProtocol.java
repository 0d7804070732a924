package com.belnolix.devicelib.base.protocol;

import com.belnolix.devicelib.base.control.interfaces.ControllerOperation;
import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.interfaces.GetDeviceVersionCallback;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.UUID;

/**
 * Base protocol: routes decoded data to the app callback, detects version replies, and forwards
 * outgoing bytes through dataChangeCallBack. Subclasses override the empty hooks.
 */
public abstract class CommonProtocol implements ProtocolDataCallback, DataChangeCallBack, GetDeviceVersionCallback {
	private final static String TAG = "CommonProtocol";
	/**
	 * 旧协议
	 */
	public final static int OLD_PROTOCOL = 2;
	/**
	 * 新协议
	 */
	public final static int NEW_PROTOCOL = 1;
	/**
	 * New protocol unless setProtocolType chooses otherwise.
	 */
	protected int protocolType = NEW_PROTOCOL;
	protected ProtocolDataCallback protocolDataCallback;
	protected DataChangeCallBack dataChangeCallBack;
	protected ControllerOperation controllerOperation;
	protected GetDeviceVersionCallback getDeviceVersionCallback;


	public CommonProtocol(){

	}

	public CommonProtocol(ProtocolDataCallback protocolDataCallback, DataChangeCallBack dataChangeCallBack) {
		this.protocolDataCallback = protocolDataCallback;
		this.dataChangeCallBack = dataChangeCallBack;
	}

	/**
	 *  初始化协议
	 */
	public void initProtocol() {
		LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "初始化协议对象");
	}

	/**
	 *  复位协议 
	 */
	public void resetProtocol() {
		LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "复位协议对象");
	}

	/**
	 *  检查是否是版本数据 
	 * @param majorModuleID 模块id
	 * @param subModuleID 子模块id
	 * @param majorData 数据
	 * @return 是否是版本数据
	 */
	protected boolean checkIsDeviceVersionData(int majorModuleID, int subModuleID, Object majorData) {
		// Version replies are module 5, submodule 1, carrying an Integer payload; other values are
		// not treated as versions.
		return ((majorModuleID == 5) && (subModuleID == 1) && (majorData instanceof Integer));
	}

	/**
	 * 获取协议类型
	 * @return
	 */
	public int getProtocolType(){
		return protocolType;
	}

	/**
	 * 设置协议类型
	 * @param protocolType
	 */
	public void setProtocolType(int protocolType){
		this.protocolType = protocolType;
 	}

	/**
	 * 判断是是否是新协议
	 * @return
	 */
	public boolean isNewProtocol(){
		// Only OLD_PROTOCOL counts as old; any other value, including unknown ones, is treated as
		// new.
		boolean isNewProtocol = true;
		if(protocolType == OLD_PROTOCOL){
			isNewProtocol = false;
		}
		return isNewProtocol;
	}

	/**
	 *   设置蓝牙解析数据后的回调
	 * @param protocolDataCallback 回调
	 */
	public void setProtocolDataCallback(ProtocolDataCallback protocolDataCallback) {
		this.protocolDataCallback = protocolDataCallback;
	}

	/**
	 *  设置控制器数据变化回调
	 * @param dataChangeCallBack 控制器数据变化回调
	 */
	public void setDataChangeCallBack(DataChangeCallBack dataChangeCallBack) {
		this.dataChangeCallBack = dataChangeCallBack;
	}

	/**
	 * 设置控制器接口
	 * @param controllerOperation
	 */
	public void setControllerOperation(ControllerOperation controllerOperation) {
		this.controllerOperation = controllerOperation;
	}

	/**
	 * 设置版本监听
	 * @param getDeviceVersionCallback
	 */
	public void setGetDeviceVersionCallback(GetDeviceVersionCallback getDeviceVersionCallback) {
		this.getDeviceVersionCallback = getDeviceVersionCallback;
	}

	/**
	 *  处理从底层传过来的数据给APP 
	 * @param data 原始数据
	 * @param notifyUuid 与数据对应的特征值
	 * @param macAddress 设备地址
	 */
	@Override
	public void onDataToApp(byte[] data, UUID notifyUuid, String macAddress) {

	}

	@Override
	public void onDeviceData(byte[] majorData, UUID notifyUuid, String moduleID) {
		if (protocolDataCallback != null) {
			protocolDataCallback.onDeviceData(majorData, notifyUuid, moduleID);
		}
		// Runs even when no protocolDataCallback is set, so subclasses always see raw data.
		onDataToApp(majorData, notifyUuid, moduleID);
	}

	@Override
	public void onAnalyzedData(String moduleID, int majorModuleID, int subModuleID, Object majorData) {
		// Version is reported before the general callback, so version listeners run first.
		if (checkIsDeviceVersionData(majorModuleID, subModuleID, majorData)) {
			onGetDeviceVersion(moduleID, (Integer) majorData);
		}
		if(protocolDataCallback!=null) {
			protocolDataCallback.onAnalyzedData(moduleID, majorModuleID, subModuleID, majorData);
		}
	}
	/**
	 *  推送从APP传过来的数据给到解析器
	 * @param cmdID 收到的命令id
	 * @param ver 收到的版本id
	 * @param majorData 数据
	 */
	@Override
	public void pushAPPDataToAnalyzer(int cmdID, int ver,Object majorData){
		if(checkIsHistoryDataRequest(cmdID, ver,majorData)){
			clearHistoryCache(cmdID,ver,majorData);
		}
	}

	/**
	 *  检查是否是历史数据请求 
	 * @param cmdID 命令id
	 * @param ver 版本号
	 * @param majorData 数据
	 * @return 是否是历史数据请求
	 */
	protected boolean checkIsHistoryDataRequest(int cmdID,int ver,Object majorData){
		// Command IDs 4 and 6 are history requests; ver and majorData are not checked here.
		if(cmdID == 4 || cmdID == 6) {
			return true;
		}
		return false;
	}

	/**
	 *  清空历史数据缓存的数据
	 * @param cmdID 命令id
	 * @param ver 版本号
	 * @param majorData 数据
	 */
	protected void clearHistoryCache(int cmdID,int ver,Object majorData){

	}

	/**
	 * 从协议对象写数据到蓝牙设备
	 * @param data 要写的数据
	 * @param uuid 写数据使用的标识
	 * @return 是否写成功
	 */
	@Override
	public boolean onDataToDevice(byte[] data, String uuid) {
		// dataChangeCallBack must be set by the constructor or setter first; unlike the other
		// callbacks, it is not null-checked.
		return dataChangeCallBack.onDataToDevice(data, uuid);
	}

	@Override
	public void onGetDeviceVersion(String addr, int version) {
		if (getDeviceVersionCallback != null) {
			getDeviceVersionCallback.onGetDeviceVersion(addr, version);
		}
	}

	/**
	 *  获取等待响应的设备mac地址
	 * @return 现在在等待设备响应的设备地址
	 */
	public String getTargetDeviceMac(){
		// Base has no target device; subclasses that track one override both accessors.
		return null;
	}

	/**
	 *  设置等待响应的设备mac地址
	 * @param mac 设备地址
	 */
	public void setTargetDeviceMac(String mac){

	}

}
