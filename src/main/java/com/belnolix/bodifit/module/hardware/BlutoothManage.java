/*
 * Manages one bound body-weight scale: it finds it over BLE, connects through the scale manager or
 * decodes its broadcast advertisements, converts each stable reading to kilograms and uploads it
 * to the server and to the fitness presenters that are enabled. init registers this object on the
 * event bus, with the scanner and with the scale manager, then picks a route from the stored
 * device id: connect straight by MAC, scan and connect when the advertised id matches, or scan
 * without a filter while a periodic timer checks for silence. Connection state from the scale
 * manager callback, the advertisement decoder and the timeout handler all goes through
 * updateDeviceState, which posts a bus event and stores currentConnectStatus. Bus events for
 * user-info changes and bind/unbind retarget or tear down the connection, and reset undoes what
 * init registered.
 */
package com.belnolix.bodifit.module.hardware;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.broadcastingscale.protocol.codec.Decoder;
import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;
import com.belnolix.devicelib.broadcastingscale.protocol.interfaces.OnDecodeListener;

import com.chipsea.healthscale.ScaleActivateStatusEvent;
import com.network.callback.ResultCallback;
import com.belnolix.bodifit.baseclass.CommonHandler;
import com.belnolix.bodifit.module.hardware.entity.BindedScaleEntity;
import com.belnolix.bodifit.module.hardware.entity.DeviceEntity;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.module.hardware.event.BleScaleBindEvent;
import com.belnolix.bodifit.module.hardware.event.DeviceConnectChangeEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateRealTimeWeightEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateUserInfoEvent;
import com.belnolix.bodifit.module.mine.iview.IFitbitView;
import com.belnolix.bodifit.module.mine.iview.IGoogleFitView;
import com.belnolix.bodifit.module.mine.presenter.FitbitPresenter;
import com.belnolix.bodifit.module.mine.presenter.GoogleFitPresenter;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.hardware.request.OldScaleAddWeightsRequest;
import com.belnolix.bodifit.network.model.hardware.request.SingleOldScaleWeight;
import com.belnolix.bodifit.network.model.hardware.request.WeightAppRequest;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GsonUtils;
import com.belnolix.bodifit.utils.ScaleSPUtils;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.interfaces.CheckSystemBleCallback;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.control.manage.BleScanner;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.ScaleStableData;
import com.belnolix.devicelib.scale.api.ScaleManager;
import com.belnolix.devicelib.scale.api.entity.ScaleUser;
import com.belnolix.devicelib.scale.api.interfaces.ScaleNewProtocolDataListener;
import com.belnolix.devicelib.scale.api.interfaces.ScaleOldProtocolDataListener;
import com.belnolix.devicelib.scale.api.interfaces.ScaleUserInfoCallBack;
import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.scale.protocol.entity.Time;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;
import com.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One singleton implements the network, bus, system-BLE, scan, decode, activation and handler
 * callbacks, so all of them arrive here; the scale manager's data and state listeners are kept in
 * fields instead.
 */
