/*
 * Handles notifications from a tracker on its older protocol, chosen by the low nibble of the
 * first byte and often of the second. Setup requests get a reply built from the user profile, the
 * current time or the sleep schedule, and daily totals go to static fields. Step and sleep history
 * packets are buffered as hex text until the end-of-sync packet, which acknowledges them, parses
 * both buffers through AnalyzeFuntion and hands the result to the protocol callback. Real-time
 * packets update one shared RtData, and each reply ends in a one-byte checksum sent through the
 * data-change callback.
 */
package com.belnolix.devicelib.tracker.protocol.entity;

import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.DaysTotal;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.entity.SleepData;
import com.belnolix.devicelib.base.protocol.entity.StepData;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.tracker.api.entity.TrackerUser;
import com.belnolix.devicelib.tracker.api.entity.UserSleepTime;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Util;
import com.belnolix.devicelib.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 解析手环旧协议
 */
public class OldProtocolDataAnalyze {
	private final String TAG = OldProtocolDataAnalyze.class.getSimpleName();
	public static final float SETP_FACTOR = 0.414f;  //步长
	/**
	 * Raw zone offset in seconds, added to the clock sent to the device; AnalyzeFuntion subtracts
	 * it again when reading history timestamps.
	 */
	private int zoneOffset = 0;
	/**
	 * Reused for every real-time packet, so the callback receives the same object each time.
	 */
	private Array.RtData rtData = new Array.RtData();
	/**
	 * Step and sleep packets collect here across calls until the end-of-sync packet parses them;
	 * parsing does not empty them, only clearData does.
	 */
	private List<String> stepDatas=new ArrayList<String>();
	private List<String> sleepDatas=new ArrayList<String>();
	private ProtocolDataCallback protocolDataCallback;
	private AnalyzeFuntion funtion=null;
	private DataChangeCallBack dataChangeCallBack;
	/**
	 * 解析旧协议类
	 * @param dataChangeCallBack 数据回调类
	 * @param protocolDataCallback 数据解析回调类
	 */
	public OldProtocolDataAnalyze(DataChangeCallBack dataChangeCallBack, ProtocolDataCallback protocolDataCallback) {
		this.dataChangeCallBack = dataChangeCallBack;
		this.protocolDataCallback = protocolDataCallback;
		Calendar rightNow = Calendar.getInstance(Locale.getDefault());
		zoneOffset = rightNow.get(Calendar.ZONE_OFFSET)/1000;
		this.funtion = new AnalyzeFuntion();
	}
	public void clearData() {
		stepDatas.clear();
		sleepDatas.clear();
		
	}
	
