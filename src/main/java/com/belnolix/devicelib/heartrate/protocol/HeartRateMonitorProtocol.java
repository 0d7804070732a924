/*
 * Decodes notifications from a heart-rate device and answers it. onDataToApp routes by
 * characteristic UUID. Measurement frames on 2a37 are reported at once. Frames on fc20 are first
 * answered, either with a fixed handshake or a time sync, and then fed to the history path.
 * History packets of type 8 collect hex payloads in tempHeartRateData, and packet serial 5 closes
 * one group into heartRateDataCollection. Type 6 ends the sync: it acknowledges, turns off fc20
 * notification, decodes and reports every group, then clears them. Results leave through
 * onAnalyzedData with type 2002 and op 1 (real time) or 2 (history).
 */
package com.belnolix.devicelib.heartrate.protocol;

import android.util.Log;

import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class HeartRateMonitorProtocol extends CommonProtocol {
    /**
     * Compared only with the single previous fc20 frame, so in the sequence A, B, A all three
     * frames are handled.
     */
    private String tempHistoryDataFromBleOrg;//缓存回调的原生数据
    private String serviceUUIDStr = "0000fc00-0000-1000-8000-00805f9b34fb";
    private String historyCharacterUUIDStr = "0000fc20-0000-1000-8000-00805f9b34fb";
    /**
     * Used at the end of history sync to switch notification on this characteristic off.
     */
    private DeviceUUID historyDeviceUUID = new DeviceUUID(serviceUUIDStr, historyCharacterUUIDStr);
    private String historyDataUUIDIDStr = "ID_FC00_FC20";
    private String writeUUIDIDStr = "ID_FC00_FC21";
    /**
     * Holds one concatenated hex string per completed group, filled in collectHistoryData and
     * decoded in analysisHeartRateHistoryData.
     */
    private List<String> heartRateDataCollection = new ArrayList<>();//心率数据分组集合
    private StringBuffer tempHeartRateData = new StringBuffer();//临时心率数据（包）
    private static final String TAG = HeartRateMonitorProtocol.class.getSimpleName();
    public static final int HEARTRATE_HISTORY_SUBPACKAGE_START = 1;//心率带历史数据包开始
    public static final int HEARTRATE_HISTORY_SUBPACKAGE_END = 5;//心率带历史数据包结束
    public static final int HEARTRATE_HISTORY_DATA_END = 6;//心率带历史数据结束
    public static final int HEARTRATE_HISTORY_DATA_START = 8;//心率带历史数据

    @Override
    public void initProtocol() {
        super.initProtocol();
        // Empties both buffers, so groups and partial packets from earlier frames are not mixed
        // into the next sync.
        if (heartRateDataCollection != null) {
            heartRateDataCollection.clear();
        }

        if (tempHeartRateData != null) {
            tempHeartRateData.setLength(0);
        }
    }

    /**
     * 重置协议
     */
    @Override
    public void resetProtocol() {
        super.resetProtocol();
        if (heartRateDataCollection != null) {
            heartRateDataCollection.clear();
        }

        if (tempHeartRateData != null) {
            tempHeartRateData.setLength(0);
        }
    }

    @Override
    public void pushAPPDataToAnalyzer(int dataType, int opId, Object data) {

    }

    @Override
    public void onDataToApp(byte[] cmd, UUID uuid, String macAdd) {
        // Matches the lowercase text that UUID.toString produces; frames from any other
        // characteristic are ignored.
        switch (uuid.toString()) {
            case "00002a37-0000-1000-8000-00805f9b34fb"://实时心率数据
                handleRealTimeHeartRate(macAdd, cmd);
                break;
            case "0000fc20-0000-1000-8000-00805f9b34fb":
                // The reply is sent before parsing, so the device gets its answer even when the
                // frame is then dropped as a duplicate.
                replyHeartRateBelt(cmd);//处理心率带应答[需要验证]
                handleNRTHeartRateDatas(macAdd, cmd, HexUtil.encodeHexStr(cmd));//处理非实时心率数据
                break;
        }
    }

    /**
     * 实时心率数据
     *
     * @param macAddress
     * @param datas
     */
    private void handleRealTimeHeartRate(String macAddress, byte[] datas) {
        // Needs a flags byte plus the rate, and one more byte when bit 0 asks for a 16-bit rate.
        // For example, the two-byte frame 01 48 is rejected.
        if (datas != null && datas.length >= 2 && ((datas[0] & 0x01) == 0 || datas.length >= 3)) {
            // Byte 0 holds the flags: bit 0 selects an 8-bit or 16-bit heart rate, bit 3 marks a
            // 2-byte energy field and bit 4 the RR intervals. Shorter frames produce no callback.
            int flags = datas[0] & 0xFF;
            int heartRate = (flags & 0x01) != 0
                    ? (int) HexUtil.byteArrayToLong(false, datas[1], datas[2])
                    : HexUtil.byteArrayToInt(datas[1]);
            long nowTimeUtc = TimeUtils.getNowTimeUtc();
            RTHeartRate mRtHeartRate = new RTHeartRate(macAddress, heartRate, nowTimeUtc);
            //有RR间期标识，说明还有RR间期
            if ((flags & 0x10) != 0) {
                // RR intervals are read two bytes at a time after the rate and energy fields.
                int mIndex = ((flags & 0x01) != 0 ? 3 : 2) + ((flags & 0x08) != 0 ? 2 : 0);
                // Reads only while two bytes remain, so an odd trailing byte is left unread; with
                // flags 0x19 the first interval starts at index 3 + 2 = 5.
                while (mIndex + 1 < datas.length) {
                    mRtHeartRate.getIntervalList().add((int) HexUtil.byteArrayToLong(false, datas[mIndex++], datas[mIndex++]));
                }
            }
            onAnalyzedData(macAddress, 2002, 1, mRtHeartRate);

        }
    }

    /**
     * 处理非实时心率数据
     */
    protected void handleNRTHeartRateDatas(String macAddress, byte[] cmd, String hisData) {
        LogUtils.w(TAG, BleConstanst.SDK_PROTOCOL, "handleNRTHeartRateDatas data:" + hisData);
        if (tempHistoryDataFromBleOrg != null && tempHistoryDataFromBleOrg.equalsIgnoreCase(hisData)) {//过滤重复数据(指令)
            LogUtils.w(TAG, BleConstanst.SDK_PROTOCOL, "本条数据(指令)与已有数据(指令)重复，不处理");
            return;
        }
        tempHistoryDataFromBleOrg = hisData;
        // The low nibble gives the packet type and the high nibble is the sequence echoed by
        // getReplyX0E0; for example, 0x18 is type 8 with sequence 1.
        int dataType = Utils.getLowBit4(cmd[0]);
        switch (dataType) {//0800,0810,0820 分别为第1、2、3...N包,0600,0610,0620 分别为第1、2、3...N包
            case HEARTRATE_HISTORY_DATA_START:
                // At two hex characters per byte, this drops the first two bytes and the last
                // byte; a 10-byte frame keeps bytes 2 to 8.
                collectHistoryData(cmd, hisData.substring(4, hisData.length() - 2));//去除数据标识/包类型/数据长度/校验和
                break;
            case HEARTRATE_HISTORY_DATA_END:
                onDataToDevice(getReplyX0E0(cmd), writeUUIDIDStr);
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "同步历史数据完成，关闭通道并解析数据");
                // Notification is turned off and the groups are decoded before the collection is
                // cleared, so the report still sees every group.
                controllerOperation.notifyByUUID(historyDeviceUUID, false);
                onAnalyzedData(macAddress, 2002, 2, analysisHeartRateHistoryData(macAddress));
                heartRateDataCollection.clear();
                break;
        }
    }


    /**
     * 解析非实时心率方法
     *
     * @param macAddress
     * @return
     */
    private List<RTHeartRate> analysisHeartRateHistoryData(String macAddress) {
        List<RTHeartRate> mRTHeartRateSet = new ArrayList<>();
        String lastData = "";
        RTHeartRate mRTHeartRate = null;
        for (int i = 0; i < heartRateDataCollection.size(); i++) {//遍历数据分组
            String eachData = heartRateDataCollection.get(i);
            LogUtils.w(TAG, BleConstanst.SDK_PROTOCOL, "第" + (i + 1) + "組：" + eachData);
            // Skips empty groups and any group equal to the one just before it.
            if (eachData != null && eachData.length() != 0 && !eachData.equalsIgnoreCase(lastData)) {//过滤重复数据包
                byte[] datas = HexUtil.hexStringToBytes(eachData.replace(" ", ""));
                //用前4位算出起始时间戳，之后每个点间隔4秒
                long timeStamp = HexUtil.byteArrayToLong(datas[0], datas[1], datas[2], datas[3]) - getZome();

                // Each byte after the four time bytes is one rate, 4 seconds apart; with three
                // rate bytes the points fall at t, t+4 and t+8 seconds, stored as milliseconds.
                for (int mIndex = 4; mIndex < datas.length; mIndex++) {
                    int heartRate = HexUtil.byteArrayToInt(datas[mIndex]);
                    mRTHeartRate = new RTHeartRate(macAddress, heartRate, timeStamp * 1000);
                    mRTHeartRateSet.add(mRTHeartRate);
                    timeStamp += 4;
                }
                lastData = eachData;
            } else {
                LogUtils.w(TAG, BleConstanst.SDK_PROTOCOL, "第" + (i + 1) + "組数据不合法或与已有数据重复，不处理");
            }
        }

        return mRTHeartRateSet;
    }

    /**
     * Calendar.ZONE_OFFSET leaves out daylight saving, so this is the standard offset in seconds;
     * for UTC+8 it is 28800, which is subtracted from the device's time.
     */
    private int getZome() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        return (cal.get(Calendar.ZONE_OFFSET) / 1000);

    }

    /**
     * 应答心率带
     */
    private void replyHeartRateBelt(byte[] datas) {
        // Only a first byte of exactly 0x01 triggers this fixed reply; the time-sync test below
        // looks only at the low nibble, so 0x12 also syncs.
        if (datas[0] == 0x01) {
            String replyStr = "E1 00 03 4A 1E AA 14 01 00 27 10 42";
            byte[] replyDatas = HexUtil.hexStringToBytes(replyStr.replace(" ", ""));
            onDataToDevice(replyDatas, writeUUIDIDStr);
        }
        //心率带校时
        if ((datas[0] & 0x0f) == 0x02) {
            long nowTimeUtc = TimeUtils.getLocalUTC();
            // Splits the time into four bytes, high byte first; 0x5F3A1C2B becomes 5F 3A 1C 2B.
            long data1 = nowTimeUtc / 0x1000000;//高字节
            long data2 = nowTimeUtc % 0x1000000 / 0x10000;
            long data3 = nowTimeUtc % 0x10000 / 0x100;
            long data4 = nowTimeUtc % 0x100;//低字节

            byte[] dataToSH = new byte[]{(byte) 0xE2, 0x01, (byte) data1, (byte) data2, (byte) data3, (byte) data4, 0};
            int checkSum = 0;
            // Adds every byte but the last as an unsigned value and stores the low 8 bits of the
            // total in the last byte.
            for (int i = 0; i <= dataToSH.length - 2; i++) {
                int mData = dataToSH[i];
                if (mData < 0) {
                    mData += 256;
                }
                checkSum += mData;
            }
            dataToSH[dataToSH.length - 1] = (byte) (checkSum & 0xFF);
            onDataToDevice(dataToSH, writeUUIDIDStr);
        }
    }

    /**
     * 收集心率带同步数据
     *
     * @param cmd 数据标识
     * @param hex 数据
     */
    private void collectHistoryData(byte[] cmd, String hex) {
        // cmd[1] is the position of the packet in its group, running from 1 to 5.
        int packetSerial = HexUtil.byteArrayToInt(cmd[1]);
        //第一包清空数据
        if (packetSerial == HEARTRATE_HISTORY_SUBPACKAGE_START) {
            tempHeartRateData = new StringBuffer();
        }

        // Serial 5 sends an acknowledgement and stores the group; its own payload is not appended.
        if (packetSerial == HEARTRATE_HISTORY_SUBPACKAGE_END) {
            byte[] reply = getReplyX0E0(cmd);
            Log.i(TAG, "回复心率数据组 " + HexUtil.encodeHexStr(reply));
            onDataToDevice(reply, writeUUIDIDStr);
            heartRateDataCollection.add(tempHeartRateData.toString());
            return;
        }
        tempHeartRateData.append(hex);
    }

    /**
     * 获取X0E0数据
     *
     * @param datas
     * @return
     */
    private byte[] getReplyX0E0(byte[] datas) {
        // The high nibble of byte 0 goes into the acknowledgement; the last byte comes from
        // Utils.getSumFromByteArray over the reply as built so far.
        int sn = (datas[0] & 0xf0) >> 4;
        byte[] reply = new byte[4];
        reply[0] = (byte) 0xE0;
        reply[1] = (byte) sn;
        reply[2] = (byte) 0x00;
        reply[3] = Utils.getSumFromByteArray(reply);
        return reply;
    }

}
