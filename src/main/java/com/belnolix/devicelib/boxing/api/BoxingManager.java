/*
 * Manages a boxing device through one shared instance. The app calls it to pair, set the clock,
 * read the battery and start history sync, and each call becomes a command ID and key pushed to
 * the protocol analyzer. Parsed device replies return through onAnalyzedData and are passed on to
 * registered listeners. The transport-layer version reported under command 5 decides whether
 * pairing uses system-level Bluetooth pairing or a six-digit password. A command 3 key 2 reply
 * triggers the start-up sequence: enable real-time upload, send the time, then signal that writes
 * are allowed; synDataStatus tracks history sync across calls, with 8 for started, 9 for finished
 * and 10 for a closed channel.
 */
package com.belnolix.devicelib.boxing.api;

import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.boxing.api.interfaces.RealTimeDataListener;
import com.belnolix.devicelib.boxing.api.interfaces.SynchHistoryDataCallBack;
import com.belnolix.devicelib.boxing.protocol.entity.FistInfoBase;
import com.belnolix.devicelib.boxing.protocol.entity.RealTimeFistInfo;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.FitBleSPUtils;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BoxingManager extends Manager {
    private static final String TAG = BoxingManager.class.getSimpleName();

    /**
     * Accepts exactly six ASCII digits and nothing else, so a space or a seventh digit fails the
     * match in pair.
     */
    private final static String VALID_PAIR_PWD_FORMAT = "^\\d{6}$";

    /**
     * Both stay null until a command 5 reply carrying an Integer arrives; pair treats a null
     * needSysBlePaired as not yet able to pair.
     */
    private Integer protocolVersion = null;
    private Boolean needSysBlePaired = null;

    private final static int TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED = 1; // 传输层版本号不大于该数，则需要Android 系统级配对

    private boolean isPairedSuccess = true;

    /**
     * Holds -1 until the first sync attempt; afterwards it holds the last status passed to
     * updateSynchStatus.
     */
    private int synDataStatus = -1;

    /**
     * 实时数据监听器
     */
    private Set<RealTimeDataListener> realTimeDataListenerSet;

    /**
     * 历史数据同步监听器
     */
    private Set<SynchHistoryDataCallBack> synchHistoryDataCallBackSet;

    private static BoxingManager boxingManager;

    /**
     * Returns the one manager, so listeners, version and sync status are shared by its callers.
     */
    public static BoxingManager getInstance() {
        if (boxingManager == null) {
            boxingManager = new BoxingManager();
        }
        return boxingManager;
    }

    public BoxingManager() {
        super(DispatcherFactory.newInstance(DeviceType.Boxing));
        realTimeDataListenerSet = new HashSet<>();
        synchHistoryDataCallBackSet = new HashSet<>();
    }

    public boolean unregisterRealTimeDataListener(RealTimeDataListener listener) {
        if (null != listener) {
            return realTimeDataListenerSet.remove(listener);
        }
        return false;
    }

    /**
     * The set is a HashSet, so registering the same listener twice returns false the second time;
     * null is rejected without touching the set.
     */
    public boolean registerRealTimeDataListener(RealTimeDataListener listener) {
        if (null != listener) {
            return realTimeDataListenerSet.add(listener);
        }
        return false;
    }

    public boolean unregisterSynchHistoryDataCallBack(SynchHistoryDataCallBack callback) {
        if (null != callback) {
            return synchHistoryDataCallBackSet.remove(callback);
        }
        return false;
    }

    public boolean registerSynchHistoryDataCallBack(SynchHistoryDataCallBack callBack) {
        if (null != callBack) {
            return synchHistoryDataCallBackSet.add(callBack);
        }
        return false;
    }

    /**
     * 获取当前连接设备的通信协议版本。
     *
     * @return 当前连接设备的通信协议版本。该版本为整型。
     */
    public Integer getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * 设置实时数据的开关.
     *
     * @param swSetting 开关的状态
     */
    private void setRTSwitch(int swSetting) {
        Array.UploadCtrlSwitch s = new Array.UploadCtrlSwitch();
        s.RtDatSetting = swSetting;
        pushAPPDataToAnalyzer(1, 4, s);
    }

    /**
     * Reads the standard Bluetooth Battery Service (0x180F) Battery Level characteristic (0x2A19)
     * and returns readData's result rather than a level.
     */
    public boolean getBatteryLevel() {
        DeviceUUID batteryUUID = new DeviceUUID("0000180f-0000-1000-8000-00805f9b34fb",
                "00002a19-0000-1000-8000-00805f9b34fb");
        return readData(batteryUUID);
    }

    /**
     * 向设备发送标准的UTC时间.
     */
    public void setUTC() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET) / 1000;    //设备时区
        long timeUtcSecond = calendar.getTimeInMillis() / 1000;
        // Calendar.ZONE_OFFSET is the raw zone offset in milliseconds and excludes daylight
        // saving. At UTC+8 it gives 28800, so an epoch of 1700000000 s becomes 1700028800, the
        // local wall-clock seconds sent to the device.
        long timeUTC = timeUtcSecond + timeZoneOffset;

        Array.syncUtc.lastSyncUtc = timeUTC;

        FitBleSPUtils spUtils = FitBleSPUtils.getInstance(FitBleKit.getInstance().getContext());
        // The value is kept both in memory and in shared preferences before it is sent as command
        // 1 key 8.
        spUtils.addOrModify("lastSyncUtc", Array.syncUtc.lastSyncUtc);
        pushAPPDataToAnalyzer(1, 8, timeUTC);

    }

    public Boolean getNeedSysBlePaired() {
        return needSysBlePaired;
    }

    /**
     * 检测设备是否配对成功。
     *
     * @return TRUE 配对成功，FALSE，配对失败
     */
    private boolean isPairedSuccess() {
        return this.isPairedSuccess;
    }

    private void setPairedSuccess(boolean pairedSuccess) {
        this.isPairedSuccess = pairedSuccess;
    }

    /**
     * 确认设备端的密码是正确的。
     */
    public void confirmPassword() {
        this.isPairedSuccess = true;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发送配对成功");
        pushAPPDataToAnalyzer(1, 17, 0);
    }

    /**
     * 设备配对密码.
     *
     * @param password 6个字符的密码，只允许数字（0-9）
     * @return TRUE 发送设备配对命令成功，FALSE 发送设备配对密码命令失败
     */
    public boolean pair(String password) {
        // needSysBlePaired is null before the version reply, so pairing is refused rather than
        // guessing a mode. With system pairing the password is ignored; otherwise "123456" is sent
        // while "12345" or "12 3456" returns false.
        if (null == needSysBlePaired) {
            return false;
        }
        if (needSysBlePaired) {
            this.setEnterPairMode();
        } else {
            if (TextUtils.isEmpty(password) || !password.matches(VALID_PAIR_PWD_FORMAT)) {
                return false;
            }
            this.sendPairPassword(password);
        }
        return true;
    }

    /**
     * 设置设备进入配对模式
     */
    private void setEnterPairMode() {
        Array.UploadCtrlSwitch ctrl = new Array.UploadCtrlSwitch();
        ctrl.PairSetting = 0;
        this.pushAPPDataToAnalyzer(1, 16, ctrl);
    }

    /**
     * 发送配对密码给设备.
     *
     * @param password 6位数字密码 (用空格隔开，但不算的长度内)
     */

    private void sendPairPassword(String password) {
        // Spaces are stripped before the length check and again before sending, so the device
        // receives digits only.
        if (password == null || password.replace(" ", "").length() < 6 || !Utils.isNumeric(password)) {
            throw new RuntimeException("Password format is invalid.");
        }
        // Marks pairing as pending until confirmPassword sets it back to true.
        this.isPairedSuccess = false;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发送配对码给设备");
        this.pushAPPDataToAnalyzer(1, 18, password.replace(" ", ""));
    }

    /**
     * 历史数据同步
     *
     * @return 同步返回状态(当前状态为同步中 \ 连接断开或未打开通道，不可同步数据)
     */
    public int synchHistoryData() {

        BaseDevice device = getBaseDevice();
        if (device == null) {
            return -1;
        }
        String mac = device.getMacAddress();

        // History can only be requested when the FD00/FD19 channel is open; otherwise listeners
        // get status 10 and the caller gets -1.
        boolean isSysChOpen = isOpenChannel("ID_FD00_FD19");

        if (!isSysChOpen) {
            updateSynchStatus(mac, 10);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "  设备通道未打开，不可同步数据");
            return -1;
        }
        // Any status other than 7 or 8 starts a new sync: command 4 key 0 is pushed and status 8
        // is reported. For example, after a finished sync (9) or a closed channel (10) a call
        // restarts the sync, while a call during status 8 only reports 8 again.
        if (this.synDataStatus < 7 || this.synDataStatus > 8) {
            this.pushAPPDataToAnalyzer(4, 0, null);
            this.updateSynchStatus(mac, 8);
            return 8;
        }
        this.updateSynchStatus(mac, this.synDataStatus);
        LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "已开始同步，或正在同步");
        return this.synDataStatus;
    }

    /**
     * 回调电量
     */
    protected void updateRealTimeDataBatteryLevel(String address, int level) {

        for (RealTimeDataListener realTimeDataListener : realTimeDataListenerSet) {
            if (null != realTimeDataListener) {
                realTimeDataListener.onGotBatteryLevel(address, level);
            }
        }
    }

    /**
     * 实时数据上报
     */
    protected void updateRealTimeFistInfo(String address, RealTimeFistInfo realTimeFistInfo) {

        for (RealTimeDataListener realTimeDataListener : realTimeDataListenerSet) {
            if (null != realTimeDataListener) {
                realTimeDataListener.onRealTimeFistData(address, realTimeFistInfo);
            }
        }
    }

    /**
     * 同步数据状态
     */
    protected void updateSynchStatus(String address, int status) {
        // The status is stored before callbacks run, so a callback that calls synchHistoryData
        // sees the new value. The loop has no null check because registration rejects null.
        this.synDataStatus = status;
        for (SynchHistoryDataCallBack callBack : synchHistoryDataCallBackSet) {
            callBack.onSynchStateChange(address, status);
        }
    }

    /**
     * 同步完所有历史数据_
     */
    protected void onAllHistoryDataCallBack(String address, List<FistInfoBase> firstInfoBases) {
        for (SynchHistoryDataCallBack callBack : synchHistoryDataCallBackSet) {
            callBack.onSynchAllHistoryData(address, firstInfoBases);
        }
    }

    @Override
    public void onAnalyzedData(String deviceAddress, int commandId, int key, Object value) {
        switch (commandId) {
            case -1:
                onParseReceiveUniversalDataHandle(deviceAddress, commandId, key, value);
                break;
            case 1:
                onParseReceiveRtDataHandle(deviceAddress, commandId, key, value);
                break;
            case 3:
                onParseRecieveGetRtDataHandle(deviceAddress, commandId, key, value);
                break;
            case 4:
                onParseRecieveNrtDataHandle(deviceAddress, commandId, key, value);
                break;
            case 5:
                if (value instanceof Integer) {
                    // A version of 1 or below means system-level pairing: version 1 gives
                    // needSysBlePaired true, version 2 gives false.
                    protocolVersion = (int) value;
                    //protocolVersion不大于1的需要系统级别配对
                    needSysBlePaired = protocolVersion > TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED ?
                            false : true;
                }
                break;
            default:
                break;

        }

    }

    /**
     * 设备公用数据 -1
     */
    private void onParseReceiveUniversalDataHandle(String deviceAddress, int cmdId, int key, Object value) {
        if (key == 1) {
            if (value instanceof Integer) {
                this.updateRealTimeDataBatteryLevel(deviceAddress, (int) value);
            }
        }
    }

    private void onParseRecieveGetRtDataHandle(String deviceAddress, int cmdId, int key, Object value) {
        long deviceLastSynUtc = 0L;
        switch (key) {
            case 1:
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环上传支持类型==" + value.toString());
                break;
            case 2:
                // The cast needs a Long; any other value type throws ClassCastException.
                deviceLastSynUtc = (long) value;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环上传上次同步UTC ==" + deviceLastSynUtc);
                LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "可以往设备下发数据，上次同步UTC==" + deviceLastSynUtc);
                // Real-time upload is switched on before the time is sent, and
                // onEnableWriteToDevice is called last. Its isSync argument is true when the
                // device's last sync time differs from the stored one; stored 1000 and device 1000
                // gives false.
                this.setRTSwitch(1);
                // This runs before setUTC overwrites lastSyncUtc with the current time, so it
                // compares against the value held before.
                boolean isSync = Array.syncUtc.lastSyncUtc == deviceLastSynUtc ? false : true;
                this.setUTC();
                this.onEnableWriteToDevice(getDeviceAddress(), isSync); // 最后 做业务设置 ：  成功
                break;
            default:
                break;
        }

    }

    private void onParseReceiveRtDataHandle(String deviceAddress, int cmdId, int key, Object value) {
        switch (key) {
            case 3:
                // instanceof already rules out null, and after delivery control falls into the
                // default branch, which only breaks.
                if (null != value && value instanceof RealTimeFistInfo) {
                    Log.i(TAG, "onParseReceiveRtDataHandle mac:" + deviceAddress + " cmdid:" + cmdId + " key:" + key + " 拳击数据:" + value);
                    this.updateRealTimeFistInfo(deviceAddress, (RealTimeFistInfo) value);
                }
            default:
                break;
        }
    }

    private void onParseRecieveNrtDataHandle(String deviceAddress, int cmdId, int key, Object value) {
        // Key 255 carries the full parsed history; status 9 is published before the list is handed
        // over, so listeners learn of completion first.
        if (key == 255) {
            Log.i(TAG, "onParseRecieveNrtDataHandle 解析好的历史数据:" + value);
            if (!(value instanceof List)) {
                return;
            }
            List<FistInfoBase> fistInfos = (List<FistInfoBase>) value;
            this.updateSynchStatus(deviceAddress, 9);
            this.onAllHistoryDataCallBack(deviceAddress, fistInfos);
        }
    }

    /**
     * This manager takes no action on channel-open, raw device data or connection-state events.
     */
    @Override
    public void onOpenSuccessChannel(String address) {

    }

    @Override
    public void onDeviceData(byte[] value, UUID serverUUID, String address) {

    }

    @Override
    public void onConnectStateChange(String deviceAddress, int state) {

    }

}
