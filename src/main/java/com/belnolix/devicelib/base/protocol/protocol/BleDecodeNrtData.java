/*
 * Decodes non-real-time history packets from a bound device into a shared NrtDataTypeModel.
 * DecodePublicGetNrtDataCmdid first binds or checks the sender's MAC, then sends command 4 to the
 * record decoder and command 7 to the file decoder. Each decoder switches on the key byte at
 * offset and walks the value bytes that start three positions later. Decoded records pile up in
 * the one model across packets until a key-255 end packet clears Array.isGettingNrtData and hands
 * the whole model to the registered callback. Bits of Array.deviceSurport.SaveDataField decide
 * which record types are kept, and onClearHistoryData unbinds the MAC and empties the model for
 * the next transfer.
 */
package com.belnolix.devicelib.base.protocol.protocol;

import android.content.Context;
import android.util.Log;

import com.belnolix.devicelib.base.protocol.applayer.AppLayerGroupData;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.DaysTotal;
import com.belnolix.devicelib.base.protocol.entity.FileInfo;
import com.belnolix.devicelib.base.protocol.entity.HeartRateData;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.entity.PureStepHistoryData;
import com.belnolix.devicelib.base.protocol.entity.SleepData;
import com.belnolix.devicelib.base.protocol.entity.SportTypeCntEntity;
import com.belnolix.devicelib.base.protocol.entity.StepData;
import com.belnolix.devicelib.base.protocol.interfaces.ClearHistoryDataCallback;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;
import com.belnolix.devicelib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements ClearHistoryDataCallback so that onClearHistoryData can reset the MAC binding and the
 * accumulated lists; every decode method writes into the single nrtDataTypeModel field.
 */
public class BleDecodeNrtData implements ClearHistoryDataCallback {
    private static final String TAG = BleDecodeNrtData.class.getSimpleName();
    private static Context context;

    /**
     * Shared accumulator: each packet of a transfer appends to these lists and only
     * onClearHistoryData empties them, so records from earlier packets stay until then.
     */
    private NrtDataTypeModel nrtDataTypeModel = new NrtDataTypeModel();
    private static final int PACKET_HEADER_LEN = 2;
    private static final int CMDID_Pos = 0;
    private static final int VERSION_AND_UTILIZE_Pos = 1;
    private static final int VERSION_DEFAULT_MSK = 0xF0;
    private static final int UTILIZE_PRIVATE_MSK = 0x08;

    private static final int CONFIRM_ACK_MSK = 0x01;

    private static final int ACK_SUCCESS = 0x00;
    private static final int ACK_LEN_VALID_ERROR = 0x01;

    /**
     * Item layout used below: key byte at offset + KEY_Pos, value bytes from offset + KEY_VAL_Pos;
     * offsetTmp is computed as offset + KEY_HEADER_LEN + KEY_LEN, which is the same position 3.
     */
    private static final int KEY_HEADER_LEN = 2;
    private static final int KEY_LEN = 1;
    private static final int KEY_Pos = 0;
    private static final int KEY_VAL_LEN_Pos = 2;
    private static final int KEY_VAL_Pos = 3;

    /**
     * MAC this decoder is bound to; null until checkMac accepts a first valid address, and set
     * back to null by onClearHistoryData.
     */
    private String mac = null;
    private static final int ACK_MSK = 0x03;

    public AppLayerGroupData.ParseRecieveDataCallback getParseRecieveDataCallback() {
        return parseRecieveDataCallback;
    }

    public void setParseRecieveDataCallback(AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback) {
        this.parseRecieveDataCallback = parseRecieveDataCallback;
    }

    /**
     * Receives the finished model, file chunks and unknown keys; it starts null and is called
     * without a null check, so it must be set before key 255, file key 2 or an unknown key is
     * decoded.
     */
    private AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback = null;

    /**
     * Binds on first use: while no MAC is held, any address that Utils.isMac accepts is stored and
     * accepted; afterwards only a case-insensitive match of the bound address passes, so packets
     * from a second device are dropped until the binding is cleared.
     */
    public boolean checkMac(String sMac) {

        if (mac == null) {
            boolean blnIsMac = Utils.isMac(sMac);
            if (blnIsMac) {
                this.setMac(sMac);
            }
            return blnIsMac;
        }
        return (mac.equalsIgnoreCase(sMac));
    }

