/*
 * Decodes one received Bluetooth packet and hands each key/value entry to a real-time or history
 * decoder. Raw bytes come in through decodeDeviceData and are copied into unsigned ints. The list
 * is then cleared, and dataDecode checks the header and walks the entries. DecodePublicCmdid or
 * DecodePrivateCmdid picks a decoder method for each entry based on the packet command ID. The
 * completion callback fires after every entry is handled, either on the calling thread or on a new
 * thread.
 */
package com.belnolix.devicelib.base.protocol.protocol;

import com.belnolix.devicelib.base.protocol.applayer.AppLayerGroupData;
import com.belnolix.devicelib.base.protocol.interfaces.ClearHistoryDataCallback;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.List;

/**
 * @description 蓝牙数据包解码
 */

public class BleDecodeData implements ClearHistoryDataCallback {
	private static final String TAG = BleDecodeData.class.getSimpleName();
	private BleDecodeRtData decodeRtData;
	private BleDecodeNrtData decodeNrtData;
	/**
	 * The first two bytes are the command ID and the version/flag byte; entries start at this
	 * offset.
	 */
	private static final int PACKET_HEADER_LEN = 2;
	private static final int VERSION_AND_UTILIZE_Pos = 1; //瞬时包版本号和公私有标志
	/**
	 * Inside an entry, offset 0 is the value type, 1 the key and 2 the value length, so an entry
	 * takes valLen + 3 bytes.
	 */
	private static final int KEY_VAL_LEN_Pos = 2;   // 瞬时包KEY类型key 长度  {键值类型，KEY,值长度，值内容}
	private static final int KEY_LEN = 1; //瞬时包KEY类型数据类型 定义KEY 占用长度1	   {键值类型，KEY,值长度，值内容}
	private static final int CMDID_Pos = 0; //私有协议CmdID
	private static final int KEY_HEADER_LEN = 2;  // KEY类型存储的头长度 包括key和值的头

	/**
	 * The high nibble of the version byte must be 0x10. For example, 0x18 gives version 0x10 with
	 * the private bit 0x08 set, while 0x12 gives version 0x10 as a public packet.
	 */
	private static final int VERSION_DEFAULT_MSK = 0xf0; // 协议包版本号的掩码
	private static final int UTILIZE_PRIVATE_MSK = 0x08; // 私有协议标志的掩码

	/**
	 * 瞬时数据解析回调
	 */
	private AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback = null;

	/**
	 * Both decoders are created here and receive all later callback, MAC and history-clear calls.
	 */
	public BleDecodeData(){
		decodeRtData = new BleDecodeRtData();
		decodeNrtData = new BleDecodeNrtData();
	}

