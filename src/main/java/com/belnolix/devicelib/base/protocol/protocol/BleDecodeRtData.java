package com.belnolix.devicelib.base.protocol.protocol;

import android.util.Log;

import com.belnolix.devicelib.base.protocol.applayer.AppLayerGroupData;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.DeviceSupportEntity;
import com.belnolix.devicelib.base.protocol.entity.ScaleStableData;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.HubIpInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.InternalOrExternalNetMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.LoginStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiListData;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiModel;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStaInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiWorkingMode;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * BleDecodeRtData.java
 * 功能：解析实时配置命令
 * 方法：1.通过 setParseRecieveDataCallback() 设置解析结果的回调接口
 *       2.通信类收到到数据的时候，调用 DecodePublicRtDataCmdid() 等方法解析数据
 */
public class BleDecodeRtData {

	private static final String TAG = BleDecodeRtData.class.getSimpleName();
	
	private static final int KEY_Pos = 0;
	private static final int KEY_VAL_Pos = 3;
	private static final int ACK_SUCCESS = 0;
	private static final int ACK_LEN_VALID_ERROR = 1;

	private static final int ACK_MSK	= 3;
	private static final int CONFIRM_ACK_MSK = 1;
	/* 缓存解析出来的公共模块 实时数据 */
	private Array.RtData rtData;
	/* 缓存解析出来的计步频数据 */
	private Array.RtStepFrequencyData rtStepFrequencyData;
	/* 缓存解析情况的 对象 */
	private AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback = null;
	public AppLayerGroupData.ParseRecieveDataCallback getParseRecieveDataCallback() {
		return parseRecieveDataCallback;
	}
	public void setParseRecieveDataCallback(AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback) {
		this.parseRecieveDataCallback = parseRecieveDataCallback;
	}

	/* 构造函数 */
	public BleDecodeRtData(){
		this.rtData = new Array.RtData();
		this.rtStepFrequencyData = new Array.RtStepFrequencyData();
	}

	private static boolean isWithinData(int[] data, int offset, int len) {
		return data != null && offset >= 0 && len >= 0
				&& (long) offset + KEY_VAL_Pos + len <= data.length;
	}

	/**
	 * 函数：DecodePublicRtDataCmdid
	 * 功能：公共模块 实时命令的配置
	 * 输入数据： cmdid表示当前的指令
	 */
	public void DecodePublicRtDataCmdid(String address, int cmdid,int[] data,int offset,int len){
		if (!isWithinData(data, offset, len)) {
			return;
		}
		int keyVal = data[KEY_Pos +offset];
		switch (keyVal) {
		case 1://下载计步数据
			if (len == 9) {
				rtData.totalSteps = (data[offset + 3] << 16) + (data[offset + 4] << 8) + (data[offset + 5]);
				// 获取当前总距离
				rtData.totalDistance = (data[offset + 6] << 16) + (data[offset + 7] << 8) + (data[offset + 8]);
				// 换算距离并保留两位小数
				rtData.totalDistance = (float) Utils.getReservedDecimal(rtData.totalDistance / 100000f, 2);
				rtData.totalCalorie = ((data[offset + 9] << 16) + (data[offset + 10] << 8) + data[offset + 11]) / 10f;
				parseRecieveDataCallback.onParseRecieveData(address,cmdid,keyVal,rtData);
			}
			break;
		case 2:// 计步频
			if (len == 4) {

				rtStepFrequencyData.currentTotalSteps = (data[offset + 3] << 16) + (data[offset + 4] << 8) + (data[offset + 5]);
				rtStepFrequencyData.stepFrequency = data[offset + 6];
				parseRecieveDataCallback.onParseRecieveData(address,cmdid,keyVal,rtStepFrequencyData);
			}
			break;
			default:
				decodePublicUnknownCmdId(address,cmdid,data,offset,len);
				break;

		}
	}

