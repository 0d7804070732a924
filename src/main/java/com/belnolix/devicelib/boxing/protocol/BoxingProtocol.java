/*
 * Boxing protocol layer over ProtocolManager: it filters commands sent by the app and turns device
 * replies into boxing records before the superclass passes them on. Each outgoing command first
 * goes through isInterceptCommand. Until the device answers the support request, only a few
 * pairing and sync commands get through. A pairing command or a version report sends the support
 * and last-sync requests, and the support reply opens the gate. Each real-time packet becomes one
 * RealTimeFistInfo, while history packets add to a shared list that the end key hands over.
 */
package com.belnolix.devicelib.boxing.protocol;

import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.entity.DeviceSupportEntity;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.protocol.ProtocolManager;
import com.belnolix.devicelib.boxing.protocol.entity.FistInfoBase;
import com.belnolix.devicelib.boxing.protocol.entity.FistType;
import com.belnolix.devicelib.boxing.protocol.entity.RealTimeFistInfo;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BoxingProtocol extends ProtocolManager {
    private static final String TAG = "BoxingProtocol";

    /**
     * Whole real-time packet sizes: a 2-value punch number plus a 13-value record, or plus a
     * 19-value record that ends in a timestamp.
     */
    private static final int REAL_TIME_DATA_WITHOUT_UTC_LENGTH = 15;// 实时数据无时间戳长度
    private static final int REAL_TIME_DATA_WITH_UTC_LENGTH = 21;// 实时数据含时间戳长度
    /**
     * Record sizes read by parseRealTimeFistInfo: 1 type + 2 out time + 2 in time + 2 power + 3
     * speed + 3 distance = 13, and 6 timestamp values make 19.
     */
    private static final int COMMON_DATA_WITHOUT_UTC_LENGTH = 13;// 普通数据无时间戳长度
    private static final int COMMON_DATA_WITH_UTC_LENGTH = 19;// 普通数据含时间戳长度


    /**
     * History packets start with one count value; real-time packets start with two values that
     * form the punch number.
     */
    private static final int HISTORY_DATA_FIST_CNT_BYTE_CNT = 1;// 历史数据拳击次数字节计数
    private static final int REAL_TIME_DATA_FIST_CNT_BYTE_CNT = 2;// 实时数据拳击次数字节计数

    /**
     * Set from the support reply; while it is null, checkDeviceIsSupport lets every command
     * through.
     */
    private DeviceSupportEntity deviceSupport = null;// 设备功能列表
    /**
     * Becomes true on any support reply (command 3, key 1); until then checkIsIntercept blocks all
     * but its whitelisted commands.
     */
    private boolean isProtocolReady = false;//设备通信未准备就绪
    /**
     * Decides whether a version report also sends the support and last-sync requests; it starts as
     * true and is reset to true.
     */
    private boolean isPairedSuccess = true;//设备是否配对成功

    /**
     * Used only to format timestamps for log lines.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Collects history records across the packets of a download; in this class only initProtocol,
     * resetProtocol and clearHistoryCache empty it.
     */
    private List<FistInfoBase> fistInfoBaseList = new ArrayList<>();



    public BoxingProtocol() {
        super();
    }

    public BoxingProtocol(ProtocolDataCallback protocolDataCallback, DataChangeCallBack dataChangeCallBack) {
        super(protocolDataCallback, dataChangeCallBack);
    }



    /*******************************************************************APP下发通用命令**************************************************************/
    //初始化协议模块
    @Override
    public void initProtocol() {
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "拳击创建协议对象");
        super.initProtocol();
        // The superclass is set up first, then cached history, the support list and both flags
        // return to their starting values, as in resetProtocol.
        fistInfoBaseList.clear();

        deviceSupport = null;
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    //重置协议模块
    @Override
    public void resetProtocol() {
        super.resetProtocol();
        fistInfoBaseList.clear();

        deviceSupport = null;
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    //解析App传来的数据
    @Override
    public void pushAPPDataToAnalyzer(int commandID, int key, Object object) {
        //判断是否合理的数据
        if (isInterceptCommand(commandID, key)) {
            return;
        }
        // The command goes to the superclass before the follow-up requests below, so the pairing
        // command is sent ahead of them.
        super.pushAPPDataToAnalyzer(commandID, key, object);

        // Command 1 key 17 is whitelisted, so it gets here even before the device is ready; it
        // then sends the support and last-sync requests.
        if (commandID == 1 && key == 17) {
            //配对后获取设备数据
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取设备支持类型");
            isPairedSuccess = true;
            getDeviceoriginalData();
        }
    }


    //清除协议缓存
    @Override
    public void clearHistoryCache(int commandID, int key, Object object) {
        super.clearHistoryCache(commandID, key, object);
        // Drops the history collected so far so the next download starts from an empty list.
        fistInfoBaseList.clear();
        Log.i(TAG, "clearHistoryCache after clear fistInfoBaseList:" + fistInfoBaseList);
    }


    /*****************************************解析设备上传的数据**************************************************/

    //解析设备传来的数据
    @Override
    public void onDataToApp(byte[] data16, UUID uuid, String devMac) {
        super.onDataToApp(data16, uuid, devMac);
    }

    //管理解析后的数据
    @Override
    public void onAnalyzedData(String deviceMac, int commandId, int key, Object object) {
        // For commands 1 and 4 the object is replaced by the parsed result, which is null when the
        // packet fails validation; commands 3 and 5 keep the original object.
        switch (commandId) {
            case 5://版本指令
                onParseRecieveVersionHandle(key, object);
                break;
            case 3://获取支持信息指令
                onParseRecieveGetRtDataHandle(commandId, key, object);
                break;
            case 1://实时数据指令
                object = onParseReceiveRtDataHandle(deviceMac, commandId, key, object);
                break;
            case 4://历史数据指令
                object = onParseReceiveNrtDataHandle(deviceMac, commandId, key, object);
                break;
            default:
                break;
        }
        // The superclass always receives the object as it stands after the switch, including a
        // null from a rejected packet.
        super.onAnalyzedData(deviceMac, commandId, key, object);
    }

    /*****************通用接口***********************/

    //获取设备支持信息
    private void onParseRecieveGetRtDataHandle(int commandId, int key, Object object) {
        switch (key) {
            case 1://获取设备支持信息
                if (object instanceof DeviceSupportEntity) {
                    deviceSupport = (DeviceSupportEntity) object;
                }
                // Readiness is set even if the payload is not a DeviceSupportEntity; deviceSupport
                // then keeps its previous value.
                isProtocolReady = true;
                break;

            default:
                break;
        }
    }

    //拦截指令
    private boolean isInterceptCommand(int commandId, int key) {
        LogUtils.e(TAG, BleConstanst.BLE_PROTOCOL_APP2DEV, BleConstanst.BLE_APP_LAYER_RAW_DATA
                + "      cmdid==" + commandId + "  Key==" + key);
        //未连接或者已连接且设备支持通过了才能下发数据
        if (checkIsIntercept(commandId, key)) {
            LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER, "设备通信未准备就绪，无法下发数据");
            return true;
        }
        //判断目标指令值在当前设备的状态是否支持，不支持则直接返回
        if (!checkDeviceIsSupport(commandId, key)) {
            LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER, "设备不支持");
            return true;
        }
        return false;
    }

    /**
     * 判断指令是否被设备支持，未获取到支持列表时直接返回支持
     */
    private boolean checkDeviceIsSupport(int commandId, int key) {
        // Every path returns true, since both helpers return true, so this check blocks no
        // command.
        if (deviceSupport == null) {
            return true;
        }
        switch (commandId) {

            case 2:
                return checkAndroidSupport(key);

            case 1:
                return checkRemindSupport(key);

            default:
                break;
        }
        return true;
    }

    /**
     * 检测指令是否支持，当前均返回支持
     */
    private boolean checkAndroidSupport(int key) {
        return true;
    }

    /**
     * 检测指令是否支持，当前均返回支持
     */

    private boolean checkRemindSupport(int key) {

        return true;
    }

    //判断当前拦截的命令
    private boolean checkIsIntercept(int commandId, int key) {
        //未配对	或	配对成功后获取设备支持列表前，下发本地空数据
        boolean isIntercept = !isProtocolReady;
        // Before readiness every command is blocked except command 1 keys 17 and 18 and command 3
        // keys 1 and 2; for example (4, 11) returns true. After readiness nothing is blocked here.
        // Case 3 falls into default, which only breaks.
        switch (commandId) {
            case 1:
                if (key == 18) {
                    isIntercept = false;
                }
                if (key == 17) {
                    //白名单
                    return false;
                }
                break;
            case 3:
                if (key == 2) {
                    //获取上次同步时间
                    isIntercept = false;
                }
                if (key == 1) {
                    //获取设备支持信息的白名单
                    return false;
                }
            default:
                break;
        }
        return isIntercept;
    }

    //对版本信息进行处理
    private void onParseRecieveVersionHandle(int key, Object object) {
        //版本号key
        if (key == 1) {
            // Key 1 carries the version as an Integer and it is only logged; other keys are
            // ignored.
            int version = (int) object;
            LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设备上传传输层版本号==" + version);
            // A version report sends the support and last-sync requests again whenever
            // isPairedSuccess is true.
            if(isPairedSuccess) {
                getDeviceoriginalData();
            }
        }
    }

    /**
     * Sends the support request before the last-sync request, both through pushAPPDataToAnalyzer;
     * both are whitelisted, so they pass while the device is not ready.
     */
    private void getDeviceoriginalData() {
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "APP获取设备支持类型");
        getSupport();
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "APP获取上次同步是时间");
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取上次同步是时间");
        getSyncLastUtc();
    }

    /**
     * 获取支持列表
     */
    public void getSupport() {
        pushAPPDataToAnalyzer(3, 1, null);
    }

    /**
     * 获取上次同步时间
     */
    public void getSyncLastUtc() {
        pushAPPDataToAnalyzer(3, 2, null);
    }

    /*****************实时数据接口***********************/


    //处理实时数据
    private Object onParseReceiveRtDataHandle(String deviceMac, int commandId, int key, Object object) {
        // Only key 3 with an int[] payload is parsed; anything else gives null.
        if (key != BoxingMacro.DownloadKey.KEY_REAL_TIME_FIST_INFO || !(object instanceof int[])) {
            return null;
        }
        int[] data = (int[]) object;
        if (data.length != REAL_TIME_DATA_WITHOUT_UTC_LENGTH && data.length != REAL_TIME_DATA_WITH_UTC_LENGTH) {
            return null;
        }
        // The record starts after the 2-value punch number: a 21-value packet is parsed from index
        // 2 with length 19, so it gets a timestamp, while a 15-value packet gives length 13 and
        // none.
        RealTimeFistInfo realTimeFistInfo = parseRealTimeFistInfo(data, REAL_TIME_DATA_FIST_CNT_BYTE_CNT, data.length - REAL_TIME_DATA_FIST_CNT_BYTE_CNT);
        if (realTimeFistInfo == null) {
            return null;
        }
        int index = 0;
        // The punch number comes from values 0 and 1, read with a new index after the record is
        // parsed.
        realTimeFistInfo.setFistNum(HexUtil.byteIntArrayToInt(data[index++], data[index++]));
        LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "onParseReceiveRtDataHandle mac:" + deviceMac + " 实时拳击数据\ndata:" + Arrays.toString(data)
                + "\nrealTimeFistInfo:" + realTimeFistInfo);
        return realTimeFistInfo;
    }

    private RealTimeFistInfo parseRealTimeFistInfo(int[] data, int startPos, int subBytesLength) {
        boolean isContainUTC = false;
        // startPos must be at least 1, the range must fit inside data, and its length must be 13
        // or 19, or null is returned.
        if (data == null || startPos <= 0 || subBytesLength <= 0
                || data.length < startPos + subBytesLength || (subBytesLength != COMMON_DATA_WITHOUT_UTC_LENGTH && subBytesLength != COMMON_DATA_WITH_UTC_LENGTH)) {
            return null;
        }
        if (subBytesLength == COMMON_DATA_WITH_UTC_LENGTH) {
            isContainUTC = true;
        }

        // Fields are read in a fixed order from startPos, and each multi-value field is combined
        // by HexUtil.
        int index = startPos;
        RealTimeFistInfo realTimeFistInfo = new RealTimeFistInfo();
        realTimeFistInfo.setFistType(FistType.getInstance(HexUtil.byteIntArrayToInt(data[index++])));
        realTimeFistInfo.setFistOutTime(HexUtil.byteIntArrayToInt(data[index++], data[index++]));
        realTimeFistInfo.setFistInTime(HexUtil.byteIntArrayToInt(data[index++], data[index++]));
        // Power is sent in hundredths: a raw value of 1234 becomes 12.34.
        realTimeFistInfo.setFistPower((double) HexUtil.byteIntArrayToInt(data[index++], data[index++]) / 100d);
        // Speed and distance are 3-value fields in thousandths: a raw 4500 becomes 4.5.
        realTimeFistInfo.setFistSpeed((double) HexUtil.byteIntArrayToInt(data[index++], data[index++], data[index++]) / 1000d);
        realTimeFistInfo.setFistDistance((double) HexUtil.byteIntArrayToInt(data[index++], data[index++], data[index++]) / 1000d);
        if (isContainUTC) {
            // Four values give seconds and two give milliseconds, so seconds 100 and milliseconds
            // 250 give 100250. The default zone's standard offset in milliseconds is then
            // subtracted, for example 28800000 in a UTC+8 zone. ZONE_OFFSET leaves out daylight
            // saving.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            //秒级时间戳 * 1000 + 毫秒，再减去时区偏移
            long timeZone = (HexUtil.byteIntArrayToLong(data[index++], data[index++], data[index++], data[index++]))
                    * 1000 + HexUtil.byteIntArrayToLong(data[index++], data[index++]) - cal.get(Calendar.ZONE_OFFSET);
            LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "parseRealTimeFistInfo timeStamp:" + timeZone + " time:" + simpleDateFormat.format(timeZone));
            realTimeFistInfo.setUtc(timeZone);
        }
        return realTimeFistInfo;
    }


    /**
     * 历史数据数据接口
     */
    private Object onParseReceiveNrtDataHandle(String deviceMac, int commandId, int key, Object object) {
        switch (key) {
            case BoxingMacro.DownloadKey.KEY_HISTORY_FIST_INFO:
                if (!(object instanceof int[])) {
                    LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, " 不合法的拳击历史数据:" + object);
                    return null;
                }

                int[] data = (int[]) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, " 合法的拳击历史数据:" + Arrays.toString(data));
                // At least one count value plus one 19-value record is needed, so a packet whose
                // count is 0 is rejected.
                if (data.length < COMMON_DATA_WITH_UTC_LENGTH + HISTORY_DATA_FIST_CNT_BYTE_CNT) {
                    return null;
                }
                int index = 0;
                int fistCount = data[index];
                // The count must match the length exactly. Count 2 needs 1 + 2*19 = 39 values;
                // length 40 fails the remainder test and length 58 fails the quotient test.
                if ((data.length - HISTORY_DATA_FIST_CNT_BYTE_CNT) / COMMON_DATA_WITH_UTC_LENGTH != fistCount
                        || (data.length - HISTORY_DATA_FIST_CNT_BYTE_CNT) % COMMON_DATA_WITH_UTC_LENGTH != 0) {
                    return null;
                }
                index += HISTORY_DATA_FIST_CNT_BYTE_CNT;
                for (int i = 0; i < fistCount; i++) {
                    // Every history record carries a timestamp, and the index moves by 19 for each
                    // record.
                    RealTimeFistInfo realTimeFistInfo = parseRealTimeFistInfo(data, index, COMMON_DATA_WITH_UTC_LENGTH);
                    if (realTimeFistInfo != null) {
                        fistInfoBaseList.add(realTimeFistInfo);
                        LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "onParseReceiveNrtDataHandle mac:" + deviceMac + " 拳击历史数据单项:" + realTimeFistInfo);
                    }
                    index += COMMON_DATA_WITH_UTC_LENGTH;
                }
                // The same accumulated list object is returned for each packet, holding the
                // records of all earlier packets too, not a copy.
                return fistInfoBaseList;


            // At the end key the collected list is returned only if the payload is an
            // NrtDataTypeModel, otherwise null is passed on; the list is not cleared here.
            case BoxingMacro.DownloadKey.DOWNLOAD_NRT_END_KEY:
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, " 解析拳击历史数据结束 object:" + object);
                if (object instanceof NrtDataTypeModel) {
                    LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "onParseReceiveNrtDataHandle mac:" + deviceMac + " 拳击历史数据:\n" + fistInfoBaseList);
                    return fistInfoBaseList;
                }
                break;
            default:
                break;
        }

        return null;
    }




}
