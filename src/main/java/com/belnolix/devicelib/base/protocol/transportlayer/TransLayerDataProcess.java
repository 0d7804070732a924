/*
 * Splits outgoing app-layer byte messages into framed packets and hands them to
 * DataChangeCallBack, and rebuilds incoming packets into app-layer messages. Each frame is header
 * 0xFF, a flag byte (bit7 multi-packet, bit6 last packet, bit5 ack, bits 0-3 sequence), a length
 * byte, payload and a trailing checksum. On the send side transLayerReceiveAppLayerData stores one
 * message, then transLayerSendData drives sendTxData and encodeTXData, with progress kept in
 * transLayerTxCpmrInfo and results reported through AppLayerCallback; a matching ack frame seen in
 * checkRxData ends the transfer. On the receive side transLayerRecieveBlePkt appends raw bytes
 * under the lock and signals once, and transLayerPullDat drains them, validates, reassembles,
 * acknowledges and drops repeated messages by app-layer sequence number.
 */
package com.belnolix.devicelib.base.protocol.transportlayer;

import android.os.Handler;
import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.ControllerOperation;
import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.entity.ReceiveDataContainer;
import com.belnolix.devicelib.base.protocol.entity.SendDataContainer;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Util;
import com.belnolix.devicelib.utils.timerEvent.BleTimerUtil;
import com.belnolix.devicelib.utils.timerEvent.TimerEventCallback;
import com.belnolix.devicelib.utils.timerEvent.TimerEventType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransLayerDataProcess 
{
	private final static Object TAG = TransLayerDataProcess.class.getSimpleName();
	//lock for lock rxDataContainer
	private Lock lock;

	//收发通用数据(控制用)
	
	//传输层发数据和应用层收到数据处理对象，指针
	private Handler handler;
	//应用层函数接口
	private AppLayerCallback appLayerCallback;
		
	/**	
	 * 发送数据（通知发送线程数据已收发完毕）
	 **/
	public static final int TRANS_TX_SEND_DAT_COMPLETE = 2;
	
	/**	
	 * 发送数据（通知发送线程数据未收发完毕）
	 **/
	public static final int TRANS_TX_SEND_DAT_NOT_COMPLETE = 3;	
		
	/**
	 * 通知发送线程失败重发了20次数仍未成功
	 **/
	public static final int TRANS_TX_SEND_DAT_FAIL_EXCEED_RETRY_TIMES = 4;
	
	/**
	 * 通知应用发送数据个包发送成功，且不需要回复
	 **/
	public static final int TRANS_TX_SEND_DAT_SUCCESS_NO_NEED_ACK = 5;
	
	/**
	 * 通知应用发送数据时对方已经收到APP_LAYER_DAT PKT且数据处理ok 验证（验证传过去的应用层包号与收回来的包号一致）
	 **/
	public static final int TRANS_TX_SEND_DAT_SUCCESS_REPLY_ACK_OK = 6;
	
	/**
	 * 通知应用收到对方应答帧
	 **/
	public static final int TRANS_RX_ACK_CONFIRM = 7;
	
	/**
	 * 通知应用层开始应答超时计时
	 **/
	public static final int TRANS_TX_TIMEOUT_TIMING_START = 1;
	
	/**
	 * 通知应用层有接收数据可读取
	 **/
	public static final int TRANS_RX_RECIEVE_DATA_AVAILABLE = 8;
	
	/**
	 * 通知应用传输层已接收应用层数据
	 **/
	public static final int TRANS_TX_RECEIVE_APP_LAYER_DAT_SUCCESS = 0;
	

	
	/**
	 * A non-final packet of a multi-packet message is always this long: 3 header bytes + 16
	 * payload bytes + 1 checksum byte. decodeRxData rejects non-final packets of any other length.
	 */
	private static final int MAX_BLE_DATA_LEN = 20;	//所发送最大ble字节数(bytes)
	
	private static final byte TRANS_LAYER_HEADER = (byte)0xFF;
		
	/** 传输层数据包每个数据长度 **/
	//传输层最大数据为16字节
	private static final byte MAX_ONE_PKT_DAT_LEN = 0x10;
	
	//最多序列号为16个，多个传输包的序列号从0到15 循环发送
	private static final byte MAX_SEQ_NUM = 16;
	
	/**
	 * Used both for whole-message resends in transLayerSendData and for single-packet write
	 * failures in sendTxData; the failure event fires on the 21st attempt, because both checks use
	 * "greater than".
	 */
	private static final int MAX_RETRY_TIMES = 20; //最大失败重发次数
	
	/** 传输层数据格式 **/
	private static final int TRANS_LAYER_PKT_MSK_Pos = 1;		
	/**
	 * Shares its value with the payload start: the first packet of a message begins its payload
	 * with the two-byte app-layer sequence number, so the receiver reads that number from bytes 3
	 * and 4.
	 */
	private static final int TRANS_LAYER_PKT_APP_PKT_SEQ_Pos = 3;	//app package serial number
	private static final int TRANS_LAYER_PKT_VALID_DATA_Pos = 3;
	
	//cpmr count包号对比
	/** 传输层接收保存的数据结构  用于包数量的校对 **/
	private class TransLayerRxCmprInfo
	{
		/**
		 * Last accepted sequence (0-15) of a multi-packet message, or -1 after a last packet or a
		 * sequence gap. It starts at 0.
		 */
		public int prevTransLayerSeq;
		/** 本次接受传输层包传输的应用层包号 **/
		public int curRecvAppLayerPktSeq;
		/** 上次保存的接收传输层包的应用层包号 **/
		public int lastRecvAppLayerPktSeq;
	};

	
	/** 应答包标志位(bit5) **/
	private static final int TRANS_ACK_PKT_MSK = 0x20;
	/** 下位机相应报的错误码位数 **/
	private static final int ACK_ERRCODE_MSK_Pos = 6;
	
	/** 传输应答帧 **/
	private static final int ACK_APP_LAYER_SEQ_Pos = 3;
	private static final int ACK_TRANS_LAYER_TOTAL_BYTE_Pos = 7;
	/**
	 * The ack payload is two sequence bytes plus the checksum, so the ack checksum sits at 3 + 3 -
	 * 1 = 5, the last byte of the 6-byte ack frame.
	 */
	private static final int ACK_DATA_LEN = 3;
	
	private static final byte SIGLE_PKT_MSK = (byte)0x00;
	//多包标志位(bit7)
	private static final byte MULTIPLE_PKT = (byte)(0x01 << 7);	
	//多包序列号掩码(bit0-3)
	private static final byte MULTIPLE_PKT_SEQ_MSK = (byte)((0x01 << 4)-1);	
	//多包中的非最后一包
	private static final byte CONTINUE_PKT = (byte)0x00;			
	//多包中的最后一包(bit6)
	private static final byte END_PKT = (byte)(0x01 << 6);	
	
	//传输层包头尾长度(包头、标志、长度、校验和)
	private static final int TRANS_LAYER_PKT_HEAD_TAIL_LEN = 4;
	//包头位置
	private static final byte TRANS_LAYER_HEADER_Pos = 0;
	//包长度位置
	private static final int TRANS_LAYER_PKT_LEN_Pos = 2;
	private static final int APP_LAYER_PKT_SEQ_LEN = 2;
	//应用层包号在应用层数据中的位置
	private static final int APP_LAYER_PKT_SEQ_Pos = 0;
		
	/** 发送数据的通用结构 **/
	private class TransLayerTxCpmrInfo
	{
		/** 当前发送数据在数据中的位置 **/
		public int dataContainerDataIdx = 0;
		/** 当前数据发送失败重试次数 **/
		public int dataContainerRetryTimes = 0;
		/** 传输层包号 **/
		public int transLayerPktSeq = 0;
		/** 应用层包号 **/
		public int appLayerPktSeq = 0;
		/** 单小包重试次数 **/
		public int signlePktRetryTimes = 0;		
	};
	
	/**
	 * Send progress shared by encodeTXData, sendTxData, transLayerSendData and the ack match in
	 * checkRxData; it is reset per message in transLayerReceiveAppLayerData.
	 */
	private TransLayerTxCpmrInfo transLayerTxCpmrInfo = new TransLayerTxCpmrInfo();
	//收到回复会更新应用层包号
	private TransLayerRxCmprInfo transLayerRxCmprInfo = new TransLayerRxCmprInfo();
	/**
	 * Non-null while a message is being sent or waits for its ack; it is cleared on success so
	 * that the next message can be accepted.
	 */
	private SendDataContainer txDataContainer = null;
	
	private DataChangeCallBack dataChangeCallBack = null;
	private ControllerOperation controllerOperation = null;
	
	private ReceiveDataContainer rxDataContainer = new ReceiveDataContainer();
	
	
	/**
	 * 构造函数初始化操作类
	 * @param dataChangeCallBack
	 * @param controllerOperation
	 */
	public TransLayerDataProcess(DataChangeCallBack dataChangeCallBack, ControllerOperation controllerOperation)
	{
		lock = new ReentrantLock();
		this.dataChangeCallBack = dataChangeCallBack;
		this.controllerOperation = controllerOperation;
	}
	
	/**
	 * 通知应用层发送事件
	 * @param taskID
	 * @param status
     */
	private void transLayerTxEvent(int taskID, boolean status){
		// Events raised before setAppLayerCallback is called are dropped.
		if (appLayerCallback != null){
			appLayerCallback.appLayerTxEventHandle(taskID, status);
		}
	}

	/**
	 * 获取当前发送的实体
	 * @return
     */
	public SendDataContainer getTxDataContainer() {
		synchronized (this) {
			synchronized (this) {
				return txDataContainer;
			}
		}
	}

	/**
	 * 设置当前需要发送的实体
	 * @param txDataContainer
     */
	public void setTxDataContainer(SendDataContainer txDataContainer) {
		synchronized (this) {
			synchronized (this) {
				this.txDataContainer = txDataContainer;
				//for debug
				LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设置传输容器后， thread id:" + Thread.currentThread().getId() + " txDataContainer:" + this.txDataContainer);
			}
		}
	}
	
	/**
	 * 接收应用层需要传输的数据
	 * @param data
	 */
	public boolean transLayerReceiveAppLayerData(SendDataContainer data)
	{
		//有数据正在传输
		if (getTxDataContainer() != null){
			//for debug
			LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输容器不为空，数据传输失败");			
			// Only one outgoing message is held at a time; the caller must wait until the current
			// one is cleared by an ack, or by completion when no ack is needed.
			return false;
		}else{
			//保存数据
			setTxDataContainer(data);
			//app层发送包号
			transLayerTxCpmrInfo.appLayerPktSeq = ((getTxDataContainer().getByteList().get(APP_LAYER_PKT_SEQ_Pos) & 0xFF) << 8) 
					+ (getTxDataContainer().getByteList().get(APP_LAYER_PKT_SEQ_Pos + 1) & 0xFF);
			// Clears every counter so a new message starts at payload offset 0 with a fresh retry
			// budget.
			transLayerTxCpmrInfo.dataContainerRetryTimes = 0;
			transLayerTxCpmrInfo.dataContainerDataIdx = 0;
			transLayerTxCpmrInfo.signlePktRetryTimes =0;

			//收到信息通知
			transLayerTxEvent(TRANS_TX_RECEIVE_APP_LAYER_DAT_SUCCESS, getTxDataContainer().isNrt());
			return true;
		}	
	}
	
	/**
	 * 传输层发送数据，将应用层的数据按chunk发送到另一个设备
	 * @param isResend 是否重发
	 **/
	public void transLayerSendData(boolean isResend) 
	{
		LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据(transLayerSendData) start " + (isResend ? "重发" : "第一次发送" ) 
				+ " thread id:" + Thread.currentThread().getId());
		//发送容器为空时不发送
		if (getTxDataContainer() == null) {
			LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送容器为空 无法发送数据");
			LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据(transLayerSendData) end. thread id:" + Thread.currentThread().getId());
			return;
		}
		if (isResend)
		{
			// A resend counts against the whole-message budget. It restarts from offset 0, which
			// makes encodeTXData restart the packet sequence at 0 as well.
			transLayerTxCpmrInfo.dataContainerRetryTimes++;
			//失败重试大于20次
			if (transLayerTxCpmrInfo.dataContainerRetryTimes > MAX_RETRY_TIMES){
				//通知发送失败超限
				transLayerTxEvent(TRANS_TX_SEND_DAT_FAIL_EXCEED_RETRY_TIMES, getTxDataContainer().isNrt());				
			}
			else {
				transLayerTxCpmrInfo.dataContainerDataIdx = 0;
					
				sendTxData();
			}
		}
		//第一次发送 发送大包的序号0
		else
		{
			// A first send continues from dataContainerDataIdx, which is 0 right after
			// transLayerReceiveAppLayerData. A call after a delayed single-packet retry resumes at
			// the rewound offset.
			sendTxData();			
		}
		LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据(transLayerSendData) end. thread id:" + Thread.currentThread().getId());
	}
	
	/**
	 * 将应用层数据封装为一个传输层小包，无剩余数据时返回null
	 **/
	private byte[] encodeTXData() 
	{
		List<Byte> byteList = getTxDataContainer().getByteList();
		byte[] encodedData = null;		
		//没有多余数据 返回无数据
		if (transLayerTxCpmrInfo.dataContainerDataIdx >= byteList.size()) {
			return encodedData;
		}
		
		// Worked example for a 40-byte message: offsets 0 and 16 each give a 16-byte payload in a
		// 20-byte frame with the multi flag set; offset 32 leaves 8 bytes, so the frame is 12
		// bytes long and also carries the end flag.
		int remainDataLen = byteList.size() - transLayerTxCpmrInfo.dataContainerDataIdx;
		//新一轮大数据的传输，重置发送编号 app_layer -- 对应的设备返回包号为本app层包号，同一个
		if (transLayerTxCpmrInfo.dataContainerDataIdx == 0) {
			// Sequence numbering restarts with each pass over a message, so the receiver's seq==0
			// test in decodeRxData can spot the first packet.
			transLayerTxCpmrInfo.transLayerPktSeq = 0;
		}
		
		//本次封包传输的数据长度
		int txPktDataLen = remainDataLen > MAX_ONE_PKT_DAT_LEN ? MAX_ONE_PKT_DAT_LEN : remainDataLen;
		encodedData = new byte[txPktDataLen + TRANS_LAYER_PKT_HEAD_TAIL_LEN];

		//传输层第一位帧头为0xff
		encodedData[TRANS_LAYER_HEADER_Pos] = TRANS_LAYER_HEADER;
		
		//剩余包大于本次封包量，定为多包；
		//剩余量等于本次封包量，区分单包或者最后一包；
		//idx = 0; 单包
		if (remainDataLen > txPktDataLen) {
			//%MAX_SEQ_NUM 0 - 15。当超过最大可支持连续发送个数(特征位+包序列号)
			encodedData[TRANS_LAYER_PKT_MSK_Pos] = (byte) (MULTIPLE_PKT | Util.CIRCULAR_INC_RET(SIGLE_PKT_MSK, transLayerTxCpmrInfo.transLayerPktSeq, MAX_SEQ_NUM));
		} else {
			// When everything fits in one packet from offset 0 (16 bytes or fewer), the flag byte
			// is 0x00. decodeRxData reads that as a single packet.
			if (transLayerTxCpmrInfo.dataContainerDataIdx == 0) {
				//小字节单包
				encodedData[TRANS_LAYER_PKT_MSK_Pos] = SIGLE_PKT_MSK;
			} else {
				//最后一包
				encodedData[TRANS_LAYER_PKT_MSK_Pos] = (byte) (MULTIPLE_PKT
						| END_PKT | Util.CIRCULAR_INC_RET(SIGLE_PKT_MSK ,transLayerTxCpmrInfo.transLayerPktSeq, MAX_SEQ_NUM));
			}
		}
				
		int txPktDataOffset = TRANS_LAYER_PKT_VALID_DATA_Pos;
		//将List<Byte>数据转入byte[]
		for (int idx = 0; idx < txPktDataLen; idx++) {
			encodedData[txPktDataOffset + idx] = byteList.get(transLayerTxCpmrInfo.dataContainerDataIdx + idx);
		}
			
		// The offset is advanced here. sendTxData subtracts the payload length again if the write
		// fails.
		transLayerTxCpmrInfo.dataContainerDataIdx += txPktDataLen;
		//len = 真实数据长度 + 包头尾
		encodedData[TRANS_LAYER_PKT_LEN_Pos] = (byte)(txPktDataOffset + txPktDataLen + 1); 		
		// The checksum covers every byte before it and goes in the last slot. checkRxData runs the
		// same calculation on incoming frames.
		encodedData[txPktDataOffset + txPktDataLen] = (byte)Util.get_checksum(0x00, 
				encodedData, 0, encodedData.length - 1);
		
		return encodedData;		
	}
	
	/**
	 * 传输层开始发送数据，处理分片数据
     */
	private void sendTxData()
	{
		LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据(sendTxData) start " + " thread id:" + Thread.currentThread().getId());

		// Sends packets back-to-back until the whole message has been encoded. It leaves early on
		// a write failure and waits for a delayed retry or the failure event.
		while (transLayerTxCpmrInfo.dataContainerDataIdx < getTxDataContainer().getByteList().size()) {
			//封装一个传输层小包
			byte[] data = encodeTXData();
			LogUtils.i(TAG, BleConstanst.BLE_TRANS_LAYER_SEND_DATA, "发送小包数据=" + HexUtil.encodeHexStr(data));
			LogUtils.i(TAG, BleConstanst.BLE_DATA_TRANSFER, HexUtil.encodeHexStr(data));
			if (data != null) {
				//以下操作面向到ble连接
				if (dataChangeCallBack.onDataToDevice(data, "ID_FD00_FD1A")) {
					//发送成功，总包计数增加
					LogUtils.i(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_APP2DEV + "传输成功 thread id:" + Thread.currentThread().getId());
					transLayerTxCpmrInfo.signlePktRetryTimes = 0;
					// transLayerPktSeq only moves forward after a successful write, so a retried
					// packet keeps its sequence number.
					transLayerTxCpmrInfo.transLayerPktSeq++;					
				}else {
					//单包重传记次
					transLayerTxCpmrInfo.signlePktRetryTimes++;
					LogUtils.e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_APP2DEV + "传输失败" + "signlePktRetryTimes:" + transLayerTxCpmrInfo.signlePktRetryTimes);
					if (transLayerTxCpmrInfo.signlePktRetryTimes > MAX_RETRY_TIMES) {	
						//通知发送失败超限
						transLayerTxEvent(TRANS_TX_SEND_DAT_FAIL_EXCEED_RETRY_TIMES, getTxDataContainer().isNrt());					
						return;
					} else {
						// Rewinds the offset by this packet's payload length (frame length minus
						// 4), so the same bytes are encoded again on the next attempt.
						transLayerTxCpmrInfo.dataContainerDataIdx = (transLayerTxCpmrInfo.dataContainerDataIdx - (data.length - TRANS_LAYER_PKT_HEAD_TAIL_LEN));
						//延时200ms重发
						BleTimerUtil.startTimerMsg(
								new TimerEventType(31, 2, controllerOperation.getDeviceAddress()), 200, false,
								new TimerEventCallback() {

									// After 200 ms the app layer gets
									// TRANS_TX_SEND_DAT_NOT_COMPLETE and is expected to call
									// transLayerSendData again. If an ack has cleared the
									// container in the meantime, nothing is sent.
									@Override
									public void onTimeCallback() {
										//通知应用层单包发送失败，重试机制再次发送包
										if (getTxDataContainer() != null) {
											transLayerTxEvent(TRANS_TX_SEND_DAT_NOT_COMPLETE, getTxDataContainer().isNrt());									
										} else {
											LogUtils.e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_APP2DEV + "已成功，无需回弹事件");
										}
									}

								});
						return;						
					}
				}
			}
		}
		//全部发送完毕
		if (getTxDataContainer().isNeedAck()) {
			//传输层发送完成，通知等待ack
			transLayerTxEvent(TRANS_TX_TIMEOUT_TIMING_START , getTxDataContainer().isNrt());	
		} else {
			// isNrt is read before the container is cleared, because the event needs it and the
			// getter returns null afterwards.
			boolean isNrt = getTxDataContainer().isNrt();
			setTxDataContainer(null);
			//传输层发送完成，不必等待ack
			transLayerTxEvent(TRANS_TX_SEND_DAT_SUCCESS_NO_NEED_ACK, isNrt);	
		}
		LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据(sendTxData) end " + " thread id:" + Thread.currentThread().getId());		
	}
	
	/**
	 * 传输层发送应答帧
	 **/
	private void transLayerSendAck(int appLayerPktSeq) 
	{
		// Builds a 6-byte ack: 0xFF, 0x20, length 6, sequence high byte, sequence low byte,
		// checksum. For sequence 300 this is FF 20 06 01 2C plus the checksum.
		byte[] data = new byte[TRANS_LAYER_PKT_HEAD_TAIL_LEN + APP_LAYER_PKT_SEQ_LEN];
		//传输层第一位帧头为0xff
		data[TRANS_LAYER_HEADER_Pos] = TRANS_LAYER_HEADER;
		//第二位0x20
		data[TRANS_LAYER_PKT_MSK_Pos] = TRANS_ACK_PKT_MSK;
		//第三位数据长度
		data[TRANS_LAYER_PKT_LEN_Pos] = TRANS_LAYER_PKT_HEAD_TAIL_LEN + APP_LAYER_PKT_SEQ_LEN;
		//第四、五位保存应用层包号
		data[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos] = (byte) (appLayerPktSeq >> 8);
		data[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos + 1] = (byte) appLayerPktSeq;
		//校验和，应答帧最后一位
		data[TRANS_LAYER_PKT_VALID_DATA_Pos + ACK_DATA_LEN - 1] = (byte) Util.get_checksum(0x00, data, 0, data.length - 1);

		LogUtils.i(TAG, BleConstanst.BLE_TRANS_LAYER_SEND_DATA, "发送应答数据=" + HexUtil.encodeHexStr(data));
		dataChangeCallBack.onDataToDevice(data, "ID_FD00_FD1A");
	}
	
	
	private void transLayerRxEvent(String mac, int msg)
	{
		if (appLayerCallback != null)
		{
			
			appLayerCallback.appLayerRxDatHandle(mac, msg);
		}
	}
		
	/**
	 * 传输层收包
	 * @param byteArray
	 **/
	public void transLayerRecieveBlePkt(String mac, Byte[] byteArray)
	{
		
		// Data for an address that checkMac rejects is dropped before it touches the buffer.
		if(!rxDataContainer.checkMac(mac))
		{
			return;
		}
		List<Byte> byteList = Arrays.asList(byteArray);
		Log.i(TAG.toString(), "transLayerRecieveBlePkt to lock mac:" + mac + " currentThread id:" + Thread.currentThread().getId()  + " lock:" + lock);
		lock.lock();
		rxDataContainer.getByteList().addAll(byteList);
		Log.i(TAG.toString(), "transLayerRecieveBlePkt to locked mac:" + mac + " lock:" + lock + " rxDataContainer.isDataAvailable" + rxDataContainer.isDataAvailable);
		// The available event only fires when the flag goes from false to true. Further packets
		// are appended without notice until transLayerPullDat empties the buffer and clears the
		// flag.
		if (!rxDataContainer.isDataAvailable) 
		{
			rxDataContainer.isDataAvailable = true;
			transLayerRxEvent(mac, TRANS_RX_RECIEVE_DATA_AVAILABLE);
		}
		lock.unlock();
		Log.i(TAG.toString(), "transLayerRecieveBlePkt to unlocked mac:" + mac + " lock:" + lock);
	}
	
	private boolean checkRxData(byte[] rx, int rxlen)
	{
		// Rejects lengths below the 4 framing bytes and above the 20-byte slot before any index is
		// used.
		if (rxlen < TRANS_LAYER_PKT_HEAD_TAIL_LEN || rxlen > rx.length)
		{
			LogUtils.e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_DEV2APP + "包长度错误：" + rxlen);
			return false;
		}

		if (rx[TRANS_LAYER_HEADER_Pos] != TRANS_LAYER_HEADER)
		{
			LogUtils.e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_DEV2APP + "包头错误："+rx[TRANS_LAYER_HEADER_Pos]);			
			return false;
		}
			
		if (rx[rxlen - 1] != (byte)Util.get_checksum(0, rx, 0, rxlen - 1))
		{
			LogUtils.e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_DEV2APP + "校验和错误：");						
			return false;
		}
		
		// Ack frames are handled here and always return false, so transLayerPullDat skips decoding
		// them. An ack whose sequence matches the pending message clears it and reports success.
		if ((rx[TRANS_LAYER_PKT_MSK_Pos] & TRANS_ACK_PKT_MSK) == TRANS_ACK_PKT_MSK)
		{
			if (rxlen != (TRANS_LAYER_PKT_HEAD_TAIL_LEN + APP_LAYER_PKT_SEQ_LEN))
			{				
				return false;
			}
			int rcvAppLayerPktSeq = (int) HexUtil.byteArrayToInt(
					rx[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos],
					rx[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos + 1]);
			//&& txdata clear
			if (transLayerTxCpmrInfo.appLayerPktSeq == rcvAppLayerPktSeq)
			{		
				// The null check stops a repeated ack for the same sequence from raising a second
				// success event.
				if (getTxDataContainer() != null) {
					boolean isNrt = getTxDataContainer().isNrt();
					setTxDataContainer(null);
					
					transLayerTxEvent(TRANS_TX_SEND_DAT_SUCCESS_REPLY_ACK_OK, isNrt);					
				}
			}						
			LogUtils.e(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_DEV2APP + "应答包");						
			return false;
		}
		
		return true;
	}
		
	/**
	 * 解析发过来的ble数据，拼装结构体，如果为最后一帧返回true
	 * @param receivedDataContainerIns
	 * @param rx
	 * @param rcvPktLen
     */
	private boolean decodeRxData(ReceiveDataContainer receivedDataContainerIns, byte[] rx, int rcvPktLen)
	{
		// Bit7 alone picks multi-packet mode; bits 0-3 hold the sequence and bit6 marks the last
		// packet.
		int msk = rx[TRANS_LAYER_PKT_MSK_Pos] & MULTIPLE_PKT;
		int newDataIdx = 0;
		int seq = 0;
		//多包数据
		if (msk == MULTIPLE_PKT)
		{
			seq = rx[TRANS_LAYER_PKT_MSK_Pos] & (byte)MULTIPLE_PKT_SEQ_MSK;
			//多包中除最后一包外，长度须为20bytes
			if (rcvPktLen == MAX_BLE_DATA_LEN || ((rx[TRANS_LAYER_PKT_MSK_Pos] & END_PKT) == END_PKT))
			{
				//起始包
				if (seq == 0 && transLayerRxCmprInfo.prevTransLayerSeq != MAX_SEQ_NUM - 1)
				{
					// A new start throws away anything partly assembled, including data left from
					// an interrupted message.
					receivedDataContainerIns.resetContainer();
					transLayerRxCmprInfo.prevTransLayerSeq = 0;
					//从头部数据位置获取app包号
					transLayerRxCmprInfo.curRecvAppLayerPktSeq = (int) HexUtil.byteArrayToInt((byte) rx[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos],
							(byte) rx[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos + 1]);
					// The first packet's payload begins with the two sequence bytes, so copying
					// starts at index 5 and skips them.
					newDataIdx = TRANS_LAYER_PKT_VALID_DATA_Pos + APP_LAYER_PKT_SEQ_LEN;
				}
				else
				{
					if (((transLayerRxCmprInfo.prevTransLayerSeq + 1) % MAX_SEQ_NUM) != seq)
					{
						// A gap breaks the current message. Only a new seq-0 start (prev is now
						// -1, not 15) can resume assembly.
						transLayerRxCmprInfo.prevTransLayerSeq = -1;
						return false;
					}
					else
					{
						newDataIdx = TRANS_LAYER_PKT_VALID_DATA_Pos ;
					}
				}			
				// After the last packet, -1 is stored, so a following seq 0 is treated as a new
				// message.
				transLayerRxCmprInfo.prevTransLayerSeq = ((rx[TRANS_LAYER_PKT_MSK_Pos] & END_PKT) == END_PKT) ? -1 : seq;
			}
			else
			{
				return false;
			}
			// rcvPktLen - 1 is the checksum index; it is passed as the end bound so the copy stops
			// before the checksum.
			Util.byteToList(rx, newDataIdx, rcvPktLen - 1, receivedDataContainerIns.getByteList());
			//只有最后一包才算接收完整
			return (rx[TRANS_LAYER_PKT_MSK_Pos] & END_PKT) == END_PKT;
		}
		else if ((rx[TRANS_LAYER_PKT_MSK_Pos] & MULTIPLE_PKT) == SIGLE_PKT_MSK)
		{
			// A single packet carries the sequence number at bytes 3-4 and its data from byte 5 up
			// to the checksum.
			transLayerRxCmprInfo.curRecvAppLayerPktSeq = (int) HexUtil.byteArrayToInt((byte) rx[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos],
					(byte) rx[TRANS_LAYER_PKT_APP_PKT_SEQ_Pos + APP_LAYER_PKT_SEQ_Pos + 1]);
			
			//copy end data
			Util.byteToList(rx, (TRANS_LAYER_PKT_VALID_DATA_Pos + APP_LAYER_PKT_SEQ_LEN), rcvPktLen - 1, receivedDataContainerIns.getByteList());
		}
		else
		{	
			return false;
		}
		return true;
	}
	
	
	/**
	 * 读取接收缓存中的数据并解析，去除重复包
	 * @param receivedDataContainerIns
	 * @return
     */
	public boolean transLayerPullDat(String mac, ReceiveDataContainer receivedDataContainerIns)
	{
		
		if(!rxDataContainer.checkMac(mac) || !receivedDataContainerIns.checkMac(mac))
		{
			return false;
		}
		
		// The buffer is consumed in fixed 20-byte slots, each taken as one packet; its real length
		// comes from the frame's length byte.
		int bleRxPktLen = 20;
		byte[] rxData = new byte[bleRxPktLen];
		Log.i(TAG.toString(), "transLayerPullDat mac" + mac + " to while. lock:" + lock + " currentThread id:" + Thread.currentThread().getId());
		while (rxDataContainer.isDataAvailable) 
		{
			Log.i(TAG.toString(), "transLayerPullDat in while to lock lock:" + lock);
			// Only the byte removal and the flag update are done under the lock. Validation and
			// decoding run after it is released.
			lock.lock();
			//用于保存一串数据中的数据，读过一次即删除掉
			for (int i = 0; i < bleRxPktLen; i++) {
				rxData[i] = rxDataContainer.getByteList().get(0);
				rxDataContainer.getByteList().remove(0);
			}
			if (rxDataContainer.getByteList().size() == 0) {
				// Clearing the flag lets the next transLayerRecieveBlePkt call raise a new
				// available event.
				rxDataContainer.isDataAvailable = false;
			}
			Log.i(TAG.toString(), "transLayerPullDat in while locked lock:" + lock + " rxDataContainer:" + rxDataContainer);
			lock.unlock();
			Log.i(TAG.toString(), "transLayerPullDat in while locked lock:" + lock );
			//有效数据长度
			int rxlen = rxData[TRANS_LAYER_PKT_LEN_Pos];
			if (!checkRxData(rxData, rxlen)) {
				continue;
			}

			boolean dataComplete = decodeRxData(receivedDataContainerIns, rxData, rxlen);
			// Runs on every data packet, whether or not decoding accepted it.
			checkRxDataisNrtEndPkt(receivedDataContainerIns, rxData, rxlen);
			
			if (dataComplete) 
			{
				// Every complete message is acknowledged, repeats included, so the sender stops
				// resending even if an earlier ack was lost.
				transLayerSendAck(transLayerRxCmprInfo.curRecvAppLayerPktSeq);
				//收新包
				if (transLayerRxCmprInfo.curRecvAppLayerPktSeq != transLayerRxCmprInfo.lastRecvAppLayerPktSeq)
				{
					// Only a change in app-layer sequence counts as new data. For example, a
					// resend of message 300 after 300 was already delivered is acked, then
					// discarded by the reset below.
					transLayerRxCmprInfo.lastRecvAppLayerPktSeq = transLayerRxCmprInfo.curRecvAppLayerPktSeq;
					//返回有新的收取有效数据的包
					Log.i(TAG.toString(), "transLayerPullDat mac:" + mac + " return true");
					// Returns right away with unread bytes possibly still in the buffer;
					// isDataAvailable stays true, so the next call carries on draining.
					return true;
				}
				else
				{
					//重发 丢失应答包应用层使用 
					receivedDataContainerIns.resetContainer();
				}
			}			
		}
		Log.i(TAG.toString(), "transLayerPullDat mac:" + mac + " return false");
		return false;
	}
	
	public String getRxDataContainerStr()
	{
		if (rxDataContainer != null)
		{
			return rxDataContainer.toString();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Checks fixed bytes of a single-packet frame (flag byte 0x00) against constants and, on a
	 * match, marks the receive container as the end of NRT data.
	 */
	private void checkRxDataisNrtEndPkt(ReceiveDataContainer receivedDataContainerIns, byte[] rx, int rxLen)
	{
		if ((rx[5] == 0x04 || rx[5] == 0x07) && rx[1] == 0x00)
		{
			LogUtils.i(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_DEV2APP + "大数据接收完毕0");
			if (rx[7] == (byte) 0xff) 
			{
				LogUtils.i(TAG, BleConstanst.BLE_TRANS_LAYER_RAW_DATA, BleConstanst.BLE_PROTOCOL_DEV2APP + "大数据接收完毕1");
				receivedDataContainerIns.setNrtDataEnd(true);
			}
		}		
	}
	
	public AppLayerCallback getAppLayerCallback() {
		return appLayerCallback;
	}

	public void setAppLayerCallback(AppLayerCallback appLayerCallback) {
		this.appLayerCallback = appLayerCallback;
	}

	/**
	 * 接收传输层从蓝牙收到的数据，回给APP层
	 */
	public interface AppLayerCallback {
		/**
		 * Gets one of the TRANS_TX_* codes above together with the isNrt flag of the message
		 * concerned.
		 */
		public void appLayerTxEventHandle(int taskID, boolean isNrt); // 发送数据回调
		/**
		 * Gets TRANS_RX_RECIEVE_DATA_AVAILABLE when the receive buffer goes from empty to holding
		 * data.
		 */
		public void appLayerRxDatHandle(String mac, int taskID); // 接收数据回调
	}
			
	/**
	 * 设置数据收发容器mac
	 * @param mac
     */
	public void setMac(String mac)
	{	
		// Tags both containers with the device address; the receive container's checkMac then
		// gates incoming and pulled data.
		SendDataContainer txDataContainer = getTxDataContainer();
		// 设置txdata
		if (txDataContainer != null)
		{
			txDataContainer.setMac(mac);
		}
		if (rxDataContainer != null)
		{
			rxDataContainer.setMac(mac);
		}
	}

	/**
	 * 重置数据收发容器
     */
	public void reset() {
		// Clears the contents of both containers. The field still points at the outgoing
		// container, so transLayerReceiveAppLayerData keeps refusing new messages until it is set
		// to null.
		SendDataContainer txDataContainer = getTxDataContainer();
		// 重置txdata
		if (txDataContainer != null)
		{
			txDataContainer.resetContainer();
		}
		if (rxDataContainer != null)
		{
			rxDataContainer.resetContainer();
		}
	}
}