	/**
	 * Only the first tmpLength elements are read, so tmpLength must not exceed the list size. Java
	 * bytes are signed, so a byte of -1 becomes 255.
	 */
	private int[] converseDecodeDataToArray(List<Byte> tempDataList,int tmpLength){
		// 数组中数据需要转无符号整型值,
		int decodeData[] = new int[tmpLength];
		for (int index = 0; index < tmpLength; index++) {
			decodeData[index] = tempDataList.get(index);
			if (decodeData[index] < 0) {
				decodeData[index] += 256;
			}
		}

		StringBuffer dataBuf = new StringBuffer();
		for (int j = 0; j < decodeData.length; j++) {
			dataBuf.append(decodeData[j] + " ");
		}

		return decodeData;
	}
	/**
	 * 数据解码
	 * @param decodeData 需要解码的数据
	 */
	private void dataDecode(String mac,int[] decodeData){
		int packetCmdId; // 包命令ID
		int packetDataLen; // 包数据长度 不含包头和校验
		int utilizePostion;// 公私标志位置

		// An empty array is logged, while a one-byte array is dropped silently because it has no
		// version byte.
		if (decodeData.length == 0) {
			LogUtils.i(TAG,BleConstanst.BLE_DECODE_RECEIVE_DATA,"\u65e0\u6570\u636e");
			return;
		}
		if (decodeData.length < PACKET_HEADER_LEN) {
			return;
		}

		// 包命令ID
		packetCmdId = decodeData[0];
		// 解析数据长度
		packetDataLen  = decodeData.length;

		int version = decodeData[VERSION_AND_UTILIZE_Pos] & VERSION_DEFAULT_MSK;
		// Packets whose version nibble is not 0x10 are ignored completely.
		if (version != 0x10){ //非蓝牙协议，不解析
			return;
		}
		utilizePostion = decodeData[VERSION_AND_UTILIZE_Pos] & UTILIZE_PRIVATE_MSK;

		if (utilizePostion == UTILIZE_PRIVATE_MSK) { // 私有协议
			int decodeIndex = PACKET_HEADER_LEN; // 首位置为偏移头
			while (decodeIndex < packetDataLen) {

				// Stops at the first entry whose length byte or value would run past the end, and
				// drops any bytes after it.
				if (!isKeyInRange(decodeData, decodeIndex)) {
					break;
				}
				int packetDataValType = decodeData[decodeIndex + KEY_VAL_LEN_Pos]; // 数据值长度
				// 私有命令封装数据解析
				DecodePrivateCmdid(mac,packetCmdId, decodeData, decodeIndex, packetDataValType);
				// Steps over type, key, length and value. For an 8-int packet with valLen 3 at
				// index 2, the next index is 2 + 3 + 3 = 8 and the loop ends.
				decodeIndex += (packetDataValType + PACKET_HEADER_LEN + KEY_LEN);	// 解析封装所有的下一个key

			}

		} else { // 公有协议

			// 判断包命令分发解析
			int decodeIndex = PACKET_HEADER_LEN; // 首位置为偏移头
			while (decodeIndex < packetDataLen) {

				if (!isKeyInRange(decodeData, decodeIndex)) {
					break;
				}
				int packetDataValType = decodeData[decodeIndex + KEY_VAL_LEN_Pos]; // 数据值长度

				// 公有命令封装数据解析

					DecodePublicCmdid(mac,packetCmdId, decodeData, decodeIndex, packetDataValType);

				decodeIndex += (packetDataValType + PACKET_HEADER_LEN + KEY_LEN);	// 解析封装所有的下一个key

			}
		}
	}

	/**
	 * 判断当前key的头和值是否都在数据范围内
	 */
	private boolean isKeyInRange(int[] decodeData, int decodeIndex) {
		// Both checks are needed: the first keeps the read of the length byte inside the array,
		// and the second keeps the whole value inside it. With length 8, index 2 and valLen 4, 2 +
		// 3 + 4 = 9 > 8, so the result is false.
		if (decodeIndex + KEY_VAL_LEN_Pos >= decodeData.length) {
			return false;
		}
		int valLen = decodeData[decodeIndex + KEY_VAL_LEN_Pos];
		return decodeIndex + PACKET_HEADER_LEN + KEY_LEN + valLen <= decodeData.length;
	}

