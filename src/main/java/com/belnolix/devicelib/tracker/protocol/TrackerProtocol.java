/*
 * Routes tracker traffic between app and device, choosing by isNewProtocol() between the inherited
 * protocol manager and an OldTrackerProtocol delegate. Heart-rate measurement notifications are
 * decoded here on both paths and reported straight to the data callback. On the new path, each
 * outgoing command passes a readiness gate and then a check against the device's support flags.
 * Readiness comes from the support reply (command 3, key 1), which is requested with the last sync
 * time after the app sends command 1 key 17 or the device reports its transport version.
 */
package com.belnolix.devicelib.tracker.protocol;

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

/**
 * 协议层.
 */
public class TrackerProtocol extends ProtocolManager {


    private static final String TAG = "TrackerProtocol";

    /**
     * Null until the device answers command 3 key 1; while null, checkDeviceIsSupport lets every
     * command through.
     */
    private DeviceSupportEntity deviceSupport = null;

    /**
     * Created in initProtocol and used whenever isNewProtocol() is false.
     */
    private OldTrackerProtocol oldProtocol;

    /**
     * 通信协议是否准备好
     */
    private boolean isProtocolReady = false;
    /**
     * 配对是否成功
     */
    private boolean isPairedSuccess = true;

    public TrackerProtocol() {
    }

    /**
     * 协议层
     *
     * @param dataCallback 模块->协议层的数据回调
     * @param appCallBack  用户->协议层的数据回调
     */
    public TrackerProtocol(ProtocolDataCallback dataCallback, DataChangeCallBack appCallBack) {
        super(dataCallback, appCallBack);
    }


    @Override
    public void initProtocol() {
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL,"手环创建协议对象");
        super.initProtocol();
        //协议层打开先关闭后开启
        deviceSupport = null;
        // Readiness and support are cleared on each init, so a new connection stays gated until
        // its own support reply arrives.
        isProtocolReady = false;
        isPairedSuccess = true;