    /**
     * True when the len entries starting at from all lie inside buffer. Written as from <= length
     * - len instead of from + len <= length so large values cannot overflow; with length 10 and
     * from 7, len 3 passes and len 4 fails, and len 0 at from 10 passes.
     */
    private static boolean isInBuffer(int[] buffer, int from, int len) {
        return buffer != null && from >= 0 && len >= 0 && from <= buffer.length - len;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * 收集到存储器的数据，包含数据属性
     *
     * @param sMac
     * @param cmdid
     * @param buffer
     * @param offset
     * @param iDataLength
     */
    public void DecodePublicGetNrtDataCmdid(String sMac, int cmdid, int[] buffer, int offset, int iDataLength) {
        // Packets from a device other than the bound one are dropped before any decoding.
        if (!checkMac(sMac)) {
            return;
        }

        // Only commands 4 and 7 are decoded; any other cmdid is skipped without a log line.
        switch (cmdid) {
            case 4: {
                decodePublicCommonNrtData(sMac, cmdid, buffer, offset, iDataLength);
            }
            break;
            case 7: {
                decodePublicFileNrtData(sMac, cmdid, buffer, offset, iDataLength);
            }
            break;
        }
    }

    /**
     * Records are packed back to back in iDataLength value bytes from offsetTmp; iLen counts how
     * far into them a loop has read, and each branch stops at a record that would run past the
     * buffer.
     */
    public void decodePublicCommonNrtData(String sMac, int cmdid, int[] buffer, int offset, int iDataLength) {
        if (!isInBuffer(buffer, offset, 1)) {
            return;
        }
        int iDataLength_tmp = iDataLength;
        int offsetTmp = offset + KEY_HEADER_LEN + KEY_LEN;
        int iLen = 0;
        int[] buffer_tmp = new int[1];
        buffer_tmp[0] = iDataLength;
        // Formats in the JVM default time zone; the fixed pattern lets substring(0, 10) take the
        // date and substring(11, 13) take the hour.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        StepData stepData = null;
        SleepData sleepData = null;
        DaysTotal daysTotal = null;
        HeartRateData heartRate = null;
        PureStepHistoryData pureStepData = null;
        // 心率类数据每个点之间的秒数
        long timeInterval = 0;

        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "DATA_KEY==" + buffer[offset + KEY_Pos]);

        // The key byte selects the record type. Keys 2, 7 and 8 fall through into one another and
        // into 9, and default sitting before 255 changes nothing, since a switch matches by value,
        // not position.
        switch (buffer[offset + KEY_Pos]) {
            case 1: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u8fd0\u52a8\u7ec6\u5206\u6570\u636e-------");
                // Bit 0x01 of SaveDataField gates per-minute step data; without it the whole
                // packet is dropped.
                if ((Array.deviceSurport.SaveDataField & 1) == 0) {
                    return;
                }

                // Record layout: 1 length byte, a 4-byte big-endian time, then length bytes read
                // as step/calorie pairs; both the bounds check and the loop round an odd length
                // down to whole pairs.
                while (iDataLength_tmp > iLen) {

                    if (!isInBuffer(buffer, offsetTmp + iLen, 5)) {
                        break;
                    }
                    int stepLen = buffer[offsetTmp + iLen];
                    int stepIndex = offsetTmp + iLen + 1;
                    if (!isInBuffer(buffer, stepIndex + 4, stepLen / 2 * 2)) {
                        break;
                    }

                    // 解析领取步数数据的utc时间
                    long lTime = (buffer[stepIndex + 0] << 24) + (buffer[stepIndex + 1] << 16) + (buffer[stepIndex + 2] << 8) + buffer[stepIndex + 3];
                    // The device time is shifted by TimeUtils.getZoneOffset() before it is
                    // formatted as local text and stored as utctime.
                    lTime = lTime - TimeUtils.getZoneOffset();
                    iLen += 5;

                    // One StepData per pair, one minute apart: length 4 at time t gives two
                    // entries, at t and t + 60 seconds.
                    for (int i = 0; i < stepLen / 2; i++) {
                        stepData = new StepData();
                        // 行走步数
                        int stepDataByte = buffer[offsetTmp + iLen];
                        iLen++;

                        // 15min-24H运动过程中消耗的卡路里 运动卡路里 单位0.1KCAL
                        int calrDataByte = buffer[offsetTmp + iLen];
                        iLen++;

                        Date date = new Date(lTime * 1000L);
                        String sDate = sdf1.format(Long.valueOf(date.getTime()));
                        String day = sDate.substring(0, 10);
                        stepData.setSteptime(sDate);// 每个时间点
                        stepData.setStepdata(stepDataByte);
                        stepData.setCaloriedata(calrDataByte);
                        stepData.setMarktime(day);// 日期
                        stepData.setUtctime((int) lTime);
                        nrtDataTypeModel.getListstep().add(stepData);

                        lTime += 60;
                    }
                }
            }
            break;
            case 5: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u7761\u7720\u6570\u636e-------");
                // Sleep records are decoded only with bit 0x10 set; otherwise the key produces no
                // records.
                boolean isHaveSleepData = (Array.deviceSurport.SaveDataField & 0x10) != 0;
                if (isHaveSleepData) {
                    // Record layout: 1 count byte, a 4-byte big-endian time, then one state byte
                    // per sample.
                    while (iDataLength_tmp > iLen) {
                        if (!isInBuffer(buffer, offsetTmp + iLen, 5)) {
                            break;
                        }
                        int sleepLen = buffer[offsetTmp + iLen];
                        int versionIndex = offsetTmp + iLen + 1;
                        if (!isInBuffer(buffer, versionIndex + 4, sleepLen)) {
                            break;
                        }

                        // sleep time
                        long lTime = (buffer[versionIndex + 0] << 24) + (buffer[versionIndex + 1] << 16) + (buffer[versionIndex + 2] << 8) + buffer[versionIndex + 3];
                        iLen += 5;
                        lTime = lTime - TimeUtils.getZoneOffset();
                        // Times below this threshold only produce an error log; the samples are
                        // still decoded and added.
                        if (lTime < 1000000000L) {
                            LogUtils.e(TAG, BleConstanst.BLE_DECODE_RECEIVE_DATA, "\u7761\u7720\u6570\u636e\u9519\u8bef\uff01\uff01\uff01\uff01");
                        }

                        // Samples are five minutes apart, so a count of 3 at time t gives t, t +
                        // 300 and t + 600 seconds.
                        for (int i = 0; i < sleepLen; i++) {
                            sleepData = new SleepData();
                            // 用于自定义睡眠状态分类
                            int sleepDataByte = buffer[offsetTmp + iLen];
                            iLen += 1;

                            Date date = new Date(lTime * 1000L);
                            String sDate = sdf1.format(Long.valueOf(date.getTime()));
                            sleepData.setSleeptime(lTime);
                            sleepData.setSleepdata(sleepDataByte);
                            // intDay holds the hour, taken from characters 11-12 of the formatted
                            // time; hours 0-12 keep their own date.
                            int intDay = Integer.valueOf(sDate.substring(11, 13));
                            // 解决睡眠过晚跨日问题
                            if (intDay <= 12) {
                                sleepData.setMarktime(sDate.substring(0, 10));
                            } else {
                                // Adding 12 hours to an hour from 13 to 23 lands on 01-11 of the
                                // next day, so a sample at 23:00 gets the same date mark as one at
                                // 02:00 the morning after.
                                Date date_day = new Date(lTime * 1000L + 12 * 3600 * 1000L);
                                String day = sdf1.format(Long.valueOf(date_day.getTime()));
                                sleepData.setMarktime(day.substring(0, 10));// 日期
                            }

                            LogUtils.i(TAG, BleConstanst.BLE_DECODE_RECEIVE_DATA, "\u7761\u7720\u6570\u636e\uff1a" + sleepData.toString());
                            nrtDataTypeModel.getListsleep().add(sleepData);
                            lTime += 5 * 60;
                        }
                    }
                }
            }
            break;
            case 6: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u6bcf\u5929\u7684\u603b\u6570\u636e-------");
                // Daily totals need bit 0x20; each record is 12 bytes: a 4-byte time, a 4-byte
                // step total and 4-byte calories, all big-endian.
                boolean isHaveTotalData = (Array.deviceSurport.SaveDataField & 0x20) != 0;
                if (isHaveTotalData) {
                    while (iDataLength_tmp > iLen) {
                        if (!isInBuffer(buffer, offsetTmp + iLen, 12)) {
                            break;
                        }
                        // 获取utc
                        long daystotal_time = (buffer[offsetTmp + iLen + 0] << 24) + (buffer[offsetTmp + iLen + 1] << 16) + (buffer[offsetTmp + iLen + 2] << 8) + buffer[offsetTmp + iLen + 3];
                        iLen += 4;
                        int daystotal_tmp = 0;
                        // If reading these four bytes throws, the total falls back to 0 and a log
                        // line is written; decoding goes on with the next field.
                        try {
                            // 获取总步数
                            daystotal_tmp = (buffer[offsetTmp + iLen + 0] << 24) + (buffer[offsetTmp + iLen + 1] << 16) + (buffer[offsetTmp + iLen + 2] << 8) + buffer[offsetTmp + iLen + 3];
                        } catch (Exception e) {
                            daystotal_tmp = 0;
                            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "\u540c\u6b65\u5f02\u5e38  " + e.getMessage());
                        }
                        iLen += 4;

                        int daystotal = daystotal_tmp;
                        int daystotal_Klcl_tmp = 0;
                        try {
                            // 获取卡路里
                            daystotal_Klcl_tmp = (buffer[offsetTmp + iLen + 0] << 24) + (buffer[offsetTmp + iLen + 1] << 16) + (buffer[offsetTmp + iLen + 2] << 8) + buffer[offsetTmp + iLen + 3];
                        } catch (Exception e) {
                            daystotal_Klcl_tmp = 0;
                            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "\u540c\u6b65\u5f02\u5e38  " + e.getMessage());
                        }
                        iLen += 4;
                        int daystotal_clKlcl = daystotal_Klcl_tmp;
                        long daystotal_localTime = daystotal_time - TimeUtils.getZoneOffset();
                        Date date = new Date(daystotal_localTime * 1000L);
                        String sDate = sdf1.format(Long.valueOf(date.getTime()));

