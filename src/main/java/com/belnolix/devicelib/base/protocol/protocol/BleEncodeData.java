/*
 * Builds the byte frames the app sends to a connected device, one public encoder per command
 * family, each returning a list of EncodeDataType entries built from a byte array and its used
 * length. Every frame starts with a family byte, 0x10 and the caller's key, then a count byte and
 * a byte at position 4 that is first written as 0 and then overwritten with the number of bytes
 * that follow it. The fixed-array encoders fill a new buffer per call, and the file and hub
 * encoders grow a List<Byte> and convert it at the end. No state is kept between calls, but the
 * control and Android-info encoders read the shared Array.deviceSurport.RemindField bits to decide
 * which optional fields to append. Unknown keys, failed type checks and failed validation all
 * return an empty list rather than throwing.
 */
package com.belnolix.devicelib.base.protocol.protocol;

import android.content.Context;
import android.util.Log;

import com.belnolix.devicelib.base.entity.BaseUserInfo;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.EncodeDataType;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSet4GAPNInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetHubPwd;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetHubRemarks;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetInternalOrExternalNetMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiStaInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiWorkingMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.LoginStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStaInfo;
import com.belnolix.devicelib.tracker.api.entity.TrackerUser;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;
import com.belnolix.devicelib.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state, so one instance can encode any number of commands; each public
 * method allocates its own buffer and result list.
 */
public class BleEncodeData {

    private static final String TAG = BleEncodeData.class.getSimpleName();
    /**
     * Offset of the byte that carries the value length: positions 0-2 are family, 0x10 and key,
     * position 3 is the count, so the length sits at 4 and counts only the bytes after it.
     */
    private static final int ENCODE_PKT_KEY_VAL_LEN_Pos = 4 ;
    private static Context context;

    private static final int NO_NEED_ACK_MSK =    0 ;
    private static final int CONFIRM_ACK_MSK =    1 ;
    private static final int DATA_ACK_MSK    =    2 ;


    public BleEncodeData() {
    }

    /**
     * 数据add
     */
    private void pushEncodeDataToList(List<EncodeDataType> dataType, byte arr[], int arrLen) {

        // Wraps the buffer with the count of bytes actually used; callers pass the write index, so
        // bytes beyond it in a fixed-size buffer are not part of the frame.
        dataType.add(new EncodeDataType(arrLen, arr));

    }