        // Passing this as both callbacks routes the old protocol's analyzed data and app events
        // back through this class. It also receives the controller operation held here now, which
        // its history-channel calls use.
        oldProtocol = new OldTrackerProtocol(this, this);
        oldProtocol.setControllerOperation(this.controllerOperation);
        oldProtocol.initProtocol();
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        deviceSupport = null;
        isProtocolReady = false;
        isPairedSuccess = true;
        // The null check lets resetProtocol run before initProtocol has created the delegate.
        if (oldProtocol != null) {
            oldProtocol.resetProtocol();
        }
    }

    @Override
    public void pushAPPDataToAnalyzer(int commandID, int key, Object value) {
        if (isNewProtocol()) {
            if (isInterceptCommand(commandID, key)) return;
            super.pushAPPDataToAnalyzer(commandID, key, value);
            // Once command 1 key 17 has been sent, the support and last-sync requests follow. They
            // re-enter this method as command 3 keys 1 and 2, which the readiness gate lets
            // through, so no loop occurs.
            if (commandID == 1 && key == 17) {
                LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取设备支持类型");
                isPairedSuccess = true;
                getDeviceoriginalData();
            }
        } else {
            oldProtocol.pushAPPDataToAnalyzer(commandID, key, value);
        }
    }

    @Override
    public void onDataToApp(byte[] data, UUID charaUUID, String devMac) {
        // Heart-rate measurements are recognised by characteristic UUID and handled here on both
        // paths, never reaching the base or old analyzer.
        if ("00002a37-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(charaUUID.toString())) {//实时心率
            handleRealTimeHeartRate(devMac, data);
            return;
        }
        if (isNewProtocol()) {
            super.onDataToApp(data, charaUUID, devMac);
        } else {
            oldProtocol.onDataToApp(data, charaUUID, devMac);
        }
    }

    @Override
    public void onAnalyzedData(String deviceMac, int currentCommandID, int currentKey, Object value) {
        super.onAnalyzedData(deviceMac, currentCommandID, currentKey, value);
        switch (currentCommandID) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                onParseRecieveGetRtDataHandle(currentCommandID, currentKey, value);
                break;
            case 4:
                break;
            case 5:
                onParseRecieveVersionHandle(currentKey, value);
                break;
        }
    }

    private void handleRealTimeHeartRate(String devMac, byte[] data) {
        // Rejects packets too short for their rate field: at least 2 bytes for an 8-bit rate, or 3
        // when flag bit 0 asks for 16 bits.
        if (data == null || data.length < 2 || ((data[0] & 0x01) != 0 && data.length < 3)) {
            return;
        }
        // Byte 0 holds the flags: bit 0 selects an 8-bit or 16-bit rate, bit 3 marks a 2-byte
        // energy field, and bit 4 marks the intervals, which follow in pairs.
        int flags = data[0] & 0xFF;
        int heartRate = (flags & 0x01) != 0
                ? (int) HexUtil.byteArrayToLong(false, new byte[]{data[1], data[2]})
                : HexUtil.byteArrayToInt(data[1]);
        RTHeartRate heartRate1 = new RTHeartRate(devMac, heartRate, TimeUtils.getNowTimeUtc());
        // Intervals start after the flags, the rate and the optional energy field; flags 0x19 give
        // 1+2+2, so start = 5.
        int start = ((flags & 0x01) != 0 ? 3 : 2) + ((flags & 0x08) != 0 ? 2 : 0);
        if ((flags & 0x10) != 0) {
            // 之后每两个字节为一个心跳间隔
            for (int i = start; i + 1 < data.length; i += 2) {
                heartRate1.getIntervalList().add((int) HexUtil.byteArrayToLong(false, new byte[]{data[i], data[i + 1]}));
            }
        }
        // Reported as command 1 key -1 directly to the data callback, bypassing this class's
        // onAnalyzedData.
        protocolDataCallback.onAnalyzedData(devMac, 1, -1, heartRate1);
    }

    private void onParseRecieveGetRtDataHandle(int currentCommandID, int key, Object value) {
        if (key == 1) {//读取设备支持类型
            // Storing the entity and setting ready together lift the readiness gate and switch on
            // the support checks for later commands.
            deviceSupport = (DeviceSupportEntity) value;
            isProtocolReady = true;

        }
    }

    /**
     * 判断指令是否需要拦截
     *
     * @param commandID 模块名
     * @param key       模块下的Key
     */
    private boolean isInterceptCommand(int commandID, int key) {
        LogUtils.e(TAG, BleConstanst.BLE_PROTOCOL_APP2DEV, BleConstanst.BLE_APP_LAYER_RAW_DATA + "      cmdid==" + commandID + "  Key==" + key);
        //协议层pin码配对逻辑检测
        if (checkIsIntercept(commandID, key)) {
            LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER,"设备通信未准备就绪，无法下发数据");
            return true;
        }

        //判断与设备支持条件是否符合
        if (!checkDeviceIsSupport(commandID, key)) {
            LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER,"设备不支持");
            return true;
        }
        return false;
    }

    private boolean checkDeviceIsSupport(int commandID, int key) {
        if (deviceSupport == null) {
            // Without a support reply nothing is blocked; only commands 1 and 2 are checked
            // further, and all others pass.
            return true;
        }
        switch (commandID) {
            case 2:
                return checkAndroidSupport(key);
            case 1:
                return checkRemindSupport(key);
            default:
                return true;
        }
    }

    /**
     * Key 1 (calls) is blocked only when both telephone and call-message display are 0, key 2 when
     * message reminders are 0; any other key passes.
     */
    private boolean checkAndroidSupport(int key) {
        switch (key) {
            case 1:
                //检测来电提醒与未接电话是否都不支持
                int calledReim = deviceSupport.getRemind().getTelephone();
                int missedCallReim = deviceSupport.getRemind().getCallMsgShow();
                if (calledReim == 0 && missedCallReim == 0) {
                    Log.e(TAG, "设备不支持电话或来电提醒，下发无效");
                    return false;
                }
                break;
            case 2:
                int msgReim = deviceSupport.getRemind().getMessageRemind();
                if (msgReim == 0) {
                    Log.e(TAG, "设备不支持Android消息显示，下发无效");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Each listed key maps to one support flag, and a value of 0 blocks the setting. Key 3 is
     * blocked only when both drink-water and long-seat are 0, and unlisted keys pass.
     */
    private boolean checkRemindSupport(int key) {
        switch (key) {
            case 6:
                int longSeatReimd = deviceSupport.getRemind().getLongSeate();
                if (longSeatReimd == 0) {
                    Log.e(TAG, "设备不支持久坐提醒，设置无效");
                    return false;
                }
                break;
            case 2:
                int alarmReimd = deviceSupport.getRemind().getAlarmReimd();
                if (alarmReimd == 0) {
                    Log.e(TAG, "设备不支持闹钟提醒，设置无效");
                    return false;
                }
                break;
            case 3:
                int waterReim = deviceSupport.getRemind().getDrinkWater();
                int seatReim = deviceSupport.getRemind().getLongSeate();
                if (waterReim == 0 && seatReim == 0) {
                    Log.e(TAG, "设备不支持喝水提醒和久坐，设置无效");
                    return false;
                }
                break;
            case 7:
                int drinkWaterReimd = deviceSupport.getRemind().getDrinkWater();
                if (drinkWaterReimd == 0) {
                    Log.e(TAG, "设备不支持喝水提醒，设置无效");
                    return false;
                }
                break;
            case 5:
                //闹钟显示
                int alarmShowReimd = deviceSupport.getRemind().getAlarmShow();
                if (alarmShowReimd == 0) {
                    Log.e(TAG, "设备不支持闹钟信息展示，设置无效");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * 判断协议层是否拦截指令
     */
    private boolean checkIsIntercept(int commandID, int key) {
        //pin码配对模式检测
        boolean returnResult = !isProtocolReady;
        // Before the support reply, every command is blocked except command 1 keys 0x11 and 0x12,
        // command 3 keys 1 and 2, and all of command 5; after it, nothing is blocked here. For
        // example, while unready (1, 6) is blocked but (3, 2) passes.
        switch (commandID) {
            case 0x01:
                //pin码配对返回的时候需要执行，心率开启不需要
                if (key == 0x12) returnResult = false;
                if (key == 0x11) return false;
                break;
            case 0x02:
                break;
            case 0x03:
                if (key == 0x02) returnResult = false;
                if (key == 0x01) return false;
                break;
            case 0x04:
                break;
            case 0x05:
                return false;
        }

        return returnResult;
    }

    /**
     * 解析设备返回的版本号
     */
    private void onParseRecieveVersionHandle(int firstLevKey, Object object) {
        switch (firstLevKey) {
            case 1:
                //上传过程中MCU传输层最新的版本号
                int transVer = (int) object;
                LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA,"设备上传传输层版本号==" + transVer);
                // A version report after pairing triggers the same support and last-sync requests
                // as command 1 key 17.
                if (isPairedSuccess) getDeviceoriginalData();
                break;
        }
    }

    /**
     * Support is requested before the last sync time; both requests go through
     * pushAPPDataToAnalyzer and its interception checks.
     */
    private void getDeviceoriginalData() {
        //获取支持(设备支持的所有功能)
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA,"APP获取设备支持类型");
        getSupport();
        //同步时间
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA,"APP获取上次同步是时间");
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT,"APP获取上次同步是时间");
        getSyncLastUtc();
    }

    /**
     * 获取设备支持信息
     */
    public void getSupport() {
        // On the old path this reaches OldTrackerProtocol, whose switch handles only commands 2
        // and 4, so nothing is sent.
        pushAPPDataToAnalyzer(3, 1, null);
    }

    /**
     * 获取上次同步的时间戳
     */
    public void getSyncLastUtc() {
        // Command 3 key 2 passes the readiness gate even before the support reply arrives.
        pushAPPDataToAnalyzer(3, 2, null);
    }

}