	/**
	 * The same packet runs through separate ifs rather than else branches. value must be non-empty
	 * and hold enough bytes for the branch it matches, and user is read by the profile and
	 * real-time branches.
	 */
	public  void analyzeData(String deviceAddress, byte[] value,UserSleepTime userSleepTime,TrackerUser user){
		String strValue = HexUtil.encodeHexStr(value);
		// Compares the whole first byte, unlike the later branches, which mask the low nibble.
		if(( value[0]) == 0x01 ){
			Log.i(TAG, "接收到数据 1  value=="+strValue);
			// 1.同步用户设置
			Log.e(TAG, "开始同步历史数据--------");
			// Only logged; the bytes actually sent are built in sendValue below.
			byte[] testValue=Util.hexStringToByte("E1 00 03 4A 1E AA 14 01 00 27 10 42".replace(" ", ""));  //举例
			byte[] sendValue=new byte[12];
			sendValue[0]= (byte)0xE1;
			sendValue[1]= (byte)0X00;
			int weight = (int)user.getWeight();
			Log.e("jj", "weight" + weight);
			// Weight goes big-endian into two bytes, so 70 becomes 00 46.
			sendValue[2]= (byte) (weight>>8);
			sendValue[3]= (byte) weight;
			
			final int age = user.getAge();
			Log.e("jj", "age" + age);
			sendValue[4] = (byte) age;
			
			int height = user.getHeight();
			Log.e("jj", "height" + height);
			sendValue[5]= (byte)height;
			// Height fills one byte and height/7 the next; 175 gives 0xAF and 0x19.
			sendValue[6]= (byte)(height/7);
			
			int sex = user.getSex();
			Log.e("jj", "sex" + sex);
			if(sex==1){   //1为男，0为女
				 sendValue[7]= (byte)0X01;
			}else{
				 sendValue[7]= (byte)0X00;	
			}
			int targetStep = user.getTarget();
			// The step target takes three big-endian bytes.
			sendValue[8]= (byte)(targetStep>>16);
			sendValue[9]= (byte)(targetStep>>8);
			sendValue[10]= (byte)targetStep;
			// 求前面的校验和校验和
			int allNum = 0x00;
			int valueOne = 0;
			// The checksum is the unsigned sum of every byte before the last, kept to its low
			// eight bits; for E0 02 00 that is 0xE2, matching the fixed reply in branch 3.
			for (int i = 0; i <= sendValue.length - 2; i++) {
				valueOne = sendValue[i];
				if(valueOne<0)
					valueOne += 256;
				allNum += valueOne;
			}
			sendValue[11] = (byte) (allNum & 0xFF);
			Log.e(TAG, "应答设备开始同步--------value=="+HexUtil.encodeHexStr(testValue));
			Log.e(TAG, "当前线程==="+Thread.currentThread().getName()+"    OldProtocolDataAnalyze");
			// Each branch writes its reply to the channel named ID_FC00_FC21; the returned flag is
			// only logged.
			Boolean ld=dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");
			Log.e(TAG, "同步用户信息==="+ld);
		}
		if(((value[0]&0x0F) == 0x02)){
			Log.i(TAG, "接收到数据 2  value=="+strValue);
			//2. 同步设备时间10xx_xxxx_xxxx_xxxx
			Long time = Calendar.getInstance().getTimeInMillis()/1000+zoneOffset;
			long curr_time1=time/(1<<24);
			long curr_time2=time%(1<<24)/(1<<16);
			long curr_time3=time%(1<<16)/(1<<8);
			long curr_time4=time%(1<<8);
			byte[] sendValue=new byte[7];
			sendValue[0]= (byte)0XE2;
			sendValue[1]= (byte)0X01;
			sendValue[2]= (byte)curr_time1;
			sendValue[3]= (byte)curr_time2;
			sendValue[4]= (byte)curr_time3;
			sendValue[5]= (byte)curr_time4;
			// 求前面的校验和校验和
			int allNum = 0x00;
			int valueOne = 0;
			for (int i = 0; i <= sendValue.length - 2; i++) {
				valueOne = sendValue[i];
				if(valueOne<0)
					valueOne += 256;
				allNum += valueOne;
			}
			sendValue[6] = (byte) (allNum & 0xFF);
			Boolean ld=dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");
			Log.e(TAG, "同步UTC==="+ld);
			Log.e(TAG, "应答数据 2==="+ld);
		}
		if(((value[0] & 0x0F) == 0x03)){
			// 3.同步实时日指标 30 xx xx xx xx xxxx_xxxx__xxxx
			Log.i(TAG, "接收到数据 3  value=="+strValue);
			// Bytes 5–7 hold the day's steps big-endian; bytes 11–13 hold calories in tenths, cut
			// to whole units by integer division.
			int totalSteps=(value[5]&0xff)*65536+((value[6]&0xff)*256+(value[7]&0xff));   //当日总步数
			Array.totaldata=totalSteps;
			int totalCalorie=((value[11]&0xff)*65536+(value[12]&0xff)*256+(value[13]&0xff)); 
			Array.totalcalorie=totalCalorie/10;   //当日总卡路里
			byte[] sendValue=Util.hexStringToByte("E0 02 00 E2".replace(" ", "")); 
			Boolean ld= dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");
			Log.e(TAG, "应答数据 3==="+ld);
		}
		// Sub-packets 1 and 2 of type 4 are kept verbatim as hex text; AnalyzeFuntion later joins
		// a 1 with the 2 that follows it.
		if(((value[0]&0x0F) == 0x04 && (value[1]&0x0F) == 0x01)){
			Log.i(TAG, "接收到数据 4和1  value=="+strValue);
			stepDatas.add(strValue);
		}
		if(((value[0]&0x0F) == 0x04 && (value[1]&0x0F) == 0x02)){
			Log.i(TAG, "接收到数据 4和2  value=="+strValue);
			stepDatas.add(strValue);
		}
		if(((value[0]&0x0F) == 0x04 && (value[1]&0x0F) == 0x03)){ 
			//4.同步历史运动里程  40 xx xx xx xx xxxx_xxxx__xxxx  xxyy yyyy yyyy yyyy yyyy 0yyy yy00 0000 0000
			Log.i(TAG, "接收到数据 4和3  value=="+strValue);
			// The high nibble of the first byte is a sequence number, echoed as the second byte of
			// the E0 acknowledgement.
			int seq=(value[0]&0xF0)>>4;
			byte[] sendValue=new byte[4];
			sendValue[0]= (byte)0XE0;
			sendValue[1]= (byte)seq;
			sendValue[2]= (byte)0X00;
			// 求前面的校验和校验和
			int allNum = 0x00;
			int valueOne = 0;
			for (int i = 0; i <= sendValue.length - 2; i++) {
				valueOne = sendValue[i];
				if(valueOne<0)
					valueOne += 256;
				allNum += valueOne;
			}
			sendValue[3] = (byte) (allNum & 0xFF);
			Boolean ld=dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");//应答设备
			Log.e(TAG, "应答数据 4和3==="+ld);
		}
		if(((value[0]&0x0F) == 0x05) && (value[1]&0x0F) == 0x01){
			//5. 同步历史睡眠原始数据 53 xx FF FF xxxx_xxxx__xxxx   时间csp8~csp 56
			Log.i(TAG, "接收到数据 5和1  value=="+strValue);
			// Each sleep packet is kept whole; AnalyzeFuntion parses each one on its own without
			// joining.
			sleepDatas.add(strValue);
		}
		if(((value[0]&0x0F) == 0x05) && (value[1]&0x0F) == 0x03)
		{
			// 6.结束手环睡眠运动历史数据同步  E0 xx 00 校验和
			Log.i(TAG, "接收到数据 5和3  value=="+strValue);
			int seq=(value[0]&0xF0)>>4;
			byte[] sendValue=new byte[4];
			sendValue[0]= (byte)0XE0;
			sendValue[1]= (byte)seq;
			sendValue[2]= (byte)0X00;
			// 求前面的校验和校验和
			int allNum = 0x00;
			int valueOne = 0;
			for (int i = 0; i <= sendValue.length - 2; i++) {
				valueOne = sendValue[i];
				if(valueOne<0)
					valueOne += 256;
				allNum += valueOne;
			}
			sendValue[3] = (byte) (allNum & 0xFF);
			Boolean ld=dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");
			Log.e(TAG, "应答数据 5和3==="+ld);
		}
		//7. 同步用户睡眠时间 E4 xx 01 入睡时间 平时起床时间 周末起床时间 ... 校验和
		if((0x0F&value[0]) == 0x07)
		{
			Log.i(TAG, "接收到数据 7  value=="+strValue);
			byte curr_time1=value[2];
			byte curr_time2=value[3];
			byte curr_time3=value[4];
			byte curr_time4=value[5];
			byte curr_time5=value[6];
			byte curr_time6=value[7];
			int seq=(value[0]&0xF0)>>4;
			byte[] sendValue=new byte[20];
			sendValue[0]= (byte)0XE4;
			sendValue[1]= (byte)seq;
			sendValue[2]= (byte)0X01;
			String startTime = "21:30";
			String normalGetUpTime = "08:00";
			String weekGetUpTime = "09:30";
			// The fallback times apply only when no schedule is given; each string must be in
			// HH:mm form because hours and minutes come from fixed substrings.
			if(userSleepTime!=null){
				startTime=userSleepTime.getStartTime();
				normalGetUpTime=userSleepTime.getNormalGetUpTime();
				weekGetUpTime=userSleepTime.getWeekGetUpTime();
			}
			int start1 = Integer.valueOf(startTime.substring(0, 2));
			int start2 = Integer.valueOf(startTime.substring(3, 5));
			sendValue[3]= (byte)start1;
			sendValue[4]= (byte)start2;
			int normal1 = Integer.valueOf(normalGetUpTime.substring(0, 2));
			int normal2 = Integer.valueOf(normalGetUpTime.substring(3, 5));
			sendValue[5]= (byte)normal1;
			sendValue[6]= (byte)normal2;
			int week1 = Integer.valueOf(weekGetUpTime.substring(0, 2));
			int week2 = Integer.valueOf(weekGetUpTime.substring(3, 5));
			sendValue[7]= (byte)week1;
			sendValue[8]= (byte)week2;
			// Bytes 9–12 are sent as fixed constants and bytes 13–18 as zero.
			sendValue[9]= (byte)0X0A;
			sendValue[10]= (byte)0X28;
			sendValue[11]= (byte)0X08;
			sendValue[12]= (byte)0X30;
			sendValue[13]= (byte)0X00;
			sendValue[14]= (byte)0X00;
			sendValue[15]= (byte)0X00;
			sendValue[16]= (byte)0X00;
			sendValue[17]= (byte)0X00;
			sendValue[18]= (byte)0X00;
			// 求前面的校验和校验和
			int allNum = 0x00;
			int valueOne = 0;
			for (int i = 0; i <= sendValue.length - 2; i++) {
				valueOne = sendValue[i];
				if(valueOne<0)
					valueOne += 256;
				allNum += valueOne;
			}
			sendValue[19] = (byte) (allNum & 0xFF);
			Boolean ld=dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");
			Log.e(TAG, "应答数据 7==="+ld);
		}
		//6. 结束同步历史数据，应答后解析已收到的计步和睡眠数据
		if((0x0F&value[0]) == 0x06)
		{
			Log.i(TAG, "接收到数据 6 value=="+strValue);
			Log.e(TAG, "结束同步历史数据--------");
			int seq=(value[0]&0xF0)>>4;
			byte[] sendValue=new byte[4];
			sendValue[0]= (byte)0XE0;
			sendValue[1]= (byte)seq;
			sendValue[2]= (byte)0X00;
			// 求前面的校验和校验和
			int allNum = 0x00;
			int valueOne = 0;
			for (int i = 0; i <= sendValue.length - 2; i++) {
				valueOne = sendValue[i];
				if(valueOne<0)
					valueOne += 256;
				allNum += valueOne;
			}
			sendValue[3] = (byte) (allNum & 0xFF);
			Boolean ld=dataChangeCallBack.onDataToDevice(sendValue,"ID_FC00_FC21");
			LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧手环同步历史数据完成，开始解析数据");
			LogUtils.e(TAG, BleConstanst.SDK_PROTOCOL, "stepDatas=="+stepDatas.toString());
			LogUtils.e(TAG, BleConstanst.SDK_PROTOCOL, "sleepDatas=="+sleepDatas.toString());
			// Both buffers are parsed only after the acknowledgement has been handed off; day
			// totals are passed as an empty list.
			List<StepData> stepDataList=funtion.analyzeStepData(stepDatas);
			List<SleepData> sleepDataList=funtion.analyzeSleepData(sleepDatas);
			List<DaysTotal> dayTotalList=new ArrayList<DaysTotal>();
			NrtDataTypeModel historyData=new NrtDataTypeModel(sleepDataList, stepDataList,dayTotalList);
			LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "旧手环历史数据解析完成----");
			// Type 4 with 255 carries the whole parsed history, sleep and steps together.
			protocolDataCallback.onAnalyzedData(deviceAddress,4,255,historyData);   //包含了睡眠数据，总步数
		}
		// 实时步数、卡路里、距离
		if(((value[0]&0xFF) == 0xD1 || (value[1]&0xFF) == 0x0c)
				&& ((value[0]&0xFF) == 0xD1 ||  (value[1]&0xFF) == 0x10)
				&& ((value[0]&0xFF) == 0xD1 ||  (value[1]&0xFF) == 0x0d || (value[2]&0xFF) == 0x01)){
			int total3 = (int) (value[2] & 0xFF);
			int total2 = (int) (value[3] & 0xFF);
			int total1 = (int) (value[4] & 0xFF);
			// Steps are in bytes 2–4 and calories in tenths in bytes 8–10, both big-endian.
			rtData.totalSteps = (int) ((total3 << 16) + (total2 << 8) + total1);
			int total3Cal = (int) (value[8] & 0xFF);
			int total2Cal = (int) (value[9] & 0xFF);
			int total1Cal = (int) (value[10] & 0xFF);
			rtData.totalCalorie = (total3Cal * 256 * 256 + total2Cal * 256 + total1Cal) / 10.0F;
			// Distance is steps × height × 0.414 / 100000, kept to two decimals by
			// Utils.getReservedDecimal: 1000 steps at height 170 give 70380, then 0.7038, reported
			// as about 0.70.
			float stepfloat = rtData.totalSteps * user.getHeight() * SETP_FACTOR;
			rtData.totalDistance = (float)Utils.getReservedDecimal((stepfloat / 100000), 2);
			protocolDataCallback.onAnalyzedData(deviceAddress, 1, 1, rtData);
		}
	}
	
}
