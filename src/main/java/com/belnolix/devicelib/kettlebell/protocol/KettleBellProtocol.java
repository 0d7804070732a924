/*
 * Translates app commands, given as a cmdID, key and value, into device data, and device data back
 * into app results, while gating outgoing commands. Every outgoing command passes through
 * pushAPPDataToAnalyzer, which blocks it until the protocol is ready and then checks it against
 * the cached device capabilities. Readiness is reached only when an analysed cmd 3 key 1 reply
 * supplies the capabilities. A version reply, or the app sending cmd 1 key 0x11, triggers the
 * capability and last-sync queries. Heart-rate notifications are parsed here, and all other
 * incoming data goes to the base class, whose results come back through onAnalyzedData.
 */
package com.belnolix.devicelib.kettlebell.protocol;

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
 * 1.将APP指令数据转换为设备层数据
 * 2.将设备层数据转换为APP数据
 */
public class KettleBellProtocol extends ProtocolManager {
    private static final String TAG = "KettleBellProtocol";
    /**
     * Stays null until a capability reply is analysed, and while it is null every capability check
     * passes.
     */
    private DeviceSupportEntity deviceSupport = null;
    //表示协议未初始化完成
    private boolean isProtocolReady = false;
    //表示设备通信绑定成功，并且发现此次的绑定是全新的绑定
    private boolean isPairedSuccess = true;

    /**
      * 无参数的构造方法
      */
    public KettleBellProtocol() {
    }