                        daysTotal = new DaysTotal();
                        // utc 保存设备原始时间
                        daysTotal.setUtc((int) daystotal_time);
                        daysTotal.setTotalStpe(daystotal);
                        // Calories are divided by 10 with integer division, so a raw 1234 is
                        // stored as 123.
                        daysTotal.setTotalKcl(daystotal_clKlcl / 10);
                        daysTotal.setTime(sDate);
                        nrtDataTypeModel.getListdaysTotal().add(daysTotal);

                        LogUtils.i(TAG, BleConstanst.BLE_DECODE_RECEIVE_DATA, "\u6574\u5929\u6570\u636e\uff1a" + daysTotal.toString());
                    }
                }
            }
            break;
            case 2: {
                // Fall-through sets the sample spacing once: key 2 gets 600 seconds, key 7 gets 5
                // and key 8 gets 2, because each later case only assigns while timeInterval is
                // still 0.
                timeInterval = 600L;
            }
            case 7: {
                if (timeInterval <= 0) {
                    timeInterval = 5L;
                }
            }
            case 8: {
                if (timeInterval <= 0) {
                    timeInterval = 2L;
                }
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u89e3\u6790\u5fc3\u7387\u6570\u636e-------");
                // Heart-rate-type records need bit 0x02; the layout is 1 count byte, a 4-byte
                // big-endian start time, then one byte per sample.
                boolean saveHeartRateData = (Array.deviceSurport.SaveDataField & 2) != 0;
                if (saveHeartRateData) {
                    while (iDataLength_tmp > iLen) {
                        if (!isInBuffer(buffer, offsetTmp + iLen, 5)) {
                            // Setting iLen to the full length here and in the else branch keeps
                            // the key-9 loop, reached by fall-through, from reading these bytes as
                            // step records.
                            iLen = iDataLength_tmp;
                            break;
                        }
                        int datasLen = buffer[offsetTmp + iLen];
                        iLen += 1;

                        long times = (buffer[offsetTmp + iLen + 0] << 24) + (buffer[offsetTmp + iLen + 1] << 16) + (buffer[offsetTmp + iLen + 2] << 8) + buffer[offsetTmp + iLen + 3];
                        iLen += 4;

                        times = times - TimeUtils.getZoneOffset();

                        // The 5-byte check above covers only the count and the time; the samples
                        // are checked here, once their count is known.
                        if (!isInBuffer(buffer, offsetTmp + iLen, datasLen)) {
                            iLen = iDataLength_tmp;
                            break;
                        }
                        int[] datatimesamb = new int[datasLen];
                        System.arraycopy(buffer, offsetTmp + iLen, datatimesamb, 0, datatimesamb.length);
                        iLen = iLen + datatimesamb.length;

                        long timesS = times;
                        // Samples are timeInterval seconds apart: for key 7 a count of 3 at time t
                        // gives t, t + 5 and t + 10, stored in milliseconds.
                        for (int i = 0; i < datatimesamb.length; i++) {
                            int dataSamb = datatimesamb[i];
                            // heartRate state
                            heartRate = new HeartRateData();
                            // setUtc takes milliseconds, and that same value is formatted for the
                            // display time.
                            heartRate.setUtc(timesS * 1000L);
                            String sDate = sdf1.format(Long.valueOf(heartRate.getUtc()));
                            heartRate.setTime(sDate);
                            heartRate.setHeartRate(dataSamb);
                            nrtDataTypeModel.getListHeartRateData().add(heartRate);
                            timesS += timeInterval;
                        }
                    }
                } else {
                    iLen = iDataLength_tmp;
                }
            }
            // 心率类数据解析后继续进入步数数据分支
            case 9: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u6b65\u6570\u6570\u636e-------key:9");
                // Without bit 0x01 the method returns here; after fall-through from keys 2, 7 and
                // 8 the heart-rate records were already added by then.
                boolean saveStepData = (Array.deviceSurport.SaveDataField & 1) != 0;
                if (!saveStepData) {
                    return;
                }
                int step;
                // Record layout: 1 count of data bytes, a 4-byte time, 1 byte of minutes for the
                // last segment, then the data bytes read as 2-byte step counts.
                while (iDataLength_tmp > iLen) {
                    if (!isInBuffer(buffer, offsetTmp + iLen, 6)) {
                        break;
                    }
                    step = buffer[offsetTmp + iLen];
                    iLen++;
                    buffer_tmp = new int[4];
                    buffer_tmp[0] = buffer[offsetTmp + iLen + 0];
                    buffer_tmp[1] = buffer[offsetTmp + iLen + 1];
                    buffer_tmp[2] = buffer[offsetTmp + iLen + 2];
                    buffer_tmp[3] = buffer[offsetTmp + iLen + 3];
                    // HexUtil.byteIntArrayToInt combines the four bytes into the start time, which
                    // is then shifted by the zone offset.
                    long utc = HexUtil.byteIntArrayToInt(buffer_tmp);
                    iLen += 4;
                    int lastStepCnt = buffer[offsetTmp + iLen];
                    iLen += 1;
                    utc = utc - TimeUtils.getZoneOffset();

                    if (!isInBuffer(buffer, offsetTmp + iLen, step)) {
                        break;
                    }
                    buffer_tmp = new int[step];
                    System.arraycopy(buffer, offsetTmp + iLen, buffer_tmp, 0, buffer_tmp.length);
                    iLen += step;
                    // Each pair of data bytes becomes one segment 15 minutes after the previous: a
                    // count of 6 at time t gives segments at t, t + 900 and t + 1800 seconds, the
                    // third lasting lastStepCnt minutes; with an odd count the trailing byte is
                    // skipped and every segment keeps 15.
                    for (int i = 1; i < buffer_tmp.length; i += 2) {
                        pureStepData = new PureStepHistoryData();
                        // 行走步数
                        int stepDataByte = HexUtil.byteIntArrayToInt(buffer_tmp[i - 1], buffer_tmp[i]);

                        long lTime = utc;

                        Date date = new Date(lTime * 1000L);
                        String sDate = sdf1.format(Long.valueOf(date.getTime()));
                        pureStepData.setSteps(stepDataByte);// 每个时间点
                        pureStepData.setStartUTC(lTime * 1000L);// 每个时间点 设置UTC 时间
                        pureStepData.setStartTime(sDate);// 每个时间点 设置格式化时间

                        // 每段15分钟，最后一段使用设备给出的分钟数
                        pureStepData.setDurationInMinutes(15);
                        if (i + 1 == buffer_tmp.length) {
                            pureStepData.setDurationInMinutes(lastStepCnt);
                        }
                        nrtDataTypeModel.getPureStepHistoryDataList().add(pureStepData);
                        utc += 15 * 60;
                    }
                }
            }
            break;
            case 3: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u5355\u8f66\u6570\u636e-------");
                boolean isHaveBicycleData = (Array.deviceSurport.SaveDataField & 4) != 0;
            }
            break;
            case 4: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u8bad\u7ec3\u6570\u636e-------");
                boolean isHaveTrainData = (Array.deviceSurport.SaveDataField & 8) != 0;
                //训练数据暂时未做解析
            }
            break;

            case 10: {
                // Key 10 is gated by bit 0x01, the same bit as per-minute steps.
                boolean isHaveTrainData = (Array.deviceSurport.SaveDataField & 1) != 0;
                if (!isHaveTrainData) {
                    return;
                }
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "KB100\u8fd0\u52a8\u7ec6\u5206\u6570\u636e-------");
                // Each record starts with an 11-byte header: weight 1, user number 1, number of
                // sport types 1, start time 4, end time 4; the loop condition needs at least 11
                // value bytes left within iDataLength.
                int firstDataLen = 11;
                while (iDataLength_tmp > iLen + firstDataLen - 1) {
                    if (!isInBuffer(buffer, offsetTmp + iLen, firstDataLen)) {
                        break;
                    }

                    // 体重 1 提前解析
                    int[] infoTemp = new int[1];
                    infoTemp[0] = buffer[offsetTmp + iLen];
                    // HexUtil.byteIntArrayToInt is applied to one-element arrays to read the
                    // single-byte fields.
                    int weight = HexUtil.byteIntArrayToInt(infoTemp);
                    iLen += 1;

                    // 用户编号 1
                    infoTemp[0] = buffer[offsetTmp + iLen];
                    int userNumber = HexUtil.byteIntArrayToInt(infoTemp);
                    iLen += 1;

                    // 运动类型数量 1
                    infoTemp[0] = buffer[offsetTmp + iLen];
                    int sportTypeCnt = HexUtil.byteIntArrayToInt(infoTemp);
                    iLen += 1;

                    // 开始运动时间 4
                    int[] infoStart = new int[4];
                    infoStart[0] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    infoStart[1] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    infoStart[2] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    infoStart[3] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    long startSportUtc = HexUtil.byteIntArrayToLong(infoStart);
                    // Both times are shifted by the zone offset and then stored in milliseconds.
                    startSportUtc = startSportUtc - TimeUtils.getZoneOffset();

                    // 结束运动时间 4
                    int[] infoEnd = new int[4];
                    infoEnd[0] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    infoEnd[1] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    infoEnd[2] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    infoEnd[3] = buffer[offsetTmp + iLen];
                    iLen += 1;
                    long endSportUtc = HexUtil.byteIntArrayToLong(infoEnd);
                    endSportUtc = endSportUtc - TimeUtils.getZoneOffset();

                    SportTypeCntEntity sportTypeCntEntity = new SportTypeCntEntity();
                    sportTypeCntEntity.setWeight(weight);
                    sportTypeCntEntity.setUserNumber(userNumber);
                    sportTypeCntEntity.setSportCnt(sportTypeCnt);
                    sportTypeCntEntity.setStartSportUtc(startSportUtc * 1000L);
                    sportTypeCntEntity.setEndSportUtc(endSportUtc * 1000L);

                    // 具体某个运动类型的数量，有可能连续绑定了几个
                    int singleDataLen = 3;
                    // Reads up to sportTypeCnt 3-byte items (1 type byte, 2-byte duration),
                    // stopping early if the data runs out.
                    while (sportTypeCntEntity.getSingleSportTypeCntList().size() < sportTypeCnt && iDataLength_tmp > iLen + singleDataLen - 1) {
                        if (!isInBuffer(buffer, offsetTmp + iLen, singleDataLen)) {
                            break;
                        }
                        SportTypeCntEntity.SingleSportTypeTimer item = new SportTypeCntEntity.SingleSportTypeTimer();
                        // 运动类型 1
                        infoTemp[0] = buffer[offsetTmp + iLen];
                        iLen += 1;
                        // The type byte is mapped through
                        // SportTypeCntEntity.SportType.getInstance, and HexUtil.byteIntArrayToLong
                        // combines the two duration bytes.
                        item.setSportType(SportTypeCntEntity.SportType.getInstance(HexUtil.byteIntArrayToInt(infoTemp)));

                        // 运动时长 2
                        int[] infoTemp2 = new int[2];
                        infoTemp2[0] = buffer[offsetTmp + iLen];
                        iLen += 1;
                        infoTemp2[1] = buffer[offsetTmp + iLen];
                        iLen += 1;
                        item.setSportDuration(HexUtil.byteIntArrayToLong(infoTemp2));
                        sportTypeCntEntity.getSingleSportTypeCntList().add(item);
                    }
                    // 一次装配多个数据进来
                    nrtDataTypeModel.getListSportTypeCntData().add(sportTypeCntEntity);
                }


            }
            break;
            default: {
                // Keys without a case are passed on raw through decodePublicUnknownHistoryData and
                // are not added to the model.
                decodePublicUnknownHistoryData(sMac, cmdid, buffer, offset, iDataLength);
            }
            break;
            case 255: {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u7ed3\u675f\u5305\u6570\u636e-------");
                LogUtils.i(TAG, BleConstanst.BLE_DECODE_RECEIVE_DATA, "\u89e3\u6790\u5927\u6570\u636e\u7ed3\u675f\uff1a");
                Log.d("ble-NrtDateDecode", "Nrt END ");

                // Clears the in-progress flag, then hands the whole accumulated model to the
                // callback; the lists are not emptied here, only in onClearHistoryData.
                Array.isGettingNrtData = false;
                parseRecieveDataCallback.onParseRecieveData(sMac, cmdid, 255, nrtDataTypeModel);
            }
            break;
        }
    }

    /**
     * Decodes the file part of a transfer: key 1 lists files into the model, key 2 forwards one
     * chunk of file bytes at once, and key 255 ends the transfer as in the record decoder.
     */
    public void decodePublicFileNrtData(String sMac, int cmdid, int[] buffer, int offset, int iDataLength) {

        int offsetTmp = offset + KEY_HEADER_LEN + KEY_LEN;
        if (!isInBuffer(buffer, offset, 1)) {
            return;
        }
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "DATA_KEY==" + buffer[offset + KEY_Pos]);
        switch (buffer[offset + KEY_Pos]) {
            case 1: { // fit文件名称列表
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "Fit\u6587\u4ef6\u540d\u5217\u8868\u6570\u636e-------");
                int iDataLen = 0;
                // Record layout: 1 name-length byte, a 4-byte size, then the name bytes read as
                // ASCII; the first check needs the 5 header bytes, the second the name itself.
                while (iDataLength > iDataLen) {
                    if (!isInBuffer(buffer, offsetTmp + iDataLen, 5)) {
                        break;
                    }
                    int[] buffer_tmp = new int[1];
                    buffer_tmp[0] = (buffer[offsetTmp + iDataLen]);
                    int bNameLen = HexUtil.byteIntArrayToInt(buffer_tmp);
                    iDataLen += 1;
                    int[] arrSize = new int[4];
                    arrSize[0] = (buffer[offsetTmp + iDataLen]);
                    iDataLen += 1;
                    arrSize[1] = (buffer[offsetTmp + iDataLen]);
                    iDataLen += 1;
                    arrSize[2] = (buffer[offsetTmp + iDataLen]);
                    iDataLen += 1;
                    arrSize[3] = (buffer[offsetTmp + iDataLen]);
                    iDataLen += 1;
                    int iSize = HexUtil.byteIntArrayToInt(arrSize);
                    if (!isInBuffer(buffer, offsetTmp + iDataLen, bNameLen)) {
                        break;
                    }
                    byte[] arrByteNamebyte = HexUtil.byteIntArrayToByteArray(offsetTmp + iDataLen, bNameLen, buffer);
                    iDataLen += bNameLen;
                    FileInfo fileInfo = new FileInfo(bNameLen, iSize, HexUtil.getASCIIString(arrByteNamebyte));
                    nrtDataTypeModel.getListFileInfo().add(fileInfo);
                }
            }
            break;
            case 2: { // fit文件数据
                int[] buffer_tmp = new int[1];
                if (!isInBuffer(buffer, offsetTmp, 1)) {
                    break;
                }
                buffer_tmp[0] = buffer[offsetTmp + 0];
                int bLen = HexUtil.byteIntArrayToInt(buffer_tmp);
                // A chunk is forwarded only when its length byte is from 1 to 80 and that many
                // bytes follow; otherwise nothing is sent. Chunks skip the model and reach the
                // callback under key 2.
                if (0 < bLen && 80 >= bLen && isInBuffer(buffer, offsetTmp + 1, bLen)) {
                    byte[] arrByte = HexUtil.byteIntArrayToByteArray(offsetTmp + 1, bLen, buffer);
                    LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "Fit\u6587\u4ef6\u6570\u636e-------Array.deviceSurport.SaveDataField:" + Array.deviceSurport.SaveDataField + " fileData:" + HexUtil.encodeHexStr(arrByte));
                    parseRecieveDataCallback.onParseRecieveData(sMac, cmdid, 2, arrByte);
                }
            }
            break;
            case 255: // 结束标志
            {
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u7ed3\u675f\u5305\u6570\u636e-------");
                LogUtils.i(TAG, BleConstanst.BLE_DECODE_RECEIVE_DATA, "\u89e3\u6790\u5927\u6570\u636e\u7ed3\u675f\uff1a");
                Log.d("ble-NrtDateDecode", "Nrt END ");

                // The model, including any file list from key 1, goes to the callback under key
                // 255.
                Array.isGettingNrtData = false;
                parseRecieveDataCallback.onParseRecieveData(sMac, cmdid, 255, nrtDataTypeModel);
            }
            break;
        }


    }

    /**
     * Passes the key and a copy of iDataLength value bytes from offset + 3 to
     * onParseReceiveUnknownData; if the key byte or that range lies outside the buffer, nothing is
     * sent.
     */
    public void decodePublicUnknownHistoryData(String sMac, int cmdid, int[] buffer, int offset, int iDataLength) {
        if (!isInBuffer(buffer, offset, 1) || !isInBuffer(buffer, offset + KEY_VAL_Pos, iDataLength)) {
            return;
        }
        int iKey = buffer[offset + KEY_Pos];
        int[] arrInt = new int[iDataLength];
        System.arraycopy(buffer, offset + KEY_VAL_Pos, arrInt, 0, iDataLength);
        parseRecieveDataCallback.onParseReceiveUnknownData(sMac, cmdid, iKey, arrInt);
    }

    /**
     * Resets per-transfer state: unbinds the MAC so the next checkMac binds afresh, and empties
     * every list the decoders append to, each only when its getter returns non-null.
     */
    @Override
    public void onClearHistoryData(int cmdid, int iDataLen, Object data) {

        NrtDataTypeModel nrtDataTypeModel = this.nrtDataTypeModel;

        if (nrtDataTypeModel == null) {
            return;
        }
        setMac(null);
        if (nrtDataTypeModel.getListsleep() != null) {
            nrtDataTypeModel.getListsleep().clear();
        }
        if (nrtDataTypeModel.getListstep() != null) {
            nrtDataTypeModel.getListstep().clear();
        }
        if (nrtDataTypeModel.getListdaysTotal() != null) {
            nrtDataTypeModel.getListdaysTotal().clear();
        }
        List<HeartRateData> listHeartRateData = nrtDataTypeModel.getListHeartRateData();
        if (listHeartRateData != null) {
            listHeartRateData.clear();
        }
        List<SportTypeCntEntity> listSportTypeCntData = nrtDataTypeModel.getListSportTypeCntData();
        if (listSportTypeCntData != null) {
            listSportTypeCntData.clear();
        }
        List<FileInfo> listFileInfo = nrtDataTypeModel.getListFileInfo();
        if (listFileInfo != null) {
            listFileInfo.clear();
        }
        if (nrtDataTypeModel.getPureStepHistoryDataList() != null) {
            nrtDataTypeModel.getPureStepHistoryDataList().clear();
        }
    }
}
