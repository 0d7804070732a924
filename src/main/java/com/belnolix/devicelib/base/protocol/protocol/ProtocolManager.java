/*
 * Queues app commands, encodes them one at a time and hands the encoded packets to the transport
 * layer; it also feeds received BLE packets back up to the app layer for parsing. A command enters
 * through pushAPPDataToAnalyzer, waits in cmdIdKeyObjectList, and is encoded on a TaskManager task
 * while the canSend flag blocks the next command. The encoded list then passes through
 * AppLayerGroupData into sendDataContainer and on to TransLayerDataProcess. Transport events come
 * back through appLayerCallback and either send more packets, arm a resend timer, or clear
 * canSend's block so the next queued command starts. initProtocol must run before the other
 * methods, since the layer objects stay null until init creates them.
 */
package com.belnolix.devicelib.base.protocol.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belnolix.devicelib.base.control.interfaces.DataChangeCallBack;
import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.base.protocol.applayer.AppLayerGroupData;
import com.belnolix.devicelib.base.protocol.entity.CmdIdKeyObject;
import com.belnolix.devicelib.base.protocol.entity.EncodeDataType;
import com.belnolix.devicelib.base.protocol.entity.SendDataContainer;
import com.belnolix.devicelib.base.protocol.interfaces.ProtocolDataCallback;
import com.belnolix.devicelib.base.protocol.transportlayer.TransLayerDataProcess;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TaskManager;
import com.belnolix.devicelib.utils.TaskRunnable;
import com.belnolix.devicelib.utils.timerEvent.BleTimerUtil;
import com.belnolix.devicelib.utils.timerEvent.TimerEventCallback;
import com.belnolix.devicelib.utils.timerEvent.TimerEventType;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Acts as its own listener for the second task stage, which receives the already encoded list for
 * a command.
 */
public class ProtocolManager extends CommonProtocol implements TaskRunnable.TaskListener<List<EncodeDataType>>  {

    private static final String TAG = ProtocolManager.class.getSimpleName();

    private String macAddress;                      //设备蓝牙硬件地址
    private BleEncodeData bleEncodeData = null;              //编码
    private AppLayerGroupData appLayerGroupData = null;     //应用层数据处理
    private TransLayerDataProcess transLayerDataProcess = null;     //传输层数据处理
    /**
     * Holds the app-layer package now offered to the transport layer; null means the slot is free
     * and the next package may be taken from AppLayerGroupData.
     */
    private SendDataContainer sendDataContainer = null;             //发送容器（内存）

    private AppLayerGroupData.ParseRecieveDataCallback scaleParsedDataCallback;

    /**
     * Counter behind getTaskId; resetProtocol sets it back to 0.
     */
    private long taskId = 0;
    /**
     * FIFO of commands waiting to be encoded; a Vector so that callers and task threads can add
     * and remove concurrently.
     */
    private List<CmdIdKeyObject> cmdIdKeyObjectList = new Vector<>();
    private TaskManager taskManager = new TaskManager();
    /**
     * False from the moment a command starts encoding until the transport layer reports the whole
     * send done (event 5 or 6) or the encoding comes out empty; this keeps only one command in
     * flight.
     */
    private boolean canSend = true;

    public ProtocolManager() {
    }

    public ProtocolManager(ProtocolDataCallback protocolDataCallback, DataChangeCallBack dataChangeCallBack) {
        super(protocolDataCallback, dataChangeCallBack);
    }

    /**
     * Synchronized on this, the same monitor the canSend accessors and the encode listener's wait
     * loop use.
     */
    protected synchronized SendDataContainer getSendDataContainer() {
        return sendDataContainer;
    }

    public synchronized void setSendDataContainer(SendDataContainer sendDataContainer) {
        this.sendDataContainer = sendDataContainer;
        LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设置传输容器后，sendDataContainer:" + this.sendDataContainer);
    }

    public synchronized boolean isCanSend() {
        return canSend;
    }

    public synchronized void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    /**
     * Values matched against msg.arg1, not msg.what, in appLayerHander.
     */
    public final int BLEPM_SEND_TRANS_LAYER_DAT_PKT_AGAIN_EVT = 8;
    public final int BLEPM_SEND_TRANS_LAYER_DAT_PKT_EVT = 9;
    public final int BLEPM_PUSH_DAT_TO_TRANS_LAYER = 10;
    public final int BLEPM_PULL_DATA_FROM_TRANS_LAYER = 11;