public class BlutoothManage implements ResultCallback , IBusReceiver, CheckSystemBleCallback,
        BleScanCallBack, OnDecodeListener<BluetoothBean> , ScaleActivateStatusEvent, CommonHandler.OnHandleMessageListener {

    private static final String TAG = BlutoothManage.class.getSimpleName();

    /**
     * Returns null for every call; this receiver supplies no event of its own.
     */
    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String s) {
        return null;
    }

    /**
     * The what-code that timeoutRunnable sends through timeoutHandler; onHandleMessage matches on
     * it.
     */
    private static final int TIMEOUT_MSG = 0x00;
    /**
     * 10 000 ms serves as both the period of the broadcast-scale check and the silence threshold
     * that counts as a disconnect.
     */
    private static final long TIMEOUT_IN_MILLIS = 10 * 1000;

    /**
     * Last unit passed to setUnit; it is applied again from onEnableWriteToDevice once the bound
     * scale accepts writes.
     */
    private int unit;


    private BleScanner scanner;

    private ScaleManager scaleManager;

    /**
     * The device being connected or listened to. connectScale, setBindedScale or the first
     * matching broadcast sets it; removeScale and reset(true) clear it. isConnectScale needs it to
     * be non-null.
     */
    private BaseDevice mBindedScale;
    /**
     * Last state given to updateDeviceState, stored only when newBleNameID passes isBleDev;
     * isConnectScale compares it with 3 and setUnit with 5.
     */
    private int currentConnectStatus;

    /**
     * Outside listeners that receive the system BLE switch and switch-on requests; as a HashSet it
     * ignores a listener that is added twice.
     */
    protected Set<CheckSystemBleCallback> checkSystemBleCallbackSet = new HashSet<>();

    /**
     * Created once in init with this object as its listener, so decoded broadcast readings arrive
     * in onMeasureData.
     */
    private Decoder<BluetoothBean> decoder;

    /**
     * Profile passed to connectDevice for protocol type 2; loaded lazily from UserInfoManager and
     * overwritten field by field by switchFamaliy.
     */
    private ScaleUser userInfo;

    private Context context;
    private IFitbitView iFitbitView;
    private IGoogleFitView iGoogleFitView;

    private FitbitPresenter fitbitPresenter;
    private GoogleFitPresenter googleFitPresenter;
    /**
     * Pads a number to ten digits, e.g. 42 formats as 0000000042.
     */
    private DecimalFormat broadcastBtScaleIDFormat = new DecimalFormat("0000000000");

    /**
     * The timeout check runs in onHandleMessage after being posted through this handler, not on
     * the executor thread.
     */
    private CommonHandler timeoutHandler = new CommonHandler();

    /**
     * Single-thread timer used only for broadcast scanning; switchScan shuts it down on every call
     * before deciding whether to create it again, so at most one periodic check runs.
     */
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    /**
     * Runs on the executor thread at once and then every TIMEOUT_IN_MILLIS; it only posts
     * TIMEOUT_MSG and leaves the decision to onHandleMessage.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "timeoutRunnable. newBleNameID:" + newBleNameID);
            timeoutHandler.sendEmptyMessage(TIMEOUT_MSG);
        }
    };

    /**
     * Wall-clock time of the last advertisement from the bound broadcast scale. It starts at 0, so
     * the immediate first timer tick finds more than 10 s elapsed and reports state 0 unless data
     * has already arrived.
     */
    private long updateTimeStamp;


    /**
     * volatile together with the double-checked lock in getInstance means another thread never
     * sees a partly built instance.
     */
    private static volatile BlutoothManage instance = null;
    /**
     * Private, so the only instance comes from getInstance; it attaches itself to timeoutHandler
     * so TIMEOUT_MSG reaches onHandleMessage.
     */
    private BlutoothManage() {
        timeoutHandler.setOnHandleMessageListener(this);
    }
    public static BlutoothManage getInstance() {

        if(instance == null) {
            synchronized (BlutoothManage.class) {
                if (instance == null) {
                    instance = new BlutoothManage();
                }
            }
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IFitbitView getiFitbitView() {
        return iFitbitView;
    }

    /**
     * The presenter is built on the first call only; later calls store the new view, but the
     * presenter keeps the view it was built with. The token refresh runs once, at creation, when
     * the user's switch is on.
     */
    public void setiFitbitView(IFitbitView iFitbitView) {
        this.iFitbitView = iFitbitView;

        if (fitbitPresenter == null) {
            fitbitPresenter = new FitbitPresenter(iFitbitView);

            if(UserInfoManager.getInstance().getFitbitSwitch()){
                fitbitPresenter.refreshToken();
            }
        }
    }

    /**
     * As with the other presenter, it is built once around the first view; later views are stored
     * only in the field.
     */
    public void setiGoogleFitView(IGoogleFitView iGoogleFitView) {
        this.iGoogleFitView = iGoogleFitView;

        if (googleFitPresenter == null) {
            googleFitPresenter = new GoogleFitPresenter(iGoogleFitView);

        }
    }

    /**
     * The unit is always stored. It is pushed to the scale only when a scale is bound and the
     * status is at least 5; otherwise it waits for onEnableWriteToDevice to apply it.
     */
    public void setUnit(int unit) {
        this.unit = unit;

        if (mBindedScale != null && currentConnectStatus >= 5) {
            ScaleManager.getInstance().setUnit(unit);
        }
    }

    /**
     * Returns true only for a non-null listener that was not already in the set.
     */
    public boolean registerCheckSystemBleCallback(CheckSystemBleCallback callback) {
        boolean result = false;
        if(callback != null) {
            result = checkSystemBleCallbackSet.add(callback);
        }

        return result;
    }

    /**
     * Same as init(context, true): sets up scanning and the scale manager listeners before
     * routing.
     */
    public void init(Context context) {
        init(context, true);
    }
    /**
     * onBleSwitchedBySystem calls this again with switchOnBle false, which skips the scanner,
     * listener and decoder setup and only repeats the bus registration and routing. The
     * application context is kept so the singleton does not hold on to an activity.
     */
    public void init(Context context, boolean switchOnBle) {

        Log.i(TAG, "init");

        BusManagerUtils.register(this);
        this.context = context != null ? context.getApplicationContext() : null;
        currentConnectStatus = 0;

        if (switchOnBle) {
            // The scanner is created once; its scale name filter comes from the valid prefix list
            // at that time.
            if (scanner == null) {
                List<String> validScaleDevNamePrefixList = UserInfoManager.getInstance().getValidScaleDevNamePrefixList();
                scanner = new BleScanner();
                scanner.addNameFilter(DeviceType.Scale, validScaleDevNamePrefixList.toArray(new String[validScaleDevNamePrefixList.size()]));

            }

            // These registrations run on every init with switchOnBle true, so the data and state
            // listeners are attached again after reset(true) removed them.
            scanner.registerCheckSystemBleCallback(this);
            ScaleManager.getInstance().registerCheckSystemBleCallback(this);
            ScaleManager.getInstance().registerStateChangeCallback(scaleStateChangeCallback);
            ScaleManager.getInstance().setOldScaleDataListener(oldProtocolDataListener);
            ScaleManager.getInstance().setScaleUserInfoCallBack(userInfoCallBack);
            ScaleManager.getInstance().setNewScaleDataListener(scaleNewProtocolDataListener);

            if (decoder == null) {
                decoder = new Decoder<>();
            }

            decoder.setOnDecodeListener(this);
        }

        UserInfoResponse userInfoResponse = UserInfoManager.getInstance().getUserInfoResponse();
        // Routing needs a valid stored id and a non-null device type. devType 0 connects by MAC
        // with protocol type 2, 1 scans with the name filter and connects in findDevice, 3 starts
        // unfiltered scanning with the timer, and any other value starts nothing.
        if (userInfoResponse != null && DeviceUtils.isDeviceIdValid(userInfoResponse.getScalesMacAddress())
                && userInfoResponse.getDeviceType() != null) {
            newBleNameID = userInfoResponse.getScalesMacAddress();
            int devType = DeviceUtils.getDevType(userInfoResponse.getDeviceType(), newBleNameID);
            switch (devType) {
                case 0:
                    connectMacIdScale(newBleNameID);
                    break;
                case 1:
                    connectNewIdScale();
                    break;

                case 3:
                    switchScan(true, false, true);
                    break;

                default:
                    break;
            }

            // Every routed start reports state 0, so the scale shows as disconnected until a
            // callback or a broadcast raises the state.
            updateDeviceState(0);
        }
    }

    public boolean unregisterCheckSystemBleCallback(CheckSystemBleCallback callback) {
        boolean result = false;
        if(callback != null) {
            result = checkSystemBleCallbackSet.remove(callback);
        }

        return result;
    }

    /**
     * Protocol type 2 must be set first because connectScale reads it to choose the connectDevice
     * call that also takes userInfo.
     */
    private void connectMacIdScale(String macAddress) {
        ScaleManager.getInstance().setProtocolType(2);
        ScaleManager.getInstance().registerCheckSystemBleCallback(this);
        BaseDevice baseDevice = new BaseDevice();
        baseDevice.setDeviceType(DeviceType.Scale);
        baseDevice.setMacAddress(macAddress);
        connectScale(baseDevice);

    }

    /**
     * Protocol type 1 is set before scanning; the connection itself is made in findDevice when an
     * advertisement carries the stored id.
     */
    private void connectNewIdScale() {
        ScaleManager.getInstance().setProtocolType(1);
        ScaleManager.getInstance().registerCheckSystemBleCallback(this);
        switchScan(true, false, false);
    }

    /**
     * forceScan starts a scan even while isConnectScale is true, and broadcastScale selects
     * unfiltered scanning with the periodic check. Because the executor is shut down first, a call
     * with startScan false also cancels the timer.
     */
    private void switchScan(boolean startScan, boolean forceScan, boolean broadcastScale) {
        Log.i(TAG, "switchScan scan:" + startScan);

        if (scheduledThreadPoolExecutor != null && !scheduledThreadPoolExecutor.isShutdown()) {
            scheduledThreadPoolExecutor.shutdownNow();
            scheduledThreadPoolExecutor = null;
        }
        if (startScan) {
            if (scanner != null) {
                if (broadcastScale) {
                    // Broadcast scales are not filtered by name; a periodic check detects when they go silent
                    scanner.clearNameFilter();
                    scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
                    scheduledThreadPoolExecutor.scheduleAtFixedRate(timeoutRunnable, 0, TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
                } else {
                    // Non-broadcast scans put the name filter back, which undoes clearNameFilter
                    // from an earlier broadcast scan.
                    List<String> validScaleDevNamePrefixList = UserInfoManager.getInstance().getValidScaleDevNamePrefixList();
                    scanner.addNameFilter(DeviceType.Scale, validScaleDevNamePrefixList.toArray(new String[validScaleDevNamePrefixList.size()]));
                }

                // While connected, an unforced call changes filters but starts no scan; the bind
                // handler forces one.
                if (!isConnectScale() || forceScan) {
                    scanner.startScan(this);
                }
            }
        } else {
            if (scanner != null) {
                scanner.stopScan();
            }
        }
    }

    /**
     * Stored device id of the bound scale. It chooses the route in findDevice, onMeasureData and
     * onHandleMessage, gates updateDeviceState, and is null after removeScale or reset(true).
     */
    private String newBleNameID = null;

    /**
     * True whenever a non-empty device id is known, whether or not the scale is connected.
     */
    public boolean isCheckBluetooth() {
        return !TextUtils.isEmpty(newBleNameID);
    }

    @Override
    public void findDevice(BluetoothBean tag) {
        UserInfoResponse userInfoResponse = UserInfoManager.getInstance().getUserInfoResponse();
        if (userInfoResponse == null || tag == null || tag.getBleDevice() == null || tag.getScanRecord() == null) {
            return;
        }

        String deviceType = userInfoResponse.getDeviceType();
        String bleId = DeviceUtils.getDeviceIdStr(tag.getScanRecord());
        String bleName = tag.getBleDevice().getName();

        int devType = DeviceUtils.getDevType(deviceType, newBleNameID);
        switch (devType) {

            case 1:
                if (newBleNameID.equals(bleId) && tag.getDeviceType() != null ) {
                    switchScan(false, false, false);

                    if (mBindedScale != null) {
                        return;
                    }

                    BaseDevice baseDevice = new BaseDevice();
                    baseDevice.setDeviceType(DeviceType.Scale);
                    baseDevice.setMacAddress(tag.getBleDevice().getAddress());
                    baseDevice.setName(bleName);
                    connectScale(baseDevice);
                }
                break;

            case 3:
                decoder.decode(tag, tag.getScanRecord());
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent updateUserInfoEvent) {
        Log.i(TAG, "onUpdateUserInfoEvent updateUserInfoEvent:" + updateUserInfoEvent);

        if (updateUserInfoEvent == null) {
            return;
        }

        newBleNameID = UserInfoManager.getInstance().getBindedScaleMacAddress();
    }

    @Subscribe
    public void onBindUnbindEvent(BindUnbindEvent bindUnbindEvent) {
        Log.i(TAG, "onBindUnbindEvent bindUnbindEvent:" + bindUnbindEvent);

        if (bindUnbindEvent == null) {
            return;
        }

        if (!bindUnbindEvent.isBleDev()) {
            ScaleManager.getInstance().disconnect(false);
            ScaleManager.getInstance().closeDevice();
            ScaleManager.getInstance().refreshDeviceCache();
        }

        if (!bindUnbindEvent.isBindDev()) {
            removeScale(true);
        }

        switchScan(false, false, false);
        int devType = DeviceUtils.getDevType(bindUnbindEvent.getDeviceId());
        switch (devType) {

            case 1:

                break;

            case 3:
                if (bindUnbindEvent.isBindDev()) {
                    switchScan(true, true, true);
                }

                break;

            default:
                return;
        }

        updateDeviceState(bindUnbindEvent.isBindDev() ? 3 : 0);
    }

    /**
     * Reads the JSON saved under binded_scaleinfo; returns null when nothing or an empty string is
     * saved.
     */
    public BindedScaleEntity getBindedScale(Context context) {
        String bindedScaleJson = ScaleSPUtils.getInstance(context).getString("binded_scaleinfo", null);
        if (!TextUtils.isEmpty(bindedScaleJson)) {
            return GsonUtils.fromJson(bindedScaleJson, BindedScaleEntity.class);
        }

        return null;
    }

    /**
     * Writes under the same key that getBindedScale reads and removeScale deletes.
     */
    public void saveBindedScale(BindedScaleEntity bindedScaleEntity) {

        ScaleSPUtils.getInstance().addOrModify("binded_scaleinfo",
                GsonUtils.getJsonString(bindedScaleEntity));
    }

    /**
     * The list holds at most one entry. It is empty when nothing is saved, when the saved scale
     * type is 1, or when the saved record has no device; the connected flag reflects
     * isConnectScale at the moment of the call.
     */
    public List<DeviceEntity> getBindedBleDevices(Context context) {
        List<DeviceEntity> connectedDeviceEntityList = new ArrayList<>();
        BindedScaleEntity bindedScaleEntity = getBindedScale(context);

        if (bindedScaleEntity == null || bindedScaleEntity.getScaleType() == 1) {
            return connectedDeviceEntityList;
        }

        BaseDevice baseDevice = bindedScaleEntity.getBleDevice();
        if (baseDevice != null) {
            DeviceEntity connectedDeviceEntity = new DeviceEntity();
            connectedDeviceEntity.setDevice(baseDevice);
            connectedDeviceEntity.setConnected(getInstance().isConnectScale());
            connectedDeviceEntityList.add(connectedDeviceEntity);
        }

        return connectedDeviceEntityList;
    }

    /**
     * Maps the user's unit 2 to 1 and every other unit to 0.
     */
    public int getDeviceUnit() {
        return UserInfoManager.getInstance().getUnit() == 2 ? 1 : 0;
    }

    /**
     * Only 1 and 2 are accepted; any other value leaves the manager's type unchanged and returns
     * false.
     */
    public boolean setScaleProtocolType(int protocolType) {
        if (protocolType <= 2 && protocolType >= 1) {
            ScaleManager.getInstance().setProtocolType(protocolType);
            return true;
        }

        return false;
    }


    /**
     * Ignored entirely, with mBindedScale left unchanged, unless the manager's protocol type is 1
     * or 2. The previous link is disconnected, closed and its cache refreshed, then the calling
     * thread blocks for 500 ms before the new connect; type 2 also sends userInfo.
     */
    public void connectScale(BaseDevice scale) {
        if (scale != null  && ScaleManager.getInstance().getProtocolType() <= 2
                && ScaleManager.getInstance().getProtocolType() >= 1) {
            mBindedScale = scale;

            if (userInfo == null) {
                userInfo = UserInfoManager.getInstance().getScaleUserinfo();
            }

            ScaleManager.getInstance().disconnect(false);
            ScaleManager.getInstance().closeDevice();
            ScaleManager.getInstance().refreshDeviceCache();
            SystemClock.sleep(500);
            int protocolType = ScaleManager.getInstance().getProtocolType();
            switch (protocolType) {
                case 2:
                    ScaleManager.getInstance().connectDevice(scale, userInfo);
                    break;

                case 1:
                    ScaleManager.getInstance().connectDevice(scale);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The member must be non-null. Its fields go both into the cached ScaleUser and into a new
     * BUserInfo sent to the scale; height is cut to an int, and sex 1 stays 1 while any other
     * value becomes 0.
     */
    public void switchFamaliy(SingleFamilyMember singleFamilyMember) {

        if (userInfo == null) {
            userInfo = new ScaleUser();
        }

        userInfo.setWeight((float)singleFamilyMember.getWeight());
        userInfo.setId(singleFamilyMember.getScalesUserId());
        userInfo.setHeight((int)singleFamilyMember.getHeight());
        userInfo.setAge(singleFamilyMember.getAge());
        userInfo.setSex(singleFamilyMember.getSex() == 1 ? 1 : 0);

        BUserInfo userInfoOld = new BUserInfo();
        userInfoOld.setWeight((float)singleFamilyMember.getWeight());
        userInfoOld.setId(singleFamilyMember.getScalesUserId());
        userInfoOld.setHeight((int)singleFamilyMember.getHeight());
        userInfoOld.setAge(singleFamilyMember.getAge());
        userInfoOld.setSex(singleFamilyMember.getSex() == 1 ? 1 : 0);
        ScaleManager.getInstance().editUserInfo(userInfoOld, 2);
    }

    /**
     * The in-memory scale and id are always cleared, and the saved record only when the flag is
     * true; currentConnectStatus is left as it was.
     */
    public void removeScale(boolean deleteFromScalesSP) {
        ScaleManager.getInstance().disconnect(false);
        ScaleManager.getInstance().closeDevice();
        ScaleManager.getInstance().refreshDeviceCache();

        mBindedScale = null;
        newBleNameID = null;

        if (deleteFromScalesSP) {
            ScaleSPUtils.getInstance(context).deleteItem("binded_scaleinfo");
        }
    }



    /**
     * True only with a bound device and a status of at least 3; a matching broadcast advertisement
     * sets exactly 3.
     */
    public boolean isConnectScale() {

        if ((mBindedScale != null && currentConnectStatus >= 3)) {
            LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "判断秤是否连接.bindedScale:" + mBindedScale +
                    " currentConnectStatus:" + currentConnectStatus);
            return true;
        }

        return false;
    }



    public int getCurrentConnectStatus() {
        return currentConnectStatus;
    }

    public BaseDevice getBindedScale() {
        return mBindedScale;
    }

    public void setBindedScale(BaseDevice baseDevice) {
        this.mBindedScale = baseDevice;
    }


    /**
     * Uploads one reading. It does nothing without a valid stored id, converts the weight to
     * kilograms, rounds it to two decimals, and takes the manufacturer and device type from the
     * stored id, not from the reading.
     */
    private void submitUncaclWeightDate(ScaleStableData scaleMeasureData) {

        if (scaleMeasureData == null) {
            return;
        }

        UserInfoResponse userInfoResponse = UserInfoManager.getInstance().getUserInfoResponse();
        if (userInfoResponse == null) {
            return;
        }

        String macAddress = userInfoResponse.getScalesMacAddress();
        if (!DeviceUtils.isDeviceIdValid(macAddress)) {
            return;
        }

        WeightAppRequest weightAppRequest = new WeightAppRequest();

        double weight = scaleMeasureData.getWeight();
        int unit = scaleMeasureData.getWeightUnit();
        // Convert the measured weight to kilograms
        switch (unit) {
            case 3:
                weight /= 2;
                break;

            case 2:
                weight *= 6.35;

                break;

            case 1:
                weight = DigitalChangeUtils.lbToKG(weight);
                break;

            case 0:
            default:

                break;
        }

        weight = DigitalChangeUtils.getReservedDecimal(weight, 2);

        weightAppRequest.setWeight(weight);

        weightAppRequest.setChengType(DeviceUtils.getDeviceManufacturerDefinedBySer(macAddress));
        weightAppRequest.setDeviceType(DeviceUtils.getDeviceTypeDefinedBySer(macAddress));

        // Both impedances are sent as strings built from their numeric values.
        weightAppRequest.setEncryptOhm("" + scaleMeasureData.getEncryptImpedance());
        weightAppRequest.setOhm("" + scaleMeasureData.getEleImpedance());

        weightAppRequest.setWeightTime(DateUtils.getDateTime(scaleMeasureData.getWeightUtc()));
        weightAppRequest.setScalesMacAddress(macAddress);

        RequestPackage requestPackage = new RequestPackage("http://api.scale-service.example:8080/scaleapi/weight/weightApp", weightAppRequest);
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, this);

        // The fitness presenters get the same rounded kilogram value and the reading's own
        // timestamp, each only when enabled or signed in.
        if (fitbitPresenter != null && FitbitPresenter.isFitbitSwitchOn()) {
            fitbitPresenter.uploadWeightToFitbit(weight, scaleMeasureData.getWeightUtc());
        }

        if (googleFitPresenter != null && googleFitPresenter.isSignedIn()) {
            googleFitPresenter.uploadWeightToGoogleFit(weight, scaleMeasureData.getWeightUtc());
        }
    }

    @Override
    public void onSuccess(String url, Object response, Object extra) {
        if (!hasBoundDev()) {
            return;
        }

        switch (url) {
            case "http://api.scale-service.example:8080/scaleapi/weight/weightApp":
                Log.e(TAG, "新秤上传体重数据成功");

                break;

            case "http://api.scale-service.example:8080/scaleapi/weight/addold":
                Log.e(TAG, "旧秤上传体重数据成功");
                BusManagerUtils.post(new UpdateHomeDataEvent());

                break;


            default:

                break;
        }
    }

    @Override
    public boolean onFail(String url, Object errMsg, int errCode) {
        if (!hasBoundDev()) {
            return true;
        }

        switch (url) {
            case "http://api.scale-service.example:8080/scaleapi/weight/weightApp":
                Log.e(TAG, "新秤上传体重数据失败");

                break;

            case "http://api.scale-service.example:8080/scaleapi/weight/addold":
                Log.e(TAG, "旧秤上传体重数据失败");

                break;


            default:

                break;
        }

        return false;
    }

    /**
     * Bound means a user record exists and its stored scale id is valid.
     */
    private boolean hasBoundDev() {
        UserInfoResponse userInfoResponse = UserInfoManager.getInstance().getUserInfoResponse();
        return userInfoResponse != null && DeviceUtils.isDeviceIdValid(userInfoResponse.getScalesMacAddress());
    }



    /**
     * Every change is posted as a BleScaleBindEvent, whatever the address. The stored state
     * changes only for a BLE-type id and an address matching the bound scale, compared without
     * case; the id is loaded lazily if it is missing.
     */
    private DeviceStateChangeCallback scaleStateChangeCallback = new DeviceStateChangeCallback() {

        @Override
        public void onStateChange(String address, int state) {
            if (newBleNameID == null) {
                newBleNameID = UserInfoManager.getInstance().getBindedScaleMacAddress();
            }

            BusManagerUtils.post(new BleScaleBindEvent(address, state));

            if (DeviceUtils.isBleDev(newBleNameID) && mBindedScale != null
                    && address != null && address.equalsIgnoreCase(mBindedScale.getMacAddress())) {
                updateDeviceState(state);
            }
        }

        // Applies the stored unit again for the bound scale; setUnit still pushes it only once the
        // status is at least 5.
        @Override
        public void onEnableWriteToDevice(String address, boolean isEnableWrite) {
            Log.e(TAG, address + "  称是否需要设置参数===" + isEnableWrite);
            if (mBindedScale != null && address != null && address.equalsIgnoreCase(mBindedScale.getMacAddress())) {
                setUnit(unit);
            }

        }
    };


    /**
     * Real-time weights are only posted for display. A stable weight is uploaded and then posted,
     * and history entries are uploaded.
     */
    private ScaleNewProtocolDataListener scaleNewProtocolDataListener = new ScaleNewProtocolDataListener() {

        @Override
        public void onRealTimeData(float weight) {
            BusManagerUtils.post(new UpdateRealTimeWeightEvent(weight));
        }

        @Override
        public void onStableWeightData(ScaleStableData stableData) {

            if (stableData == null) {
                return;
            }


            submitUncaclWeightDate(stableData);
            BusManagerUtils.post(new UpdateRealTimeWeightEvent(stableData.getWeight()));
        }

        @Override
        public void onHistoryWeightData(List<ScaleStableData> list) {
            handleHistryWeight(list);
        }
    };

    /**
     * Each entry is sent as its own request; an empty or null list sends none.
     */
    private void handleHistryWeight(List<ScaleStableData> scaleStableDataList) {

        if (scaleStableDataList == null || scaleStableDataList.size() == 0) {
            return;
        }


        for (ScaleStableData stableData : scaleStableDataList) {
            submitUncaclWeightDate(stableData);
        }
    }


    /**
     * History records keep the time stored on the scale, live fat readings are stamped with the
     * current local time, and stable weights are only posted for display, not uploaded.
     */
    private ScaleOldProtocolDataListener oldProtocolDataListener = new ScaleOldProtocolDataListener() {

        @Override
        public void onHistoryDataChange(String macAddress, BHistoryDataInfo historyDataInfo) {
            Log.i(TAG, "ScaleOldProtocolDataListener onHistoryDataChange mac:" + macAddress + " historyData:" + historyDataInfo);

            SingleOldScaleWeight singleOldScaleWeight = new SingleOldScaleWeight();
            BUserFatInfo userFatInfo = historyDataInfo.getHistoryData();
            BUserInfo buserInfo = userFatInfo.getUser();
            Time time = historyDataInfo.getHistoryTime();
            singleOldScaleWeight.setScalesUserId(buserInfo.getId());
            singleOldScaleWeight.setScalesMacAddress(macAddress);

            singleOldScaleWeight.setWater(userFatInfo.getWater());
            singleOldScaleWeight.setWeight(buserInfo.getWeight());
            singleOldScaleWeight.setBmi(userFatInfo.getBmi());
            singleOldScaleWeight.setBmr(userFatInfo.getBmr());
            singleOldScaleWeight.setBodyfat(userFatInfo.getFat());
            singleOldScaleWeight.setBone(userFatInfo.getBone());
            singleOldScaleWeight.setMuscleMass(userFatInfo.getMuscle());
            singleOldScaleWeight.setVisceralFat(userFatInfo.getVisceralFat());
            singleOldScaleWeight.setWeightTime(time.getFormatTime());

            addWeightForOldScale(singleOldScaleWeight);
        }

        @Override
        public void onFatDataChange(String macAddress, BUserFatInfo fatData) {
            Log.i(TAG, "ScaleOldProtocolDataListener onFatDataChange mac:" + macAddress + " fatData:" + fatData);

            SingleOldScaleWeight singleOldScaleWeight = new SingleOldScaleWeight();
            singleOldScaleWeight.setScalesUserId(fatData.getUser().getId());
            singleOldScaleWeight.setScalesMacAddress(macAddress);

            singleOldScaleWeight.setWater(fatData.getWater());
            singleOldScaleWeight.setWeight(fatData.getUser().getWeight());
            singleOldScaleWeight.setBmi(fatData.getBmi());
            singleOldScaleWeight.setBmr(fatData.getBmr());
            singleOldScaleWeight.setBodyfat(fatData.getFat());
            singleOldScaleWeight.setBone(fatData.getBone());
            singleOldScaleWeight.setMuscleMass(fatData.getMuscle());
            singleOldScaleWeight.setVisceralFat(fatData.getVisceralFat());
            singleOldScaleWeight.setWeightTime(TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss"));

            addWeightForOldScale(singleOldScaleWeight);
        }

        @Override
        public void onStableWeightData(String macAddress, double weight) {
            Log.i(TAG, "ScaleOldProtocolDataListener onStableWeightData mac:" + macAddress + " weight:" + weight);

            BusManagerUtils.post(new UpdateRealTimeWeightEvent(weight));
        }
    };

    /**
     * The single record is wrapped in a list and serialized into the request's JSON string field,
     * one request per record.
     */
    private void addWeightForOldScale(SingleOldScaleWeight singleOldScaleWeight) {
        List<SingleOldScaleWeight> singleOldScaleWeightList = new ArrayList<>();
        singleOldScaleWeightList.add(singleOldScaleWeight);

        OldScaleAddWeightsRequest oldScaleAddWeightsRequest = new OldScaleAddWeightsRequest();
        oldScaleAddWeightsRequest.setDataJson(GsonUtils.getJsonString(singleOldScaleWeightList));

        RequestPackage requestPackage = new RequestPackage("http://api.scale-service.example:8080/scaleapi/weight/addold", oldScaleAddWeightsRequest);
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, this);
    }

    /**
     * Both callbacks only log.
     */
    private ScaleUserInfoCallBack userInfoCallBack = new ScaleUserInfoCallBack() {
        @Override
        public void onSucess(List<BUserInfo> userList) {
            if (userList == null) {
                return;
            }

            Log.i(TAG, "ScaleUserInfoCallBack onSucess userList.size:" + userList.size() +
                    " userList:" + userList);
        }

        @Override
        public void onSuccessGetID(String macAddress, int id) {
            Log.i(TAG, "ScaleUserInfoCallBack onSuccessGetID: " +
                    "mac:" + macAddress + " id:" + id);
        }
    };

    @Override
    public void onBleSwitchedBySystem(final boolean switchOn) {
        Log.i(TAG, "onBleSwitchedBySystem switchOn:" + switchOn + " currentConnectStatus:" + currentConnectStatus +
                " bindedScale:" + mBindedScale);

        if (switchOn) {
            if (!isConnectScale()) {
                init(context, false);
            }
        } else {
            reset(false);
        }

        for (CheckSystemBleCallback checkSystemBleCallback : checkSystemBleCallbackSet) {
            if (checkSystemBleCallback != null) {
                checkSystemBleCallback.onBleSwitchedBySystem(switchOn);
            }
        }
    }

    @Override
    public void onRequestSwitchOnBle(String message) {
        Log.i(TAG, "onRequestSwitchOnBle");
        for (CheckSystemBleCallback checkSystemBleCallback : checkSystemBleCallbackSet) {
            if (checkSystemBleCallback != null) {
                checkSystemBleCallback.onRequestSwitchOnBle(message);
            }
        }
    }

    /**
     * Ignored unless the stored id counts as a BLE device; the event carries the state as a string
     * and is posted before the field is updated.
     */
    private void updateDeviceState(int state) {
        Log.e(TAG, newBleNameID + "  Bodifit>>>>>称连接状态===" + state);

        if (!DeviceUtils.isBleDev(newBleNameID)) {
            return;
        }
        BusManagerUtils.post(new DeviceConnectChangeEvent("" + state));
        currentConnectStatus = state;
    }

    /**
     * Measuring number of the last stable broadcast reading that was uploaded; null until the
     * first one.
     */
    private Integer measuringNumber;

    @Override
    public void onMeasureData(BluetoothBean tag, boolean isStableData, MeasureData measureData) {
        Log.i(TAG, "onMeasureData tag:" + tag + " isStableData:" + isStableData + " measureData:" + measureData);

        if (tag == null || tag.getBleDevice() == null || measureData == null || !DeviceUtils.isDeviceIdValid(newBleNameID)) {
            return;
        }

        String macAddress = DeviceUtils.getBroadcastBtScaleMac(newBleNameID);
        if (macAddress != null && macAddress.equalsIgnoreCase(tag.getBleDevice().getAddress())) {

            if (mBindedScale == null) {
                mBindedScale = new BaseDevice();
                mBindedScale.setMacAddress(tag.getBleDevice().getAddress());
            }

            updateTimeStamp = System.currentTimeMillis();
            updateDeviceState(3);
            if (isStableData) {
                // Only submit each measurement once
                if (measuringNumber == null || measureData.getMeasuringNumber() != measuringNumber.intValue()) {
                    measuringNumber = measureData.getMeasuringNumber();
                    ScaleStableData scaleStableData = new ScaleStableData();
                    measureData.convertWeightUnitToKg();
                    double weight = measureData.getWeight();
                    float resistance = new Double(measureData.getResistance()).floatValue();
                    scaleStableData.setWeightUnit(0);
                    scaleStableData.setWeight(new Double(weight).floatValue());
                    scaleStableData.setEleImpedance(resistance);
                    scaleStableData.setEncryptImpedance(resistance);
                    scaleStableData.setWeightUtc(System.currentTimeMillis());

                    submitUncaclWeightDate(scaleStableData);
                    BusManagerUtils.post(new UpdateRealTimeWeightEvent(weight));
                }
            }
        }
    }


    @Override
    public void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case TIMEOUT_MSG:
                // A broadcast scale counts as disconnected once no data has arrived within the timeout
                if (DeviceUtils.getDevType(newBleNameID) == 3) {
                    if ((System.currentTimeMillis() - updateTimeStamp) >= TIMEOUT_IN_MILLIS) {
                        Log.i(TAG, "onHandleMessage broadcastBtScale disconnected.");
                        updateDeviceState(0);
                    }
                }

                break;

            default:

                break;
        }
    }

    @Override
    public void onActivateSuccess() {
        Log.i(TAG, "激活成功!");
    }

    @Override
    public void onActivateFailed() {
        Log.i(TAG, "激活失败,SDK被冻结!");
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg) {
        Log.i(TAG, "网络错误。激活失败,需要重新激活,ErrCode:" + errorCode + " msg:" + errorMsg);
    }

    /**
     * A full reset: it also drops the listeners and forgets the bound scale.
     */
    public void reset() {
        reset(true);
    }

    /**
     * Always stops scanning and the timer, disconnects, reports state 0 and leaves the bus. State
     * 0 is posted before the id is cleared, so the event still goes out. With resetResouces true
     * it also clears the outside listeners, detaches all scale manager callbacks, forgets the
     * scale and id, and destroys the second fitness presenter.
     */
    public void reset(boolean resetResouces) {
        switchScan(false, false, false);
        ScaleManager.getInstance().disconnect(false);
        ScaleManager.getInstance().closeDevice();
        ScaleManager.getInstance().refreshDeviceCache();
        updateDeviceState(0);

        if (resetResouces) {
            checkSystemBleCallbackSet.clear();

            if (scanner != null) {
                scanner.unregisterCheckSystemBleCallback(this);
            }
            ScaleManager.getInstance().unregisterCheckSystemBleCallback(this);

            ScaleManager.getInstance().unregistStateChangeCallback(scaleStateChangeCallback);
            ScaleManager.getInstance().setOldScaleDataListener(null);
            ScaleManager.getInstance().setScaleUserInfoCallBack(null);
            ScaleManager.getInstance().setNewScaleDataListener(null);

            mBindedScale = null;
            newBleNameID = null;

            if (googleFitPresenter != null) {
                googleFitPresenter.destroy();
            }
        }

        BusManagerUtils.unregister(this);
    }


}