    /**
      * 初始化
      *
      * @param callback      解析数据回调
      * @param dataToDevHand AOP拦截处理数据发送
      */
    public KettleBellProtocol(ProtocolDataCallback callback, DataChangeCallBack dataToDevHand) {
        super(callback, dataToDevHand);
    }
    /**
     * 初始化协议层
     */
    @Override
    public void initProtocol() {
        super.initProtocol();
        deviceSupport = null;
        // Init and reset both return to the not-ready state, so most commands stay blocked until
        // capabilities are fetched again.
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        deviceSupport = null;
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    /**
     * 分析APP指令数据，组建为设备识别的数据
     *
     * @param cmdID cmdID
     * @param key   key
     * @param value value
     */
    @Override
    public void pushAPPDataToAnalyzer(int cmdID, int key, Object value) {
        // A blocked command returns before the base class sees it, so no data is built or sent for
        // it.
        if (isInterceptCommand(cmdID, key)) {
            return;
        }
        super.pushAPPDataToAnalyzer(cmdID, key, value);
        //指令拦截放通提示
        switch (cmdID) {
            case 0x01:
                switch (key) {
                    // The base class has already handled this command. The follow-up queries then
                    // re-enter this method and pass the gate, because cmd 3 keys 1 and 2 are
                    // always allowed.
                    case 0x11://获取设备支持类型
                        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取设备支持类型");
                        isPairedSuccess = true;
                        getDeviceoriginalData();
                        break;
                }
                break;
        }

    }

    /**
     * 本地设备向App提供的数据
     *
     * @param mRawData          原始数据
     * @param mLocalCharacterID 数据来源
     * @param mDeviceAddress    mac地址
     */
    @Override
    public void onDataToApp(byte[] mRawData, UUID mLocalCharacterID, String mDeviceAddress) {
        // 2A37 is the standard heart-rate measurement characteristic, and the comparison ignores
        // case.
        if ("00002a37-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(mLocalCharacterID.toString())) {
            //实时心率
            handleRealTimeHeartRate(mDeviceAddress, mRawData);
        } else {
            super.onDataToApp(mRawData, mLocalCharacterID, mDeviceAddress);
        }
    }

    /**
     * 把设备层数据,根据更具体的cmdId和key 组装为实际值
     *
     * @param mDeviceAddress 设备mac地址
     * @param cmdId          指令
     * @param key            key
     * @param data           需要解析的数据
     */
    @Override
    public void onAnalyzedData(String mDeviceAddress, int cmdId, int key, Object data) {
        // The base class analyses first; only the follow-up handling below is local to this class.
        super.onAnalyzedData(mDeviceAddress, cmdId, key, data);
        switch (cmdId) {
            case 0x03:
                onParseRecieveGetRtDataHandle(cmdId, key, data);
                break;
            case 0x04: //忽略

                break;
            case 0x05:
                onParseRecieveVersionHandle(key, data); //处理版本总指令
                break;
        }

    }

    /**
     * 处理实时心率
     *
     * @param mDeviceAddress 设备mac地址
     * @param data           需要解析的数据
     */
    private void handleRealTimeHeartRate(String mDeviceAddress, byte[] data) {
        // The data must hold at least a flags byte and one value byte, or three bytes when the
        // 16-bit flag is set. Shorter or null data is dropped without a report.
        if (data == null || data.length < 2 || ((data[0] & 0x01) != 0 && data.length < 3)) {
            return;
        }
        // Byte 0 is the flags byte; bit 0 selects an 8-bit rate in byte 1 (00 48 gives 72) or a
        // 16-bit one in bytes 1-2.
        int heartRate = (data[0] & 0x01) != 0
                ? (int) HexUtil.byteArrayToLong(false, new byte[]{data[1], data[2]})
                : HexUtil.byteArrayToInt(data[1]); //0 flag 1 value
        // The reading is stamped with the current UTC time when it arrives, not with a device
        // time. It is reported to the callback as cmd 1 key -1.
        RTHeartRate rtHeartRate = new RTHeartRate(mDeviceAddress, heartRate, TimeUtils.getNowTimeUtc());
        protocolDataCallback.onAnalyzedData(mDeviceAddress, 0x01, -1, rtHeartRate);
    }

    /**
     * 处理实时数据的回调
     *
     * @param cmdId 指令
     * @param key   key
     * @param data  数据
     */
    private void onParseRecieveGetRtDataHandle(int cmdId, int key, Object data) {
        switch (key) {
            case 0x01://设备支持
                // The data must be a DeviceSupportEntity, or the cast throws. This is the only
                // place that sets readiness.
                deviceSupport = (DeviceSupportEntity) data;
                isProtocolReady = true;//协议层初始化完成的标志，必须在app初始化之后
                break;
        }

    }

    /**
     * 指令拦截
     * 1.协议层 未初始化，
     * 2.设备所未携带的相应功能
     *
     * @param cmdID cmdID
     * @param key   key
     * @return boolean
     */
    private boolean isInterceptCommand(int cmdID, int key) {
        LogUtils.e(TAG, BleConstanst.BLE_PROTOCOL_APP2DEV, BleConstanst.BLE_APP_LAYER_RAW_DATA + "      cmdid==" + cmdID + "  Key==" + key);
        // Readiness is checked before capability, so a command blocked for not being ready logs
        // only the not-ready message.
        if (checkIsIntercept(cmdID, key)) {
            LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER, "设备通信未准备就绪，无法下发数据");
            return true;
        } else {
            if (!checkDeviceIsSupport(cmdID, key)) {
                LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER, "设备不支持");
                return true;
            }
        }
        return false;
    }


    /**
     * 检查设备支持权限
     *
     * @param cmdID cmdID
     * @param key   key
     * @return boolean
     */
    private boolean checkDeviceIsSupport(int cmdID, int key) {
        // While capabilities are unknown, commands are allowed rather than blocked.
        if (deviceSupport == null) {
            return true;
        }
        // Cmd 1 is checked against the device's own reminder flags and cmd 2 against phone
        // notification flags. Every other cmdID passes.
        switch (cmdID) {
            case 0x01://此处为设备自身的提醒配置
                return checkRemindSupport(key);
            case 0x02:
                return checkAndroidSupport(key);
            default:
                return true;
        }
    }

    /**
     * 检查安卓消息提醒是否支持
     *
     * @param key key
     * @return boolean
     */
    private boolean checkAndroidSupport(int key) {
        // Flags use 0 for unsupported. An incoming call is allowed if either flag is nonzero: with
        // telephone 0 and callMsgShow 1, the call still passes. Keys other than 1 and 2 pass.
        switch (key) {
            case 0x01: //来电
                int telephone = deviceSupport.getRemind().getTelephone();
                int callMsgShow = deviceSupport.getRemind().getCallMsgShow();
                if (telephone == 0 && callMsgShow == 0) {
                    Log.e(TAG, "设备不支持电话或来电提醒，下发无效");
                    return false;
                }
                break;
            case 0x02://短信 ->其他推送
                int messageRemind = deviceSupport.getRemind().getMessageRemind();
                if (messageRemind == 0) {
                    Log.e(TAG, "设备不支持Android消息显示，下发无效");
                }
                return messageRemind != 0;
        }
        return true;
    }

    /**
     * 消息提醒支持判断
     *
     * @param key key
     * @return boolean
     */
    private boolean checkRemindSupport(int key) {
        // Key 3 passes if either drink water or sedentary reminders are supported, while keys 6
        // and 7 each need their own flag. With drinkWater 1 and longSeate 0, key 3 passes, key 7
        // passes and key 6 is refused.
        int alarmReimd = 0;
        switch (key) {
            case 0x02://闹钟提醒
                alarmReimd = deviceSupport.getRemind().getAlarmReimd();
                if (alarmReimd == 0) {
                    Log.e(TAG, "设备不支持闹钟提醒，设置无效");
                }
                return alarmReimd != 0;
            case 0x03://喝水 久坐提醒
                int drinkWater = deviceSupport.getRemind().getDrinkWater();
                int longSeate = deviceSupport.getRemind().getLongSeate();
                if (drinkWater == 0 && longSeate == 0) {
                    Log.e(TAG, "设备不支持喝水提醒和久坐，设置无效");
                    return false;
                }
                break;
            case 0x05: //闹钟信息展示
                alarmReimd = deviceSupport.getRemind().getAlarmShow();
                if (alarmReimd == 0) {
                    Log.e(TAG, "设备不支持闹钟信息展示，设置无效");
                }
                return alarmReimd != 0;
            case 0x06:
                longSeate = deviceSupport.getRemind().getLongSeate();
                if (longSeate == 0) {
                    Log.e(TAG, "设备不支持久坐提醒，设置无效");
                }
                return longSeate != 0;
            case 0x07:
                drinkWater = deviceSupport.getRemind().getDrinkWater();
                if (drinkWater == 0) {
                    Log.e(TAG, "设备不支持喝水提醒，设置无效");
                }
                return drinkWater != 0;
        }
        return true;
    }

    /**
     * 判断是否不能通过
     *
     * @param cmdID cmdID
     * @param key   key
     * @return boolean
     */
    private boolean checkIsIntercept(int cmdID, int key) {
        // The check starts blocked whenever the protocol is not ready and then allows a fixed set:
        // cmd 5 with any key, cmd 3 keys 1 and 2, and cmd 1 keys 0x11 and 0x12. Before readiness,
        // cmd 3 key 4 stays blocked; once ready, nothing is blocked here.
        boolean isWillIntercept = !isProtocolReady;
        switch (cmdID) {
            case 0x05://版本信息需要在APP初始化之前能通过
                isWillIntercept = false;
                break;
            case 0x03://获取支持权限和上次同步时间需要在APP初始化之前能通过
                if (key == 0x01 || key == 0x02) {
                    isWillIntercept = false;
                }
                break;
            case 0x01://同步服务时间是绑定成功之后的第一条指令，所以放通
                if (key == 0x11 || key == 0x12) {
                    isWillIntercept = false;
                }
                break;
        }
        return isWillIntercept;
    }

    /**
     * 版本信息回调
     *
     * @param key  key
     * @param data 数据
     */
    private void onParseRecieveVersionHandle(int key, Object data) {
        switch (key) {
            case 0x01://版本号
                // The data must be an Integer, because it is unboxed by the cast.
                int version = (int) data;
                LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设备上传传输层版本号==" + version);
                // This code sets isPairedSuccess only to true, so every version reply triggers
                // both queries again.
                if (isPairedSuccess) {
                    getDeviceoriginalData();
                }
                break;
        }
    }

    /**
     * The capability query is sent first and the last-sync query second. Both go through
     * pushAPPDataToAnalyzer and its gate.
     */
    private void getDeviceoriginalData() {
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "APP获取设备支持类型");
        getSupport();
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "APP获取上次同步是时间");
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "APP获取上次同步是时间");
        getSyncLastUtc();
    }

    /**
     * 获取设备支持类型
     */
    public void getSupport() {
        // This uses the same entry point as app commands, so logging and gating apply. The
        // analysed cmd 3 key 1 result is what makes the protocol ready.
        pushAPPDataToAnalyzer(0x03, 0x01, null);
    }

    /**
     * 获取上次同步的时间
     */
    public void getSyncLastUtc() {
        pushAPPDataToAnalyzer(0x03, 0x02, null);
    }
}
