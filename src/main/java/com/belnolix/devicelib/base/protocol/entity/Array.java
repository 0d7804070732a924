/*
 * Groups the protocol value classes with protocol state kept in static fields. The static objects
 * are created once when the class loads and are shared, so a value one caller writes, such as the
 * alarm bits in ctrlSwitch, is what the next caller reads. Nothing here synchronizes that access.
 * The nested classes expose public fields with no checks, so callers keep values within the limits
 * the field comments give, such as 15 bytes for a phone number or 60 for message text.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.util.Arrays;

/**
 * 协议数据结构与全局协议状态
 * The nested classes are the value objects the managers hand to BleEncodeData (and the decoders
 * fill); the static fields are protocol state shared by every device in the process.
 */
public class Array {

    /**
     * 设备支持信息 (3,1): 按位表示支持的提醒项、存储的大数据项等
     */
    public static DeviceSurport deviceSurport = new DeviceSurport();
    /**
     * 上次同步设备时间
     */
    public static SyncUtc syncUtc = new SyncUtc();
    /**
     * 闹钟开关等控制开关 (闹钟各位在多次设置间保留)
     */
    public static UploadCtrlSwitch ctrlSwitch = new UploadCtrlSwitch();
    /**
     * 设备上报的传输层协议版本 (5,1)
     */
    public static int transLayerVersion;
    /**
     * 是否正在获取历史数据
     */
    public static boolean isGettingNrtData;
    /**
     * 当日总步数 (旧手环)
     */
    public static int totaldata;
    /**
     * 当日总卡路里 (旧手环)
     */
    public static int totalcalorie;

    /**
     * 设备支持信息
     */
    public static class DeviceSurport {
        /**
         * 提醒项: bit=1 支持
         */
        public int RemindField;
        /**
         * 大数据存储项: bit0 运动细分, bit1 心率, bit2 踏频, bit3 训练, bit4 睡眠, bit5 每天总数据
         */
        public int SaveDataField;
        public int BycicleField;
        public int HeartField;
        public int AntField;

        /**
         * Prints the masks as decimal, so read them in binary. For example, SaveDataField 17 has
         * bits 0 and 4 set: sport detail and sleep.
         */
        @Override
        public String toString() {
            return "DeviceSurport{" +
                    "RemindField=" + RemindField +
                    ", SaveDataField=" + SaveDataField +
                    ", BycicleField=" + BycicleField +
                    ", HeartField=" + HeartField +
                    ", AntField=" + AntField +
                    '}';
        }
    }

    /**
     * 同步时间记录
     */
    public static class SyncUtc {
        /**
         * 上次APP给设备设置的时间, 本地UTC秒
         */
        public long lastSyncUtc;
    }

    /**
     * 控制开关 (1,x)
     */
    public static class UploadCtrlSwitch {
        /**
         * 消息提醒开关 (16位)
         */
        public int MsgSetting;
        /**
         * 闹钟开关, 每个闹钟一位
         */
        public int AlarmSetting;
        /**
         * 健康开关: bit0 运动, bit1 心率
         */
        public int HealthSetting;
        /**
         * 实时数据开关
         */
        public int RtDatSetting;
        /**
         * 实时心率开关
         */
        public int HeartRateSetting;
        /**
         * 拍照开关
         */
        public int CameraSetting;
        /**
         * 配对开关
         */
        public int PairSetting;

        /**
         * Prints the switch words as decimal. For example, AlarmSetting 5 has bits 0 and 2 set.
         */
        @Override
        public String toString() {
            return "UploadCtrlSwitch{" +
                    "MsgSetting=" + MsgSetting +
                    ", AlarmSetting=" + AlarmSetting +
                    ", HealthSetting=" + HealthSetting +
                    ", RtDatSetting=" + RtDatSetting +
                    ", HeartRateSetting=" + HeartRateSetting +
                    ", CameraSetting=" + CameraSetting +
                    ", PairSetting=" + PairSetting +
                    '}';
        }
    }

    /**
     * 闹钟 (1,5)
     */
    public static class UploadSettingAlarmTime {
        public boolean isAvailable;
        /**
         * 闹钟序号 0-7
         */
        public int alarmSeq;
        /**
         * 1: 一次性闹钟(UTC时间) 0: 重复闹钟(时、分、星期)
         */
        public int alarmFormat;
        /**
         * Used for the one-shot format 1; a repeating alarm, format 0, uses the hour, minute and
         * weekday fields below instead.
         */
        public int alarmTimeUtc;
        /**
         * Hour and minute of a repeating alarm, used together with the weekday bits in alarmTimeE.
         */
        public int alarmTimeHH;
        public int alarmTimeMM;
        /**
         * 重复的星期, 每天一位
         */
        public int alarmTimeE;
        /**
         * Count of valid bytes in alarmContext. Nothing ties the two fields together, so set both.
         */
        public int alarmContextLen;
        public byte[] alarmContext;

