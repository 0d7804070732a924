/*
 * Drives the Bluetooth binding screen: it scans, filters and lists devices, connects to the chosen
 * one and registers the pairing with the server. Names matching a configured prefix are added from
 * findDevice; other results go to a broadcast decoder that calls back onMeasureData. Both paths
 * end in updateScannedDevList. connectDevice starts a scale connection, whose status arrives as
 * bus events, or sends a band straight to the server request. The HTTP callbacks then finish the
 * bind or roll it back. close must balance the bus registration made in the constructor.
 */
package com.belnolix.bodifit.module.hardware.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.broadcastingscale.protocol.codec.Decoder;
import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;
import com.belnolix.devicelib.broadcastingscale.protocol.interfaces.OnDecodeListener;

import com.network.callback.ResultCallback;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.entity.BleDevice;
import com.belnolix.bodifit.module.hardware.entity.SingleDeviceName;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.module.hardware.event.BleScaleBindEvent;
import com.belnolix.bodifit.module.hardware.iview.IBindBleDeviceView;
import com.belnolix.bodifit.module.hardware.model.BindBleDeviceModel;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.hardware.request.AddDevRequest;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.manage.BleScanner;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;
import com.utils.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定蓝牙设备
 * 三合一
 */

public class BindBleDevicePresenter extends BassPresenter implements IBusReceiver,
        BleScanCallBack, ResultCallback,
        OnDecodeListener<BluetoothBean> {

    private static final String TAG = "BindBleDevicePresenter";
    /*上传软硬件关联信息*/
    private static final String MODIFY_USER_URL = "http://api.example:8080/api/userbase/modifyUser";
    /**
     * Name prefixes a scanned device must start with to be listed directly. They are loaded when
     * the scanner is created, and findDevice iterates them.
     */
    private List<String> validDevNameList;

    private BindBleDeviceModel model = null;
    private IBindBleDeviceView view = null;

    private Timer mUpdateDeviceListTimer = null;
    /**
     * The timer task sets this flag, and each list push clears it. So the view is refreshed at
     * most once per timer tick, and only when a scan result arrives after that tick.
     */
    private boolean isUpdateDeviceList = false;

    private TimerTask updateDeviceListTask = null;

    private BleScanner scanner;
    private BaseDevice currentDevice;

    private DecimalFormat decimalFormat = new DecimalFormat("0000000000");
    /**
     * True while the scanner's init has not been undone, so reset runs once, from whichever comes
     * first: bind success or activityDestroy.
     */
    private boolean registered = false;
    /**
     * The bind progress of currentDevice, taken from BleScaleBindEvent statuses: 0 is failure and
     * 3 is bound. Any value below 3 makes activityDestroy remove the scale.
     */
    private int currentDeviceStatus;

    private Decoder<BluetoothBean> decoder;


    public BindBleDevicePresenter(IBindBleDeviceView view) {
        super(view);
        this.view = view;
        model = new BindBleDeviceModel();
        // Bound devices are loaded first so the model can hide them from scan results. The scanner
        // is created here, so later callback registration finds it.
        model.setBindedDevices(BlutoothManage.getInstance().getBindedBleDevices(view.getContext()));
        model.setBleScanner(getBleScanner());

        currentDeviceStatus = 0;

        decoder = new Decoder<>();
        decoder.setOnDecodeListener(this);

        BusManagerUtils.register(this);
    }

    /**
     * Creates the scanner lazily on the first call. init registers it for system Bluetooth state
     * broadcasts, which is why registered is set and reset is needed later.
     */
    private BleScanner getBleScanner() {
        if (scanner == null) {

            scanner = new BleScanner();
            scanner.init();//需要注册到系统蓝牙状态广播  需要执行reset()
            registered = true;
            List<String> mValidHandNameList = new ArrayList<String>();
            List<String> mValidScaleNameList = new ArrayList<String>();
            List<String> mValidHeartNameList = new ArrayList<String>();
            validDevNameList = UserInfoManager.getInstance().getValidScaleDevNamePrefixList();
            Log.i(TAG, "getBleScanner validDevNameList:" + validDevNameList);
        }

        return scanner;
    }
    /**
     * Returns false without registering when no scanner exists.
     */
    public boolean registerCheckSystemBleCallback(CheckSystemBleCallback callback){
        if(scanner!=null){
            return scanner.registerCheckSystemBleCallback(callback);
        }
        return false;
    }
    public boolean unregisterCheckSystemBleCallback(CheckSystemBleCallback callback){
        if(scanner!=null){
            return scanner.unregisterCheckSystemBleCallback(callback);
        }
        return false;
    }

    //region 扫描 连接

    /**
     * 开始扫描设备
     *
     * @param startScan
     */
    public void scaneEnbaleDevice(boolean startScan) {

        // Any running timer is cancelled first, so repeated calls never stack timers; stopping a
        // scan only cancels it.
        if (mUpdateDeviceListTimer != null) {
            mUpdateDeviceListTimer.cancel();
            mUpdateDeviceListTimer = null;
        }
        if (startScan) {
            mUpdateDeviceListTimer = new Timer();
            updateDeviceListTask = new MyTimerTask();

            // First tick after 1000 ms, then one every 2000 ms.
            mUpdateDeviceListTimer.schedule(updateDeviceListTask, 1000, 2000);
        }

        model.scanBleDevice(startScan, this);
        view.updateScanResult(true, model.getmLeDevices());
    }

    /**
     * 更新列表消息
     */
    class MyTimerTask extends TimerTask {
        /**
         * Only raises the flag; the actual list push waits for the next scan callback.
         */
        @Override
        public void run() {
            isUpdateDeviceList = true;
        }
    }

    /**
     * 连接设备
     *
     * @param scanResult
     */
    public void connectDevice(BleDevice scanResult) {
        // Returns without any view callback while another connection is in progress, when there is
        // no underlying device, or when the id is invalid.
        if (model.isConnectting() || scanResult == null || scanResult.getDevice() == null) {
            return;
        } else {
            String deviceId = scanResult.getDeviceId();
            if (!DeviceUtils.isDeviceIdValid(deviceId)) {
                return;
            }
            int devType = DeviceUtils.getDevType(deviceId);
            // Built as a scale even for bands. The id is stored and the connecting flag raised
            // before branching, so the event and HTTP handlers can use them.
            currentDevice = new BaseDevice(DeviceType.Scale, scanResult.getDevice().getAddress(), scanResult.getDevice().getName());
            model.setCurrentDeviceId(scanResult.getDeviceId());
            model.setConnectting(true);
            switch (devType) {
                case 0://cengcao e2
                case 1://cengcao s1
                    if (SingleDeviceName.checkDeviceTypeByDeviceName(scanResult.getDevice().getName())) {
                        // Type 0 selects protocol 2 and type 1 selects protocol 1; the outcome
                        // comes back through returnBleScaleBindHander.
                        BlutoothManage.getInstance().setScaleProtocolType(devType == 0 ? 2 : 1);
                        BlutoothManage.getInstance().connectScale(currentDevice);
                    } else {
                        model.setConnectting(false);
                        view.bindDeviceFail();
                    }
                    break;
                case 3://蓝牙手环
                    // Bands skip the Bluetooth connection and go straight to the server request.
                    requestModifyUser(deviceId, currentDevice.getName());
                    break;
                default:
                    model.setConnectting(false);
                    view.bindDeviceFail();
            }
        }
    }

    //endregion

    //region 回调

    /**
     * 回调 找到设备
     *
     * @param bluetoothBean
     */
    @Override
    public void findDevice(BluetoothBean bluetoothBean) {
        if(bluetoothBean == null || bluetoothBean.getBleDevice() == null){
            return;
        }

        String name = bluetoothBean.getBleDevice().getName();
        boolean canAdd = false;

        // A name matches when it starts with any non-empty prefix in validDevNameList, for example
        // name ABC-01 against prefix ABC. Empty names and names with no match go to the broadcast
        // decoder instead.
        if (!TextUtils.isEmpty(name)) {
            for (String prefixName : validDevNameList) {
                if (!TextUtils.isEmpty(prefixName) && name.startsWith(prefixName)) {
                    canAdd = true;
                    break;
                }
            }
        }

        if (canAdd) {
            String deviceId;
            int devType = SingleDeviceName.getDeviceTypeByDeviceName(name);
            // Bands take their id from the scan record and scales use their MAC address. Any other
            // type is dropped without being decoded.
            switch (devType) {
                case 1://手环
                    deviceId = String.valueOf(DeviceUtils.getDeviceId(bluetoothBean.getScanRecord()));
                    break;
                case 2://体脂秤
                    deviceId = bluetoothBean.getBleDevice().getAddress();
                    break;
                default:
                    return;
            }

            if (!DeviceUtils.isDeviceIdValid(deviceId)) {
                return;
            }

            bluetoothBean.setNickName(name);
            updateScannedDevList(bluetoothBean, deviceId);
        } else {
            decoder.decode(bluetoothBean, bluetoothBean.getScanRecord());
        }
    }

    /**
     * 广播扫描
     *
     * @param bluetoothBean
     */
    @Override
    public void onMeasureData(BluetoothBean bluetoothBean, boolean canMatchNamePrefix, MeasureData measureData) {
        if(bluetoothBean == null || bluetoothBean.getBleDevice() == null || measureData == null){
            return;
        }

        // Broadcast scales get an id derived from their MAC address, and the nickname XH when none
        // is set.
        String deviceId = DeviceUtils.getTargetFormatBroadcastBtScaleAndroidDevId(view.getContext(), bluetoothBean.getBleDevice().getAddress());
        if (!DeviceUtils.isDeviceIdValid(deviceId)) {
            return;
        }
        if (TextUtils.isEmpty(bluetoothBean.getNickName())) {
            bluetoothBean.setNickName("XH");
        }
        updateScannedDevList(bluetoothBean, deviceId);
    }

    /**
     * 更新扫描设备列表
     *
     * @param bluetoothBean
     * @param deviceId
     */
    private void updateScannedDevList(BluetoothBean bluetoothBean, String deviceId) {

        if (bluetoothBean == null || deviceId == null || deviceId.length() <= 0) {
            return;
        }
        model.addEnableDevice(bluetoothBean, deviceId);

        if (isUpdateDeviceList) {
            // Sorts the model's live list in place by BleDevice's natural order before handing it
            // to the view.
            Collections.sort(model.getmLeDevices());
            view.updateScanResult(true, model.getmLeDevices());
            isUpdateDeviceList = false;
        }
    }

    //endregion

    // region 生命周期
    @Override
    public void activityDestroy(Object... params) {
        super.activityDestroy(params);
        // Cancels the refresh timer and removes a scale that never reached status 3, so no
        // half-bound connection remains. It also resets the scanner if init has not been undone
        // yet.
        if (mUpdateDeviceListTimer != null) {
            mUpdateDeviceListTimer.cancel();
            mUpdateDeviceListTimer = null;
        }
        if (currentDevice != null && currentDeviceStatus < 3) {
            removeCurrentDevice(currentDevice);
        }
        if (registered) {
            getBleScanner().reset();
            registered = false;
        }
    }

    /**
     * Unregisters from the bus. activityDestroy does not do this, so this call must balance the
     * constructor's registration.
     */
    public void close() {
        if (this instanceof IBusReceiver) {
            BusManagerUtils.unregister(this);
        }
    }
    //endregion

    //region 事件

    /**
     * 蓝牙事件处理
     *
     * @param bleResultModel 设备实体
     */
    @Subscribe
    public void returnBleScaleBindHander(BleScaleBindEvent bleResultModel) {

        if (bleResultModel == null || TextUtils.isEmpty(bleResultModel.getMacAddress()) || currentDevice == null) {
            return;
        }

        // Events for other MAC addresses are ignored; the addresses are compared
        // case-insensitively.
        if (bleResultModel.getMacAddress().equalsIgnoreCase(currentDevice.getMacAddress())) {
            currentDeviceStatus = bleResultModel.getStatus();
            // Status 3 means the scale side is done, and the server registration starts. Status 0
            // rolls the bind back. Other statuses are only stored.
            if (currentDeviceStatus == 3) {

                requestModifyUser(model.getCurrentDeviceId(), currentDevice.getName());
            } else if (currentDeviceStatus == 0) {

                removeCurrentDevice(currentDevice);
                model.setConnectting(false);
                view.bindDeviceFail();
            }
        }
    }
    //endregion

    //region 事件处理

    /**
     * 断开当前设备
     *
     * @param device
     */
    private void removeCurrentDevice(BaseDevice device) {
        // Only scales are disconnected; other types are left alone.
        switch (device.getDeviceType()) {
            case Scale:
                BlutoothManage.getInstance().removeScale(true);
                break;
        }
    }

    /***
     *
     * 上传软硬件关联信息
     * @param deviceId 设备id
     * @param devName 设备name
     */
    private void requestModifyUser(String deviceId, String devName) {
        String fromUrl = MODIFY_USER_URL;
        // Failures here call onFail synchronously with code 0, which reports bindDeviceFail
        // without a toast.
        if (!DeviceUtils.isDeviceIdValid(deviceId)) {
            onFail(fromUrl, null, 0);
            return;
        }

        String deviceType = DeviceUtils.getDeviceTypeDefinedBySer(deviceId);
        String deviceManufacturer = DeviceUtils.getDeviceManufacturerDefinedBySer(deviceId);

        int devType = DeviceUtils.getDevType(deviceId);
        switch (devType) {
            case 0://cengcao e2
            case 1://cengcao s1
                // Scales must pass the name check and then fall through to the shared request
                // building; bands go to it directly.
                if (!SingleDeviceName.checkDeviceTypeByDeviceName(devName)) {
                    onFail(fromUrl, null, 0);
                    return;
                }
            case 3://蓝牙手环
                break;
            default:
                onFail(fromUrl,null,0);
                return;
        }

        AddDevRequest request = new AddDevRequest();
        request.setDeviceType(deviceType);
        request.setChengType(deviceManufacturer);
        request.setScalesMacAddress(deviceId);

        request.setTimeZone(DateUtils.getDefaultTimeZoneID());//当前时区
        // The raw offset in milliseconds divided by 1000; for example, 28800000 becomes 28800.
        request.setTimeZoneSeconds("" + DateUtils.getDefaultTimeZoneRawOffset() / 1000);
        // Formatted with the default locale and time zone at the moment of the request.
        request.setBandTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));//当前 校对时间
        String deviceid = DeviceUtils.getSystemIMEI(getContext());
        request.setPhoneDeviceId(deviceid);
        RequestPackage rp = RequestPackage.newSign(fromUrl, request);
        // A signed request whose result returns to this presenter's onSuccess or onFail,
        // identified by the same URL constant.
        HttpConnection.Get().sendToJava(rp, BaseResponse.class, this);
    }

    /**
     * 蓝牙绑定设备成功
     */
    private void handleBindSuccessInfo() {
        // Posts the bind event with the device id and MAC, then saves the device through the
        // model, which keeps only scales. After that it resets the scanner and finally tells the
        // view.
        BindUnbindEvent bindUnbindEvent = new BindUnbindEvent(true, true);

        bindUnbindEvent.setDeviceId(model.getCurrentDeviceId());
        bindUnbindEvent.setMac(currentDevice.getMacAddress());
        BusManagerUtils.post(bindUnbindEvent);

        model.saveDeviceInfo(view.getContext(), currentDevice);
        currentDeviceStatus = 3;//已绑定：关闭页面时不再移除（广播秤不连接，状态一直是 0）
        model.setConnectting(false);
        if (registered) {
            getBleScanner().reset();
            registered = false;
        }

        view.bindDeviceSuccess();
    }
    //endregion

    //region http

    /**
     * 成功  -上传软硬件关联信息 成功
     *
     * @param url   链接地址
     * @param data  数据
     * @param extra
     */
    @Override
    public void onSuccess(String url, Object data, Object extra) {

        // Results that arrive after the presenter is no longer alive are dropped.
        if (!isAlive) {
            return;
        }

        switch (url) {
            case MODIFY_USER_URL://上传软硬件关联信息
                handleBindSuccessInfo();
                break;
        }
    }

    /**
     * 失败  -上传软硬件关联信息
     * @param fromUrl  链接
     * @param object   返回数据的类型
     * @param error_code 错误码
     * @return
     */
    @Override
    public boolean onFail(String fromUrl, Object object, int error_code) {
        if (!isAlive) {
            return true;
        }

        // Rolls back the pending bind for the registration URL. Returns true when the presenter is
        // no longer alive, and after showing the toast for codes 300 and 301. Any other code or
        // URL returns false.
        switch (fromUrl) {
            case MODIFY_USER_URL:
                removeCurrentDevice(currentDevice);
                model.setConnectting(false);
                if (view != null) {
                    view.bindDeviceFail();
                }
                switch (error_code) {
                    case 300:
                        showToast(R.string.http_error_300);
                        break;
                    case 301:
                        showToast(R.string.http_error_301);
                        break;
                    default:
                        return false;
                }
                return true;
        }

        return false;
    }

    /**
     * 上下文
     * @return
     */
    @Override
    public Context getContext() {
        // Returns null when no view was given.
        if (view != null) {
            return view.getContext();
        }
        return null;
    }

    /**
     * 获取基本事件
     * @return  事件
     */
    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }
    /**
     * 获取带命令事件
     * @return  事件
     */
    @Override
    public BaseEvent getBaseEvent(String cmd) {
        return null;
    }

    //endregion
}
