/*
 * Extends the shared protocol manager for a bike computer and holds back outbound commands until
 * the device reports its transport-layer version. Commands pushed by the app go through
 * checkIsIntercept, which drops them while isProtocolReady is false unless they are on a small
 * start-up whitelist. Parsed replies come back through onAnalyzedData, where a command 5 key 1
 * reply sets isProtocolReady to true if isPairedSuccess is set. initProtocol and resetProtocol
 * both return the two flags to their starting values after the base class runs.
 */
package com.belnolix.devicelib.bikecomputer.protocol;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.protocol.ProtocolManager;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.UUID;

public class BikeComputerProtocol extends ProtocolManager {

    private static final String TAG = BikeComputerProtocol.class.getSimpleName();

    /**
     * Starts false and is set true only by the version reply; while it is false, most outbound
     * commands are discarded.
     */
    private boolean isProtocolReady = false;
    private boolean isPairedSuccess = true;


    public BikeComputerProtocol() {
        super();
    }

    public BikeComputerProtocol(ProtocolDataCallback callback, DataChangeCallBack changeCallBack) {
        super(callback, changeCallBack);
    }


    @Override
    public void initProtocol() {
        LogUtils.i(TAG,BleConstanst.SDK_PROTOCOL,"手环创建协议对象");
        super.initProtocol();
        isProtocolReady = false;
        isPairedSuccess = true;
    }


    @Override
    public void resetProtocol() {
        super.resetProtocol();
        isProtocolReady = false;
        isPairedSuccess = true;
    }

    @Override
    public void pushAPPDataToAnalyzer(int cmdID, int key, Object value) {
        // The gate runs before the base class sees the command, so a blocked command is never
        // forwarded. Command 1 key 17 is not whitelisted, so before readiness it returns here and
        // never reaches the pairing flag below.
        if (isInterceptCommand(cmdID, key)) {
            return;
        }
        super.pushAPPDataToAnalyzer(cmdID, key, value);

        // APP 获取设备支持类型
        if (cmdID == 1 && key == 17) {
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT,"APP获取设备支持类型");
            isPairedSuccess = true;
        }
    }

    @Override
    public void onDataToApp(byte[] value, UUID uuid, String address) {
        super.onDataToApp(value, uuid, address);
    }

    /**
     *  解析完原始数据回调
     *
     * @param address     数据所属设备Mac地址
     * @param cmdId       cmdID 命令字
     * @param key         key 命令字
     * @param value       value 解析完数据（String）
     */
    @Override
    public void onAnalyzedData(String address, int cmdId, int key, Object value) {
        // Base handling runs first; only command 5 changes state here, and command 3 goes to an
        // empty handler.
        super.onAnalyzedData(address, cmdId, key, value);
        switch (cmdId){
            case 1:
            case 2:
                break;
            case 3:
                onParseRecieveGetRtDataHandle(cmdId, key, value);
                break;
            case 5:
                onParseRecieveVersionHandle(key, value);
                break;
            default:
                break;
        }
    }

    private boolean isInterceptCommand(int cmdID, int key) {
        LogUtils.e(TAG, BleConstanst.BLE_PROTOCOL_APP2DEV, BleConstanst.BLE_APP_LAYER_RAW_DATA + "      cmdid=="+cmdID
                +"  Key=="+key);
        boolean isIntercept = checkIsIntercept(cmdID,key);
        if (isIntercept) {
            LogUtils.e(TAG, BleConstanst.BLE_DATA_TRANSFER, "设备通信未准备就绪，无法下发数据");
        }
        return isIntercept;
    }




    /**
     * Starts from "block" and clears it once the protocol is ready; the whitelist can only clear
     * the flag, never set it. Example: before readiness, cmd 1 key 8 and cmd 6 key 3 pass while
     * cmd 4 key 0 is blocked; after readiness every command passes.
     */
    private boolean checkIsIntercept(int cmdID, int key) {
        boolean issInterceptInInitCommand = true;
        if (isProtocolReady) {
            issInterceptInInitCommand = false;
        }
        switch (cmdID) {
            case 1:
                if (key == 8) {
                    issInterceptInInitCommand = false;
                }
                break;
            case 6:
                if (key == 1 ||
                        key == 2 ||
                        key == 3 ||
                        key == 4) {
                    issInterceptInInitCommand = false;
                }
                break;
            default:
                break;
        }
        return issInterceptInInitCommand;
    }

    /**
     * 获取传输层版本号
     */
    private void onParseRecieveVersionHandle(int key, Object value) {
        // Readiness needs both a key 1 version reply and isPairedSuccess; the version number is
        // only logged, so any value opens the gate.
        if (key == 1) {
            int version = (int) value;
            LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设备上传传输层版本号==" + version);
            if (isPairedSuccess) {
                isProtocolReady = true;
            }

        }
    }

    private void onParseRecieveGetRtDataHandle(int cmdId, int key, Object value) {
    }
}
