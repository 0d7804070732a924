/*
 * Wraps one hub-configuration device behind a lazily created singleton that turns app calls into
 * numbered commands and fans device replies out to registered listeners. Outgoing requests check
 * the FD00/FD19 channel, validate their payload entity, and go to pushAPPDataToAnalyzer with a
 * command group (1 for device control, 7 for hub settings) and a sub-id. Replies enter through
 * onAnalyzedData and are routed by command id. Hub replies, group 8, are then routed by sub-id to
 * one update method per data type. Two fields are filled by replies and later gate requests: the
 * transfer-layer version, which selects the pairing path, and the last WifiStatus, which gates hub
 * setting writes.
 */
package com.belnolix.devicelib.hubconfig.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSet4GAPNInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetHubPwd;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetHubRemarks;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetInternalOrExternalNetMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiStaInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.GetOrSetWifiWorkingMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.HubIpInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.InternalOrExternalNetMode;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.LoginStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.ScannedWifiInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiSocketInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStaInfo;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiStatus;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.WifiWorkingMode;
import com.belnolix.devicelib.hubconfig.api.interfaces.RealTimeDataListener;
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

/**
 * Holds per-connection state that is filled from device replies, so getters return null or
 * defaults until the matching reply has been analyzed.
 */
public class HubConfigManager extends Manager {

    private static final String KEY_MAC = "mac";

    /**
     * 传输层版本号不大于此值时需要系统蓝牙配对
     */
    private static final int TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED = 1;

    /**
     * Transfer-layer version reported under command id 5; it stays null until that reply arrives.
     */
    private Integer hardwareVersion = null;
    /**
     * Derived together with hardwareVersion; pair() refuses to run while this is still null.
     */
    private Boolean needSysBlePaired = null;// 是否需要系统蓝牙配对

    private static final String TAG = HubConfigManager.class.getSimpleName();
    private static volatile HubConfigManager hubConfigManager;
    /**
     * Last status received under hub sub-id 10; isDevIdle and isConfigSuccess read it, and both
     * return false while it is null.
     */
    private WifiStatus wifiStatus;

    /**
     * Set to false when a pairing code is sent and back to true by confirmPassword.
     */
    private boolean isPairedSuccess = true;

    private int synDataStatus = -1;

