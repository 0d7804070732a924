/*
 * Runs a legacy Bluetooth LE scan and filters each result before passing it to the registered
 * BleScanCallBack. With a valid target MAC set, only that address gets through. With no target, a
 * DeviceType is assigned by matching name prefixes, or every result gets through when no name
 * filters exist. It also tracks the system Bluetooth switch through a broadcast receiver and
 * notifies the registered CheckSystemBleCallbacks. All callbacks are delivered either through the
 * main-thread Handler or through BleTimerUtil timer events. init must run before the switch
 * broadcasts arrive, and reset undoes init and stops the scan.
 */
package com.belnolix.devicelib.base.control.manage;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.BluetoothUtils;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;
import com.belnolix.devicelib.utils.timerEvent.BleTimerUtil;
import com.belnolix.devicelib.utils.timerEvent.TimerEventCallback;
import com.belnolix.devicelib.utils.timerEvent.TimerEventType;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ClassName:BleScanner
 * Description:Bluetooth相关 蓝牙设备扫描
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleScanner implements BluetoothAdapter.LeScanCallback{
    /**
     * Stays null unless the object was constructed on the main thread. In that case every callback
     * goes through BleTimerUtil, whatever callbackInMainThread says.
     */
    private Handler handler = null;
    private static final int SCAN_RE_SACN_TIME = 2000;
    private static final int SCAN_DURATION = 15000;
    private boolean returnBondedDevices = false;
    /**
     * Maps each DeviceType to its accepted name prefixes. As a Hashtable it rejects null keys and
     * null arrays with NullPointerException on put.
     */
    private Map<DeviceType, String[]> devTypeDevNameMap = new Hashtable<>();
    //用来匹配连接设备的物理地址
    private String macToMatch;
    private BleScanCallBack scanCallBack;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Being a HashSet, it ignores a callback that is registered twice, and register then reports
     * false.
     */
    protected Set<CheckSystemBleCallback> checkSystemBleCallbackSet = new HashSet<>();
    private static final String TAG = "BleScanner";
    private boolean callbackInMainThread = true;

    public BleScanner() {
        initHandler();
    }

    public BleScanner(boolean returnBondedDevices) {
        this.returnBondedDevices = returnBondedDevices;
        initHandler();
    }

    /**
     * 初始化
     */
    public void init(){
        // Registration uses the application context, and unregistration does the same, so the
        // receiver is not tied to the lifetime of any single activity.
        registerSystemBleStatusReceiver(FitBleKit.getInstance().getContext());
    }

    /**
     * 重置
     */
    public void reset(){
        // A receiver that init did not register is skipped. macToMatch is cleared before
        // stopScan, so a switch-on request raised there carries null.
        unregisterSystemBleStatusReceiver(FitBleKit.getInstance().getContext());
        setMacToMatch(null);
        clearNameFilter();
        stopScan();
    }

    public boolean isCallbackInMainThread() {
        return callbackInMainThread;
    }

    /**
     * 扫描回调是否在主线程回调, 默认是在主线程回调
     * @param callbackInMainThread
     */
    public void setCallbackInMainThread(boolean callbackInMainThread) {
        this.callbackInMainThread = callbackInMainThread;
    }

    /**
     * 注册监听系统蓝牙打开/关闭状态回调
     * @param callback
     * @return
     */
    public boolean registerCheckSystemBleCallback(CheckSystemBleCallback callback){
        if(callback != null){
            // Returns true only if the callback was not already in the set.
            return checkSystemBleCallbackSet.add(callback);
        }else{
            return false;
        }
    }

    /**
     * 移除监听系统蓝牙打开/关闭状态回调
     * @param callback
     * @return
     */
    public boolean unregisterCheckSystemBleCallback(CheckSystemBleCallback callback){
        if(callback != null){
            return checkSystemBleCallbackSet.remove(callback);
        }else{
            return false;
        }
    }

    /**
     * 注册广播, 监听系统蓝牙开关状态
     */
    protected void registerSystemBleStatusReceiver(Context context){
        if(context == null){
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Listens only for adapter on/off state changes. Scan results come through onLeScan, not
        // through this receiver.
        context.getApplicationContext().registerReceiver(deviceStatusReceiver, filter);
    }

    /**
     * 解注册广播, 监听系统蓝牙开关状态
     */
    protected void unregisterSystemBleStatusReceiver(Context context){
        if(context != null){
            try {
                context.getApplicationContext().unregisterReceiver(deviceStatusReceiver);
            } catch (IllegalArgumentException e) {
                // not registered: init was not called, or reset already ran
            }
        }
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED://系统蓝牙状态改变
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON://系统蓝牙开启中
                            break;
                        case BluetoothAdapter.STATE_ON://系统蓝牙开启
                            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_SCAN, "  手机蓝牙开启");
                            // Both the ON and OFF cases call the same check, which re-reads the
                            // adapter's enabled state rather than using blueState. Each callback
                            // therefore receives the state that holds when checkSystemBle runs.
                            // The two TURNING states are ignored.
                            checkSystemBle(true);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF://系统蓝牙关闭中
                            break;
                        case BluetoothAdapter.STATE_OFF://系统蓝牙关闭
                            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_SCAN, "  手机蓝牙关闭");
                            checkSystemBle(true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void initHandler() {
        // The Handler is bound to the main looper only when the constructor runs on that looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            //表明当前就在主线程中
            handler = new Handler(Looper.myLooper());
        }
    }

    /**
     * 增加BleDeviceNames
     * @param deviceType
     * @param deviceNames
     */
    public void addNameFilter(DeviceType deviceType, String[] deviceNames){
        devTypeDevNameMap.put(deviceType, deviceNames);
    }

    /**
     * 移除过滤器
     * @param deviceType
     */
    public void removeNameFilter(DeviceType deviceType){
        devTypeDevNameMap.remove(deviceType);
    }

    /**
     * 清除过滤器
     */
    public void clearNameFilter(){
        devTypeDevNameMap.clear();
    }

    public String getMacToMatch() {
        return macToMatch;
    }

    /**
     * The value is stored even when it is not a valid MAC, and the return value reports validity.
     * An invalid value leaves onLeScan in name-filter mode, exactly as null does.
     */
    public boolean setMacToMatch(String macToMatch) {
        this.macToMatch = macToMatch;
        return Utils.isMac(macToMatch);
    }

    public boolean isReturnBondedDevices() {
        return returnBondedDevices;
    }

    public void setReturnBondedDevices(boolean returnBondedDevices) {
        this.returnBondedDevices = returnBondedDevices;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The MAC target takes precedence: while it is valid, the name filters are ignored and no
        // DeviceType is attached to the result.
        if(Utils.isMac(macToMatch)){
            //已处于连接某一设备模式, 需按MAC过滤
            if (checkScanDeviceByMac(device.getAddress())) {
                foundDevice(new BluetoothBean(device, rssi, scanRecord));
            }
        }else{
            //未处于连接某一设备模式, 无需按MAC过滤
            if(devTypeDevNameMap.isEmpty()){
                //未设置过滤条件,扫描到什么设备就返回什么设备;
                foundDevice(new BluetoothBean(device, rssi, scanRecord));
            }else{
                //设置了过滤条件,需按蓝牙名称过滤,对外返回设备对应的设备类型

                //根据设备名字和蓝牙地址进行过滤,
                DeviceType deviceType = getDeviceType(device.getAddress(), device.getName());
                if(deviceType == null){
                    //未找到对应设备类型,不返回设备扫描数据,跳过本次扫描结果处理
                    return;
                }
                foundDevice(new BluetoothBean(device, rssi, scanRecord, deviceType));
            }
        }
    }

    /**
     * scanCallBack is read when the posted task runs, not when it is posted. After stopScan clears
     * it, results that are still queued are dropped.
     */
    private void foundDevice(final BluetoothBean bluetoothBean) {
        if (callbackInMainThread && handler != null) {
            //执行主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanCallBack != null) {
                        scanCallBack.findDevice(bluetoothBean);
                    }
                }
            });
        }
        else{
            //通过计时器事件回调
            BleTimerUtil.startTimerMsg(new TimerEventType(23, 3), 0, false,  new TimerEventCallback() {
                @Override
                public void onTimeCallback() {
                    if (scanCallBack != null) {
                        scanCallBack.findDevice(bluetoothBean);
                    }
                }
            });
        }
    }

    /**
     * 检查系统蓝牙是否打开,进而执行回调操作
     * @param switchedBySystem 状态变换是否是由系统操作触发 true-系统操作触发 false-APP操作触发
     */
    private boolean checkSystemBle(final boolean switchedBySystem) {
        Log.i(TAG,"checkSystemBle switchedBySystem:" + switchedBySystem + " " + "checkSystemBleCallbackSet:" + checkSystemBleCallbackSet);
        // The enabled state is read once, so every callback in this pass sees the same value, and
        // the same value is returned to startScan or stopScan.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final boolean ret = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

        Iterator<CheckSystemBleCallback> iterator = checkSystemBleCallbackSet.iterator();
        CheckSystemBleCallback checkSystemBleCallback;
        while (iterator.hasNext()) {
            checkSystemBleCallback = iterator.next();
            // The delivery path is chosen per callback. With a null handler, every notification
            // becomes a BleTimerUtil event.
            if (callbackInMainThread && handler != null) {
                //执行主线程
                final CheckSystemBleCallback finalCheckSystemBleCallback = checkSystemBleCallback;
                // macToMatch is read when the task runs, so a reset in between changes which
                // address is reported.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(finalCheckSystemBleCallback == null){
                            return;
                        }
                        if (switchedBySystem) {
                            //系统操作触发的系统蓝牙开关状态改变
                            finalCheckSystemBleCallback.onBleSwitchedBySystem(ret);
                        }
                        else {
                            //App操作触发的系统蓝牙开关状态改变
                            if (!ret) {
                                //系统蓝牙关闭,需要请求开启
                                finalCheckSystemBleCallback.onRequestSwitchOnBle(macToMatch);
                            }
                        }
                    }
                });
            } else {
                //通过计时器事件回调
                final CheckSystemBleCallback finalCheckSystemBleCallback = checkSystemBleCallback;
                // The event type captures macToMatch when the event is posted, while the callback
                // body reads the field again when it fires.
                BleTimerUtil.startTimerMsg(new TimerEventType(23, switchedBySystem ? 1 : 2, macToMatch), 0, false, new TimerEventCallback() {
                    @Override
                    public void onTimeCallback() {
                        if(finalCheckSystemBleCallback == null){
                            return;
                        }
                        if (switchedBySystem) {
                            //系统操作触发的系统蓝牙开关状态改变
                            finalCheckSystemBleCallback.onBleSwitchedBySystem(ret);
                        }
                        else {
                            //App操作触发的系统蓝牙开关状态改变
                            if (!ret) {
                                //系统蓝牙关闭,需要请求开启
                                finalCheckSystemBleCallback.onRequestSwitchOnBle(macToMatch);
                            }
                        }
                    }
                });
            }
        }
        return ret;
    }

    private boolean checkScanDeviceByMac(String scannedDeviceMac) {
        // Compares case-insensitively, so "aa:bb:cc:dd:ee:ff" matches "AA:BB:CC:DD:EE:FF". An
        // empty value on either side never matches.
        if (!TextUtils.isEmpty(macToMatch) && !TextUtils.isEmpty(scannedDeviceMac) && macToMatch.equalsIgnoreCase(scannedDeviceMac)) {
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "扫描到过滤的设备 " + "macToMatch==" + macToMatch);
            return true;
        }
        return false;
    }

    /**
     * 开始扫描
     */
    public void startScan(BleScanCallBack scanCallBack) {
        // The Bluetooth check runs first and notifies the callbacks even if scanCallBack is null.
        // If Bluetooth is off, each callback is asked to switch it on and no scan starts.
        if(checkSystemBle(false) && scanCallBack != null){
            this.scanCallBack = scanCallBack;
            if (bluetoothAdapter == null) {
                // The adapter is fetched once and cached. stopScan treats a null value as a sign
                // that no scan ever started.
                bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
            }

            if (returnBondedDevices) {
                Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
                if (set != null && set.size() > 0) {
                    for (BluetoothDevice bluetoothDevice : set) {
                        BluetoothBean bluetoothBean = new BluetoothBean();
                        bluetoothBean.setBleDevice(bluetoothDevice);
                        // Bonded devices are fed through onLeScan with rssi 0 and no scan record,
                        // so they pass the same MAC and name filters as live results. They are
                        // reported before the live scan begins.
                        this.onLeScan(bluetoothDevice, 0, null);
                    }
                }
            }
            bluetoothAdapter.startLeScan(this);
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // When Bluetooth is off, this returns before clearing scanCallBack, and callbacks get a
        // switch-on request.
        if(!checkSystemBle(false)){
            return;
        }
        if (bluetoothAdapter == null) {
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "扫描未开启，无需停止扫描");
            return;
        }

        //取消扫描回调
        scanCallBack = null;

        bluetoothAdapter.stopLeScan(this);
    }

    /**
     * 返回扫描类型
     * @return
     */
    private DeviceType getDeviceType(String address, String bleName){
        // Devices with no name or address never match, so they are skipped while name filters are
        // set.
        if(TextUtils.isEmpty(address) || TextUtils.isEmpty(bleName)){
            return null;
        }
        DeviceType deviceType = null;
        Set<DeviceType> keySet = devTypeDevNameMap.keySet();
        Iterator<DeviceType> iterator = keySet.iterator();
        while(iterator.hasNext()){
            DeviceType key = iterator.next();
            String[] devNameList = devTypeDevNameMap.get(key);
            if(devNameList == null){
                continue;
            }
            // The break leaves only this inner loop, so the outer loop still checks the remaining
            // types. If prefixes of several types match, the type visited last in the Hashtable's
            // unspecified order wins.
            for(int i = 0; i < devNameList.length; i++){
                if(!TextUtils.isEmpty(devNameList[i])){
                    // Matching is a case-sensitive prefix test. The prefix "Jx" matches "Jx-1234"
                    // but not "jx-1234", and empty prefixes are skipped.
                    if(bleName.startsWith(devNameList[i])){
                        deviceType = key;
                        break;
                    }
                }
            }
        }
        return deviceType;
    }

}
