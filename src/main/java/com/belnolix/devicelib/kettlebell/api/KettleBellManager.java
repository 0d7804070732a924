/*
 * Connects app calls for a kettlebell device to the protocol analyzer. Commands such as the
 * realtime switch, UTC sync, pairing and history sync are pushed with pushAPPDataToAnalyzer.
 * Parsed results come back through onAnalyzedData, which routes them by protocol type. A protocol
 * type 5 result sets the hardware version, which decides whether pair enters pair mode or sends a
 * six-digit code. History sync progress is kept in synDataStatus, broadcast to the
 * SynchHistoryDataCallBack set and reset on disconnect, while battery levels go to the
 * RealTimeDataListener set.
 */
package com.belnolix.devicelib.kettlebell.api;

import android.text.TextUtils;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.kettlebell.api.entity.HistoryDataEntity;
import com.belnolix.devicelib.kettlebell.api.interfaces.RealTimeDataListener;
import com.belnolix.devicelib.kettlebell.api.interfaces.SynchHistoryDataCallBack;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.FitBleSPUtils;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * getInstance returns the one manager, so listeners, pairing state and sync state are shared by
 * its callers.
 */
public class KettleBellManager extends Manager {
    private static final String TAG = KettleBellManager.class.getSimpleName();
    /**
     * pair accepts exactly six digits, so "12345" or "12 3456" is rejected.
     */
    private static final String VALID_PAIR_PWD_FORMAT = "^\\d{6}$";
    /**
     * A hardware version above this value means no system BLE pairing is needed: version 2 gives
     * false, while version 1 or less gives true.
     */
    private static final int TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED = 1;
    private static KettleBellManager kettleBellManager;
    private Integer hardwareVersion = null;
    /**
     * Null until a protocol type 5 result arrives; while it is null, pair returns false.
     */
    private Boolean needSysBlePaired = null;
    /**
     * Cleared when a pairing code is sent and set again by confirmPassword.
     */
    private boolean isPairedSuccess = true;
    /**
     * Sets ignore duplicates, so registering the same listener twice returns false the second
     * time.
     */
    private Set<RealTimeDataListener> realTimeDataListenerSet = new HashSet<>();
    private HashSet<SynchHistoryDataCallBack> synchHistoryDataCallBackSet = new HashSet<>();
    /**
     * -1 until a sync starts; 8 once a request is pushed, 9 when history arrives, 10 when the sync
     * channel is closed, and back to -1 on disconnect.
     */
    private int synDataStatus = -1;

    public KettleBellManager() {
        super(DispatcherFactory.newInstance(DeviceType.KettleBell));
    }

    public static KettleBellManager getInstance() {
        if (kettleBellManager == null) {
            kettleBellManager = new KettleBellManager();
        }
        return kettleBellManager;
    }

    /**
     * (不)注册实时数据监听
     */

    public boolean unregisterRealTimeDataListener(RealTimeDataListener realTimeDataListener) {
        if (realTimeDataListener != null)
            return realTimeDataListenerSet.remove(realTimeDataListener);
        return false;
    }

    /**
     * 注册实时数据监听()
     */
    public boolean registerRealTimeDataListener(RealTimeDataListener realTimeDataListener) {
        if (realTimeDataListener != null)
            return realTimeDataListenerSet.add(realTimeDataListener);
        return false;
    }

    /**(不)注册获取历史数据的监听
     */
    public boolean unregisterSynchHistoryDataCallBack(SynchHistoryDataCallBack synchHistoryDataCallBack) {
        if (synchHistoryDataCallBack != null) {
            return synchHistoryDataCallBackSet.remove(synchHistoryDataCallBack);
        }
        return false;
    }

    /**
     * 注册获取历史数据的监听()
     *
     * @return 注册（不）成功
     */
    public boolean registerSynchHistoryDataCallBack(SynchHistoryDataCallBack synchHistoryDataCallBack) {
        if (synchHistoryDataCallBack != null) {
            return synchHistoryDataCallBackSet.add(synchHistoryDataCallBack);
        }
        return false;
    }

    public Integer getHardwareVersion() {
        return hardwareVersion;
    }

    private void setRTSwitch(int ctrlSwith) {
        //需要打开实时通道
         Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
         // setRTSwitch is only called with 1, during the UTC handshake.
         uploadCtrlSwitch.RtDatSetting = ctrlSwith;
        pushAPPDataToAnalyzer(1, 4,
                 uploadCtrlSwitch);
    }

    /**
     * 读取手环电量
     */
    public boolean getBatteryLevel() {
        // The standard Bluetooth Battery Service and Battery Level characteristic; the result of
        // readData is returned unchanged.
        DeviceUUID batteryId = new DeviceUUID("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb");
        boolean isWriteSuc = readData(batteryId);
        return isWriteSuc;
    }