    /** 主线程分发通用数据(-1)和Hub数据(8) */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message == null) {
                return;
            }

            // Runs on the main looper. A message with what -1 must carry the device MAC in its
            // Bundle under KEY_MAC, and a missing Bundle drops the message. A message with what 8
            // needs no Bundle. arg1 is used as the sub-id and obj as the payload, matching the
            // arguments onAnalyzedData passes for the same command ids.
            switch (message.what) {
                case -1: {
                    Bundle data = message.getData();
                    if (data != null) {
                        String macAddress = data.getString(KEY_MAC);
                        HubConfigManager.this.onParseReceiveUniversalDataHandle(macAddress, message.what,
                                message.arg1, message.obj);
                    }
                    break;
                }
                case 8: {
                    HubConfigManager.this.onParseReceiveHubDataHandle(message.what, message.arg1, message.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private HubConfigManager(Dispatcher dispatcher) {
        super(dispatcher);

        this.setDisconnectAfterOpenChannelFailed(false);
    }

    /**
     * Uses double-checked locking on the volatile field, so only the first caller builds the
     * HubConfig dispatcher, and later calls skip the lock once the instance is published.
     */
    public static HubConfigManager getInstance() {

        if (hubConfigManager == null) {
            synchronized (HubConfigManager.class) {
                if (hubConfigManager == null) {
                    Dispatcher dispatcher = DispatcherFactory
                            .newInstance(DeviceType.HubConfig);
                    hubConfigManager = new HubConfigManager(dispatcher);
                }
            }
        }
        return hubConfigManager;
    }

    @Override
    public boolean isChannelOpened() {
        // Stricter than isOpenChannel(): it also requires protocol type 1. The hub command methods
        // below use isOpenChannel() and so skip this check.
        if (this.getProtocolType() != 1) {
            return false;
        }

        return this.isOpenChannel("ID_FD00_FD19");
    }

    /** 数据监听器列表 */
    private Set<RealTimeDataListener> realTimeDataListenerSet = new HashSet<>();

    /**
     * 注册实时数据监听器
     *
     * @param listener
     *            监听器实例
     *
     * @return 注册是否成功
     *
     */
    public synchronized boolean registerRealTimeDataListner(RealTimeDataListener listener) {

        // A null listener is rejected with false. Because the set is a HashSet, adding a listener
        // that is already registered also returns false and causes no duplicate callbacks.
        if (listener != null) {
            return this.realTimeDataListenerSet.add(listener);
        }

        return false;
    }

    /**
     * 取消注册实时数据监听器
     *
     * @param listener
     *            监听器实例
     *
     * @return 取消注册是否成功
     *
     */
    public synchronized boolean unregisterRealTimeDataListner(RealTimeDataListener listener) {

        if (listener != null) {
            return this.realTimeDataListenerSet.remove(listener);
        }

        return false;
    }

    /***
     * 判断通道是否打开
     */
    public boolean isOpenChannel() {
        // Every outgoing command in this class checks this before sending, so with the channel
        // closed each one returns false and sends nothing.
        return this.isOpenChannel("ID_FD00_FD19");
    }

    /***
     * 获取设备传输层协议版本
     */
    public Integer getProtocolVersion() {
        return hardwareVersion;
    }

    /**
     * 获取电量
     */
    public boolean getBatteryLevel() {
        // Returns only whether the read was issued. A value reported with command id -1 and sub-id
        // 1 as an Integer reaches listeners through onGotBatteryLevel.
        DeviceUUID deviceUUID = new DeviceUUID(
                "0000180f-0000-1000-8000-00805f9b34fb",
                "00002a19-0000-1000-8000-00805f9b34fb"
        );

        return this.readData(deviceUUID);
    }

    /**
     * 获取硬件版本号
     */
    public boolean getHardwareVersion() {
        // The reply, reported under command id -1 with sub-id 2, is forwarded to listeners as text
        // through onGotHardwareVersion.
        DeviceUUID deviceUUID = new DeviceUUID(
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a27-0000-1000-8000-00805f9b34fb"
        );

        return this.readData(deviceUUID);
    }

    /**
     * 获取固件版本号
     */
    public boolean getFirmwareVersion() {
        // The reply, reported under command id -1 with sub-id 3, is forwarded as text through
        // onGotFirmwareVersion.
        DeviceUUID deviceUUID = new DeviceUUID(
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a26-0000-1000-8000-00805f9b34fb"
        );

        return this.readData(deviceUUID);
    }

    /**
     * 获取软件版本号
     */
    public boolean getSoftwareVersion() {

        // The reply, reported under command id -1 with sub-id 4, is forwarded as text through
        // onGotSoftwareVersion.
        DeviceUUID deviceUUID = new DeviceUUID(
                "0000180a-0000-1000-8000-00805f9b34fb",
                "00002a28-0000-1000-8000-00805f9b34fb"
        );

        return this.readData(deviceUUID);
    }

    /**
     * UTC time
     */
    public boolean setUTC() {
        if (!this.isOpenChannel()) {
            return false;
        }
        // Sends local wall-clock seconds, not pure UTC. Calendar.ZONE_OFFSET is the raw zone
        // offset in milliseconds and excludes the daylight-saving offset. For UTC+8, ZONE_OFFSET
        // is 28800000, so timeZone is 28800, and 28800 is added to the epoch seconds.
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        int timeZone = (mCalendar.get(Calendar.ZONE_OFFSET)) / 1000 ;// 时区
        long utc = mCalendar.getTimeInMillis() / 1000+ timeZone;
        // The value is stored in the shared Array.syncUtc field and persisted under "lastSyncUtc".
        // onParseRecieveGetRtDataHandle compares the device-reported value against it before this
        // method overwrites it.
        Array.syncUtc.lastSyncUtc = utc;
        FitBleSPUtils.getInstance(FitBleKit.getInstance().getContext())
                .addOrModify("lastSyncUtc", Array.syncUtc.lastSyncUtc);
        this.pushAPPDataToAnalyzer(1,
                8, utc);
        return true;
    }

    /**
     * 当前设备是否使用系统蓝牙配对
     *
     * @return
     */
    public Boolean getNeedSysBlePaired() {
        // Returns null until the version reply under command id 5 has been analyzed; after that,
        // true means the version is at most 1.
        return this.needSysBlePaired;
    }

    /***
     * 确认输入密码
     */
    public boolean confirmPassword() {
        if (!this.isOpenChannel()) {
            return false;
        }
        //初始化配对成功标志
        this.setPairedSuccess(true);

        // Used after the code-entry path: sendPairPassword clears the flag, and this sets it back
        // to true before sending command 1, sub-id 17.
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT,"发送配对成功");
        this.pushAPPDataToAnalyzer(1,
                17, 0);
        return true;
    }

    /**
     * 输入密码或进入配对模式
     *
     * @param password 通信密码
     * @return
     */
    public boolean pair(String password) {
        if (!this.isOpenChannel()) {
            return false;
        }

        // A null value means the transfer-layer version has not arrived yet, so the method cannot
        // tell which pairing path applies and fails.
        if (this.needSysBlePaired == null) {
            return false;
        }

        // Version 1 or lower uses the device's pair mode and ignores the password. A higher
        // version needs exactly six digits: "123456" passes, while "12345" or "12 3456" return
        // false before anything is sent.
        if (this.needSysBlePaired) {
            this.setEnterPairMode();
        }
        else {
            if (TextUtils.isEmpty(password) || !password.matches(VALID_PAIR_PWD_FORMAT)) {
                return false;
            }
            this.sendPairPassword(password);
        }

        return true;
    }

    ////////////////////////////////// Hub Config Hub Config

    private static final String VALID_PAIR_PWD_FORMAT = "^\\d{6}$";

    //////////////////////////// Hub config API /////////////////////////////

    public static boolean isValidHubPwd(String hubPwd) {
        // All three static validators only delegate to the payload entity classes, so the accepted
        // formats are the ones those classes define.
        return LoginStatus.isValidHubPwd(hubPwd);
    }

    public static boolean isValidHubRemarks(String hubRemarks) {

        return GetOrSetHubRemarks.isValidHubRemarks(hubRemarks);
    }

    public static boolean isValidHub4GAPNInfo(String hub4GAPNInfo) {

        return GetOrSet4GAPNInfo.isValidHub4GAPNInfo(hub4GAPNInfo);
    }

    /**
     * True only after a hub status reply (sub-id 10) reporting ConfigureSuccess has been received.
     * Before any status reply, it returns false.
     */
    public boolean isConfigSuccess() {
        return (this.wifiStatus != null && WifiStatus.WifiConfigStatus.ConfigureSuccess == this.wifiStatus
                .getWifiConfigStatus());
    }

    /**
     * Gates the setting writes below. Until getHubWifiStatus has been answered with an Idle
     * status, setting the working mode, STA info or socket info, or starting a scan, returns
     * false. Reads are not gated.
     */
    public boolean isDevIdle() {
        return (this.wifiStatus != null && WifiStatus.WifiConfigStatus.Idle == this.wifiStatus
                .getWifiConfigStatus());
    }

    /**
     * Hub commands use group 7, and each method has its own sub-id from 1 to 13. Hub replies use
     * the same numbers 1 to 9 for matching payloads, but a WifiStatus reply arrives as 10 and APN
     * info as 11.
     */
    public boolean loginToHub(String hubPwd) {

        if (!this.isOpenChannel()) {
            return false;
        }

        if (!isValidHubPwd(hubPwd)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                1, hubPwd);

        return true;
    }

    public boolean getOrSetHubPwd(boolean isGet, boolean isSet, String hubPwd) {

        if (!this.isOpenChannel()) {
            return false;
        }

        // The entity is built before validation so that GetOrSetHubPwd.isValid can judge the
        // get/set flags and the password together. An invalid combination sends nothing and
        // returns false.
        GetOrSetHubPwd getOrSetHubPwd = new GetOrSetHubPwd(isGet, isSet, hubPwd);
        if (!GetOrSetHubPwd.isValid(getOrSetHubPwd)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                2, getOrSetHubPwd);

        return true;
    }

    public boolean getOrSetWifiWorkingMode(boolean isGet,
            WifiWorkingMode wifiWorkingMode) {

        // A read is allowed whatever the Wi-Fi state, but a write also needs the last reported
        // status to be Idle.
        if (!this.isOpenChannel() || (!isGet && !this.isDevIdle())) {
            return false;
        }

        GetOrSetWifiWorkingMode getOrSetWifiWorkingMode = new GetOrSetWifiWorkingMode(isGet, wifiWorkingMode);
        if (!GetOrSetWifiWorkingMode.isValid(getOrSetWifiWorkingMode)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                3, getOrSetWifiWorkingMode);

        return true;
    }

    public boolean getOrSetWifiStaInfo(boolean isGet, WifiStaInfo wifiStaInfo) {

        if (!this.isOpenChannel() || (!isGet && !this.isDevIdle())) {
            return false;
        }

        // The boolean selects between two operations: true reads the STA info, and false writes
        // the given info with SetWifiStaInfoDirectly.
        GetOrSetWifiStaInfo getOrSetWifiStaInfo = new GetOrSetWifiStaInfo(isGet ? GetOrSetWifiStaInfo.Operation.GetWifiStaInfo
                : GetOrSetWifiStaInfo.Operation.SetWifiStaInfoDirectly, wifiStaInfo);
        if (!GetOrSetWifiStaInfo.isValid(getOrSetWifiStaInfo)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                4, getOrSetWifiStaInfo);

        return true;
    }

    /**
     * The flag picks one of two sockets. The reply under sub-id 5 carries the same flag back to
     * listeners along with the info.
     */
    public boolean getOrSetWifiSocketInfo(boolean isGet, boolean isSocketAOrSocketB,
            WifiSocketInfo wifiSocketInfo) {

        if (!this.isOpenChannel() || (!isGet && !this.isDevIdle())) {
            return false;
        }

        GetOrSetWifiSocketInfo getOrSetWifiSocketInfo = new GetOrSetWifiSocketInfo(isGet,
                isSocketAOrSocketB, wifiSocketInfo);
        if (!GetOrSetWifiSocketInfo.isValid(getOrSetWifiSocketInfo)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                5, getOrSetWifiSocketInfo);

        return true;
    }

    /**
     * Unlike the Wi-Fi setters, this method and the remarks and APN setters do not require the hub
     * to be idle.
     */
    public boolean getOrSetInternalOrExternalNetMode(boolean isGet,
            InternalOrExternalNetMode internalOrExternalNetMode) {

        if (!this.isOpenChannel()) {
            return false;
        }

        GetOrSetInternalOrExternalNetMode internalOrExternalNetMode2 = new GetOrSetInternalOrExternalNetMode(
                isGet, internalOrExternalNetMode);
        if (!GetOrSetInternalOrExternalNetMode.isValid(internalOrExternalNetMode2)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                6, internalOrExternalNetMode2);

        return true;
    }

    public boolean getOrSetHubRemarks(boolean isGet, byte[] hubRemarksInfo) {

        if (!this.isOpenChannel()) {
            return false;
        }

        GetOrSetHubRemarks getOrSetHubRemarks = new GetOrSetHubRemarks(isGet,
                hubRemarksInfo);
        if (!GetOrSetHubRemarks.isValid(getOrSetHubRemarks)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                7, getOrSetHubRemarks);

        return true;
    }

    /**
     * Sends no payload. The reply is delivered under hub sub-id 8 as a HubIpInfo.
     */
    public boolean getHubIp() {

        if (!this.isOpenChannel()) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                8, null);

        return true;
    }

    /**
     * Requires an idle hub. The scan results arrive under hub sub-id 9 as a list and go to
     * onGotWifiList.
     */
    public boolean setHubToScanWifi() {

        if (!this.isOpenChannel() || !this.isDevIdle()) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                9, null);

        return true;
    }

    /**
     * Like factory restore and status query, this is a bare command with a null payload; only the
     * channel is checked.
     */
    public boolean resetRestartHub() {

        if (!this.isOpenChannel()) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                10, null);

        return true;
    }

    public boolean restoreHubFactorySettings() {

        if (!this.isOpenChannel()) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                11, null);

        return true;
    }

    /**
     * Its reply, hub sub-id 10, also updates wifiStatus, which isDevIdle and isConfigSuccess
     * depend on.
     */
    public boolean getHubWifiStatus() {

        if (!this.isOpenChannel()) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                12, null);

        return true;
    }

    /**
     * The APN bytes are validated inside GetOrSet4GAPNInfo, and replies come back under hub sub-id
     * 11.
     */
    public boolean getOrSetHub4GAPNINfo(boolean isGet, byte[] hub4GAPNInfo) {

        if (!this.isOpenChannel()) {
            return false;
        }

        GetOrSet4GAPNInfo getOrSet4GAPNInfo = new GetOrSet4GAPNInfo(isGet,
                hub4GAPNInfo);
        if (!GetOrSet4GAPNInfo.isValid(getOrSet4GAPNInfo)) {
            return false;
        }

        this.pushAPPDataToAnalyzer(7,
                13, getOrSet4GAPNInfo);

        return true;
    }

    /***
     * 设置实时数据功能
     * @param enable 是否开启
     * @return
     */
    private boolean setRTSwitch(int enable) {
        // Sent as command 1, sub-id 4, with only RtDatSetting set on a fresh switch object. The
        // only caller passes 1 when the device reports its last sync time.
        if (!this.isOpenChannel()) {
            return false;
        }
        Array.UploadCtrlSwitch workSet = new Array.UploadCtrlSwitch();
        workSet.RtDatSetting = enable;
        this.pushAPPDataToAnalyzer(1,
                4, workSet);
        return true;
    }

    ////////////////////////////////// Inner Methods ///////////////////////////////////////

    private void updateRealTimeDataBatteryLevel(int batteryLevel) {

        // Iterates a copy of the set taken under the registration lock, so a callback may
        // register or unregister.
        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotBatteryLevel(batteryLevel);
            }
        }
    }

    /**
     * Each update method notifies the current listeners in registration-independent HashSet order
     * on the caller's thread. That thread is the main thread when the call comes through the
     * handler.
     */
    private void updateRealTimeDataHardwareVersion(String hardwareVersion) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotHardwareVersion(hardwareVersion);
            }
        }
    }

    private void updateRealTimeDataFirmwareVersion(String firmwareVersion) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotFirmwareVersion(firmwareVersion);
            }
        }
    }

    private void updateRealTimeDataSoftwareVersion(String softwareVersion) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotSoftwareVersion(softwareVersion);
            }
        }
    }

    private void updateRealTimeDataLoginStatus(LoginStatus loginStatus) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotLoginStatus(loginStatus);
            }
        }
    }

    private void updateRealTimeDataLoginPwd(boolean isValid, String hubPwd) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotLoginPwd(isValid, hubPwd);
            }
        }
    }

    private void updateRealTimeDataWifiWorkingMode(WifiWorkingMode wifiWorkingMode) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotWifiWorkingMode(wifiWorkingMode);
            }
        }
    }

    private void updateRealTimeDataWifiStaInfo(WifiStaInfo wifiStaInfo) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotWifiStaInfo(wifiStaInfo);
            }
        }
    }

    /**
     * A null entity is dropped, because the socket flag and info are both read from it.
     */
    private void updateRealTimeDataWifiSocketInfo(GetOrSetWifiSocketInfo wifiSocketInfo) {

        if (wifiSocketInfo == null) {
            return;
        }

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotWifiSocketInfo(wifiSocketInfo.isSocketAOrSocketB(),
                        wifiSocketInfo.getWifiSocketInfo());
            }
        }
    }

    private void updateRealTimeDataInternalOrExternalNetMode(InternalOrExternalNetMode internalOrExternalNetMode) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotInternalOrExternalNetMode(internalOrExternalNetMode);
            }
        }
    }

    private void updateRealTimeDataHubRemarksInfo(byte[] hubRemarksInfo) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotHubRemarksInfo(hubRemarksInfo);
            }
        }
    }

    private void updateRealTimeDataHubIpInfo(HubIpInfo hubIpInfo) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotHubIpInfo(hubIpInfo);
            }
        }
    }

    /**
     * A null list is dropped rather than passed to listeners as null.
     */
    private void updateRealTimeDataWifiList(List<ScannedWifiInfo> scannedWifiList) {
        if (scannedWifiList == null) {
            return;
        }

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotWifiList(scannedWifiList);
            }
        }
    }

    private void updateRealTimeDataWifiConfigStatus(WifiStatus wifiStatus) {
        // Stored before listeners run, so a callback that calls isDevIdle or starts a setting
        // write already sees the new status.
        this.wifiStatus = wifiStatus;
        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGotWifiStatus(wifiStatus);
            }
        }
    }

    private void updateRealTimeDataHub4GAPNInfo(byte[] hub4GAPNInfo) {

        for (RealTimeDataListener listener : snapshot(this.realTimeDataListenerSet)) {
            if (listener != null) {
                listener.onGot4GAPNInfo(hub4GAPNInfo);
            }
        }
    }

    ////////////////////////////////// System Pair  Method ///////////////////////////////////////

    private boolean isPairedSuccess() {
        // Reads the flag that sendPairPassword clears and confirmPassword sets.
        return this.isPairedSuccess;
    }

    private void setPairedSuccess(boolean isPaired){
        this.isPairedSuccess = isPaired;
    }

    /**
     * Pair mode is requested as command 1, sub-id 16, with PairSetting 0.
     */
    private void setEnterPairMode() {

        Array.UploadCtrlSwitch workSet = new Array.UploadCtrlSwitch();
        workSet.PairSetting = 0;
        this.pushAPPDataToAnalyzer(1,
                16, workSet);
    }

    private void sendPairPassword(String password) {

        // Spaces are ignored when counting, so "12 34 56" counts as six characters. These checks
        // throw instead of returning false; pair() has already enforced the six-digit format
        // before calling this.
        if (password == null || (password.replace(" ", "").length() < 6)) {
            throw new RuntimeException("Password format is invalid.");
        }

        if (!Utils.isNumeric(password)) {
            throw new RuntimeException("Password format is invalid.");
        }
        // Clearing the flag marks a code as sent and not yet confirmed. The code goes out with its
        // spaces stripped as command 1, sub-id 18.
        this.isPairedSuccess = false;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT,"发送配对码给设备");
        this.pushAPPDataToAnalyzer(1,
                18, password.replace(" ", ""));
    }


    ////////////////////////////////// Data Callback ///////////////////////////////////////

    @Override
    public void onOpenSuccessChannel(String macAddress) {

    }

    @Override
    public void onConnectStateChange(String macAddress, int status) {

    }

    /**
     * Routes by command id: -1 for standard Bluetooth reads, 8 for hub replies, 3 for the device's
     * sync handshake, 4 for history data, and 5 for the transfer-layer version. Id 1 goes to an
     * empty handler, and other ids are ignored.
     */
    @Override
    public void onAnalyzedData(String macAddress, int cmdId, int subId, Object object) {
        switch (cmdId) {
            case 1: {
                this.onParseRecieveRtDataHandle(cmdId, subId, object);
                break;
            }
            case 4: {
                this.onParseRecieveNrtDataHandle(cmdId, subId, object);
                break;
            }
            case 3: {
                this.onParseRecieveGetRtDataHandle(cmdId, subId, object);
                break;
            }
            case -1: {
                this.onParseReceiveUniversalDataHandle(macAddress, cmdId, subId, object);
                break;
            }
            case 8: {
                this.onParseReceiveHubDataHandle(cmdId, subId, object);
                break;
            }
            case 5: {
                if (object instanceof Integer) {
                    this.hardwareVersion = (Integer) object;
                    // The version sets the pairing path: version 1 gives true, so pair() enters
                    // pair mode, while version 2 gives false, so pair() sends a six-digit code. A
                    // time sync follows, and it does nothing if the channel is not open.
                    this.needSysBlePaired = this.hardwareVersion <= TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED;
                    this.setUTC();
                }
                break;
            }
        }
    }

    @Override
    public void onDeviceData(byte[] dataValue, UUID  serverId, String macAddress) {

    }

    /**
     * Fed both directly from onAnalyzedData and through the handler's what -1 messages; the MAC is
     * only logged.
     */
    private void onParseReceiveUniversalDataHandle(String macAddress, int cmdId, int subId, Object object) {
        Log.i(TAG,"onParseReceiveUniversalDataHandle mac"+macAddress+" cmdid:"+cmdId+" key"+subId+" object:"+object);
        // String.valueOf turns a null payload into the text "null", so version listeners can
        // receive that text. The battery level is forwarded only when the payload is an Integer.
        String objStr = String.valueOf(object);
        switch (subId) {

            case 1: {
                if (object instanceof Integer) {
                    this.updateRealTimeDataBatteryLevel((Integer) object);
                }
                break;
            }

            case 2: {
                this.updateRealTimeDataHardwareVersion(objStr);
                break;
            }

            case 3: {
                this.updateRealTimeDataFirmwareVersion(objStr);
                break;
            }

            case 4: {
                this.updateRealTimeDataSoftwareVersion(objStr);
                break;
            }

            default:
                break;
        }
    }

    private void onParseRecieveRtDataHandle(int cmdId, int subId, Object object) {

    }

    /**
     * Sub-id 1 only logs the supported types. Sub-id 2 carries the device's last sync time as a
     * long and drives the steps that allow writing to the device.
     */
    private void onParseRecieveGetRtDataHandle(int cmdId, int subId, Object object) {

        boolean sycUTC = true;
        switch (subId) {
            case 1: {
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "设备上传支持类型==" + object.toString());
                break;
            }
            case 2: {

                long lastSycUTC = (long) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "设备上传上次同步UTC ==" + lastSycUTC);
                LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "可以往设备下发数据，，，上次同步UTC==" + lastSycUTC);
                // Real-time upload is switched on before the time sync and before writing is
                // enabled, so the device is already uploading when onEnableWriteToDevice fires.
                this.setRTSwitch(1);
                // Compared before setUTC overwrites Array.syncUtc.lastSyncUtc, so this is true when
                // the device's stored time differs from the time the app last sent.
                sycUTC = Array.syncUtc.lastSyncUtc != lastSycUTC;
                this.setUTC();
                // 允许向设备写数据，并告知UTC是否有变化
                this.onEnableWriteToDevice(getDeviceAddress(),sycUTC);
                break;
            }

            default:
                break;
        }

    }

    /**
     * History data under sub-id 255 is only logged here; other sub-ids and non-NrtDataTypeModel
     * payloads are ignored.
     */
    private void onParseRecieveNrtDataHandle(int cmdId, int subId, Object object) {

        switch (subId) {
            case 255: {
                if (!(object instanceof NrtDataTypeModel)) {
                    return;
                }
                NrtDataTypeModel data = (NrtDataTypeModel) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的历史数据  " + data.toString());
                break;
            }

            default:
                break;
        }
    }

    /**
     * Each case forwards the payload only when it has the expected runtime type. A mismatched
     * payload is dropped without notifying anyone.
     */
    private void onParseReceiveHubDataHandle(int cmdId, int subId, Object object) {

        switch (subId) {
            case 1: {
                if (object instanceof LoginStatus) {
                    this.updateRealTimeDataLoginStatus((LoginStatus) object);
                }
                break;
            }

            case 2: {

                // A String payload is reported as a valid password with its text, and an Integer
                // payload is reported as invalid with a null password.
                if (object instanceof String) {
                    this.updateRealTimeDataLoginPwd(true, (String) object);
                }
                else if (object instanceof Integer) {
                    this.updateRealTimeDataLoginPwd(false, null);
                }
                break;
            }

            case 3: {

                if (object instanceof WifiWorkingMode) {
                    this.updateRealTimeDataWifiWorkingMode((WifiWorkingMode) object);
                }
                break;
            }

            case 4: {

                if (object instanceof WifiStaInfo) {
                    this.updateRealTimeDataWifiStaInfo((WifiStaInfo) object);
                }
                break;
            }

            case 5: {

                if (object instanceof GetOrSetWifiSocketInfo) {
                    this.updateRealTimeDataWifiSocketInfo((GetOrSetWifiSocketInfo) object);
                }
                break;
            }

            case 6: {

                if (object instanceof InternalOrExternalNetMode) {
                    this.updateRealTimeDataInternalOrExternalNetMode((InternalOrExternalNetMode) object);
                }
                break;
            }

            case 7: {

                if (object instanceof byte[]) {
                    this.updateRealTimeDataHubRemarksInfo((byte[]) object);
                }
                break;
            }

            case 8: {

                if (object instanceof HubIpInfo) {
                    this.updateRealTimeDataHubIpInfo((HubIpInfo) object);
                }
                break;
            }

            case 9: {

                // Only the List type is checked; the elements are passed on as ScannedWifiInfo
                // without being inspected.
                if (object instanceof List<?>) {
                    this.updateRealTimeDataWifiList((List<ScannedWifiInfo>) object);
                }
                break;
            }

            // This is the only reply that changes state other listeners rely on, through
            // wifiStatus, before they are notified.
            case 10: {
                if (object instanceof WifiStatus) {
                    this.updateRealTimeDataWifiConfigStatus((WifiStatus) object);
                }
                break;
            }

            case 11: {

                if (object instanceof byte[]) {
                    this.updateRealTimeDataHub4GAPNInfo((byte[]) object);
                }
                break;
            }

            default:
                break;
        }
    }
}
