/*
 * Drives a Bluetooth body scale through the shared Manager base, turning app requests into coded
 * commands passed to pushAPPDataToAnalyzer and sending parsed replies back out through
 * onAnalyzedData to the registered listeners. Scales use one of two protocols, told apart by
 * getProtocolType: 1 for the new one, 2 for the old one. On a new-protocol scale, the version
 * reply starts a single UTC and unit sync. On an old-protocol scale, opening the channel starts a
 * chain run by the main-thread handler: sync UTC, then the unit, then the user, then assign the
 * user. Each step is resent every 500 ms until its reply sets its flag in initState. ScaleManager
 * is a lazily built singleton, and scaleUser must be set by connectDevice before any sync step
 * reads it.
 */
package com.belnolix.devicelib.scale.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.BaseUserInfo;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.ScaleStableData;
import com.belnolix.devicelib.scale.api.entity.EditUserEntity;
import com.belnolix.devicelib.scale.api.entity.ScaleUser;
import com.belnolix.devicelib.scale.api.interfaces.ScaleInfoCallBack;
import com.belnolix.devicelib.scale.api.interfaces.ScaleNewProtocolDataListener;
import com.belnolix.devicelib.scale.api.interfaces.ScaleOldProtocolDataListener;
import com.belnolix.devicelib.scale.api.interfaces.ScaleUserInfoCallBack;
import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.scale.protocol.entity.ScaleInfo;
import com.belnolix.devicelib.scale.protocol.entity.Time;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 秤
 */
public class ScaleManager extends Manager {

    // 新协议数据监听
    private ScaleNewProtocolDataListener newScaleDataListener;
    //旧协议数据监听
    private ScaleOldProtocolDataListener oldScaleDataListener;
    //旧协议用户信息回调
    private ScaleUserInfoCallBack scaleUserInfoCallBack;
    //设备信息回调
    private ScaleInfoCallBack scaleInfoCallBack;
    // 用户信息
    private ScaleUser scaleUser;

    /**
     * Tracks which old-protocol setup commands (keys 1, 2, 3 and 5) the scale has confirmed. It is
     * rebuilt with all flags false each time the old-protocol channel opens, and the handler stops
     * resending a key once its flag turns true.
     */
    private Map<Integer, Boolean> initState = null;

    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a
     * half-built instance.
     */
    private static volatile ScaleManager scaleManager;

    // 再次发送
    private static final long AGAIN_WRITE_TIME = 500;
    private static final String TAG = "ScaleManager";

