/*
 * Armband protocol layer on top of the shared protocol manager that gates outgoing commands and
 * handles a few incoming results. An outgoing command first passes a readiness gate and then a
 * capability check. Until the support reply (command 3, key 1) arrives, only a few handshake,
 * sync-time and version commands go out. Command 1 key 17, or a version reply while paired,
 * triggers the support and last-sync-time queries, and their replies come back through
 * onAnalyzedData to open the gate. Heart-rate measurement frames skip the shared parser and are
 * decoded here, and init and reset clear the gate so each connection repeats the handshake.
 */
package com.belnolix.devicelib.armband.protocol;

import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.entity.DeviceSupportEntity;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.protocol.ProtocolManager;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;

import java.util.UUID;

public class ArmBandProtocol extends ProtocolManager {
    private static final String TAG = "ArmBandProtocol";

    // 设备当前支持的功能实体类
    private DeviceSupportEntity mDeviceSupport = null;
    /**
     * Opens the command gate; it is set only when the support reply is parsed and is cleared on
     * init and reset.
     */
    private boolean isProtocolReady = false;

    // 是否配对成功
    private boolean isPairedSuccess = true;

    public ArmBandProtocol(){

    }

    public ArmBandProtocol(ProtocolDataCallback protocolDataCallback, DataChangeCallBack dataChangeCallBack) {
        super(protocolDataCallback, dataChangeCallBack);
    }

