/*
 * Process-wide manager for a heart-rate device. It receives analyzed results and sends real-time
 * readings to one listener set, and history-sync progress and results to another. synchHistoryData
 * enables notifications on the history characteristic and sets synDataStatus to 8. When a history
 * list arrives, the status becomes 9 and the list goes to the sync listeners; a disconnect puts
 * the status back to -1. Listeners are added and removed under the instance lock, and each
 * broadcast iterates snapshot() of its set.
 */
package com.belnolix.devicelib.heartrate.api;

import android.util.Log;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.heartrate.api.interfaces.RealTimeDataListener;
import com.belnolix.devicelib.heartrate.api.interfaces.SynchHistoryDataListener;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class HeartRateMonitorManager extends Manager {

    private static final String TAG = HeartRateMonitorManager.class.getSimpleName();

    /**
     * Lazily created singleton: volatile plus the second null check inside the class lock keep two
     * threads from each building an instance.
     */
    private static volatile HeartRateMonitorManager hrMonitorManager = null;

    private String serviceUUIDStr = "0000fc00-0000-1000-8000-00805f9b34fb";
    private String historyCharacterUUIDStr = "0000fc20-0000-1000-8000-00805f9b34fb";
    /**
     * Descriptor for the fc20 characteristic in the fc00 service, which synchHistoryData uses to
     * enable notifications.
     */
    private DeviceUUID historyDeviceUUID = new DeviceUUID(serviceUUIDStr, historyCharacterUUIDStr);


    private HashSet<RealTimeDataListener> realTimeDataListenerSet;
    private HashSet<SynchHistoryDataListener> synchHistoryDataCallBackSet;

    /**
     * -1 until the first sync and after a disconnect. It is 8 once sync starts and 9 once history arrives.
     */
    private int synDataStatus = -1;

    private HeartRateMonitorManager(Dispatcher dispatcher) {
        super(dispatcher);

        realTimeDataListenerSet = new HashSet<RealTimeDataListener>();
        synchHistoryDataCallBackSet = new HashSet<SynchHistoryDataListener>();

        setDisconnectAfterOpenChannelFailed(false);
    }

    public static HeartRateMonitorManager getInstance() {
        if (hrMonitorManager == null) {
            synchronized (HeartRateMonitorManager.class) {
                if (hrMonitorManager == null) {
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.HRMonitor);
                    hrMonitorManager = new HeartRateMonitorManager(dispatcher);
                }
            }
        }
        return hrMonitorManager;
    }

    /**
     * A null listener is rejected with false. Otherwise the set's own result is returned, so
     * removing an absent listener or adding one already present also gives false.
     */
    public synchronized boolean unregisterRealTimeDataListener(RealTimeDataListener realTimeDataListener) {
        if(realTimeDataListener != null){
            return realTimeDataListenerSet.remove(realTimeDataListener);
        }
        return false;
    }

    public synchronized boolean registerRealTimeDataListener(RealTimeDataListener realTimeDataListener) {
        if(realTimeDataListener != null){
            return realTimeDataListenerSet.add(realTimeDataListener);
        }
        return false;
    }

    public synchronized boolean unregisterSynchHistoryDataListener(SynchHistoryDataListener synchHistoryDataListener) {
        if(synchHistoryDataListener != null){
            return synchHistoryDataCallBackSet.remove(synchHistoryDataListener);
        }
        return false;
    }

    public synchronized boolean registerSynchHistoryDataListener(SynchHistoryDataListener synchHistoryDataListener) {
        if(synchHistoryDataListener != null){
            return synchHistoryDataCallBackSet.add(synchHistoryDataListener);
        }
        return false;
    }

    /**
     * Returns -1 when no device is bound, the current status when a sync is already running, and
     * otherwise 8 after requesting history notifications. After status 9 or -1, a call starts a
     * new sync.
     */
    public int synchHistoryData() {
        BaseDevice baseDevice = getBaseDevice();
        if (baseDevice == null)
            return -1;

        String macAddress = baseDevice.getMacAddress();

        // Status 7..8: synchronisation already started or in progress
        if (synDataStatus >= 7 && synDataStatus <= 8) {
            // Listeners get the unchanged status again, so a repeated request still produces a
            // callback.
            updateSysnchStatus(macAddress, synDataStatus);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "已开始同步，或正在同步");
            return synDataStatus;
        }

        notifyByUUID(historyDeviceUUID, true);
        // Status 8 is set and broadcast once notifyByUUID returns; no result from that call is
        // checked.
        updateSysnchStatus(macAddress, 8);

        return synDataStatus;
    }

    @Override
    public boolean isChannelOpened(){
        // Counts as open only when the channels under both keys, ID_180D_2A37 and ID_FC00_FC20,
        // report open.
        return isOpenChannel("ID_180D_2A37") && isOpenChannel("ID_FC00_FC20");
    }

    /**
     * Raw frames are ignored here; data reaches listeners only through onAnalyzedData.
     */
    @Override
    public void onDeviceData(byte[] receivedData, UUID characterUUID, String mac) {
    }

    @Override
    public void onAnalyzedData(String macAddress, int domainID, int cmdID, Object analyzedObj) {

        // Only domain 2002 is handled; results from any other domain are dropped.
        switch (domainID) {
            case 2002:
                dispenseHearRateData(macAddress, cmdID, analyzedObj);
                break;
        }

    }

    private void updateRealTimeHeartRateData(String macAddress, RTHeartRate rtHeartRate){
        Iterator<RealTimeDataListener> iterator = snapshot(realTimeDataListenerSet).iterator();
        while(iterator.hasNext()){
            RealTimeDataListener next = iterator.next();
            if(next == null)
                continue;
            next.onRealTimeData(macAddress, rtHeartRate);
        }
    }


    /**
     * Stores the status before notifying, then calls onSynchStateChange on each non-null listener.
     */
    private void updateSysnchStatus(String macAddress, int status){
        synDataStatus = status;

        Iterator<SynchHistoryDataListener> iterator = snapshot(synchHistoryDataCallBackSet).iterator();
        while(iterator.hasNext()){
            SynchHistoryDataListener next = iterator.next();
            if(next == null)
                continue;
            next.onSynchStateChange(macAddress, status);
        }
    }

    private void onAllHistoryDataCallBack(String macAddress, List<RTHeartRate> list){
        Iterator<SynchHistoryDataListener> iterator = snapshot(synchHistoryDataCallBackSet).iterator();
        while(iterator.hasNext()){
            SynchHistoryDataListener next = iterator.next();
            if(next == null)
                continue;
            next.onGotAllHistoryData(macAddress, list);
        }
    }


    private void dispenseHearRateData(String macAddress, int cmdID, Object analyzedObj) {

        switch (cmdID) {
            case 1:
                // Command 1 carries one real-time reading and command 2 a history list. Any other
                // command, or an object of the wrong type, is ignored.
                if(analyzedObj instanceof RTHeartRate){
                    updateRealTimeHeartRateData(macAddress, (RTHeartRate)analyzedObj);
                }
                break;
            case 2:
                Log.i(TAG, "接收到历史数据\n" + "object:" + analyzedObj);

                if (analyzedObj instanceof List<?>) {
                    // Status 9 is broadcast before the list is delivered, so listeners see sync
                    // completion first.
                    updateSysnchStatus(macAddress, 9);
                    List<RTHeartRate> heartRateHistoryList = (List<RTHeartRate>) analyzedObj;
                    onAllHistoryDataCallBack(macAddress, heartRateHistoryList);
                }
                break;

        }
    }



    @Override
    public void onOpenSuccessChannel(String macAddress) {

    }

    @Override
    public void onConnectStateChange(String macAddress, int connectStatus) {
        // Only a disconnect resets the status to -1, which lets the next synchHistoryData call
        // start a fresh sync. No listener is notified of this reset.
        if (connectStatus == BleDevice.STATE_DISCONNECTED) {
            synDataStatus = -1;
        }
    }

}