        @Override
        public String toString() {
            // alarmContext prints as signed byte values, so a byte of 0xC8 shows as -56, and a
            // null array shows as null.
            return "UploadSettingAlarmTime{" +
                    "isAvailable=" + isAvailable +
                    ", alarmSeq=" + alarmSeq +
                    ", alarmFormat=" + alarmFormat +
                    ", alarmTimeUtc=" + alarmTimeUtc +
                    ", alarmTimeHH=" + alarmTimeHH +
                    ", alarmTimeMM=" + alarmTimeMM +
                    ", alarmTimeE=" + alarmTimeE +
                    ", alarmContextLen=" + alarmContextLen +
                    ", alarmContext=" + Arrays.toString(alarmContext) +
                    '}';
        }
    }

    /**
     * 健康提醒时间段 (1,6)/(1,7): 上午、下午两个时间段和间隔
     */
    public static class UploadSettingHealthTime {
        /**
         * First period as start and end hour and minute; the second set below is the other period,
         * and period is the interval within them.
         */
        public int startTimeHH1;
        public int startTimeMM1;
        public int EndTimeHH1;
        public int EndTimeMM1;
        public int startTimeHH2;
        public int startTimeMM2;
        public int EndTimeHH2;
        public int EndTimeMM2;
        public int period;
    }

    /**
     * 睡眠检测设置 (1,10)
     * TrackerManager sets only the times. The switch and the two thresholds keep these defaults:
     * detection on, and the threshold values the old protocol sends in its sleep-time reply
     * (E4 ... 0A 28 ...).
     */
    public static class UserSleepInfo {
        /**
         * 1 turns automatic sleep and wake detection on by default.
         */
        public int enableAutoSleepWakeup = 1;
        /**
         * Detection start time. The two stop times below let workdays and rest days end detection
         * at different times.
         */
        public int startDetectSleepHH;
        public int startDetectSleepMM;
        /**
         * 工作日起床时间
         */
        public int wdStopDetectSleepHH;
        public int wdStopDetectSleepMM;
        /**
         * 休息日起床时间
         */
        public int rdStopDetectSleepHH;
        public int rdStopDetectSleepMM;
        public int autoSleepNoMoveMinCntsThreshold = 0x0A;
        public int autoWakeupActiveIndexValThreshold = 0x28;
    }

    /**
     * 来电信息 (2,1)
     */
    public static class AndroidCallInfo {
        /**
         * 0:来电结束 1:来电开始
         */
        public int ctrlCode;
        /**
         * Number of used bytes in phoneNumber. toString caps it at the array length, so a value of
         * 20 prints only the 15 bytes held.
         */
        public int phoneNumLen;
        /**
         * 号码(UTF-8), 最多15字节
         */
        public byte[] phoneNumber = new byte[15];

        @Override
        public String toString() {
            // Decodes with the platform default charset, which is UTF-8 on Android; a length of 0
            // prints an empty number.
            return "AndroidCallInfo{" +
                    "ctrlCode=" + ctrlCode +
                    ", phoneNumLen=" + phoneNumLen +
                    ", phoneNumber=" + new String(phoneNumber, 0, Math.min(phoneNumLen, phoneNumber.length)) +
                    '}';
        }
    }

    /**
     * 消息信息 (2,2)
     */
    public static class AndroidMsgInfo {
        public int msgTotal;
        public int msgType;
        /**
         * Time of the message as hour and minute.
         */
        public int msgWhenHH;
        public int msgWhenMM;
        /**
         * Number of valid bytes in msgContxt, at most the 60 the array holds.
         */
        public int msgContxtLen;
        /**
         * 内容(UTF-8), 最多60字节
         */
        public byte[] msgContxt = new byte[60];
    }

    /**
     * 要删除的文件 (6,3)
     */
    public static class FileToDeleteInfo {
        /**
         * Flag and name length are single signed bytes, so a name length above 127 cannot be
         * stored as a positive value.
         */
        public byte fileFlag;
        public byte fileNameLength;
        public byte[] fileNameBytes;
    }

    /**
     * 实时计步数据 (1,1)
     */
    public static class RtData {
        /**
         * Running totals for the day so far, with distance and calories as floats.
         */
        public int totalSteps;
        /**
         * 总距离 km
         */
        public float totalDistance;
        /**
         * 总卡路里 kcal
         */
        public float totalCalorie;

        @Override
        public String toString() {
            return "RtData{" +
                    "totalSteps=" + totalSteps +
                    ", totalDistance=" + totalDistance +
                    ", totalCalorie=" + totalCalorie +
                    '}';
        }
    }

    /**
     * 实时步频数据 (1,2)
     */
    public static class RtStepFrequencyData {
        /**
         * Steps so far and the current frequency, as in StepFrequencyEntity.
         */
        public int currentTotalSteps;
        public int stepFrequency;

        @Override
        public String toString() {
            return "RtStepFrequencyData{" +
                    "currentTotalSteps=" + currentTotalSteps +
                    ", stepFrequency=" + stepFrequency +
                    '}';
        }
    }
}