    /**
     * Encodes settings frames with family byte 0x01; obj must match the key (UploadCtrlSwitch, a
     * List of UploadSettingAlarmTime, UploadSettingHealthTime, Long, BaseUserInfo, UserSleepInfo,
     * Integer or String), otherwise the cast throws ClassCastException. Keys not listed in the
     * switch return an empty list.
     */
    public List<EncodeDataType> encodePublicCtrlData( int deviceComm, Object obj) {
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        // Thirty bytes bound every frame here; the alarm case is the only one whose size depends
        // on caller data.
        byte[] encodePublicCtrl_Data_arr = new byte[30];
        int encodePayloadPkt_index = 0 ;

        /********* 前面2位 包头 **********/
        encodePayloadPkt_index = 0;
        encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0x01;
        /* 控制类型 标记 */
        encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0x10;

        // The key byte doubles as the switch selector, so only the low 8 bits of deviceComm reach
        // the device.
        encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)deviceComm; //Key
        switch(deviceComm){
            case 1:
            {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; // 总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.MsgSetting>>8);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.MsgSetting);
                // Replaces the 0 just written at position 4 with the value length; for this key
                // the index ends at 7 (5 header bytes plus two setting bytes), giving 7 - 4 - 1 =
                // 2.
                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);
            }
            break;
            case 2:
            {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_ALARM_REMIND_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; // 总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.AlarmSetting);

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);
            }
            break;
            case 3: {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_HEALTH_REMIND_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.HealthSetting);

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);
            }
            break;
            case 4:
            {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_RT_DATA_REMIND_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0;//索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.RtDatSetting);
                LogUtils.i(TAG, BleConstanst.BLE_ENCODE_RECEIVE_DATA,"实时数据开关=="+ctrlSwitch.RtDatSetting );
                LogUtils.i(TAG,BleConstanst.BLE_FLOW_KEY_CONNECT,"实时数据开关=="+ctrlSwitch.RtDatSetting );
                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;



            case 5:
            {
                // Produces one frame per qualifying alarm rather than one combined frame, so the
                // result list can hold several entries or none.
                List<Array.UploadSettingAlarmTime> uploadSettingAlarmTime = (List<Array.UploadSettingAlarmTime>)obj;

                // An empty list leaves the result list empty.
                for(int i=0; i<uploadSettingAlarmTime.size(); i++) {
                    Array.UploadSettingAlarmTime item = uploadSettingAlarmTime.get(i);

                    // Entries that are not available, or whose alarmSeq is 8 or more, are skipped
                    // without producing a frame.
                    if(item.isAvailable == true && item.alarmSeq<8) {

                        // The header is rewritten and the index reset to 3 on each pass because
                        // the same buffer is reused for every alarm and the previous pass advanced
                        // the index.
                        encodePublicCtrl_Data_arr[0]=0x01;
                        encodePublicCtrl_Data_arr[1]=0x10;
                        encodePublicCtrl_Data_arr[2]=(byte)deviceComm;
                        encodePayloadPkt_index=3;

                        encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; // 总数
                        encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                        // Packs the sequence number above a one-bit format flag; alarmSeq 3 with
                        // alarmFormat 1 gives (3 << 1) + 1 = 7.
                        encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmSeq<<1)+item.alarmFormat);

                        // Format 1 carries a four-byte big-endian UTC value; any other format
                        // carries three single bytes (HH, MM, E) instead, so frames differ in
                        // length by one byte.
                        if(item.alarmFormat == 1) {
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeUtc>>24));
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeUtc>>16));
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeUtc>>8));
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeUtc));
                        } else {
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeHH));
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeMM));
                            encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)((item.alarmTimeE));
                        }
                        // Alarm text is appended only when bit 0x20 of the device's RemindField is
                        // set; otherwise the frame ends after the time fields.
                        if((Array.deviceSurport.RemindField&0x20)!=0){
                            // Copies exactly alarmContextLen bytes; with the UTC form the text
                            // starts at offset 10, so more than 20 bytes (21 for the HH/MM/E form)
                            // overruns the 30-byte buffer and arraycopy throws
                            // IndexOutOfBoundsException.
                            System.arraycopy(item.alarmContext,0,encodePublicCtrl_Data_arr,encodePayloadPkt_index,item.alarmContextLen);
                            encodePayloadPkt_index+=item.alarmContextLen;
                        }


                        //这里计算了key长度
                        encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos - 1);

                        pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);
                    }
                }
            }
            break;
            case 6:
            // Keys 6 and 7 share one layout: two start/end time pairs as hour and minute bytes,
            // then a period byte, nine value bytes in total.
            case 7:
            {
                Array.UploadSettingHealthTime healthTime = (Array.UploadSettingHealthTime)obj;

                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_MOVE_TIME_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; // 总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.startTimeHH1);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.startTimeMM1);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.EndTimeHH1);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.EndTimeMM1);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.startTimeHH2);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.startTimeMM2);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.EndTimeHH2);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.EndTimeMM2);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(healthTime.period);
                //这里计算了key长度
                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos-1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);
            }
            break;
            case 8:
            {
                // Unboxes obj, so a null or non-Long argument throws before anything is written.
                long set_utc_sec = (Long)obj;
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引

                // Only the low 32 bits are sent, most significant byte first; 0x01020304 becomes
                // 01 02 03 04 and the length byte becomes 4.
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(set_utc_sec>>24);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(set_utc_sec>>16);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(set_utc_sec>>8);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(set_utc_sec>>0);

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                LogUtils.e(TAG,BleConstanst.BLE_TRANS_LAYER_RAW_DATA,"拼凑UTC");
                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;

            case 9:
            {

                BaseUserInfo info=(BaseUserInfo)obj;
                // Derives a second height byte by scaling by 0.414 and truncating toward zero; a
                // height of 170 gives 70.38, sent as 70.
                int height = (int)(0.414d * info.getHeight());
                // Weight is sent in tenths as a big-endian 16-bit value; 65.5 becomes 655, sent as
                // 0x02 0x8F.
                int weight = (int)(info.getWeight() * 10.0F);
                int age = info.getAge();
                int stepTarget = 0;
                // The step target is only available on TrackerUser; any other BaseUserInfo sends
                // three zero bytes for it.
                if (obj instanceof TrackerUser) {
                    TrackerUser user = (TrackerUser) obj;
                    stepTarget = user.getTarget();
                }
                // Any sex value other than 1 is sent as 0.
                int sex = ((info.getSex() == 1) ? 1 : 0);

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(weight>>8);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)weight;
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte) age;
                // The raw height and the age are each cast to one byte, so values above 255 wrap.
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte) info.getHeight();
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte) height;
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]= (byte)sex;
                // The step target uses three big-endian bytes, so targets at or above 2^24 lose
                // their top bits; the frame ends at index 14 and the length byte becomes 9.
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(stepTarget>>16);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(stepTarget>>8);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)stepTarget;

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;


            case 10:
            {
                Array.UserSleepInfo sleepInfo = (Array.UserSleepInfo)obj;

                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_SLEEPINFO_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.enableAutoSleepWakeup);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.startDetectSleepHH);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.startDetectSleepMM);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.wdStopDetectSleepHH);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.wdStopDetectSleepMM);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.rdStopDetectSleepHH);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.rdStopDetectSleepMM);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.autoSleepNoMoveMinCntsThreshold);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(sleepInfo.autoWakeupActiveIndexValThreshold);

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos - 1);

                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;

            case 14:
            {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_HEART_RATE_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.HeartRateSetting);
                LogUtils.i(TAG, BleConstanst.BLE_ENCODE_RECEIVE_DATA,"心率模式=="+ctrlSwitch.HeartRateSetting );

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;

            case 15:
            {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_HEART_RATE_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.CameraSetting);
                LogUtils.i(TAG, BleConstanst.BLE_ENCODE_RECEIVE_DATA,"拍照模式=="+ctrlSwitch.CameraSetting );

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;

            case 16:
            {
                Array.UploadCtrlSwitch ctrlSwitch = (Array.UploadCtrlSwitch)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_HEART_RATE_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.PairSetting);
                LogUtils.i(TAG, BleConstanst.BLE_ENCODE_RECEIVE_DATA,"进入配对模式=="+ctrlSwitch.PairSetting );

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;
            case 17:
            {
                // Unboxing a null Integer throws NullPointerException; only the low 8 bits of the
                // value are sent.
                Integer ctrlSwitch = (Integer)obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_HEART_RATE_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)(ctrlSwitch.intValue());
                LogUtils.i(TAG, BleConstanst.BLE_ENCODE_RECEIVE_DATA,"用户输入密码正确=="+ctrlSwitch );

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);

            }
            break;

            case 18:
            {
                // Sends exactly the first six characters, each cast to one byte (the low 8 bits of
                // the char); a string shorter than six throws StringIndexOutOfBoundsException and
                // extra characters are ignored.
                String pwd = (String) obj;
                Log.d("moofit-ENCODERTDATA", "UPLOAD_SET_HEART_RATE_KEY: " );

                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)pwd.charAt(0);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)pwd.charAt(1);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)pwd.charAt(2);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)pwd.charAt(3);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)pwd.charAt(4);
                encodePublicCtrl_Data_arr[encodePayloadPkt_index++]=(byte)pwd.charAt(5);
                LogUtils.i(TAG, BleConstanst.BLE_ENCODE_RECEIVE_DATA,"发送数值密码" );

                encodePublicCtrl_Data_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                pushEncodeDataToList(dataTypesList,encodePublicCtrl_Data_arr,encodePayloadPkt_index);
            }
            break;
            // Unhandled keys (for example 11 to 13) fall through here and return an empty list.
            default:
            break;
        }

        return dataTypesList;
    }


    /**
     * 获取设备信息
     */
    public List<EncodeDataType> encodePublicGetData(int deviceComm) {
        // Builds query frames with family byte 0x03 and no value bytes: keys 1 and 2 both produce
        // the five bytes 03 10 key 02 00, and any other key returns an empty list.
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        byte[] encodePublicGetData_arr = new byte[20];
        int encodePayloadPkt_index = 0 ;



        encodePayloadPkt_index = 0;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x03;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x10;
        encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)deviceComm;

        switch(deviceComm){
            case 1:
            {
                // The count byte is 2 for these queries, unlike the settings frames, which use 1.
                encodePublicGetData_arr[encodePayloadPkt_index++]=2;//长度
                encodePublicGetData_arr[encodePayloadPkt_index++]=0;
                //这里计算了key长度
                encodePublicGetData_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=(byte)(0);/*key值长度*/
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "线程==" + Thread.currentThread().getName() + "   打包APP下发数据----获取设备支持类型");
                pushEncodeDataToList(dataTypesList, encodePublicGetData_arr, encodePayloadPkt_index);
            }
            break;
            case 2:
            {

                encodePublicGetData_arr[encodePayloadPkt_index++]=2; //总数
                encodePublicGetData_arr[encodePayloadPkt_index++]=0; //索引
                // Writing 0 explicitly keeps the length byte correct, since a query has no bytes
                // after position 4.
                encodePublicGetData_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=(byte)(0);//key值长度;
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA,"线程=="+Thread.currentThread().getName()+"  打包APP下发数据----获取上次同步UTC");

                pushEncodeDataToList(dataTypesList,encodePublicGetData_arr,encodePayloadPkt_index);

            }
            break;

        }
        // Runs for every key, so an empty list is also logged when the key is unknown.
        LogUtils.i(TAG,BleConstanst.BLE_COMMUNICATION_DATA,"此时打包好的数据"+dataTypesList.toString());
        return dataTypesList;
    }

    /**
     * Encodes notification frames with family byte 0x02; obj must be AndroidCallInfo for key 1 or
     * AndroidMsgInfo for key 2, and other keys return an empty list.
     */
    public List<EncodeDataType> encodePublicAndroidInfoData(int deviceComm, Object obj) {
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        // Sixty-nine bytes leave room for 63 phone-number bytes in key 1 and 60 message bytes in
        // key 2; longer input throws ArrayIndexOutOfBoundsException.
        byte[] encodePublicGetData_arr = new byte[69];
        int encodePayloadPkt_index = 0 ;

        encodePayloadPkt_index = 0;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x02;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x10;
        encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)deviceComm;

        switch(deviceComm) {
            case 1: {
                Array.AndroidCallInfo AndroidInfo = (Array.AndroidCallInfo)obj;
                encodePublicGetData_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicGetData_arr[encodePayloadPkt_index++]=0; //索引
                encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)(AndroidInfo.ctrlCode);
                // Phone-number digits are appended only when bit 2 of RemindField is set;
                // otherwise the frame carries just the control code and has length 1.
                if((Array.deviceSurport.RemindField & 2)!=0){
                    for(int i=0;i<AndroidInfo.phoneNumLen;i++){
                        encodePublicGetData_arr[encodePayloadPkt_index++]= (byte)AndroidInfo.phoneNumber[i];
                    }
                }


                //这里计算了key长度
                encodePublicGetData_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicGetData_arr,encodePayloadPkt_index);
            }
            break;
            case 2:
            {
                Array.AndroidMsgInfo msgInfo = (Array.AndroidMsgInfo)obj;
                LogUtils.i(TAG,BleConstanst.BLE_FLOW_KEY_SEND_COM,"消息 type =="+msgInfo.msgType);
                Log.d("moofit", "UPLOAD_ANDROID_MESSAGE_KEY" );


                encodePublicGetData_arr[encodePayloadPkt_index++]=1; //总数
                encodePublicGetData_arr[encodePayloadPkt_index++]=0; //索引
                // Total and type always go out; a device without bit 8 of RemindField receives
                // only these two value bytes.
                encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)(msgInfo.msgTotal);

                encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)(msgInfo.msgType);
                // With bit 8 set, the hour, the minute and msgContxtLen bytes of message content
                // follow; a 10-byte message gives a length byte of 2 + 2 + 10 = 14.
                if((Array.deviceSurport.RemindField & 8)!=0) {
                    encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)msgInfo.msgWhenHH;
                    encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)msgInfo.msgWhenMM;
                    for(int i=0;i<msgInfo.msgContxtLen;i++){
                        encodePublicGetData_arr[encodePayloadPkt_index++]=msgInfo.msgContxt[i];
                    }
                }
                encodePublicGetData_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=
                        (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);
                // Dumps the whole 69-byte buffer, including unused trailing zeros, not just the
                // frame that is sent.
                LogUtils.e(TAG,BleConstanst.BLE_DATA_OPATION,"Android消息=="+ HexUtil.encodeHexStr(encodePublicGetData_arr));


                pushEncodeDataToList(dataTypesList,encodePublicGetData_arr,encodePayloadPkt_index);

            }
            break;
        }

        return dataTypesList;
    }

    /**
     * Builds five-byte requests with family byte 0x04 for keys 0 to 6, all sharing the 02 00 count
     * and length bytes; any other key returns an empty list.
     */
    public List<EncodeDataType> encodePublicGetNrtData(int deviceComm) {
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        byte[] encodePublicGetData_arr = new byte[20];
        int encodePayloadPkt_index = 0 ;

        encodePayloadPkt_index = 0;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x04;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x10;
        encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)deviceComm;

        switch(deviceComm){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Every supported key produces the same layout, so adding a key only needs another
                // case label.
                encodePublicGetData_arr[encodePayloadPkt_index++]=2; //数据包总数
                encodePublicGetData_arr[encodePayloadPkt_index++]=0; //数据包索引
                encodePublicGetData_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]=(byte)(0);//key值长度对于该类数据包，该长度为0

                pushEncodeDataToList(dataTypesList,encodePublicGetData_arr,encodePayloadPkt_index);
                break;

        }

        return dataTypesList;
    }

    /**
     体重秤命令
     */
    public List<EncodeDataType> encodePublicScaleCommandData(int type,Object obj) {
        // Builds frames with family byte 0x05; only type 1 is encoded, and any other type returns
        // an empty list.
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        byte[] encodePublicGetData_arr = new byte[20];
        int encodePayloadPkt_index = 0 ;

        encodePayloadPkt_index = 0;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x05;
        encodePublicGetData_arr[encodePayloadPkt_index++]=0x10;
        encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)type;
        switch(type){
            case 1:
            {
                // obj must be a byte array of at least two elements; only the first two are sent,
                // giving a length byte of 2.
                byte [] temp = (byte [])obj;

                encodePublicGetData_arr[encodePayloadPkt_index++]=1; //数据包总数
                encodePublicGetData_arr[encodePayloadPkt_index++]=0; //数据包索引
                encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)temp[0];
                encodePublicGetData_arr[encodePayloadPkt_index++]=(byte)temp[1];
                encodePublicGetData_arr[ENCODE_PKT_KEY_VAL_LEN_Pos]= (byte)(encodePayloadPkt_index - ENCODE_PKT_KEY_VAL_LEN_Pos -1);

                pushEncodeDataToList(dataTypesList,encodePublicGetData_arr,encodePayloadPkt_index);
                break;
            }

        }

        return dataTypesList;
    }

    /**
     * Encodes file-access frames with family byte 0x06 into a growable list, so frame length is
     * not bounded by a fixed buffer.
     */
    public List<EncodeDataType> encodePublicAccessFileData(int deviceComm, Object obj) {
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        // Starts with family, 0x10 and key; the count and index bytes are added per case, and the
        // final length is written into the index slot after the switch.
        List<Byte> encodePublicGetData_arr = new ArrayList<Byte>();
        byte[] array;

       encodePublicGetData_arr.add((byte)0x06);
       encodePublicGetData_arr.add((byte)0x10);
       encodePublicGetData_arr.add((byte)deviceComm);
        String DOWNLOAD_PATH;
        switch (deviceComm){
            case 1:
            {
                encodePublicGetData_arr.add((byte)2); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
            }
            break;
            case 4:
            {
                // Sends a hemisphere letter and two bytes of the offset from
                // TimeUtils.getZoneOffset, giving three value bytes.
                int timeZone = TimeUtils.getZoneOffset();
                byte [] timeZoneNum = HexUtil.intToByteArray(timeZone);
                // A zero offset is sent as W, since only strictly positive offsets choose E.
                String timeZoneChar = (timeZone>0)?"E":"W";
                byte [] timeZoneAscii = HexUtil.getASCIIBytes(timeZoneChar);

                encodePublicGetData_arr.add((byte)1); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add(timeZoneAscii[0]);
                // Uses elements 2 and 3 of the array HexUtil.intToByteArray returns, so only two
                // bytes of the offset are sent.
                encodePublicGetData_arr.add(timeZoneNum[2]);
                encodePublicGetData_arr.add(timeZoneNum[3]);
            }
            break;
            case 3:
            {
                // A non-List obj breaks out with only the three header bytes, which the size check
                // below turns into an empty result.
                if (obj instanceof List) {
                    List<Array.FileToDeleteInfo> fileToDeleteInfoList = (List<Array.FileToDeleteInfo>) obj;
                    // Clears the header added before the switch because each file gets its own
                    // complete frame built inside the loop.
                    encodePublicGetData_arr.clear();
                    for (Array.FileToDeleteInfo fileToDeleteInfo: fileToDeleteInfoList) {
                        encodePublicGetData_arr.add((byte)0x06);
                        encodePublicGetData_arr.add((byte)0x10);
                        encodePublicGetData_arr.add((byte)deviceComm);

                        encodePublicGetData_arr.add((byte)1); //数据包总数
                        encodePublicGetData_arr.add((byte)0); //数据包索引
                        encodePublicGetData_arr.add(fileToDeleteInfo.fileFlag);
                        // fileNameLength is sent as given and is not derived from fileNameBytes,
                        // so the two must agree before this is called.
                        encodePublicGetData_arr.add(fileToDeleteInfo.fileNameLength);
                        byte[] fileNameTemp = fileToDeleteInfo.fileNameBytes;
                        for (byte b:fileNameTemp) {
                            encodePublicGetData_arr.add(b);
                        }
                        // Sets the length byte for this one file's frame: flag, name length and
                        // name bytes; a 6-byte name gives 8.
                        encodePublicGetData_arr.set(ENCODE_PKT_KEY_VAL_LEN_Pos,(byte)(encodePublicGetData_arr.size() - ENCODE_PKT_KEY_VAL_LEN_Pos -1));
                        array = HexUtil.byteListToByteArray(encodePublicGetData_arr);
                        encodePublicGetData_arr.clear();
                        // Clearing the list before the push lets the next file start from an empty
                        // list; the pushed array was already converted.
                        pushEncodeDataToList(dataTypesList,array,array.length);
                    }
                    // Returns straight away so the shared length-and-push code below does not run
                    // on the now empty list; an empty file list yields an empty result.
                    return dataTypesList;
                }
            }
            break;
            case 2:
            {
                // A path that is not a String, is empty, or converts to no ASCII bytes leaves only
                // the header, and the size check below returns an empty list.
                if (obj instanceof String) {
                    DOWNLOAD_PATH =(String) obj;
                    if( DOWNLOAD_PATH.length() == 0){
                        break;
                    }
                    byte [] asciiValue = HexUtil.getASCIIBytes(DOWNLOAD_PATH);
                    if(asciiValue == null || asciiValue.length == 0){
                        break;
                    }

                    encodePublicGetData_arr.add((byte)2); //数据包总数
                    encodePublicGetData_arr.add((byte)0); //数据包索引
                    // The path length is one byte, so a path of 256 bytes or more is sent with a
                    // wrapped length while all its bytes are still appended.
                    encodePublicGetData_arr.add((byte)(asciiValue.length & 0xff));//路径长度
                    for (byte b:asciiValue) {
                        encodePublicGetData_arr.add(b);
                    }
                }

            }
            break;
            // Unsupported keys return before the length byte is touched.
            default:
                return dataTypesList;

        }
        // Without the count and index bytes there is no frame to send.
        if (encodePublicGetData_arr.size() <= ENCODE_PKT_KEY_VAL_LEN_Pos) {
            return dataTypesList;
        }
        // The value length is stored as one byte, so a value longer than 255 bytes keeps only the
        // low 8 bits; a download path of 12 bytes gives 2 + 1 + 12 + 3 - 4 - 1 = 13.
        encodePublicGetData_arr.set(ENCODE_PKT_KEY_VAL_LEN_Pos,(byte)(encodePublicGetData_arr.size() - ENCODE_PKT_KEY_VAL_LEN_Pos -1));

        // Converts the list to the byte array the transport needs; the array length is the frame
        // length, with no unused tail.
        array = HexUtil.byteListToByteArray(encodePublicGetData_arr);

        pushEncodeDataToList(dataTypesList,array,array.length);
        encodePublicGetData_arr.clear();

        return dataTypesList;
    }

    /**
     * Encodes hub configuration frames with family byte 0x07; each key first checks the concrete
     * type of obj and its own isValid rule, returning an empty list on either failure. Get
     * requests use count 2 and operation byte 0 with no further data, and set requests use count
     * 1, operation byte 1 and the new value.
     */
    public List<EncodeDataType> encodePublicAccessHubData(int deviceComm, Object obj) {
        List<EncodeDataType> dataTypesList = new ArrayList<EncodeDataType>();
        List<Byte> encodePublicGetData_arr = new ArrayList<Byte>();
        byte[] array;

        encodePublicGetData_arr.add((byte)0x07);
        encodePublicGetData_arr.add((byte)0x10);
        encodePublicGetData_arr.add((byte)deviceComm);
        switch (deviceComm){
            case 1:
            {
                // Key 1 sends count 1 followed by the ASCII bytes of a password accepted by
                // LoginStatus.isValidHubPwd, with no length prefix.
                if (!(obj instanceof String)){
                    return dataTypesList;
                }
                String pwd = (String) obj;
                if (!LoginStatus.isValidHubPwd(pwd)){
                    return dataTypesList;
                }
                encodePublicGetData_arr.add((byte)1); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                byte [] pwdArr = HexUtil.getASCIIBytes(pwd);
                Util.byteToList(pwdArr,0,pwdArr.length,encodePublicGetData_arr);
            }
            break;
            case 2:
            {
                if (!(obj instanceof GetOrSetHubPwd)){
                    return dataTypesList;
                }
                GetOrSetHubPwd hubPwd = (GetOrSetHubPwd) obj;
                if (!GetOrSetHubPwd.isValid(hubPwd)){
                    return dataTypesList;
                }
                boolean isGetOrSet = hubPwd.isGetOrSet();
                boolean needPwd = hubPwd.isNeedPwd();
                String pwd = hubPwd.getPwd();
                // A get request ends after the operation byte, so the frame is 07 10 02 02 00 00
                // and its length byte becomes 6 - 4 - 1 = 1.
                encodePublicGetData_arr.add((byte)(isGetOrSet?0x02:0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add((byte)(isGetOrSet?0:0x01));//get 0  set1 根据isGetOrSet赋值
                if (isGetOrSet){
                    break;
                }
                encodePublicGetData_arr.add((byte)(needPwd?1:0));
                // A set without a password ends with the 0 flag; with a password its ASCII bytes
                // follow the 1 flag, with no length prefix.
                if (!needPwd){
                    break;
                }
                byte [] pwdArr = HexUtil.getASCIIBytes(pwd);
                Util.byteToList(pwdArr,0,pwdArr.length,encodePublicGetData_arr);


            }
            break;
            case 3:
            {
                if (!(obj instanceof GetOrSetWifiWorkingMode)){
                    return dataTypesList;
                }
                GetOrSetWifiWorkingMode workingMode = (GetOrSetWifiWorkingMode) obj;
                if (!GetOrSetWifiWorkingMode.isValid(workingMode)){
                    return dataTypesList;
                }
                boolean getOrSet = workingMode.isGetOrSet();
                encodePublicGetData_arr.add((byte)(getOrSet?0x02:0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add((byte)(getOrSet?0:0x01));//get 0  set1 根据isGetOrSet赋值

                if (getOrSet)break;
                encodePublicGetData_arr.add((byte)(workingMode.getWifiWorkingMode().getVal()));
            }
            break;
            case 4:
            {
                if (!(obj instanceof GetOrSetWifiStaInfo)){
                    return dataTypesList;
                }
                GetOrSetWifiStaInfo wifiStaInfo = (GetOrSetWifiStaInfo) obj;
                if (!GetOrSetWifiStaInfo.isValid(wifiStaInfo)){
                    return dataTypesList;
                }
                // Here get versus set comes from the Operation value, and the third byte is that
                // operation's own value rather than a fixed 0 or 1.
                boolean getOrSet = wifiStaInfo.getOperation() == GetOrSetWifiStaInfo.Operation.GetWifiStaInfo;
                encodePublicGetData_arr.add((byte)(getOrSet?0x02:0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add((byte)wifiStaInfo.getOperation().getVal());
                if (getOrSet)break;

                WifiStaInfo arg_wifiStaInfo = wifiStaInfo.getWifiStaInfo();
                WifiStaInfo.AuthMode authMode = arg_wifiStaInfo.getAuthMode();
                WifiStaInfo.EncryptionAlgorithm encryptionAlgorithm = arg_wifiStaInfo.getEncryptionAlgorithm();
                // A password is sent only when the auth mode is not OPEN and the encryption is not
                // NONE; if either is open, a placeholder is sent.
                boolean needPwd = authMode != WifiStaInfo.AuthMode.OPEN && encryptionAlgorithm != WifiStaInfo.EncryptionAlgorithm.NONE;

                // The SSID is sent as a one-byte length and the bytes from String.getBytes() in
                // the platform charset, so the length counts encoded bytes, not characters.
                encodePublicGetData_arr.add((byte)arg_wifiStaInfo.getSsid().getBytes().length);
                byte [] ssid = arg_wifiStaInfo.getSsid().getBytes();
                Util.byteToList(ssid,0,ssid.length,encodePublicGetData_arr);
                encodePublicGetData_arr.add((byte)authMode.getVal());
                encodePublicGetData_arr.add((byte)encryptionAlgorithm.getVal());

                // Without a password the length is 1 and a single 0 byte follows, so the field is
                // never empty.
                encodePublicGetData_arr.add((byte)(needPwd?arg_wifiStaInfo.getPwd().getBytes().length:1));
                byte [] pwd = needPwd?arg_wifiStaInfo.getPwd().getBytes():new byte []{0};
                Util.byteToList(pwd,0,pwd.length,encodePublicGetData_arr);


            }
            break;
            case 5:
            {
                if (!(obj instanceof GetOrSetWifiSocketInfo)){
                    return dataTypesList;
                }
                GetOrSetWifiSocketInfo wifiSocketInfo = (GetOrSetWifiSocketInfo) obj;
                if (!GetOrSetWifiSocketInfo.isValid(wifiSocketInfo)){
                    return dataTypesList;
                }

                boolean getOrSet = wifiSocketInfo.isGetOrSet();
                encodePublicGetData_arr.add((byte)(getOrSet?0x02:0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add((byte)(getOrSet?0:0x01));//get 0  set1 根据isGetOrSet赋值
                // The socket selector (0 for A, 1 for B) is added before the get check, so get
                // requests for this key carry one extra value byte.
                encodePublicGetData_arr.add((byte)(wifiSocketInfo.isSocketAOrSocketB()?0:0x01));
                if (getOrSet)break;

                WifiSocketInfo arg_wifiSocketInfo = wifiSocketInfo.getWifiSocketInfo();
                // Protocol and role values are masked to 8 bits and shifted up by one, so an enum
                // value of 0 is sent as 1.
                encodePublicGetData_arr.add((byte)((arg_wifiSocketInfo.getNetworkProtocol().getVal() & 0xff)+1));
                encodePublicGetData_arr.add((byte)((arg_wifiSocketInfo.getNetworkRole().getVal() & 0xff)+1));
                // Host and port are each sent as a one-byte length followed by their bytes; the
                // host uses String.getBytes() and the port uses getPortByteArray().
                encodePublicGetData_arr.add((byte)arg_wifiSocketInfo.getIpOrDomainName().getBytes().length);
                byte [] ipOrDomainArr = arg_wifiSocketInfo.getIpOrDomainName().getBytes();
                Util.byteToList(ipOrDomainArr,0,ipOrDomainArr.length,encodePublicGetData_arr);
                byte [] port = arg_wifiSocketInfo.getPortByteArray();
                encodePublicGetData_arr.add((byte)port.length);
                Util.byteToList(port,0,port.length,encodePublicGetData_arr);

            }
            break;
            case 6:
            {
                if (!(obj instanceof GetOrSetInternalOrExternalNetMode)) {
                    return dataTypesList;
                }
                GetOrSetInternalOrExternalNetMode netMode = (GetOrSetInternalOrExternalNetMode) obj;
                if (!GetOrSetInternalOrExternalNetMode.isValid(netMode)) {
                    return dataTypesList;
                }
                boolean getOrSet = netMode.isGetOrSet();
                encodePublicGetData_arr.add((byte) (getOrSet ? 0x02 : 0x01)); //数据包总数
                encodePublicGetData_arr.add((byte) 0); //数据包索引
                encodePublicGetData_arr.add((byte) (getOrSet ? 0 : 0x01));//get 0  set1 根据isGetOrSet赋值


                if (getOrSet) break;
                encodePublicGetData_arr.add((byte) netMode.getInternalOrExternalNetMode().getVal());
            }
            break;
            case 7:
            {
                if (!(obj instanceof GetOrSetHubRemarks)){
                    return dataTypesList;
                }
                GetOrSetHubRemarks hubRemarks = (GetOrSetHubRemarks) obj;
                if (!GetOrSetHubRemarks.isValid(hubRemarks)){
                    return dataTypesList;
                }
                boolean getOrSet = hubRemarks.isGetOrSet();
                encodePublicGetData_arr.add((byte)(getOrSet?0x02:0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add((byte)(getOrSet?0:0x01));//get 0  set1 根据isGetOrSet赋值
                if (getOrSet)break;

                // The remarks bytes are appended as they are, with no length prefix, so the
                // frame's length byte alone shows where they end.
                byte [] remarks = hubRemarks.getRemarks();

                Util.byteToList(remarks,0,remarks.length,encodePublicGetData_arr);
            }
            break;
            // Keys 8 and 12 are requests with count 2 and no value bytes, giving a length byte of
            // 0.
            case 8:
            case 12:
            {
                encodePublicGetData_arr.add((byte)(0x02)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
            }
            break;
            // Keys 9 to 11 carry count 1 and no value bytes, so their length byte is also 0.
            case 9:
            case 10:
            case 11:
            {
                encodePublicGetData_arr.add((byte)(0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
            }
            break;
            case 13:
            {
                if (!(obj instanceof GetOrSet4GAPNInfo)){
                    return dataTypesList;
                }
                GetOrSet4GAPNInfo obj4GAPN = (GetOrSet4GAPNInfo) obj;
                if(!GetOrSet4GAPNInfo.isValid(obj4GAPN)){
                    return dataTypesList;
                }
                boolean getOrSet = obj4GAPN.isGetOrSet();
                encodePublicGetData_arr.add((byte)(getOrSet?0x02:0x01)); //数据包总数
                encodePublicGetData_arr.add((byte)0); //数据包索引
                encodePublicGetData_arr.add((byte)(getOrSet?0:0x01));//get 0  set1 根据isGetOrSet赋值

                if (getOrSet)break;

                byte [] hub4GAPNInfo = obj4GAPN.getHub4GAPNInfo();
                Util.byteToList(hub4GAPNInfo,0,hub4GAPNInfo.length,encodePublicGetData_arr);

            }
            break;
            default:
                return dataTypesList;
        }
        // Overwrites the placeholder index byte with the count of bytes after position 4, kept to
        // one byte; the list always holds at least five bytes here because every case that reaches
        // this line has added count and index.
        encodePublicGetData_arr.set(ENCODE_PKT_KEY_VAL_LEN_Pos,(byte)(encodePublicGetData_arr.size() - ENCODE_PKT_KEY_VAL_LEN_Pos -1));

        array = HexUtil.byteListToByteArray(encodePublicGetData_arr);

        pushEncodeDataToList(dataTypesList,array,array.length);
        encodePublicGetData_arr.clear();

        return dataTypesList;
    }

}