    /**
     * 同步UTC给手环
     */
    public void setUTC() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int timeZoneOffset;
        // ZONE_OFFSET is in milliseconds and leaves out daylight saving; UTC+8 gives 28800
        // seconds.
        timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET) / 1000; //注意是秒
        // Epoch seconds shifted to local wall-clock time, kept in the shared Array.syncUtc and
        // stored under "lastSyncUtc", so the next handshake can compare against it.
        Array.syncUtc.lastSyncUtc = calendar.getTimeInMillis() / 1000 + timeZoneOffset;
        FitBleSPUtils.getInstance(FitBleKit.getInstance().getContext()).addOrModify("lastSyncUtc", Array.syncUtc.lastSyncUtc);
        pushAPPDataToAnalyzer(1, 8, Array.syncUtc.lastSyncUtc);
    }

    /**
     * 同步手环数据(包括同步UTC时间等)
     */
    public int synchHistoryData() {
        int status = synDataStatus;
        BaseDevice device = getBaseDevice();
        // Without a device, -1 is returned and listeners are not notified.
        if (device == null) {
            return -1;
        }
        String mac = device.getMacAddress();
        // The channel check applies only when the protocol type is 1; a closed channel broadcasts
        // status 10 and returns -1.
        if (getProtocolType() == 1 && !isOpenChannel("ID_FD00_FD19")) {
            //如果开关通道或者同步通道未打开，则不进行下发命令
            status = 10;
            updateSysnchStatus(mac, status);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "  设备通道未打开，不可同步数据");
            return -1;
        }

        // A repeat call during a sync rebroadcasts the current status without pushing another
        // request, so a second call right after a first returns 8 again.
        if (status >= 7 && status <= 8) {
            //状态中小于9，标识“准备同步”到“同步中”，补发状态变化,返回状态
            updateSysnchStatus(mac, status);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "已开始同步，或正在同步");
            return status;
        }
        // Protocol type 4 with data type 0 asks for history; status 9 follows when
        // onParseRecieveNrtDataHandle gets the result.
        pushAPPDataToAnalyzer(4, 0, null);
        status = 8;
        updateSysnchStatus(mac, status);
        return status;
    }

    /**
     * 配对处理
     */
    public Boolean getNeedSysBlePaired() {
        return needSysBlePaired;
    }

    private boolean isPairedSuccess() {
        return isPairedSuccess;
    }

    private void setPairedSuccess(boolean pairedSuccess) {
        isPairedSuccess = pairedSuccess;
    }

    /**
     * 进入配对模式
     */
    private void setEnterPairMode() {
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.PairSetting = 0;
        pushAPPDataToAnalyzer(1, 16, uploadCtrlSwitch);
    }

    /**
     * 发送配对码
     */
    private void sendPairPassword(String pwd) {
        // Throws RuntimeException for null, for fewer than six characters once spaces are removed,
        // or for input that Utils.isNumeric refuses; spaces are stripped before the code is sent.
        if (pwd == null || pwd.replace(" ", "").length() < 6
                || !Utils.isNumeric(pwd)) {
            throw new RuntimeException("Password format is invalid.");
        }
        setPairedSuccess(false);
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发送配对码给设备");
        pushAPPDataToAnalyzer(1, 18,
                pwd.replace(" ", ""));
    }

    /**
     * Marks pairing as done and pushes protocol 1, data type 17 with 0; it does not depend on pair
     * having been called.
     */
    public void confirmPassword(){

        setPairedSuccess(true);
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发送配对成功");

        pushAPPDataToAnalyzer(1, 17, 0);
    }


    /**
     * Returns false while the hardware version is unknown. With needSysBlePaired true, the
     * password is ignored and pair mode is requested with data type 16. With false, the password
     * must be six digits; for example, "123456" is sent with data type 18 and true is returned.
     */
    public boolean pair(String mPassword) {
        if (needSysBlePaired != null) {
            if (needSysBlePaired ) {
                setEnterPairMode();

            } else {
                if (TextUtils.isEmpty(mPassword) || !mPassword.matches(VALID_PAIR_PWD_FORMAT)) {
                    return false;
                }
                sendPairPassword(mPassword);
            }
            return true;
        }
        return false;
    }

    private void updateRealTimeDataBatteryLevel(String macAddress, int batteryLevel) {
        Iterator<RealTimeDataListener> iterator = realTimeDataListenerSet.iterator();
        RealTimeDataListener listener;
        while (iterator.hasNext()) {
            listener = iterator.next();
            if (listener != null) {
                listener.onGotBatteryLevel(macAddress, batteryLevel);
            }
        }
    }

    /**
     * 如果开始同步了，广播所有监听，同步历史的状态
     */
    private void updateSysnchStatus(String mac, int synDataStatus) {
        // Stored before broadcasting, so a later synchHistoryData call sees the new status.
        this.synDataStatus = synDataStatus;
        SynchHistoryDataCallBack listener;
        // A copy is iterated, so a callback may register or unregister during notification without
        // a ConcurrentModificationException.
        Iterator<SynchHistoryDataCallBack> iterator = new HashSet<>(synchHistoryDataCallBackSet).iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            listener.onSynchStateChange(mac, synDataStatus);
        }
    }

    private void onAllHistoryDataCallBack(String mac, HistoryDataEntity entity) {
        SynchHistoryDataCallBack listener;
        Iterator<SynchHistoryDataCallBack> iterator = new HashSet<>(synchHistoryDataCallBackSet).iterator();
        while (iterator.hasNext()) {
            listener = iterator.next();
            listener.onSynchAllHistoryData(mac, entity);
        }
    }

    @Override
    public void onOpenSuccessChannel(String mac) {
    }

    @Override
    public void onConnectStateChange(String mac, int state) {
        if (state == BleDevice.STATE_DISCONNECTED) {
            // Without this reset, a stale 8 would make the next synchHistoryData call only
            // rebroadcast instead of sending a new request.
            synDataStatus = -1;
        }
    }

    @Override
    public void onDeviceData(byte[] value, UUID characteristicUUID, String mac) {
    }


    @Override
    public void onAnalyzedData(String mac, int protocolType, int dataType, Object obj) {
        // Each protocol type goes to its own handler; types other than -1, 1, 3, 4 and 5 are
        // ignored.
        switch (protocolType) {
            case -1:
                onParseReceiveUniversalDataHandle(mac, protocolType, dataType, obj);
                break;
            case 1:
                onParseRecieveRtDataHandle(protocolType, dataType, obj);
                break;
            case 3:
                onParseRecieveGetRtDataHandle(protocolType, dataType, obj);
                break;
            case 4:
                onParseRecieveNrtDataHandle(mac, protocolType, dataType, obj);
                break;
            case 5:
                // Non-Integer values are ignored, which keeps any earlier version and pairing
                // choice.
                if (obj instanceof Integer) {
                    hardwareVersion = (Integer) obj;
                    needSysBlePaired = (hardwareVersion > TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED) ? false : true;
                }
                break;
        }
    }


    private void onParseReceiveUniversalDataHandle(String mac, int protocolType, int dataType, Object result) {
        switch (dataType) {
            case 1:
                // Data type 1 carries an Integer battery level, which is sent to every realtime
                // listener.
                if (result instanceof Integer) {
                    updateRealTimeDataBatteryLevel(mac, (Integer) result);
                }
                break;
        }
    }

    /**
     * 实时通道收到了命令数据
     */
    private void onParseRecieveGetRtDataHandle(int protocolType, int dataType, Object object) {
        switch (dataType) {
            case 1:
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环上传支持类型==" + object.toString());
                break;
            case 2:
                // The object must be a boxed Long; any other type throws ClassCastException.
                long utc = (long) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环上传上次同步UTC ==" + utc);
                LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "可以往设备下发数据，，，上次同步UTC==" + utc);

                // The realtime switch is opened before the UTC is sent. setUTC overwrites
                // Array.syncUtc.lastSyncUtc, so the previous value is kept for the comparison
                // below.
                setRTSwitch(1);
                long previousSyncUtc = Array.syncUtc.lastSyncUtc;
                setUTC();
                boolean needSync = false;
                // A device value different from the stored one, for example 1000 against 1200,
                // sets needSync to true; equal values leave it false.
                if (utc != previousSyncUtc) {
                    needSync = true;
                }
                onEnableWriteToDevice(getDeviceAddress(), needSync);
                break;
        }
    }

    private void onParseRecieveRtDataHandle(int protocolType, int dataType, Object obj) {
    }

    private void onParseRecieveNrtDataHandle(String mac, int protocolType, int dataType, Object obj) {
        switch (dataType) {
            case 255:
                if (!(obj instanceof NrtDataTypeModel)) {
                    break;
                }
                NrtDataTypeModel nrtDataTypeModel = (NrtDataTypeModel) obj;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的历史数据  " + nrtDataTypeModel.toString());
                // Status 9 is broadcast before the history itself, so callbacks see the state
                // change first.
                updateSysnchStatus(mac, 9);
                // The sport-type count list is wrapped in a HistoryDataEntity and given to every
                // registered callback.
                onAllHistoryDataCallBack(mac, new HistoryDataEntity(nrtDataTypeModel.getListSportTypeCntData()));
                break;
        }
    }
}