    @Override
    public void initProtocol() {
        super.initProtocol();

        // With the support data cleared, the capability check allows every command until the next
        // support reply arrives.
        mDeviceSupport = null;
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();

        mDeviceSupport = null;
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    @Override
    public void pushAPPDataToAnalyzer(int cmdId, int keyId, Object appEntity) {
        // Blocked commands return here and never reach the shared manager.
        if(isInterceptCommand(cmdId,keyId)){
            return;
        }
        super.pushAPPDataToAnalyzer(cmdId, keyId, appEntity);

        // This runs after the super call, so this command is handed on before the follow-up
        // queries. Those use command 3 keys 1 and 2, which the gate lets through, so this branch
        // is not re-entered.
        if (cmdId == 1 && keyId == 17) {
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取设备支持类型");

            isPairedSuccess = true;
            getDeviceoriginalData();
        }
    }

    //收到设备数据
    @Override
    public void onDataToApp(byte[] data, UUID mCharacterUUID,String mac) {
        // 标准心率测量特征值
        if ("00002a37-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(mCharacterUUID.toString())) {
            // Heart-rate frames are decoded locally and never reach the shared parser.
            handleRealTimeHeartRate(mac, data);
        } else {
            super.onDataToApp(data, mCharacterUUID, mac);
        }
    }

    @Override
    public void onAnalyzedData(String mac,int cmdId, int key, Object mEntity) {
        super.onAnalyzedData(mac, cmdId, key, mEntity);
        // Only command 3 and command 5 trigger handling in this class; other commands end after
        // the shared handling.
        switch (cmdId) {
            case 1://提醒类
                break;
            case 2://Android类
                break;
            case 3://公共类 获取设备状态
                onParseRecieveGetRtDataHandle(cmdId, key, mEntity);
                break;
            case 4://同步设备的数据
                break;
            case 5://版本类
                onParseRecieveVersionHandle(key, mEntity);
                break;
            default:
                break;

        }
    }

    /**
     * Frames too short for the heart-rate value are dropped. Byte 0 holds the flags: bit 0 selects
     * an 8-bit or 16-bit heart rate, bit 3 marks a 2-byte energy-expended field, and bit 4 marks
     * RR intervals, which follow the other fields and are read in pairs.
     */
    private void handleRealTimeHeartRate(String mac, byte[] data) {
        // An 8-bit rate needs bytes 0 to 1 and a 16-bit rate bytes 0 to 2; shorter frames are
        // dropped without any callback.
        if (null == data || data.length < 2 || ((data[0] & 0x01) != 0 && data.length < 3)) {
            return;
        }
        int flags = data[0] & 0xFF;
        int flag = (flags & 0x01) != 0
                ? (int) HexUtil.byteArrayToLong(false, new byte[]{data[1], data[2]})
                : HexUtil.byteArrayToInt(data[1]);
        RTHeartRate hrData = new RTHeartRate(mac, flag, TimeUtils.getNowTimeUtc());
        // Example: flags 0x18 with an 8-bit rate start at byte 2 and skip the energy field to byte
        // 4. A 7-byte frame then yields one interval from bytes 4 and 5, and byte 6, lacking a
        // partner, is ignored.
        int startIndex = (flags & 0x01) != 0 ? 3 : 2;
        if ((flags & 0x08) != 0) {
            startIndex += 2;
        }
        if ((flags & 0x10) != 0) {
            while (startIndex + 1 < data.length) {
                hrData.getIntervalList().add((int) HexUtil.byteArrayToLong(false, new byte[]{data[startIndex++], data[startIndex++]}));
            }
        }
        // 把封装的心率接口给APP
        protocolDataCallback.onAnalyzedData(mac, 1, -1, hrData);
    }

    /**
     * 获取设备支持类别
     * @param cmdId
     * @param key
     * @param mEntity
     */
    private void onParseRecieveGetRtDataHandle(int cmdId, int key, Object mEntity) {
        // Other keys are ignored; only key 1 stores the capabilities and opens the readiness gate.
        if (key == 1){
            mDeviceSupport = (DeviceSupportEntity) mEntity;
            isProtocolReady = true;
        }
    }

    /**
     * 判断下发指令是否拦截
     * @param cmdId
     * @param keyId
     * @return
     */
    private boolean isInterceptCommand(int cmdId, int keyId){
        LogUtils.e(TAG, BleConstanst.BLE_PROTOCOL_APP2DEV, BleConstanst.BLE_APP_LAYER_RAW_DATA + "      cmdid==" + cmdId +"  Key==" + keyId);

        // 当前协议阶段是否未准备就绪
        if (checkIsIntercept(cmdId, keyId)){
            LogUtils.e(TAG,BleConstanst.BLE_DATA_TRANSFER,"设备通信未准备就绪，无法下发数据");
            return true;
        }

        // 是否是设备不支持的功能
        if (!checkDeviceIsSupport(cmdId, keyId)){
            LogUtils.e(TAG,BleConstanst.BLE_DATA_TRANSFER,"设备不支持");
            return true;
        }
        return false;
    }

    /**
     * 各个协议定制判断逻辑
     */
    private boolean checkDeviceIsSupport(int cmdId, int keyId) {
        if (null == mDeviceSupport){
            // 未拿到设备支持类别，则不对协议做处理
            return true;
        }
        // Only commands 1 and 2 are checked against the reported reminder capabilities; any other
        // command is allowed.
        switch (cmdId){
            case 1:
                return checkRemindSupport(keyId);
            case 2:
                return checkAndroidSupport(keyId);
        }
        return true;
    }

    /**
     * 设备api 协议指令支持判断
     * @param keyId
     * @return
     */
    private boolean checkAndroidSupport(int keyId) {
        boolean isSupport = false;
        // Key 2 needs the message-reminder flag, key 1 passes if either the telephone or the
        // call-message flag is nonzero, and other keys pass.
        switch (keyId){
            case 2:
                int andoridMessageRemind = mDeviceSupport.getRemind().getMessageRemind();
                if (andoridMessageRemind == 0) {
                    Log.e(TAG, "设备不支持Android消息显示，下发无效");
                }
                isSupport = andoridMessageRemind != 0;
                break;
            case 1:
                int telephone = mDeviceSupport.getRemind().getTelephone();
                int callMsg = mDeviceSupport.getRemind().getCallMsgShow();
                if (telephone == 0 && callMsg == 0){
                    Log.e(TAG, "设备不支持电话或来电提醒，下发无效");
                    isSupport = false;
                    break;
                }
                isSupport = true;
                break;
            default:
                isSupport = true;
                break;
        }
        return isSupport;
    }

    /**
     * 设备api 协议指令支持判断
     * @param keyId
     * @return
     */
    private boolean checkRemindSupport(int keyId) {
        boolean isSupport = false;
        // Keys 7, 6, 2 and 5 each depend on one flag. Key 3 passes when either drink-water or
        // long-seat is supported, e.g. drinkWater 0 with longSeate 1 allows it; unlisted keys
        // pass.
        switch (keyId){
            case 7:
                int drinkWaterRemind = mDeviceSupport.getRemind().getDrinkWater();
                if (drinkWaterRemind == 0) {
                    Log.e(TAG, "设备不支持喝水提醒，设置无效");
                }
                isSupport = drinkWaterRemind != 0;
                break;
            case 6:
                int longSeateRemind = mDeviceSupport.getRemind().getLongSeate();
                if (longSeateRemind == 0) {
                    Log.e(TAG, "设备不支持久坐提醒，设置无效");
                }
                isSupport = longSeateRemind != 0;
                break;
            case 2:
                int clockRemind = mDeviceSupport.getRemind().getAlarmReimd();
                if (clockRemind == 0) {
                    Log.e(TAG, "设备不支持闹钟提醒，设置无效");
                }
                isSupport = clockRemind != 0;
                break;
            case 5:
                int clockShowRemind = mDeviceSupport.getRemind().getAlarmShow();
                if (clockShowRemind == 0) {
                    Log.e(TAG, "设备不支持闹钟信息展示，设置无效");
                }
                isSupport = clockShowRemind != 0;
                break;
            case 3:
                int drinkWaterRemindSync = mDeviceSupport.getRemind().getDrinkWater();
                int longSeateRemindSync = mDeviceSupport.getRemind().getLongSeate();
                if (drinkWaterRemindSync == 0 && longSeateRemindSync == 0) {
                    Log.e(TAG, "设备不支持喝水提醒和久坐，设置无效");
                    isSupport = false;
                    break;
                }
                isSupport = true;
                break;
            default:
                isSupport = true;
                break;
        }
        return isSupport;
    }

    /**
     * 拦截指令判断
     * @param cmdId
     * @param keyId
     * @return
     */
    private boolean checkIsIntercept(int cmdId, int keyId) {
        // Example: before the support reply, command 4 key 1 falls through the switch and returns
        // true, while command 3 key 1 returns false; once ready, every command returns false.
        boolean isIntercept = !isProtocolReady;     // 非协议准备阶段 指令禁止下发
        switch (cmdId){
            case 1:
                if (keyId == 18){
                    return false;
                }
                if (keyId == 17){
                    return false;
                }
                break;
            case 3:
                if (keyId == 2){
                    return false;
                }
                // 获取设备支持类别不拦截
                if (keyId == 1){
                    return false;
                }
                break;
            case 5:
                // 版本类指令不拦截
                return false;
        }
        return isIntercept;
    }

    /**
     * 版本类指令
     */
    private void onParseRecieveVersionHandle(int key, Object mEntity) {
        switch (key) {
            case 1: {// 获取传输层版本信息
                // The entity must be an Integer for this cast; the version itself is only logged.
                int mVersion = (int) mEntity;
                LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设备上传传输层版本号=="+mVersion);
                // Re-runs the support and last-sync-time queries, the same as command 1 key 17
                // does.
                if (isPairedSuccess) {//如果连接并配对成功
                    getDeviceoriginalData();
                }
                break;
            }
        }
    }

    /**
     * 建立连接后设备信息获取
     */
    private void getDeviceoriginalData() {
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "APP获取设备支持类型");
        // Support is queried first. Both calls go through pushAPPDataToAnalyzer and its gate,
        // which passes command 3 keys 1 and 2 even before the protocol is ready.
        getSupport();
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "APP获取上次同步是时间");
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取上次同步是时间");
        getSyncLastUtc();
    }

    /**
     * 获取设备支持类型
     */
    public void getSupport(){
        pushAPPDataToAnalyzer(3, 1, null);
    }

    /**
     * 获取设备最新一次同步数据的时间
     */
    public void getSyncLastUtc(){
        pushAPPDataToAnalyzer(3, 2, null);
    }
}