	/**
	 * 公有协议命解析
	 *
	 * @param packetCmdId 包命令ID
	 * @param decodeData 解码数据
	 * @param Position 当前key的位置
	 * @param dataLen 数据值长度
	 */
	private void DecodePublicCmdid(String mac,int packetCmdId, int[] decodeData, int Position, int dataLen) {
		// 判断包命令分发解析 包命令
		switch (packetCmdId) {
			// The command ID decides the decoder method. Every entry of a packet goes to the same
			// method with its own position and value length.
			case 1:// 实时数据
				decodeRtData.DecodePublicRtDataCmdid(mac,packetCmdId, decodeData, Position, dataLen);
				break;
			case 2: // 控制命令数据
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "\u89e3\u6790\u63a7\u5236\u547d\u4ee4\u6570\u636e");
				decodeRtData.DecodePublicFindPhoneCmdid(mac,packetCmdId, decodeData, Position, dataLen);
				break;
			case 3: // 设备实时APP主动拉取返回命令
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "\u89e3\u6790APP\u4e3b\u52a8\u83b7\u53d6\u7684\u8bbe\u5907\u6570\u636e");
				decodeRtData.DecodePublicGetRtDatCmdid(mac,packetCmdId, decodeData, Position, dataLen);
				break;
			// Commands 4 and 7 both go to the history decoder, and it is the only route to that
			// decoder.
			case 4: // 历史大数据
			case 7:
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "\u89e3\u6790\u5386\u53f2\u5927\u6570\u636e");
				decodeNrtData.DecodePublicGetNrtDataCmdid(mac,packetCmdId, decodeData, Position, dataLen);
				break;
			case 5: // 版本数据
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "\u89e3\u6790\u7248\u672c\u6570\u636e");
				decodeRtData.DecodePublicVersionCmdid(mac,packetCmdId, decodeData, Position, dataLen);
				break;
			case 6:// 秤实时数据
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "\u79e4\u7684\u5b9e\u65f6\u6570\u636e");
				decodeRtData.decodePublicScaleRTData(mac,packetCmdId, decodeData,Position,dataLen);
				break;
			case 8:// hubData
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "HUB\u7684\u5b9e\u65f6\u6570\u636e");
				decodeRtData.decodePublicHubDataCmdId(mac,packetCmdId, decodeData,Position,dataLen);
				break;
			// Unlisted command IDs still reach the real-time decoder instead of being dropped.
			default:
				LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA, "\u516c\u6709\u534f\u8bae\u7684\u672a\u77e5\u6570\u636e");
				decodeRtData.decodePublicUnknownCmdId(mac,packetCmdId, decodeData,Position,dataLen);
				break;
		}
	}

	/**
	 * 私有协议命解析
	 *
	 * @param packetCmdId 包命令ID
	 * @param decodeData 解码数据
	 * @param Position 当前key的位置
	 * @param dataLen 数据值长度
	 */
	private void DecodePrivateCmdid(String mac,int packetCmdId, int[] decodeData, int Position, int dataLen) {
		// 判断包命令分发解析 包命令
		switch (packetCmdId) {
			// There are no specific private command IDs, so every private entry goes to one
			// handler.
			default:
				decodeRtData.DecodePrivateUnknowCmdid(mac,packetCmdId, decodeData,Position,dataLen);
				break;
		}
	}


	/**
	 *外部传入数据进行解析
	 * @param mac mac地址
	 * @param tempDataList 接收的数据
	 * @param tmpLength 数据长度
	 * @param asyncDecode 是否异步解析数据
	 */
	public void decodeDeviceData(final String mac, final List<Byte> tempDataList, final int tmpLength,final boolean asyncDecode){
		// 数组中数据需要转无符号整型值,
		if (!asyncDecode){

			// The bytes are copied before the list is cleared, which lets the caller reuse the
			// buffer after this call returns.
			int[] decodeData = converseDecodeDataToArray(tempDataList, tmpLength);

			if (tempDataList != null) {
				tempDataList.clear();
			}

			dataDecode(mac,decodeData);

			// The callback runs only after every entry of the packet has been passed to a decoder.
			if (parseRecieveDataCallback!=null){
				parseRecieveDataCallback.onParseRecieveDataComplete(mac);
			}

		}else {
			// Each asynchronous call starts its own thread, so several packets can be decoded at
			// once. The clear and the callback then run on that thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					int[] decodeData = converseDecodeDataToArray(tempDataList, tmpLength);

					if (tempDataList != null) {
						tempDataList.clear();
					}
					dataDecode(mac,decodeData);

					if (parseRecieveDataCallback!=null){
						parseRecieveDataCallback.onParseRecieveDataComplete(mac);
					}
				}
			}).start();

		}
	}

	/**
	 * The same callback goes to both decoders so they can report completion on their own.
	 */
	public void setParseRecieveDataCallback(AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback) {
		this.parseRecieveDataCallback = parseRecieveDataCallback;
		if (decodeNrtData!=null){
			decodeNrtData.setParseRecieveDataCallback(parseRecieveDataCallback);
		}

		if (decodeRtData!=null){
			decodeRtData.setParseRecieveDataCallback(parseRecieveDataCallback);
		}
	}

	/**
	 * History clearing is passed only to the history decoder.
	 */
	@Override
	public void onClearHistoryData(int packetCmdId, int curActiveNumber, Object historyData) {
		if (decodeNrtData!=null){
			decodeNrtData.onClearHistoryData( packetCmdId, curActiveNumber,historyData);
		}
	}

	/**
	 * The device address is given only to the history decoder.
	 */
	public void setMac(String currentDeviceAddr) {
		decodeNrtData.setMac(currentDeviceAddr);
	}
}
