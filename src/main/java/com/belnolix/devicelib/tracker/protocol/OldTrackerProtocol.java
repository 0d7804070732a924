/*
 * Handles trackers on the older protocol by passing incoming bytes to an OldProtocolDataAnalyze,
 * along with the manager's current user and sleep settings. Only a narrow set of app commands
 * becomes device writes: command 2 sends an incoming-call or reject command on FD00/FD18, and
 * command 4 key 0 starts a history fetch by enabling notifications on FC00/FC20. When the analyzer
 * reports command 4 key 255, those notifications are switched off before the result is passed up.
 * initProtocol must run before any data arrives, because it creates the analyzer.
 */
package com.belnolix.devicelib.tracker.protocol;

import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.tracker.api.TrackerManager;
import com.belnolix.devicelib.tracker.api.entity.TrackerUser;
import com.belnolix.devicelib.tracker.api.entity.UserSleepTime;
import com.belnolix.devicelib.tracker.protocol.entity.BleCallRemindCmd;
import com.belnolix.devicelib.tracker.protocol.entity.OldProtocolDataAnalyze;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.UUID;

/**
 * 协议层.
 */
public class OldTrackerProtocol extends CommonProtocol {

    private static final String TAG = "OldTrackerProtocol";

    /**
     * Null until initProtocol runs; onDataToApp and handlerHistoryCommand use it without a null
     * check.
     */
    private OldProtocolDataAnalyze dataAnalyzer = null;


    /**
     * 协议层
     *
     * @param dataCallback 模块->协议层的数据回调
     * @param appCallBack  用户->协议层的数据回调
     */
    public OldTrackerProtocol(ProtocolDataCallback dataCallback, DataChangeCallBack appCallBack) {
        super(dataCallback, appCallBack);
    }

    @Override
    public void initProtocol() {
        super.initProtocol();
        dataAnalyzer = new OldProtocolDataAnalyze(this, this);
    }

    @Override
    public void resetProtocol() {
        super.resetProtocol();
        // The check lets resetProtocol run before initProtocol.
        if (dataAnalyzer != null) {
            dataAnalyzer.clearData();
        }
    }

    @Override
    public void onDataToApp(byte[] data, UUID charaUUID, String devMac) {
        TrackerUser userInfos = TrackerManager.getInstance().getUserinfo();
        UserSleepTime sleepTime = TrackerManager.getInstance().getSleepTime();
        // A missing user profile is replaced by a default TrackerUser so the analyzer never gets a
        // null user; sleepTime is passed on even when null.
        if (userInfos == null) {
            userInfos = new TrackerUser();
        }
        dataAnalyzer.analyzeData(devMac, data, sleepTime, userInfos);
    }

    @Override
    public void pushAPPDataToAnalyzer(int currentCommandID, int currentKey, Object value) {
        switch (currentCommandID) {
            case 2:
                Array.AndroidCallInfo callInfo = (Array.AndroidCallInfo) value;
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL,"旧手环下发来电提醒==" + callInfo.toString());
                // A ctrlCode of 0 sends the reject command; any other value sends the
                // incoming-call command.
                byte[] byteVal = callInfo.ctrlCode == 0 ? BleCallRemindCmd.sendCommingCallReject() : BleCallRemindCmd.sendCommingCall();
                onDataToDevice(byteVal, "ID_FD00_FD18");
                break;
            case 4:
                handlerHistoryCommand(currentKey);
                break;
        }

    }

    /**
     * 处理历史数据相关命令
     *
     * @param key {@code com.belnolix.devicelib.base.protocol.entity.Array}
     */
    private void handlerHistoryCommand(int key) {
        switch (key) {
            case 0:
                // Buffered analyzer data is cleared before notifications start, so a new history
                // transfer is not mixed with leftovers.
                dataAnalyzer.clearData();
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL,"旧手环获取历史数据--");
                DeviceUUID historyUUID = new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc20-0000-1000-8000-00805f9b34fb");
                controllerOperation.notifyByUUID(historyUUID, true);
                break;
        }
    }

    @Override
    public void onAnalyzedData(String deviceMac, int currentCommandID, int currentKey, Object value) {

        if (currentCommandID == 4) {
            if (currentKey == 255) {
                LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL,"旧手环关闭历史数据通道");
                DeviceUUID historyUUID = new DeviceUUID("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc20-0000-1000-8000-00805f9b34fb");
                controllerOperation.notifyByUUID(historyUUID, false);
            }
        }
        super.onAnalyzedData(deviceMac, currentCommandID, currentKey, value);
    }
}
