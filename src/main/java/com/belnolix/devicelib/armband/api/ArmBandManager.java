/*
 * Singleton facade for an armband, built on the Manager base with a Dispatcher created for
 * DeviceType.ArmBand. Outgoing commands go through pushAPPDataToAnalyzer as a (type, subtype,
 * payload) triple. Parsed replies come back through onAnalyzedData, which routes them by type to
 * handlers for real-time data, device reports, history data and universal data; these notify the
 * RealTimeDataListener and SynchHistoryDataCallBack sets. synDataStatus tracks history sync:
 * synchHistoryData moves it to 8, and the history result moves it to 9 and drops the callbacks.
 * The hardware version reported as type 5 decides whether pair uses system pairing mode or a
 * six-digit password.
 */
package com.belnolix.devicelib.armband.api;

import android.text.TextUtils;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.armband.api.entity.HistoryDataEntity;
import com.belnolix.devicelib.armband.api.entity.StepFrequencyEntity;
import com.belnolix.devicelib.armband.api.interfaces.RealTimeDataListener;
import com.belnolix.devicelib.armband.api.interfaces.SynchHistoryDataCallBack;
import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.FitBleSPUtils;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class ArmBandManager extends Manager {
    private static final String TAG = "ArmBandManager";
    /**
     * Exactly six digits: "123456" passes, while "12345" and "12 3456" fail.
     */
    private static final String VALID_PAIR_PWD_FORMAT = "^\\d{6}$";
    /**
     * Hardware versions at or below this value use system BLE pairing instead of a password.
     */
    private static final int TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED = 1;
    private static volatile ArmBandManager armBandManager = null;
    /**
     * Both stay null until onAnalyzedData receives a type 5 report, so pair returns false before
     * then.
     */
    private Integer hardwareVersion = null;
    private Boolean needSysBlePaired = null;
    /**
     * Set to false when a password is sent and to true by confirmPassword. While it is false,
     * real-time step frequency data is dropped.
     */
    private boolean isPairedSuccess = true;
    /**
     * Being a set, adding the same listener twice keeps one entry, and registerRealTimeDataListner
     * then returns false.
     */
    private HashSet<RealTimeDataListener> realTimeDataListenerSet = new HashSet<>();
    private HashSet<SynchHistoryDataCallBack> synchHistoryDataCallBackSet = new HashSet<>();
    /**
     * -1 before any sync. synchHistoryData sets 8 (started) or 10 (channel not open), and the
     * history result sets 9 (done).
     */
    private int synDataStatus = -1;

    private ArmBandManager(Dispatcher dispatcher) {
        super(dispatcher);
        setDisconnectAfterOpenChannelFailed(false);
    }

    public static ArmBandManager getInstance() {
        if (null == armBandManager) {
            synchronized (ArmBandManager.class) {
                if (null == armBandManager) {
                    // The dispatcher is created inside the lock, so only one is made for the
                    // singleton.
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.ArmBand);
                    armBandManager = new ArmBandManager(dispatcher);
                }
            }
        }

        return armBandManager;
    }

    /**
     * Register and unregister are synchronized on this instance. The update methods read the set
     * through snapshot.
     */
    public synchronized boolean unregistRealTimeDataListner(RealTimeDataListener realTimeDataListener) {
        if (null != realTimeDataListener) {
            return realTimeDataListenerSet.remove(realTimeDataListener);
        }
        return false;
    }

    public synchronized boolean registerRealTimeDataListner(RealTimeDataListener realTimeDataListener) {
        if (null != realTimeDataListener) {
            return realTimeDataListenerSet.add(realTimeDataListener);
        }
        return false;
    }

    public Integer getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * 主动发送开启数据上传 控制指令
     */
    public void setRTSwitch(int setting) {
        // Sent as type 1 subtype 4. The device-report handler calls this with 1 before it syncs
        // the clock.
        Array.UploadCtrlSwitch model = new Array.UploadCtrlSwitch();
        model.RtDatSetting = setting;

        pushAPPDataToAnalyzer(1, 4, model);
    }

    /**
     * 发送获取电池电量 请求到设备
     */
    public boolean getBatteryLevel() {
        // Reads the standard Bluetooth Battery Level characteristic (0x2A19) of the Battery
        // Service (0x180F). Battery levels reach listeners through onAnalyzedData as type -1
        // subtype 1.
        return readData(new DeviceUUID("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb"));
    }

    /**
     * 设置当前系统时间 到设备
     */
    public void setUTC() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw zone offset in milliseconds, without DST_OFFSET. For UTC+8 it is
        // 28,800,000 ms, so 28,800 s are added to the UTC seconds to give local seconds.
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET) / 1000;
        long currentTimeMillis = calendar.getTimeInMillis() / 1000 + zoneOffset;
        Array.syncUtc.lastSyncUtc = currentTimeMillis;
        // Kept in the static Array.syncUtc and also persisted under "lastSyncUtc". getContext
        // throws if the SDK has not been initialised.
        FitBleSPUtils.getInstance(FitBleKit.getInstance().getContext()).addOrModify("lastSyncUtc", Array.syncUtc.lastSyncUtc);
        // Sent as type 1 subtype 8 with the local-seconds value.
        pushAPPDataToAnalyzer(1, 8, currentTimeMillis);
    }

    public int synchHistoryData(SynchHistoryDataCallBack callBack) {

        // With protocol type 1, the channel "ID_FD00_FD19" must be open. Otherwise status 10 goes
        // to the callbacks already waiting, -1 is returned, and the new callback is not added.
        if (getProtocolType() == 1) {
            if (!isOpenChannel("ID_FD00_FD19")) {
                updateSysnchStatus(9 + 1);
                LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "  \u8bbe\u5907\u901a\u9053\u672a\u6253\u5f00\uff0c\u4e0d\u53ef\u540c\u6b65\u6570\u636e");
                return -1;
            }
        }
        // Status 7 or 8 means a sync is already under way. The current status is reported again
        // and returned, and the new callback is not added.
        if (synDataStatus >= 6 + 1 && synDataStatus <= 7 + 1) {
            updateSysnchStatus(synDataStatus);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "\u5df2\u5f00\u59cb\u540c\u6b65\uff0c\u6216\u6b63\u5728\u540c\u6b65");
            return synDataStatus;
        } else {
            // Callbacks stay in the set until the history result has been delivered.
            synchHistoryDataCallBackSet.add(callBack);
            // Sent as type 4 subtype 0 with no payload to request history. The callback is added
            // before updateSysnchStatus, so it receives status 8.
            pushAPPDataToAnalyzer(4, 0, null);
            updateSysnchStatus(6 + 1 + 1);
            return 6 + 1 + 1;
        }
    }

    public Boolean getNeedSysBlePaired() {
        return needSysBlePaired;
    }

    private boolean isPairedSuccess() {
        return isPairedSuccess;
    }

    private void setPairedSuccess(boolean pairedSuccess) {
        isPairedSuccess = pairedSuccess;
    }

    //用户在APP确认密码成功，主动请求设备，发送配对成功
    public void confirmPassword() {
        // Marks pairing as done locally first, then sends type 1 subtype 17 with payload 0.
        isPairedSuccess = true;
        Integer password = 0;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "\u53d1\u9001\u914d\u5bf9\u6210\u529f");
        pushAPPDataToAnalyzer(1, 17, password);
    }

    public boolean pair(String password) {
        // null means the hardware version is still unknown, so no pairing is attempted and false
        // is returned.
        if (null != needSysBlePaired) {
//            需要系统配对
            if (needSysBlePaired) {
                setEnterPairMode();
            } else {
                // Only the password route checks the format. The system-pairing route ignores the
                // password and always returns true.
                if (TextUtils.isEmpty(password) || !password.matches(VALID_PAIR_PWD_FORMAT)) {
                    return false;
                }
                sendPairPassword(password);
            }
            return true;
        }
        return false;
    }

    private void setEnterPairMode() {
        Array.UploadCtrlSwitch model = new Array.UploadCtrlSwitch();
        model.PairSetting = 0;
        pushAPPDataToAnalyzer(1, 16, model);
    }

    private void sendPairPassword(String password) {
        // Spaces are removed before the length check and before sending. A string that passed
        // pair's regex has none. Anything else throws a RuntimeException.
        if (null != password && password.replace(" ", "").length() >= 6 && Utils.isNumeric(password)) {
            // Step frequency data is held back from here until confirmPassword runs.
            isPairedSuccess = false;
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "\u53d1\u9001\u914d\u5bf9\u7801\u7ed9\u8bbe\u5907");
            pushAPPDataToAnalyzer(1, 18, password.replace(" ", ""));
        } else {
            throw new RuntimeException("Password format is invalid.");
        }
    }

    /* To Update Data */
    private void updateRealTimeDataBatteryLevel(int batteryLevel) {
        // Only this notifier skips null entries.
        for (RealTimeDataListener realTimeDataListener : snapshot(realTimeDataListenerSet)) {
            if (null != realTimeDataListener) {
                realTimeDataListener.onGotBatteryLevel(batteryLevel);
            }
        }
    }

    private void updateRealTimeHeartRateData(RTHeartRate rtHeartRate) {
        for (Iterator<RealTimeDataListener> iterator = snapshot(realTimeDataListenerSet).iterator(); iterator.hasNext(); ) {
            RealTimeDataListener realTimeDataListener = iterator.next();

            realTimeDataListener.onRealTimeHeartRateData(rtHeartRate);
        }
    }

    private void updateRealTimeStepFrequencyData(StepFrequencyEntity stepFrequencyEntity) {
        for (Iterator<RealTimeDataListener> iterator = snapshot(realTimeDataListenerSet).iterator(); iterator.hasNext(); ) {
            RealTimeDataListener realTimeDataListener = iterator.next();

            realTimeDataListener.onRealTimeStepFrequencyData(stepFrequencyEntity);
        }
    }

    private void updateSysnchStatus(int synDataStatus) {
        this.synDataStatus = synDataStatus;
        // The live set is walked rather than a snapshot, and every waiting callback hears each
        // status change.
        for (SynchHistoryDataCallBack callBack :
                synchHistoryDataCallBackSet) {
            callBack.onSynchStateChange(this.synDataStatus);
        }
    }

    private void onAllHistoryDataCallBack(HistoryDataEntity historyDataEntity) {
        for (SynchHistoryDataCallBack callBack :
                synchHistoryDataCallBackSet) {
            callBack.onSynchAllHistoryData(historyDataEntity);
        }
    }

    /* BLE Dispatcher implementation */
    // Entry point for parsed data from the transfer layer.
    @Override
    public void onAnalyzedData(String address, int type, int subtype, Object model) {
        // Routing by type: 1 is real-time data, 4 is history data, 3 is device reports, 5 is the
        // hardware version, and -1 is universal data. Other types are dropped.
        switch (type) {
            case 1:
                onParseRecieveRtDataHandle(type, subtype, model);
                break;
            case 4:
                onParseRecieveNrtDataHandle(type, subtype, model);
                break;
            case 3:
                onParseRecieveGetRtDataHandle(type, subtype, model);
                break;
            case 5:
                if (model instanceof Integer) {
                    hardwareVersion = (Integer) model;
                    // For example, version 1 gives true (system pairing) and version 2 gives false
                    // (password). A non-Integer model leaves both fields unchanged.
                    needSysBlePaired = hardwareVersion.intValue() <= TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED;
                }
                break;
            case -1:
                onParseReceiveUniversalDataHandle(type, subtype, model);
                break;
            default:
                break;
        }
    }

    private void onParseReceiveUniversalDataHandle(int type, int subtype, Object model) {
        switch (subtype) {
            case 1:
                // Subtype 1 carries the battery level as an Integer. Other subtypes and types are
                // ignored.
                if (model instanceof Integer) {
                    updateRealTimeDataBatteryLevel((Integer) model);
                }
                break;
        }
    }

    private void onParseRecieveGetRtDataHandle(int type, int subtype, Object model) {
        switch (subtype) {
            case 1:
                // Subtype 1 is only logged.
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "\u624b\u73af\u4e0a\u4f20\u652f\u6301\u7c7b\u578b==" + model.toString());
                break;

            case 2:

                // The model must be a Long for this cast to succeed.
                long timeMillis = (long) model;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "\u624b\u73af\u4e0a\u4f20\u4e0a\u6b21\u540c\u6b65UTC ==" + timeMillis);
                LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "\u53ef\u4ee5\u5f80\u8bbe\u5907\u4e0b\u53d1\u6570\u636e\uff0c\uff0c\uff0c\u4e0a\u6b21\u540c\u6b65UTC==" + timeMillis);
                // Real-time upload is enabled before the clock is synced. In the flag below, for
                // example, a device time of 1000 against an app record of 1000 gives false.
                setRTSwitch(1);
                // The flag compares the device's last sync time with the time the app last sent,
                // before setUTC overwrites it, and is true when they differ.
                boolean utcDiffers = Array.syncUtc.lastSyncUtc != timeMillis;
                setUTC();
                onEnableWriteToDevice(getDeviceAddress(), utcDiffers);
                break;
        }
    }

    private void onParseRecieveRtDataHandle(int type, int subtype, Object model) {
        switch (subtype) {
            case -1:
                // Subtype -1 carries a heart-rate model. It is cast without a type check and
                // passed to every listener.
                RTHeartRate rtHeartRate = (RTHeartRate) model;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "\u5b9e\u65f6\u5fc3\u7387 ==" + rtHeartRate.toString());
                updateRealTimeHeartRateData(rtHeartRate);
                break;

            case 2:
                // Step data is dropped while a sent password has not yet been confirmed.
                if (!isPairedSuccess()) {
                    return;
                }
                Array.RtStepFrequencyData rtStepFrequencyData = (Array.RtStepFrequencyData) model;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "\u5b9e\u65f6\u6b65\u9891" + rtStepFrequencyData.toString());
                // Only the total step count and the step frequency are passed on to listeners.
                updateRealTimeStepFrequencyData(new StepFrequencyEntity(rtStepFrequencyData.currentTotalSteps, rtStepFrequencyData.stepFrequency));
                break;

        }
    }

    private void onParseRecieveNrtDataHandle(int type, int subtype, Object model) {
        switch (subtype) {
            // Subtype 255 is the final parsed history. Any other model type is ignored.
            case 255:
                if (!(model instanceof NrtDataTypeModel)) {
                    return;
                }
                NrtDataTypeModel nrtDataTypeModel = (NrtDataTypeModel) model;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "\u89e3\u6790\u597d\u7684\u5386\u53f2\u6570\u636e  " + nrtDataTypeModel.toString());

                // Status 9 is reported first and the data second. The set is then cleared, so the
                // next sync needs callbacks passed in again.
                updateSysnchStatus(8 + 1);
//                同步完成，通知好的数据
                onAllHistoryDataCallBack(new HistoryDataEntity(nrtDataTypeModel.getPureStepHistoryDataList(), nrtDataTypeModel.getListHeartRateData()));
                synchHistoryDataCallBackSet.clear();
                break;
        }
    }

    /**
     * These base callbacks do nothing in this class. Parsed data arrives through onAnalyzedData.
     */
    @Override
    public void onDeviceData(byte[] data, UUID uuid, String address) {

    }

    @Override
    public void onConnectStateChange(String address, int newState) {

    }

    @Override
    public void onOpenSuccessChannel(String address) {

    }

}