    /**
     * Runs on the main looper. Each message code is a setup command, and every case that sends one
     * re-posts itself after AGAIN_WRITE_TIME. This makes a resend loop that ends only when
     * onOldScaleSettingRespond marks the key done or the write channel closes.
     */
    private Handler settingHangler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A key that is not in the map gives null and counts as not yet confirmed, so it is
            // sent.
            Boolean isSuccess = initState.get(msg.what);
            if (isSuccess != null && isSuccess) {
                LogUtils.e(TAG, BleConstanst.SDK_AIP_DATA, "命令已经设置成功，无需重发  key==" + msg.what);
                return;
            }
            // When the old-protocol write channel is closed, the message is dropped without being
            // re-posted, which ends that retry loop.
            if (!checkWriteChannelOpen()) {
                return;
            }
            switch (msg.what) {
                case 1:  // 同步UTC
                    setUTC();
                    settingHangler.sendEmptyMessageDelayed(1, AGAIN_WRITE_TIME);
                    break;
                case 2:  // 同步用户信息
                    // Sends only the connected user's height, age, sex and id, wrapped as a
                    // one-element list because synUserInfo takes a list.
                    BUserInfo user = new BUserInfo(scaleUser.getHeight(), scaleUser.getAge(), scaleUser.getSex());
                    user.setId(scaleUser.getId());
                    List<BUserInfo> users = new ArrayList<>();
                    users.add(user);
                    synUserInfo(users);
                    settingHangler.sendEmptyMessageDelayed(2, AGAIN_WRITE_TIME);
                    break;
                case 3:  // 同步单位
                    // An out-of-range unit (outside 0 to 3) gets no retry and goes straight to the
                    // user sync. For example, a unit of 4 makes setUnit return false, and message
                    // 2 is sent at once.
                    if (setUnit(scaleUser.getUnit())) {
                        settingHangler.sendEmptyMessageDelayed(3, AGAIN_WRITE_TIME);
                    } else {
                        settingHangler.sendEmptyMessage(2);
                    }
                    break;
                case 5:  // 指定用户
                    // msg.obj carries the user built in onOldScaleData. A new message is needed
                    // for the retry because the handled one is recycled after handleMessage
                    // returns, so its obj is copied over.
                    editUserInfo((BUserInfo) msg.obj, 2);
                    Message message = settingHangler.obtainMessage();
                    message.obj = msg.obj;
                    message.what = msg.what;
                    settingHangler.sendMessageDelayed(message, AGAIN_WRITE_TIME);
                    break;
            }
        }
    };

    private ScaleManager(Dispatcher dispather) {
        super(dispather);
    }

    /**
     * The first call builds the manager with a dispatcher created for DeviceType.Scale. Later
     * calls return the same instance unless setScaleManager has replaced it.
     */
    public static ScaleManager getInstance() {
        if (scaleManager == null) {
            synchronized (ScaleManager.class) {
                if (scaleManager == null) {
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.Scale);
                    scaleManager = new ScaleManager(dispatcher);
                }
            }
        }
        return scaleManager;
    }

    @Override
    public boolean isChannelOpened() {
        boolean isOpen;
        // Each protocol reports open only when its own channel is open, and an unknown protocol
        // type always counts as closed.
        switch (getProtocolType()) {
            case 1:  // 新协议
                isOpen = isOpenChannel("ID_FD00_FD19");
                break;
            case 2:  // 旧协议
                isOpen = isOpenChannel("ID_FC00_FC22");
                break;
            default:
                isOpen = false;
                break;
        }
        return isOpen;
    }

    @Override
    public boolean connectDevice(BaseDevice baseDevice) {
        // Connecting without user data uses a default ScaleUser, so the sync steps always have an
        // object to read.
        scaleUser = new ScaleUser();
        return connectDevice(baseDevice, scaleUser);
    }

    @Override
    public boolean connectDevice(BaseDevice deviceInfo, BaseUserInfo userInfo) {
        // A ScaleUser is kept as it is. Any other BaseUserInfo is copied into a new ScaleUser
        // through initData, while the base class still receives the original userInfo object.
        if (userInfo instanceof ScaleUser) {
            scaleUser = (ScaleUser) userInfo;
        } else {
            scaleUser = new ScaleUser();
            scaleUser.initData(userInfo);
        }
        return super.connectDevice(deviceInfo, userInfo);
    }

    // 初始化设置状态
    private void initSettingState() {
        // Key 4 is not tracked because no setup step uses it.
        initState = new HashMap<>();
        initState.put(1, false);
        initState.put(2, false);
        initState.put(3, false);
        initState.put(5, false);
    }

    /**
     * 设置UTC时间
     */
    private boolean setUTC() {
        // This sends once and returns true unconditionally. For the old protocol, the handler
        // supplies the repeats.
        long timestamp = TimeUtils.getLocalUTC();
        LogUtils.e(TAG, BleConstanst.SDK_AIP_DATA, "设置秤的时间");
        pushAPPDataToAnalyzer(1001, 1, timestamp);
        return true;
    }

    /**
     * 同步用户信息
     *
     * @param userArray 用户信息集合
     * @return true -- 指令输入合法
     */
    private boolean synUserInfo(List<BUserInfo> userArray) {
        LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "同步的用户信息--" + userArray.toString());
        // Only the first element is checked for null, so an empty list or a null first user sends
        // nothing and returns false.
        if (userArray.size() > 0 && userArray.get(0) != null) {
            Log.i(TAG, "同步的用户信息--" + userArray.toString());
            pushAPPDataToAnalyzer(1001, 2, userArray);
            return true;
        }
        return false;
    }

    /**
     * 设置单位
     *
     * @param unit 重量单位
     * @return true -- 单位输入合法
     */
    public boolean setUnit(int unit) {
        LogUtils.i(TAG, "设置单位--" + unit);
        // Valid units are 0 to 3 inclusive. A value outside that range is logged and never sent.
        if (unit < 0 || unit > 3) {
            LogUtils.e(TAG, BleConstanst.SDK_PROTOCOL, "单位不正确，请确认unit的值");
            return false;
        } else {
            pushAPPDataToAnalyzer(1001, 3, unit);
            return true;
        }
    }

    /**
     * 编辑用户信息
     *
     * @param user       用户信息
     * @param typeOfUser 编辑用户的类型
     * @return true -- 输入指令合法
     */
    public boolean editUserInfo(BUserInfo user, int typeOfUser) {
        // typeOfUser must be 0, 1 or 2, and user must be non-null. The old-protocol setup always
        // passes 2.
        if (user != null && typeOfUser <= 2 && typeOfUser >= 0) {
            pushAPPDataToAnalyzer(1001, 5, new EditUserEntity(user, typeOfUser));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 手动发送读取历史数据的指令
     *
     * @return true -- 指令已发送
     */
    public boolean requestHistory() {
        // Old-protocol scales push history without being asked, so the request is sent only for
        // other protocol types, with no payload.
        if (getProtocolType() == 2) {
            LogUtils.e(TAG, BleConstanst.SDK_AIP_DATA, "旧协议秤，历史数据，被动监听");
            return false;
        } else {
            pushAPPDataToAnalyzer(1001, 41, null);
            return true;
        }
    }

    /**
     * 设置秤的模式
     *
     * @param model 模式
     * @return -- 若为新协议秤，则设置模式，否则无动作
     */
    public boolean setWeightModel(int model) {
        // The model value is passed through without a range check. Only old-protocol scales are
        // refused.
        if (getProtocolType() == 2) {
            LogUtils.e(TAG, BleConstanst.SDK_AIP_DATA, "旧协议秤，无模式设定");
            return false;
        } else {
            pushAPPDataToAnalyzer(1001, 40, model);
            return true;
        }
    }


    /**
     * Replaces the shared instance that getInstance returns, including with null, after which
     * getInstance builds a fresh manager.
     */
    public static void setScaleManager(ScaleManager scaleManager) {
        ScaleManager.scaleManager = scaleManager;
    }

    public void setNewScaleDataListener(ScaleNewProtocolDataListener newScaleDataListener) {
        this.newScaleDataListener = newScaleDataListener;
    }

    public void setOldScaleDataListener(ScaleOldProtocolDataListener oldScaleDataListener) {
        this.oldScaleDataListener = oldScaleDataListener;
    }

    public void setScaleUserInfoCallBack(ScaleUserInfoCallBack scaleUserInfoCallBack) {
        this.scaleUserInfoCallBack = scaleUserInfoCallBack;
    }

    public void setScaleInfoCallBack(ScaleInfoCallBack scaleInfoCallBack) {
        this.scaleInfoCallBack = scaleInfoCallBack;
    }

    @Override
    public void onAnalyzedData(String from, int what, int keyCode, Object byteData) {
        // what picks the data family and keyCode picks the item within it. Codes that are not
        // listed here are ignored.
        switch (what) {
            case 5:  // 版本号
                // A version reply matters only to the new protocol, where it starts the UTC and
                // unit sync.
                if (getProtocolType() == 1) {
                    onParseReceiveVersionHandle(keyCode, byteData);
                }
                break;
            case 6:  // 新协议体重
                onNewScaleWeight(keyCode, byteData);
                break;
            case 1002:  // 旧协议数据
                onOldScaleData(keyCode, byteData);
                break;
            case 1003:  // 旧协议设置回复
                onOldScaleSettingRespond(keyCode, byteData);
                break;
        }
    }

    @Override
    public void onOpenSuccessChannel(String uuid) {
        // A new-protocol scale waits for its version reply before syncing. An old-protocol scale
        // starts the setup chain here.
        switch (getProtocolType()) {
            case 1:
                LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "新协议通道成功-----");
                break;
            case 2:  // 老协议同步UTC
                LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "旧协议通道成功-----");
                // Clears retries left from an earlier connection before resetting the flags, so
                // stale messages cannot re-send or skip a step.
                settingHangler.removeCallbacksAndMessages(null);
                initSettingState();
                // Starts the chain at the UTC step after 600 ms. The later steps are triggered by
                // the scale's replies, not by this timer.
                settingHangler.sendEmptyMessageDelayed(1, 600L);
                break;
        }

    }

    @Override
    public void onConnectStateChange(String address, int trigger) {
    }

    @Override
    public void onDeviceData(byte[] bytes, UUID uuid, String address) {

    }

    /**
     * Always checks the old-protocol channel, since only the old-protocol setup loop uses it.
     */
    private boolean checkWriteChannelOpen() {
        return isOpenChannel("ID_FC00_FC22");
    }

    /**
     * 接收旧协议的解析数据
     *
     * @param key       数据关键字
     * @param byteValue 解析之后的数据
     */
    private void onOldScaleData(int key, Object byteValue) {
        switch (key) {
            case 6:  // 秤发来的当前的UTC时间
                // The scale's clock value is turned into a Time only for logging and is not
                // forwarded.
                Integer utcTimeEntity = (Integer) byteValue;
                Time time = new Time(utcTimeEntity);
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "设备时间" + time.toString() + "-------");
                break;
            case 5:  // 秤上的用户数据
                List<BUserInfo> userInfos = (List<BUserInfo>) byteValue;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的用户信息==" + byteValue.toString());
                if (userInfos != null && userInfos.size() > 0) {
                    BUserInfo info = userInfos.get(0);
                    LogUtils.i(TAG, "秤分配好ID后的回调-----onSuccessGetID(mac, user.getId())--mac==" + getDeviceAddress());
                    if (scaleUserInfoCallBack != null) {
                        // Both callbacks get the scale's own report before the id is overwritten
                        // below.
                        scaleUserInfoCallBack.onSucess(userInfos);
                        scaleUserInfoCallBack.onSuccessGetID(getDeviceAddress(), info.getId());
                    }
                    // 255 表示尚未分配ID
                    if (scaleUser.getId() == 255) {
                        scaleUser.setId(info.getId());
                    }
                    info.setId(scaleUser.getId());
                    Message message = settingHangler.obtainMessage();
                    message.what = 5;
                    message.obj = info;
                    settingHangler.sendMessage(message);
                }
                break;
            case 4:  // 秤信息
                ScaleInfo scaleInfo = (ScaleInfo) byteValue;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的设备信息==" + byteValue.toString() + "-------");
                if (scaleInfoCallBack != null) {
                    scaleInfoCallBack.onSucess(scaleInfo);
                }
                break;
            case 3:  // 脂肪数据
                // The fat, weight and history cases each cast the payload to the type their
                // listener expects and skip delivery when that listener is unset.
                BUserFatInfo info = (BUserFatInfo) byteValue;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的脂肪数据==" + byteValue.toString());
                if (oldScaleDataListener != null) {
                    oldScaleDataListener.onFatDataChange(getDeviceAddress(), info);
                }
                break;
            case 2:  // 稳定体重数据
                Float weightInKey = (Float) byteValue;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的稳定体重==" + weightInKey);
                if (oldScaleDataListener != null) {
                    oldScaleDataListener.onStableWeightData(getDeviceAddress(), weightInKey);
                }
                break;
            case 7:  // 历史数据
                BHistoryDataInfo historyDataInfo = (BHistoryDataInfo) byteValue;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的历史数据==" + byteValue.toString());
                if (oldScaleDataListener != null) {
                    oldScaleDataListener.onHistoryDataChange(getDeviceAddress(), historyDataInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置回复解析数据
     *
     * @param key       命令关键字
     * @param byteValue 解析后数据
     */
    private void onOldScaleSettingRespond(int key, Object byteValue) {
        // Sets the confirmation flag and moves the chain forward: a UTC reply starts the unit
        // step, and a unit reply starts the user step. User and assign replies only set their
        // flags, which ends their retry loops.
        switch (key) {
            case 1:  // 同步UTC
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "同步时间成功");
                initState.put(1, true);
                settingHangler.sendEmptyMessage(3);
                break;
            case 2:  // 同步用户信息
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "同步用戶信息成功");
                initState.put(2, true);
                break;
            case 3:  // 同步单位
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "同步单位成功");
                initState.put(3, true);
                settingHangler.sendEmptyMessage(2);
                break;
            case 5:  // 指定用户
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "指定用戶信息成功");
                initState.put(5, true);
                break;
            default:
                break;
        }
    }

    /**
     * 解析的版本号数据
     *
     * @param key       数据关键字
     * @param byteValue 版本号数据
     */
    private void onParseReceiveVersionHandle(int key, Object byteValue) {
        switch (key) {
            case 1:  // 解析好的版本号数据
                // Each version reply sends UTC and the stored unit once, with no confirmation
                // tracking or retry.
                int version = (Integer) byteValue;
                LogUtils.w(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "设备上传传输层版本号==" + version);
                setUTC();
                setUnit(scaleUser.getUnit());
                break;
            default:
                break;
        }
    }

    /**
     * 接收新协议的数据
     *
     * @param key       数据关键字
     * @param byteValue 解析之后的数据
     */
    private void onNewScaleWeight(int key, Object byteValue) {
        switch (key) {
            case 1:  // 稳定体重数据
                ScaleStableData scaleStableData = (ScaleStableData) byteValue;
                if (newScaleDataListener != null) {
                    newScaleDataListener.onStableWeightData(scaleStableData);
                }
                LogUtils.w(TAG, BleConstanst.SDK_AIP_DATA, "新协议秤上传的稳定数据==" + scaleStableData);
                break;
            case 2:  // 历史数据
                // An empty history list is logged but not passed to the listener.
                List list = (List) byteValue;
                if (newScaleDataListener != null && list.size() > 0) {
                    newScaleDataListener.onHistoryWeightData(list);
                }
                LogUtils.w(TAG, BleConstanst.SDK_AIP_DATA, "新协议秤上传的历史数据==" + list.toString());
                break;
            case 3:  // 实时体重
                // The live weight is forwarded only when the payload really is a Float, so any
                // other payload type is dropped.
                if (byteValue instanceof Float && newScaleDataListener != null) {
                    newScaleDataListener.onRealTimeData((Float) byteValue);
                }
                break;
            default:
                break;
        }
    }

}