	/**
	 *查找手机
	 * @param address
	 * @param cmdid
	 * @param data
	 */
	public void DecodePublicFindPhoneCmdid(String address, int cmdid,int[] data, int offset, int len){
		if (!isWithinData(data, offset, len)) {
			return;
		}
		int key = data[offset+KEY_Pos];
		switch (key) {

			case 1: // 设备发送／停止，查找手机 答复
				if (len == 1) {
					parseRecieveDataCallback.onParseRecieveData(address,cmdid,key,data[offset+KEY_VAL_Pos]);
					LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, " 设备发送找手机控制指令  op==" + data[offset+KEY_VAL_Pos]);
				}
				break;
			case 2: // 设备发送／停止，拍照 答复
				if(len == 1){
					parseRecieveDataCallback.onParseRecieveData(address,cmdid,key,data[offset+KEY_VAL_Pos]);
					LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, " 设备发送拍照控制指令  op==" + data[offset+KEY_VAL_Pos]);
				}
				break;
			case 3: // 设备发送音乐控制指令
				if (len == 1) {
					LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, " 设备发送音乐控制指令  op==" + data[offset+KEY_VAL_Pos]);
					parseRecieveDataCallback.onParseRecieveData(address,cmdid,key,data[offset+KEY_VAL_Pos]);
				}
				break;


		}

	}

	/**
	 * 解析获取实时数据的配置项目
	 * 设备支持信息
	 * 上次同步时间
	 */
	public void DecodePublicGetRtDatCmdid(String address, int cmdid,int[] data,int offset,int len){
		if (!isWithinData(data, offset, len)) {
			return;
		}
		int key = data[KEY_Pos+offset];
		switch (key) {
			case 1:
				decodeDeviceSupport(address,cmdid,data,offset,len);
				break;
			case 2: //下载数据UTC上次同步时间s
				LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "解析上次同步UTC.....");
				if (len == 4) {
					long time = (data[offset + 3] << 24) + (data[offset + 4] << 16)
							+ (data[offset + 5] << 8) + (data[offset + 6]);// 获取设备上次同步的时间

					parseRecieveDataCallback.onParseRecieveData(address, cmdid, key,time);
					LogUtils.i(TAG, BleConstanst.BLE_DECODE_RECEIVE_DATA,"上次同步的时间："+time);
				}
				break;
		}
	}

	/**
	 * 获取设备特征信息
	 * @param address
	 * @param cmdid
	 * @param data
	 * @param offset
	 * @param len
	 */
	private void decodeDeviceSupport(String address, int cmdid,int[] data, int offset, int len){

		LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "解析设备支持类型.....");
		DeviceSupportEntity entity = new DeviceSupportEntity();
		if (len >= 3) {

			// 该字段设备支持的提醒项：对应bit=0，不支持；对应bit=1，支持
			Array.deviceSurport.RemindField = (data[offset + 3] << 8) + data[offset + 4];
			// 该字段设备支持大数据存储项：对应bit=0，不存储；对应bit=1，存储
			Array.deviceSurport.SaveDataField = data[offset + 5];

			int remindByte = data[offset + 4];
			DeviceSupportEntity.RemindSupport remindSupport = new DeviceSupportEntity.RemindSupport();
			remindSupport.setKeepFiled(data[offset + 3]);
			remindSupport.setTelephone(HexUtil.binaryBitForByte(remindByte,0));
			remindSupport.setCallMsgShow(HexUtil.binaryBitForByte(remindByte,1));
			remindSupport.setMessageRemind(HexUtil.binaryBitForByte(remindByte,2));
			remindSupport.setMessageShow(HexUtil.binaryBitForByte(remindByte,3));
			remindSupport.setAlarmReimd(HexUtil.binaryBitForByte(remindByte,4));
			remindSupport.setAlarmShow(HexUtil.binaryBitForByte(remindByte,5));
			remindSupport.setLongSeate(HexUtil.binaryBitForByte(remindByte,6));
			remindSupport.setDrinkWater(HexUtil.binaryBitForByte(remindByte,7));
			entity.setRemind(remindSupport);

			int bigDataByte = data[offset + 5];
			DeviceSupportEntity.BigDataSaveSupport bigDataSaveSupport = new DeviceSupportEntity.BigDataSaveSupport();

			bigDataSaveSupport.setSportDetail(HexUtil.binaryBitForByte(bigDataByte,0));
			bigDataSaveSupport.setHeartRate(HexUtil.binaryBitForByte(bigDataByte,1));
			bigDataSaveSupport.setCadence(HexUtil.binaryBitForByte(bigDataByte,2));
			bigDataSaveSupport.setTrain(HexUtil.binaryBitForByte(bigDataByte,3));
			bigDataSaveSupport.setSleep(HexUtil.binaryBitForByte(bigDataByte,4));
			bigDataSaveSupport.setTotalData(HexUtil.binaryBitForByte(bigDataByte,5));
			entity.setBigData(bigDataSaveSupport);

			if (len >=  4) {
				Array.deviceSurport.BycicleField = data[offset + 6];

				DeviceSupportEntity.BicycleSupport bicycleSupport = new DeviceSupportEntity.BicycleSupport();
				bicycleSupport.setBicycle(data[offset + 6]);
				entity.setBicycle(bicycleSupport);
			}
			if (len >=  5) {
				Array.deviceSurport.HeartField = data[offset + 7];

				DeviceSupportEntity.HeartRateSupport heartRateSupport = new DeviceSupportEntity.HeartRateSupport();
				heartRateSupport.setHeartRate(data[offset + 7]);
				entity.setHeartRate(heartRateSupport);
			}
			if (len >=  6) {
				Array.deviceSurport.AntField = data[offset + 8];

				DeviceSupportEntity.ANTSupport antSupport = new DeviceSupportEntity.ANTSupport();
				antSupport.setAnt(data[offset + 8]);
				entity.setAntSupport(antSupport);
			}
			parseRecieveDataCallback.onParseRecieveData(address,cmdid,1,entity);
			LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设备支持信息：" + entity.toString());
		}
	}
	/**
	 * 设备配置获取实时数据的版本信息
	 *
	 * 下载传输层协议版本--rt
	 *
	 * @param address
	 * @param cmdid
	 * @param data
	 * @param offset
	 * @param len
	 */
	public void DecodePublicVersionCmdid(String address, int cmdid,int[] data, int offset, int len){
		if (!isWithinData(data, offset, len)) {
			return;
		}

		if (data[offset+KEY_Pos] == 1 ) {
			if(len == 1)
			{
				int transLayerVersion = data[offset + 3];
				Array.transLayerVersion = transLayerVersion;
				parseRecieveDataCallback.onParseRecieveData(address, cmdid, 1, transLayerVersion);
			}
		}
	}

	/**
	 * 体重秤实时数据解析
	 * @param address
	 * @param cmdId
	 * @param data
	 * @param offset
	 * @param len
	 */
	public void decodePublicScaleRTData(String address, int cmdId, int[] data, int offset, int len){
		if (!isWithinData(data, offset, len)) {
			return;
		}
		int key = data[offset + KEY_Pos];
		offset += 3;
		switch (key){
			case 1: //稳定体重及体形相关数据
				if (offset + 8 >= data.length) {
					break;
				}
				int weight = HexUtil.byteIntArrayToInt(data[offset], data[offset + 1]);
				int unit =  HexUtil.byteIntArrayToInt(data[offset + 2]);
				int ele_impendence =  HexUtil.byteIntArrayToInt(data[offset + 3], data[offset + 4]);
				int encrypt_impendence =  HexUtil.byteIntArrayToInt(data[offset + 5], data[offset + 6], data[offset + 7]);
				int deviceType =  HexUtil.byteIntArrayToInt(data[offset + 8]);


				long utc = TimeUtils.getTimeChuo();

				ScaleStableData stableData = new ScaleStableData();
				stableData.setWeightUtc(utc);
				stableData.setWeight(weight / 100f);
				stableData.setEleImpedance(ele_impendence / 10f);
				stableData.setWeightUnit(unit);
				stableData.setEncryptImpedance(encrypt_impendence);
				stableData.setDeviceType(deviceType);

				parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, stableData);
				break;
			case 3:
				if (len >= 2) {
					float wei = (float) Utils.getReservedDecimal((HexUtil.byteIntArrayToInt(data[offset], data[offset + 1]) / 100f),2);
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key,wei);
				}
				break;
			case 2:
				int i = offset + 1; //跳过第一个字节
				while (offset + len > i + 11){
					int start = i;
					List<ScaleStableData> list = new ArrayList<>();
					int dataNum = len / 13; //稳定体重数据占用13个字节
					for (int j = 0; j < dataNum; j++){
						if (i + 11 >= data.length){
							break;
						}

						ScaleStableData stableDataHistory = new ScaleStableData();
						utc = HexUtil.byteIntArrayToInt(data[i], data[i + 1], data[i + 2], data[i + 3]);
						utc = utc - TimeUtils.getZoneOffset(); //减去时区偏移
						weight = HexUtil.byteIntArrayToInt(data[i + 4], data[i + 5]);
						ele_impendence = HexUtil.byteIntArrayToInt(data[i + 6], data[i + 7]);
						encrypt_impendence = HexUtil.byteIntArrayToInt(data[i + 8], data[i + 9], data[i + 10]);
						deviceType = HexUtil.byteIntArrayToInt(data[i + 11]);
						i += 13;

						stableDataHistory.setWeightUtc(utc * 1000); //s变ms
						stableDataHistory.setWeight(weight / 100f);
						stableDataHistory.setEleImpedance(ele_impendence / 10f);
						stableDataHistory.setEncryptImpedance(encrypt_impendence);
						stableDataHistory.setDeviceType(deviceType);
						list.add(stableDataHistory);
					}
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, list);
					if (i == start) {
						break;
					}
				}
				break;
			default:
					break;
		}
	}

	public void decodePublicHubDataCmdId(String address, int cmdId, int[] data, int offset, int len){
		offset += 3;
		if (data != null){
			if (offset >= 0 && len >= 0){
				if ( offset + len > data.length){
					return;
				}
			}else{
				return;
			}
		}else {
			return;
		}

		int key = data[offset - 3 + KEY_Pos];
		int def = len > 0 ? data[offset] : 0;
		Object object = null;
		switch (key) {
			case 2: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_LOGIN_PWD.");
				String pwd = null;
				if (len >= 1) {
					int pos = offset + 1;
					int pwdLen = data[offset];
					if (pwdLen == 0) {
						parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, pwdLen);
					} else if (pwdLen == 1) {
						if (len >= 7 && len <= 21 && pos + len - 1 <= data.length) {
							byte[] pwdByte = HexUtil.byteIntArrayToByteArray(pos, len - 1, data);
							if (pwdByte != null)
								pwd = HexUtil.getASCIIString(pwdByte);
							parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, pwd);
						}
					}
				}
			}
			break;
			case 4: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_WIFI_STA_INFO.");
				if (len >= 6 && len <= 68) {
					int pos = offset + 1;
					int ssidLen = data[offset];
					String ssid = null;
					if (ssidLen <= 32) {
						int pwdLenPos = pos + ssidLen;
						if (pwdLenPos <= data.length) {
							byte[] ssidByte = HexUtil.byteIntArrayToByteArray(pos, ssidLen, data);
							if (ssidByte != null)
								ssid = new String(ssidByte);
							if ("\u0000".equals(ssid))
								ssid = null;
							if (pwdLenPos + 3 <= data.length) {
								pos = pwdLenPos + 1;
								int authMode_ = data[pwdLenPos];
								WifiStaInfo.AuthMode authMode = WifiStaInfo.AuthMode.getInstance(authMode_);
								pos += 1;
								int encAlg_ = data[pos - 1];
								WifiStaInfo.EncryptionAlgorithm encAlg = WifiStaInfo.EncryptionAlgorithm.getInstance(encAlg_);
								int pwdLen = data[pos];
								if (pwdLen <= 32 && pos + 1 + pwdLen <= data.length) {
									byte[] pwdByte = HexUtil.byteIntArrayToByteArray(pos + 1, pwdLen, data);
									String pwd = null;
									if (pwdByte != null)
										pwd = new String(pwdByte);
									else
										pwd = null;
									if ("\u0000".equals(pwd))
										pwd = null;
									WifiStaInfo wsi = new WifiStaInfo(ssid, pwd, authMode, encAlg);
									parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, wsi);
								}
							}
						}
					}
				}
			}
			break;
			case 5: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_WIFI_SOCKET_INFO.");
				if (len >= 7 && len <= 77) {
					String addr = null;
					int pos = offset + 1;
					boolean tcp = data[pos - 1] == 0;
					int protocol_ = data[pos] - 1;
					pos += 1;
					WifiSocketInfo.NetworkProtocol protocol = WifiSocketInfo.NetworkProtocol.getInstance(protocol_);
					int role = data[pos] - 1;
					pos += 1;
					WifiSocketInfo.NetworkRole roleEnum = WifiSocketInfo.NetworkRole.getInstance(role);
					int addrLen = data[pos];
					if (addrLen <= 67) {
						int portLenPos = pos + 1 + addrLen;
						if (portLenPos + 1 <= data.length) {
							byte[] addrByte = HexUtil.byteIntArrayToByteArray(pos + 1, addrLen, data);
							if (addrByte != null)
								addr = new String(addrByte);
							int portLen = data[portLenPos];
							if (portLen <= 5 && portLenPos + 1 + portLen <= data.length) {
								byte[] portByte = HexUtil.byteIntArrayToByteArray(portLenPos + 1, portLen, data);
								int port = 0;
								if (portByte != null)
									try {
										port = Integer.valueOf(new String(portByte));
									} catch (NumberFormatException e) {
										e.printStackTrace();
										return;
									}
								GetOrSetWifiSocketInfo getOrSetWifiSocketInfo = new GetOrSetWifiSocketInfo(false, tcp,
										new WifiSocketInfo(addr, port, protocol, roleEnum));
								parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, getOrSetWifiSocketInfo);
							}
						}
					}
				}
			}
			break;
			case 1: {
				object = LoginStatus.getInstance(def);
			}
			case 3: {
				if (object == null && key == 3) object = WifiWorkingMode.getInstance(def);
			}
			case 6: {
				if (object == null && key == 6)
					object = InternalOrExternalNetMode.getInstance(def);
				Log.i(TAG, "decodePublicHubDataCmdId key:" + key + " object:" + object + " defaultVal:" + def);
				if (len == 1) {
					if (object != null)
						parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, object);
				}
			}
			break;
			case 7: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_REMARKS_INFO.");

				if (len >= 1 && len <= 40)
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, HexUtil.byteIntArrayToByteArray(offset, len, data));
			}
			break;
			case 8: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_IP.");
				if (len >= 6) {
					int pos = offset + 1;
					int addrLen = data[offset];
					int portLenPos = pos + addrLen;
					pos += addrLen + 1;
					if (pos > data.length)
						return;
					int gatewayLenPos = portLenPos + 1;
					byte[] addrByte = HexUtil.byteIntArrayToByteArray(portLenPos - addrLen, addrLen, data);
					String addr = null;
					if (addrByte != null) addr = new String(addrByte);
					int portLen = data[portLenPos];
					gatewayLenPos += portLen;
					gatewayLenPos++;
					if (gatewayLenPos > data.length)
						return;
					byte[] portByte = HexUtil.byteIntArrayToByteArray(portLenPos + 1, portLen, data);
					String port = null;
					if (portByte != null)
						port = new String(portByte);
					int gatewayLen = data[gatewayLenPos - 1];
					int gatewayPos = gatewayLenPos + gatewayLen;
					if (gatewayPos > data.length)
						return;
					byte[] gatewayByte = HexUtil.byteIntArrayToByteArray(gatewayLenPos, gatewayLen, data);
					String gateway = null;
					if (gatewayByte != null) gateway = new String(gatewayByte);
					HubIpInfo hubIpInfo = new HubIpInfo(addr, port, gateway);
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, hubIpInfo);
				}
			}
			break;
			case 10: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_WIFI_STATUS.");
				if (len == 2) {
					WifiStatus wifiStatus = new WifiStatus(WifiStatus.WifiConfigStatus.getInstance(data[offset]), WifiStatus.WifiConnectionStatus.getInstance(data[offset + 1]));
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, wifiStatus);
				}
			}
			break;
			case 9: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_SCANED_WIFI_LIST.");
				if (len >= 4 && len <= 83) {
					String wifiInfoStr = null;
					int pkgIndex = data[offset + 1];
					int totalPkgNum = data[offset];
					int pos = offset + 2;
					WifiModel wifiModel = WifiModel.getInstance(data[pos]);
					if (wifiModel == null)
						return;
					byte[] wifiInfoByte = HexUtil.byteIntArrayToByteArray(pos + 1, len - 3, data);
					if (wifiInfoByte != null)
						wifiInfoStr = HexUtil.getUTF_8String(wifiInfoByte);
					Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_SCANED_WIFI_LIST. pkgIndex:" + pkgIndex
							+ " totalPkgNum:" + totalPkgNum + " wifiInfoStr:\n" + wifiInfoStr);
					WifiListData wifiListData = new WifiListData(totalPkgNum, pkgIndex, wifiModel, wifiInfoStr);
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, wifiListData);
				}
			}
			break;
			case 11: {
				Log.i(TAG, "decodePublicHubDataCmdId DOWNLOAD_HUB_4G_APN_INFO.");
				if (len >= 1 && len <= 40)
					parseRecieveDataCallback.onParseRecieveData(address, cmdId, key, HexUtil.byteIntArrayToByteArray(offset, len, data));
			}
			break;
		}

	}

	/**
	 * 未知指令 无法解析
	 * @param address
	 * @param cmdid
	 * @param data
	 * @param offset
	 * @param len
	 */

	public void decodePublicUnknownCmdId(String address, int cmdid,int[] data,int offset,int len){
		if (!isWithinData(data, offset, len)) {
			return;
		}
		int key = data[offset+0];
		int[] readData = new int[len];
		System.arraycopy(data,offset+3,readData,0,len);
		parseRecieveDataCallback.onParseReceiveUnknownData(address,cmdid,key,readData);

	}

	public void DecodePrivateUnknowCmdid(String address, int cmdid,int[] data,int offset, int len)
	{
		int key = data[offset+0];
	}


}