    /**
     * Runs on the main looper, so transport sends and parsing started through it happen on the UI
     * thread.
     */
    public Handler appLayerHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other arg1 value is ignored.
            switch (msg.arg1) {
                case BLEPM_SEND_TRANS_LAYER_DAT_PKT_AGAIN_EVT:
                    LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "响应消息，传输层重发消息");
                    transLayerDataProcess.transLayerSendData(true);
                    break;
                case BLEPM_SEND_TRANS_LAYER_DAT_PKT_EVT:
                    LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "响应消息，传输层发送新消息");
                    transLayerDataProcess.transLayerSendData(false);
                    break;
                case BLEPM_PUSH_DAT_TO_TRANS_LAYER:
                    LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "响应发送数据到传输层消息");
                    pushDataFromAppLayerToTransportLayer();
                    break;
                case BLEPM_PULL_DATA_FROM_TRANS_LAYER:
                    Log.i(TAG, "appLayerHander 处理传输层传来的数据 mac:" + msg.obj + " RxDataContainerStr:" + transLayerDataProcess.getRxDataContainerStr() + " msg:" + msg);
                    // The pull case needs the device mac in msg.obj; a non-String obj drops the
                    // message.
                    if (!(msg.obj instanceof String)) {
                        return;
                    }
                    String mac = (String) msg.obj;
                    appLayerPullDatFromTransLayer(mac);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * First task stage: waits for canSend, encodes one queued command, and schedules the second
     * stage with the encoded list.
     */
    private TaskRunnable.TaskListener<CmdIdKeyObject> encodeCmdIdKeyObjectTaskListener = new TaskRunnable.TaskListener<CmdIdKeyObject>() {
        @Override
        public void onDoTask(TaskRunnable runnable, Long taskId, boolean isCancel, boolean isStop, Object extraBeforeInfoObj, Object extraAfterInfoObj, byte[] extraAfterInfoBytes, CmdIdKeyObject extraInfo) {
            if (extraInfo == null) {
                return;
            }
            // The timed wait releases the monitor so setCanSend can change the flag; the loop
            // re-checks after each 50 ms wait. If the thread is interrupted, the command is
            // dropped and canSend is left as it was.
            synchronized (ProtocolManager.this) {
            while (!isCanSend()) {
                try {
                    ProtocolManager.this.wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Done inside the same synchronized block as the check, so two tasks cannot both see
            // true and both start encoding.
            setCanSend(false);
            }
            int cmdId = extraInfo.getCmdId();
            int key = extraInfo.getKey();
            Object object = extraInfo.getObject();
            List<EncodeDataType> encodeDataTypes = null;
            // cmdId 1 to 7 each pick one BleEncodeData method; any other id leaves encodeDataTypes
            // null and takes the empty path below.
            switch (cmdId) {
                case 1:
                    encodeDataTypes = bleEncodeData.encodePublicCtrlData(key, object);
                    break;
                case 2:
                    encodeDataTypes = bleEncodeData.encodePublicAndroidInfoData(key, object);
                    break;
                case 3:
                    encodeDataTypes = bleEncodeData.encodePublicGetData(key);
                    break;
                case 4:
                    encodeDataTypes = bleEncodeData.encodePublicGetNrtData(key);
                    break;
                case 5:
                    encodeDataTypes = bleEncodeData.encodePublicScaleCommandData(key, object);
                    break;
                case 6:
                    encodeDataTypes = bleEncodeData.encodePublicAccessFileData(key, object);
                    break;
                case 7:
                    encodeDataTypes = bleEncodeData.encodePublicAccessHubData(key, object);
                    break;
                default:
                    break;
            }
            // Nothing to send, so the block is lifted here and the next queued command is started;
            // without this the queue would stall with canSend false.
            if (encodeDataTypes == null || encodeDataTypes.isEmpty()) {
                setCanSend(true);
                startEncodeCmdIdKeyObject();
                return;
            }
            Log.i(TAG, "encodeCmdIdKeyObjectTaskListener onDoTask cmdId:" + cmdId + " key:" + key + " taskId:" + taskId + " extraInfo:" + extraInfo + " object:" + object + "\nthread:" + Thread.currentThread().getName() + " " + Thread.currentThread().getId());
            // Reuses the command's task id for the second stage, whose listener is this class's
            // onDoTask.
            TaskRunnable<List<EncodeDataType>> acquireDataTaskRunnable = new TaskRunnable<>(taskId, 1);
            acquireDataTaskRunnable.setTaskListener(ProtocolManager.this);
            acquireDataTaskRunnable.setExtraInfo(encodeDataTypes);
            taskManager.doTask(false, acquireDataTaskRunnable, 0L, 0L);
        }

        @Override
        public void onDoTaskTimeout(TaskRunnable runnable, Long taskId, boolean isCancel, Object extraBeforeInfoObj, Object extraAfterInfoObj, byte[] extraAfterInfoBytes, CmdIdKeyObject extraInfo) {

        }
    };


    /**
     * Forwards transport send and receive events to transLayerTxEventHandle and
     * transLayerRxEventHandle.
     */
    private TransLayerDataProcess.AppLayerCallback appLayerCallback = new TransLayerDataProcess.AppLayerCallback() {

        @Override
        public void appLayerTxEventHandle(int event, boolean isShortDelay) {
            transLayerTxEventHandle(event, isShortDelay);
        }

        @Override
        public void appLayerRxDatHandle(String mac, int event) {
            transLayerRxEventHandle(mac, event);
        }
    };

    /**
     * Registered with AppLayerGroupData in init; parsed and unknown data both go to
     * onAnalyzedData, and completion pulls the next received data.
     */
    private AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback = new AppLayerGroupData.ParseRecieveDataCallback() {
        @Override
        public void onParseRecieveDataComplete(String mac) {
            onParseRecieveDataCompleteHandle(mac);
        }

        @Override
        public void onParseRecieveData(String mac, int cmdId, int type, Object object) {
            onAnalyzedData(mac, cmdId, type, object);
        }

        @Override
        public void onParseReceiveUnknownData(String mac, int cmdId, int type, Object object) {
            onAnalyzedData(mac, cmdId, type, object);
        }
    };


    /**
     * Entry point for raw BLE notifications from the device.
     */
    @Override
    public void onDataToApp(byte[] data, UUID character, String macAddress) {
        receiveDeviceDataToTransLayer(macAddress, data);
    }

    /**
     * app数据转到设备
     *
     * @param cmdPkgId
     * @param key
     * @param object
     */
    @Override
    public void pushAPPDataToAnalyzer(int cmdPkgId, int key, Object object) {
        super.pushAPPDataToAnalyzer(cmdPkgId, key, object);
        // The command is queued after the superclass call; encoding starts right away only if no
        // other command is in flight.
        cacheCmdIdKeyObject(cmdPkgId, key, object);
    }

    @Override
    public void initProtocol() {
        init(true);
    }

    @Override
    public void resetProtocol() {
        // Leaves the layer objects in place but empties their state, the queue and the task
        // manager, and clears canSend's block.
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "复位协议层");
        taskId = 0;
        macAddress = null;
        appLayerGroupData.reset();
        transLayerDataProcess.reset();
        cmdIdKeyObjectList.clear();
        taskManager.close();
        setCanSend(true);
    }

    @Override
    public void clearHistoryCache(int cmdId, int type, Object object) {
        if (appLayerGroupData != null) {
            appLayerGroupData.onClearHistoryData(cmdId, type, object);
        }
    }

    /**
     * 协议层初始化
     *
     * @param isInit
     */
    private void init(boolean isInit) {
        // Timer 30 is stopped on every call, even when isInit is false and nothing else is done.
        BleTimerUtil.stopProtocolTimer(30);
        if (!isInit) {
            return;
        }
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "初始化协议层");
        // Fresh layer objects are created on each init, so any state held by the old ones is
        // dropped; the callbacks must be set again on the new ones, as done here.
        sendDataContainer = null;
        bleEncodeData = new BleEncodeData();
        appLayerGroupData = new AppLayerGroupData();
        transLayerDataProcess = new TransLayerDataProcess(this, controllerOperation);
        transLayerDataProcess.setAppLayerCallback(appLayerCallback);
        appLayerGroupData.setParseRecieveDataCallback(parseRecieveDataCallback);
        taskManager.init();
        setCanSend(true);
    }

    /**
     * Adds each encoded item to the app layer in order, then starts the transport only if no
     * package is already in the send slot; otherwise a later event 5 or 6 pushes the remaining
     * data.
     */
    private void splitListEncodeDataToAppLayer(List<EncodeDataType> encodeData) {
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "数据打包到应用层 start thread id:" + Thread.currentThread().getId() + ". 即将打包数据" + encodeData.toString());
        for (int i = 0; i < encodeData.size(); i++) {
            appLayerGroupData.appLayerEncodeDat(encodeData.get(i).getBytes(), encodeData.get(i).getDataLegth());
        }
        if (getSendDataContainer() == null) {
            LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "发送容器为空，可将数据发送到传输层");
            pushDataFromAppLayerToTransportLayer();
        } else {
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "发送容器不为空，无法将数据发送到传输层");
        }
        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "数据打包到应用层 end thread id:" + Thread.currentThread().getId());
    }

    /**
     * 数据下发到传输层-》设备
     */
    private void pushDataFromAppLayerToTransportLayer() {
        Log.i(TAG, "pushDataFromAppLayerToTransportLayer start thread id:" + Thread.currentThread().getId());
        // Fills the empty slot with the next app-layer package; the slot is cleared only when the
        // transport layer accepts it, so a refused package is offered again on the next push.
        if (getSendDataContainer() == null) {
            LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输容器为空---将应用层数据包的第一包传入传输层");
            setSendDataContainer(appLayerGroupData.getAppLayerData());
        }
        if (getSendDataContainer() != null) {
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "将要发送数据给传输层>>>>>");
            if (transLayerDataProcess.transLayerReceiveAppLayerData(getSendDataContainer())) {
                LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输容器清空------");
                setSendDataContainer(null);
            }
        }
        Log.i(TAG, "pushDataFromAppLayerToTransportLayer end thread id:" + Thread.currentThread().getId());
    }

    /**
     * Post-increment under the lock: the first command gets id 0, the next 1, and so on.
     */
    private long getTaskId() {
        synchronized (this) {
            return taskId++;
        }
    }

    private void cacheCmdIdKeyObject(int cmdId, int key, Object object) {
        CmdIdKeyObject cmdIdKeyObject = new CmdIdKeyObject(getTaskId(), cmdId, key, object);
        cmdIdKeyObjectList.add(cmdIdKeyObject);
        Log.i(TAG, "cacheCmdIdKeyObject cmdId" + cmdId + " key:" + key + " thread id:" + Thread.currentThread().getId() + " cmdIdKeyObject:" + cmdIdKeyObject);
        // If a command is already in flight, this one waits until a send-complete event calls
        // startEncodeCmdIdKeyObject.
        if (isCanSend()) {
            startEncodeCmdIdKeyObject();
        }
    }

    private void startEncodeCmdIdKeyObject() {
        CmdIdKeyObject cmdIdKeyObject;
        // The empty check and the removal happen under the list's lock so two callers cannot take
        // the same entry.
        synchronized (cmdIdKeyObjectList) {
            if (cmdIdKeyObjectList.isEmpty()) {
                return;
            }
            cmdIdKeyObject = cmdIdKeyObjectList.remove(0);
        }

        if (cmdIdKeyObject == null) {
            return;
        }
        // Encoding runs on the TaskManager, so the caller returns without waiting for it.
        TaskRunnable<CmdIdKeyObject> taskRunnable = new TaskRunnable<>(cmdIdKeyObject.getTaskId(), 1);
        taskRunnable.setTaskListener(encodeCmdIdKeyObjectTaskListener);
        taskRunnable.setExtraInfo(cmdIdKeyObject);
        Log.i(TAG, "startEncodeCmdIdKeyObject taskId:" + cmdIdKeyObject.getTaskId() + " thread id:" + Thread.currentThread().getId() + " cmdIdKeyObjectList:" + cmdIdKeyObjectList);
        taskManager.doTask(false, taskRunnable, 0L, 0L);
    }

    /**
     * 蓝牙数据回到协议层
     *
     * @param mac
     * @param data
     */
    private void receiveDeviceDataToTransLayer(String mac, byte[] data) {
        // The transport layer is given a fixed 20-slot packet: a 12-byte notification fills slots
        // 0 to 11 and leaves 12 to 19 as 0, while a 25-byte one keeps only its first 20 bytes.
        Byte[] bytes = new Byte[20];
        for (int i = 0; i < 20; i++) {
            bytes[i] = 0;
        }
        int length = Math.min(data.length, bytes.length);
        for (int i = 0; i < length; i++) {
            bytes[i] = data[i];
        }
        LogUtils.decodeTransLayerHeader(data, true);
        if (data != null) {
            Log.i(TAG, "蓝牙" + mac + " 接收到数据:" + HexUtil.encodeHexStr(data));
        }
        transLayerDataProcess.transLayerRecieveBlePkt(mac, bytes);
    }

    /**
     * 拉取数据
     *
     * @param mac mac
     */
    private void appLayerPullDatFromTransLayer(String mac) {
        // Parses only when the transport layer reports it moved data into the app layer's receive
        // container for this mac.
        if (transLayerDataProcess.transLayerPullDat(mac, appLayerGroupData.getReceiveDataContainer())) {
            appLayerGroupData.parseReceiveData(mac);
        }
    }

    /**
     * 传输层发送事件处理  发往传输层
     *
     * @param what
     * @param isShortDelay
     */
    private void transLayerTxEventHandle(int what, boolean isShortDelay) {
        // Send events from the transport layer: 0 and 3 send the next packet, 1 arms a resend
        // timer, 5 and 6 finish a send, and 4 disconnects.
        switch (what) {
            case 0:
                //传输层发送数据类型完成，发送下一条数据
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据类型完成，发送下一条数据----TRANS_TX_RECEIVE_APP_LAYER_DAT_SUCCESS thread id:" + Thread.currentThread().getId());
                transLayerDataProcess.transLayerSendData(false);
                break;
            case 1:
                //定时检查传输层大包数据发送是否成功
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "定时检查传输层大包数据发送是否成功----TRANS_TX_TIMEOUT_TIMING_START thread id:" + Thread.currentThread().getId());
                // Timer event (31, 1, mac) fires after 500 ms when isShortDelay is true, otherwise
                // after 1 * 1000 = 1000 ms, and then resends the current packet.
                BleTimerUtil.startTimerMsg(new TimerEventType(31, 1, getTargetDeviceMac()), isShortDelay ? 500 : 1 * 1000, false, new TimerEventCallback() {
                    @Override
                    public void onTimeCallback() {
                        LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "定时检查传输层数据发送 时间到，数据发送不成功----发送消息重发数据");
                        transLayerDataProcess.transLayerSendData(true);
                    }
                });
                break;
            case 5:
                //传输层发送数据成功，发送消息将应用层数据发送到传输层
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据成功，发送消息将应用层数据发送到传输层----TRANS_TX_SEND_DAT_SUCCESS_NO_NEED_ACK thread id:" + Thread.currentThread().getId());
                // When the app layer can start a new send task, the block on the next command is
                // lifted; otherwise it still has packages, so the next one is pushed to the
                // transport.
                if (appLayerGroupData.canCreateNewSendTask()) {
                    setCanSend(true);
                    startEncodeCmdIdKeyObject();
                } else {
                    pushDataFromAppLayerToTransportLayer();
                }
                break;
            case 6:
                //传输层发送大包数据成功，并回复ack，发送消息将应用层数据发送到传输层
                LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送大包数据成功，收到ACK，发送消息可将应用层数据发送到传输层----TRANS_TX_SEND_DAT_SUCCESS_REPLY_ACK_OK thread id:" + Thread.currentThread().getId());
                LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "停止大包数据发送是否成功定时任务");
                // Same work as event 5, but the ACK means the resend timer armed by event 1 must
                // be stopped first, using the same (31, 1, mac) key.
                BleTimerUtil.stopTimerMsg(new TimerEventType(31, 1, getTargetDeviceMac()));
                if (appLayerGroupData.canCreateNewSendTask()) {
                    setCanSend(true);
                    startEncodeCmdIdKeyObject();
                } else {
                    pushDataFromAppLayerToTransportLayer();
                }
                break;
            case 3:
                //传输层发送数据类型未完成，发送下一包数据
                LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "传输层发送数据类型未完成，发送下一包数据----TRANS_TX_SEND_DAT_NOT_COMPLETE thread id:" + Thread.currentThread().getId());
                transLayerDataProcess.transLayerSendData(false);
                break;
            case 4:
                //数据输出次数超过最大数，断开连接
                LogUtils.i(TAG, BleConstanst.BLE_COMMUNICATION_DATA, BleConstanst.BLE_PROTOCOL_APP2DEV + "数据输出次数超过最大数，断开连接 thread id:" + Thread.currentThread().getId());
                // Sent too many times, so the connection is dropped through the superclass's
                // controllerOperation.
                controllerOperation.disconnect(true);
                break;
            default:
                break;
        }
    }

    private void transLayerRxEventHandle(String mac, int event) {
        switch (event) {
            // Event 8 means the transport layer holds received data; any other receive event is
            // ignored.
            case 8:
                Log.i(TAG, "transLayerRxEventHandle mac:" + mac + " 接收到来自传输层的数据 " + transLayerDataProcess.getRxDataContainerStr());
                appLayerPullDatFromTransLayer(mac);
                break;
            default:
                break;
        }
    }

    /**
     * 数据解析完毕回调
     *
     * @param mac
     */
    private void onParseRecieveDataCompleteHandle(String mac) {
        // Each finished parse pulls again, so buffered data is parsed one container at a time
        // until the pull returns false.
        appLayerPullDatFromTransLayer(mac);     //将缓存中的数据取出，准备解析
    }

    /**
     * Second task stage: receives the encoded list built by encodeCmdIdKeyObjectTaskListener; an
     * empty list does nothing here.
     */
    @Override
    public void onDoTask(TaskRunnable runnable, Long taskId, boolean isCancel, boolean isStop, Object extraBeforeInfoObj, Object extraAfterInfoObj, byte[] extraAfterInfoBytes, List<EncodeDataType> encodeDataTypes) {
        if (encodeDataTypes == null || encodeDataTypes.size() == 0) {
            return;
        }
        Log.i(TAG, "onDoTask taskId:" + taskId + " thread id:" + Thread.currentThread().getId());
        splitListEncodeDataToAppLayer(encodeDataTypes);
    }

    @Override
    public void onDoTaskTimeout(TaskRunnable runnable, Long taskId, boolean isCancel, Object extraBeforeInfoObj, Object extraAfterInfoObj, byte[] extraAfterInfoBytes, List<EncodeDataType> encodeDataTypes) {

    }

    /**
     * 非实时数据主动获取
     *
     * @param mac
     */
    public void getSyschDataWhenDisconnect(String mac) {
        // Asks the app layer to parse non-real-time data it holds for this mac after the BLE link
        // is gone.
        appLayerGroupData.parseRecieveNrtDataWhenBleDisconnect(mac);
    }

    /**
     * Stored and returned as is; it is separate from parseRecieveDataCallback, which init
     * registers with AppLayerGroupData.
     */
    public AppLayerGroupData.ParseRecieveDataCallback getScaleParsedDataCallback() {
        return scaleParsedDataCallback;
    }

    public void setScaleParsedDataCallback(AppLayerGroupData.ParseRecieveDataCallback parseRecieveDataCallback) {
        this.scaleParsedDataCallback = parseRecieveDataCallback;
    }

    /**
     * Copies the mac into both layers as well, so init must have run first.
     */
    @Override
    public void setTargetDeviceMac(String mac) {
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "setTargetDeviceMac mac:" + mac);
        this.macAddress = mac;
        appLayerGroupData.setMac(mac);
        transLayerDataProcess.setMac(mac);
    }

    @Override
    public String getTargetDeviceMac() {
        LogUtils.i(TAG, BleConstanst.SDK_PROTOCOL, "getTargetDeviceMac mac:" + macAddress);
        return macAddress;
    }
}
