/*
 * Drives a fitness tracker over BLE through one shared instance. Public setters turn app settings,
 * phone notifications and requests into payloads and pass them to pushAPPDataToAnalyzer with a
 * group and command code. onAnalyzedData takes parsed device packets and routes them by data type
 * to handlers, which update state and call the registered listeners. Pairing flags, the history
 * sync status and its callback set, a per-type record of sent messages, and the static
 * Array.ctrlSwitch and Array.syncUtc objects are shared by the outgoing and incoming paths. The
 * device's transport version decides how pair works, and its report of the last synced UTC
 * triggers the real-time switch, a clock sync and the write-enable notice, after which history can
 * be synced.
 */
package com.belnolix.devicelib.tracker.api;

import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.BaseUserInfo;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.tracker.api.entity.AlarmPlanEntity;
import com.belnolix.devicelib.tracker.api.entity.AndroidMsgTime;
import com.belnolix.devicelib.tracker.api.entity.HealthSetEntity;
import com.belnolix.devicelib.tracker.api.entity.HistoryDataEntity;
import com.belnolix.devicelib.tracker.api.entity.RealTimeData;
import com.belnolix.devicelib.tracker.api.entity.RemindEntity;
import com.belnolix.devicelib.tracker.api.entity.TrackerUser;
import com.belnolix.devicelib.tracker.api.entity.UserSleepTime;
import com.belnolix.devicelib.tracker.api.interfaces.HeartRateValueListener;
import com.belnolix.devicelib.tracker.api.interfaces.MusicListner;
import com.belnolix.devicelib.tracker.api.interfaces.RealTimeDataListner;
import com.belnolix.devicelib.tracker.api.interfaces.RingPhoneListner;
import com.belnolix.devicelib.tracker.api.interfaces.SynchHistoryDataCallBack;
import com.belnolix.devicelib.tracker.api.interfaces.TakePictureListner;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.FitBleSPUtils;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The constructor is private, so getInstance is the way to obtain the manager, and it builds it
 * with a dispatcher for DeviceType.Tracker.
 */
public class TrackerManager extends Manager {
    private static final String TAG = "TrackerManager";
    /**协议栈版本号中判断是否需要系统配对的位。如果为 1 則需要系统配对*/
    private static final int TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED = 1;
    /**合法密码的正则表达式*/
    private static final String VALID_PAIR_PWD_FORMAT = "^\\d{6}$";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile TrackerManager trackerManager;
    /**传输层协议是否需要系统配对*/
    private Boolean needSysBlePaired;
    /**配对是否已完成*/
    private boolean isPairedSuccess;

    /**
     * These and ringPhoneListner hold one listener each: a setter replaces the previous one, and
     * the matching device command is dropped while the field is null.
     */
    private HeartRateValueListener heartRateValueListener;
    private MusicListner musicListner;
    private TakePictureListner takePictureListner;

    /**使用Set的时候，需要在监听器onDestory的时候注销，避免内存泄漏*/
    private HashSet<RealTimeDataListner> realTimeDataListnerSet;
    /**
     * Callbacks for the current history sync. synchHistoryData fills it, and it is emptied right
     * after the full history result is delivered.
     */
    private HashSet<SynchHistoryDataCallBack> synchHistoryDataCallBackSet;
    // 同步数据状态
    private int synDataStatus;
    /**
     * Holds the last user given to connectDevice or setUserBodyInfo.
     */
    private TrackerUser userinfo;
    /**
     * Set by setUserSleep only after the times parse, whatever the protocol type.
     */
    private UserSleepTime sleepTime;
    private RingPhoneListner ringPhoneListner;
    // 记录每个传输的消息
    AndroidMsgTime[] androidMsgTime = new AndroidMsgTime[9];

    /**
     * Starts with the pairing need unknown. isPairedSuccess starts true, so real-time step data is
     * not held back unless password pairing begins. Status -1 lets the first synchHistoryData call
     * start a sync.
     */
    private TrackerManager(Dispatcher dispatcher) {
        super(dispatcher);
        this.needSysBlePaired = null;
        this.isPairedSuccess = true;
        this.realTimeDataListnerSet = new HashSet<>();
        this.synchHistoryDataCallBackSet = new HashSet<>();
        this.synDataStatus = -1;
        setDisconnectAfterOpenChannelFailed(false);
    }

    /**
     * The unlocked check skips the monitor once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building a dispatcher and an instance.
     */
    public static TrackerManager getInstance() {
        if (trackerManager == null) {
            synchronized (TrackerManager.class) {
                if (trackerManager == null) {
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.Tracker);
                    trackerManager = new TrackerManager(dispatcher);
                }
            }
        }
        return trackerManager;
    }

    @Override
    public boolean connectDevice(BaseDevice baseDevice, BaseUserInfo user) {

        // A user that is not a TrackerUser, including null, is ignored, so super receives whatever
        // userinfo was stored before, possibly null.
        if (user instanceof TrackerUser) {
            userinfo = (TrackerUser) user;
        }
        boolean b = super.connectDevice(baseDevice, userinfo);

        return b;
    }

    /**
     * Register and unregister both lock the instance, so set changes from different threads don't
     * interleave. A null listener is refused with false, and HashSet.add returns false for a
     * listener already present.
     */
    public synchronized boolean unregistRealTimeDataListner(RealTimeDataListner listner) {

        if (listner != null) {
            return realTimeDataListnerSet.remove(listner);
        }

        return false;
    }

    public synchronized boolean registerRealTimeDataListner(RealTimeDataListner listner) {

        if (listner != null) {
            return realTimeDataListnerSet.add(listner);
        }

        return false;
    }


    ///////////////////////// 配对相关 API Begin /////////////////////////////////////////////////////////////

    /**
     * 明确传输层层协议是否需要进行系统配对，未收到设备的相关信息时返回为null
     * @return 如果为 true 则需要系统配对。false 则不需要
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
     * 确认设备由于支持系统配对而系统已经完成配对了，则客户可以调用此方法通知设备系统配对已完成。
     */
    public void confirmPassword() {
        // Marks pairing done first, which reopens the real-time step path that sendPairPassword
        // closed, then tells the device with command 17 and payload 0.
        isPairedSuccess = true;
        Integer i = 0;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT,"发送配对成功");
        pushAPPDataToAnalyzer(1, 17, i);
    }

    /**
     * 配对密码是用户通过触摸屏或键盘输入的6位数字密码，可以根据 {@link #getNeedSysBlePaired()}判断是否需要封装此方法。
     *
     * @param pwd 6位数字密码
     * @return 配对密码是否合法
     */
    public boolean pair(String pwd) {
        // Three cases follow the reported transport version. While unknown (no version packet
        // yet), it returns false and sends nothing. For system pairing, pwd is ignored and the
        // device is only asked to enter pair mode. For password pairing, exactly six digits are
        // needed: "12345" or "12a456" return false, and "123456" is sent.
        if (getNeedSysBlePaired() == null) {
            return false;
        } else if (getNeedSysBlePaired()) {
            setEnterPairMode();
        } else {
            if (TextUtils.isEmpty(pwd) || !pwd.matches(VALID_PAIR_PWD_FORMAT)) {
                return false;
            }
            sendPairPassword(pwd);
        }
        return true;
    }

    /**
     * 进入配对模式，不带密码
     */
    private void setEnterPairMode() {
        // A fresh switch object with only PairSetting set to 0 is sent under command 16.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.PairSetting = 0;
        pushAPPDataToAnalyzer(1, 16, uploadCtrlSwitch);
    }

    /**
     * 发送配对密码
     *
     */
    private void sendPairPassword(String pwd) {
        // Throws rather than returning false. pair calls it only after the six-digit regex has
        // passed. Spaces are removed both before the length check and before sending.
        if (pwd == null || pwd.replace(" ", "").length() < 6 || !Utils.isNumeric(pwd)) {
            throw new RuntimeException("Password format is invalid.");
        }

        // Clearing the flag makes onParseRecieveRtDataHandle discard real-time step data until
        // confirmPassword sets it again.
        isPairedSuccess = false;
        LogUtils.i(TAG, BleConstanst.BLE_FLOW_KEY_CONNECT,"发送配对码给设备");
        pushAPPDataToAnalyzer(1, 18, pwd.replace(" ", ""));
    }

    ///////////////////////// 配对相关 API End ///////////////////////////////////////////////////////////////


    ///////////////////////// 上传APP设置 API Begin //////////////////////////////////////////////////////

    /// 可以直接设置手环各功能开关信息
    /**
     * 手环实时上传的各项功能控制开关
     *
     * @param isRealTime 0:停止实时数据上传 1:打开实时数据上传
     */
    public void setRTSwitch(int isRealTime) {

        // isRealTime goes straight into RtDatSetting. The device-reported last sync UTC handler
        // calls this with 1 on its own.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.RtDatSetting = isRealTime;

        pushAPPDataToAnalyzer(1, 4, uploadCtrlSwitch);
    }

    /**
     *0x2A19特征码，直接获取电量
     * */
    public boolean getBatteryLevel(){
        // Reads the standard Bluetooth Battery Service and Battery Level characteristic directly.
        // The boolean returned is readData's result, not the level.
        DeviceUUID uuid=new DeviceUUID("0000180f-0000-1000-8000-00805f9b34fb","00002a19-0000-1000-8000-00805f9b34fb");
        return readData(uuid);
    }

    /**
     * 校对设备时钟
     */
    public void setUTC() {
        // The result is local wall-clock time counted in seconds, not true UTC. ZONE_OFFSET
        // excludes daylight saving, so in a +8 hour zone 28800 is added to the epoch seconds.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        //时区偏移的秒数
        int offsetSecond = calendar.get(Calendar.ZONE_OFFSET) / 1000;
        //单位：秒
        long utcSecond = (calendar.getTimeInMillis() / 1000) + offsetSecond;
        // Kept in memory and persisted under the key lastSyncUtc. onParseRecieveGetRtDataHandle
        // compares the device's reported value with this field.
        Array.syncUtc.lastSyncUtc = utcSecond;
        FitBleSPUtils.getInstance(FitBleKit.getInstance().getContext()).addOrModify("lastSyncUtc",Array.syncUtc.lastSyncUtc);
        pushAPPDataToAnalyzer(1, 8, utcSecond);
    }


    /**
     * 同步历史数据
     *
     * @return 同步状态，条件不满足时为 -1
     */
    public int synchHistoryData(SynchHistoryDataCallBack callback) {
        // The precondition depends on protocol type: type 1 needs the named channel open, type 2
        // needs a connect state of at least 4. On failure, status 10 goes to callbacks already
        // registered, the new callback is not added, and -1 is returned.
        if (getProtocolType() == 1 && !isOpenChannel("ID_FD00_FD19")) {
            updateSysnchStatus(10);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "  设备通道未打开，不可同步数据");
            return -1;
        } else if (getProtocolType() == 2 && getConnectState() < 4) {
            updateSysnchStatus(10);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "  服务未发现，不可同步数据");
            return -1;
        }
        // Statuses 7 and 8 count as a sync in progress. Any other value, such as -1 after a
        // disconnect or 9 after a finished sync, starts a new one.
        if (synDataStatus < 7 || synDataStatus > 8) {
            // The set ignores a callback that is already registered. Callbacks stay in the set
            // until the history result has been delivered.
            synchHistoryDataCallBackSet.add(callback);
            // The callback is added before the request is pushed and before status 8 is broadcast,
            // so it receives that status. Group 4, command 0 with no payload requests the history.
            pushAPPDataToAnalyzer(4, 0, null);
            updateSysnchStatus(8);
            return 8;
        } else {
            // While busy, the new callback is not registered. Existing callbacks hear the
            // unchanged status again, and the caller gets it back.
            updateSysnchStatus(synDataStatus);
            LogUtils.e(TAG, BleConstanst.BLE_COMMUNICATION_DATA, "已开始同步，或正在同步");
            return synDataStatus;
        }
    }

    /**
     * 设置安卓消息推送开关
     *
     */
    public void setAndroidRemindSwitch(RemindEntity remindEntity) {
        // Each flag counts only when it equals exactly 1, and it ORs one bit into MsgSetting of a
        // new switch object, so flags from earlier calls are not carried over. The bits are:
        // getOthers 0, getMissedCall 8, getMail 9, getShortMessage 10, getWeChat 11, getQq 12,
        // getSkype 13, getWhatsAPP 14, getFaceBook 15. Missed call plus short message adds 256 +
        // 1024 = 1280.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        if (remindEntity.getFaceBook() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 15);
        }
        if (remindEntity.getMissedCall() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 8);
        }
        if (remindEntity.getMail() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 9);
        }
        if (remindEntity.getQq() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 12);
        }
        if (remindEntity.getShortMessage() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 10);
        }
        if (remindEntity.getWeChat() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 11);
        }
        if (remindEntity.getWhatsAPP() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 14);
        }
        if (remindEntity.getSkype() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 13);
        }
        if (remindEntity.getOthers() == 1) {
            uploadCtrlSwitch.MsgSetting = uploadCtrlSwitch.MsgSetting | (1 << 0);
        }
        LogUtils.i(TAG,BleConstanst.BLE_FLOW_KEY_SEND_COM,"开关信息=="+uploadCtrlSwitch.toString());
        pushAPPDataToAnalyzer(1, 1, uploadCtrlSwitch);
    }

    /**
     * 设置闹钟信息
     *
     * @param alarmPlanEntities 闹钟信息对象
     */
    public void setAlarmPlan(List<AlarmPlanEntity> alarmPlanEntities) {
        // getAlarmInfo must run first because it updates the alarm bits in the shared
        // Array.ctrlSwitch. The switch then goes out under command 2, before the alarm list under
        // command 5. On an encoding error nothing is sent, but bits changed for earlier entries
        // stay changed.
        List<Array.UploadSettingAlarmTime> arrayList = null;
        try {
            arrayList = getAlarmInfo(alarmPlanEntities);
            pushAPPDataToAnalyzer(1, 2, Array.ctrlSwitch);
            pushAPPDataToAnalyzer(1, 5, arrayList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 闹钟开关设置
     *
     * @param alarmNum     闹钟号
     * @param switchStatus 状态 1 开，其它 关
     */
    public void setAlramSwitch(int alarmNum, int switchStatus) {

        // Edits the shared static Array.ctrlSwitch, so bits from earlier calls and from
        // setAlarmPlan are kept. Alarm 3 on ORs in 8, and alarm 3 off clears that bit. alarmNum is
        // a shift count, and Java uses only its low five bits.
        if (switchStatus == 1) {
            Array.ctrlSwitch.AlarmSetting = Array.ctrlSwitch.AlarmSetting | (1 << alarmNum);
        } else {
            Array.ctrlSwitch.AlarmSetting = Array.ctrlSwitch.AlarmSetting & (~(1 << alarmNum));
        }
        pushAPPDataToAnalyzer(1, 2, Array.ctrlSwitch);
    }

    /**
     * Builds one payload per entry, in list order, and a null list yields an empty list. A
     * ParseException on a one-time alarm skips that entry entirely, including its open status. A
     * malformed repeating time throws NumberFormatException or ArrayIndexOutOfBoundsException to
     * setAlarmPlan, which catches only encoding errors.
     */
    private List<Array.UploadSettingAlarmTime> getAlarmInfo(List<AlarmPlanEntity> alarmPlanEntities) throws UnsupportedEncodingException {
        List<Array.UploadSettingAlarmTime> arrayList = new ArrayList<>();
        Array.UploadSettingAlarmTime uploadSettingAlarmTime;
        if (alarmPlanEntities != null) {
            // 单位：秒
            long l = 0;
            for (int i = 0; i < alarmPlanEntities.size(); i++) {
                uploadSettingAlarmTime = new Array.UploadSettingAlarmTime();
                int alarmNum = alarmPlanEntities.get(i).getNumbers();
                int alarmFormat = 0;
                // An empty repeatDay array does not make a one-time alarm. It becomes a repeating
                // alarm with no day bits.
                if (alarmPlanEntities.get(i).getRepeatDay().length == 1) {
                    // 仅选一项且为 0 或 8 时为一次性闹钟
                    alarmFormat = alarmPlanEntities.get(i).getRepeatDay()[0] == 0 || alarmPlanEntities.get(i).getRepeatDay()[0] == 8 ? 1 : 0;
                }
                // At most 12 encoded bytes are read, and the loop fills ac from index 2 on, so at
                // most 10 bytes land in the 10-byte buffer. For a six-byte encoding, len is 6, the
                // loop runs twice, copying bytes 3,2,5,4 into ac 0..3, and alarmContextLen becomes
                // 4.
                byte[] b = alarmPlanEntities.get(i).getPlanName().getBytes("UNICODE");
                byte[] ac = new byte[10];
                int len = b.length > 12 ? 12 : b.length;
                // 跳过 BOM，并交换每个字符的高低字节
                for (int j = 0; j < (len - 2) / 2; j++) {
                    ac[j * 2] = b[j * 2 + 3];
                    ac[j * 2 + 1] = b[j * 2 + 2];
                }
                uploadSettingAlarmTime.isAvailable = true;
                uploadSettingAlarmTime.alarmSeq = alarmNum;
                uploadSettingAlarmTime.alarmFormat = alarmFormat;
                // With fewer than 2 bytes, alarmContextLen is left unassigned here.
                if (len >= 2) {
                    uploadSettingAlarmTime.alarmContextLen = (len - 2);
                }
                uploadSettingAlarmTime.alarmContext = ac;
                // remindTime must read yyyy-MM-dd HH:mm, since ":00" is appended and the pattern
                // needs seconds. The parse uses the default time zone, and adding ZONE_OFFSET
                // turns the instant back into wall-clock seconds, the same scale as setUTC. The
                // sum is cast to int.
                if (alarmFormat == 1) {
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    //时区偏移的秒数
                    int offsetSecond = calendar.get(Calendar.ZONE_OFFSET) / 1000;
                    String time = alarmPlanEntities.get(i).getRemindTime() + ":00";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // l is shared across iterations. On a ParseException, this alarm is
                        // skipped.
                        l = (offsetSecond + simpleDateFormat.parse(time).getTime() / 1000);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }

                    uploadSettingAlarmTime.alarmTimeUtc = (int) l;
                } else {
                    // Day 7 shares bit 0 with day 0, and every other value n sets bit n. Days 1, 3
                    // and 7 give 2 + 8 + 1 = 11.
                    int alarmDay = 0;
                    // 重复的闹钟
                    for (int j = 0; j < alarmPlanEntities.get(i).getRepeatDay().length; j++) {
                        if (alarmPlanEntities.get(i).getRepeatDay()[j] == 7) {
                            alarmDay = alarmDay | ((1 << 0));
                        } else {
                            alarmDay = alarmDay | ((1 << alarmPlanEntities.get(i).getRepeatDay()[j]));
                        }
                    }

                    // Here remindTime must be HH:mm, and any third part is ignored.
                    String[] strings = alarmPlanEntities.get(i).getRemindTime().split(":");
                    uploadSettingAlarmTime.alarmTimeHH = Integer.parseInt(strings[0]);
                    uploadSettingAlarmTime.alarmTimeMM = Integer.parseInt(strings[1]);
                    uploadSettingAlarmTime.alarmTimeE = alarmDay;
                }

                arrayList.add(uploadSettingAlarmTime);
                // An open status of 1 sets this alarm's bit in the shared Array.ctrlSwitch and 2
                // clears it. Any other value leaves the bit as it was.
                int openStatus = alarmPlanEntities.get(i).getOpenStatus();
                if (openStatus == 1) {
                    // 改变闹钟状态
                    Array.ctrlSwitch.AlarmSetting = Array.ctrlSwitch.AlarmSetting | (1 << alarmNum);
                } else if (openStatus == 2) {
                    Array.ctrlSwitch.AlarmSetting = Array.ctrlSwitch.AlarmSetting & (~(1 << alarmNum));
                }
            }
        }
        return arrayList;
    }

    /**
     * 设置健康时间
     *
     * @param healthSetEntity 健康时间实体类
     * @param type            需要设置的健康数据类型
     */
    public void setHealthInfo(HealthSetEntity healthSetEntity, int type) {
        if (healthSetEntity == null) return;

        Array.UploadSettingHealthTime healthTime = new Array.UploadSettingHealthTime();

        getHealthTimeMsg(healthSetEntity, healthTime, type);


        // Type 1 goes out as command 7 and every other type as command 6. The entity's values are
        // copied without range checks.
        pushAPPDataToAnalyzer(1, type == 1 ? 7 : 6, healthTime);

    }

    /**
     * Fills the caller's healthTime in place with the two start-end windows from the Am and Pm
     * getters and the interval period.
     */
    private Array.UploadCtrlSwitch getHealthTimeMsg(HealthSetEntity healthSetEntity, Array.UploadSettingHealthTime healthTime, int type) {
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        // 开始，结束 时间
        healthTime.startTimeHH1 = healthSetEntity.getAmStartHH();
        healthTime.startTimeMM1 = healthSetEntity.getAmStartMM();
        healthTime.EndTimeHH1 = healthSetEntity.getAmEndHH();
        healthTime.EndTimeMM1 = healthSetEntity.getAmEndMM();
        healthTime.startTimeHH2 = healthSetEntity.getPmStartHH();
        healthTime.startTimeMM2 = healthSetEntity.getPmStartMM();
        healthTime.EndTimeHH2 = healthSetEntity.getPmEndHH();
        healthTime.EndTimeMM2 = healthSetEntity.getPmEndMM();
        healthTime.period = healthSetEntity.getIntervalTime();
        return uploadCtrlSwitch;
    }


    /**
     * 设置睡眠时间
     *
     * @param userSleepTime 睡眠时间
     */
    public void setUserSleep(UserSleepTime userSleepTime) {
        // A null entity is ignored. Times that don't parse log an error and leave both the device
        // and sleepTime unchanged.
        if (userSleepTime == null) return;
        Array.UserSleepInfo userSleepInfo = getSleepInfo(userSleepTime);
        if (userSleepInfo == null) {
            LogUtils.e(TAG, BleConstanst.SDK_AIP_DATA, "睡眠时间格式不正确");
            return;
        }
        // 新协议才需要下发
        if (getProtocolType() == 1) {
            // Only protocol type 1 receives the sleep window, yet sleepTime is stored for either
            // type, so getSleepTime returns the last valid setting.
            pushAPPDataToAnalyzer(1, 10, userSleepInfo);
        }
        sleepTime = userSleepTime;
    }

    /**
     * Each time must split on ":" into at least two parts. "22:30" gives hour 22 and minute 30,
     * extra parts are ignored, and fewer parts return null. A non-numeric part throws
     * NumberFormatException, and a null string throws NullPointerException.
     */
    private Array.UserSleepInfo getSleepInfo(UserSleepTime userSleepTime) {
        String startTime = userSleepTime.getStartTime();
        String sleepTime = userSleepTime.getNormalGetUpTime();
        String daySleepTime = userSleepTime.getWeekGetUpTime();
        String[] phoneTimeStr = startTime.split(":");
        String[] wfsTime = sleepTime.split(":");
        String[] weekTime = daySleepTime.split(":");
        if (phoneTimeStr.length < 2 || wfsTime.length < 2 || weekTime.length < 2) {
            return null;
        }
        Array.UserSleepInfo userSleepInfo = new Array.UserSleepInfo();
        userSleepInfo.startDetectSleepHH = Integer.valueOf(phoneTimeStr[0]);
        userSleepInfo.startDetectSleepMM = Integer.valueOf(phoneTimeStr[1]);
        userSleepInfo.wdStopDetectSleepHH = Integer.valueOf(wfsTime[0]);
        userSleepInfo.wdStopDetectSleepMM = Integer.valueOf(wfsTime[1]);
        userSleepInfo.rdStopDetectSleepHH = Integer.valueOf(weekTime[0]);
        userSleepInfo.rdStopDetectSleepMM = Integer.valueOf(weekTime[1]);
        return userSleepInfo;
    }

    public UserSleepTime getSleepTime() {
        return sleepTime;
    }

    /**
     * 设置用户身体信息
     *
     * @param userinfo 用户信息
     */
    public void setUserBodyInfo(TrackerUser userinfo) {
        // Null is ignored with nothing sent. Otherwise the user is sent under command 9 and then
        // kept for getUserinfo.
        if (userinfo == null)
            return;
        pushAPPDataToAnalyzer(1, 9, userinfo);
        this.userinfo = userinfo;
    }

    public TrackerUser getUserinfo() {
        return userinfo;
    }

    /**
     * 设置手环运动和心率的使能开关
     *
     * @param healthSwitch
     * @param heartSwitch
     */
    public void setHealthSwitch(int healthSwitch, int heartSwitch) {
        // heartSwitch drives bit 1 and healthSwitch bit 0 of a new object's HealthSetting. Only
        // the value 1 sets a bit and any other value clears it, so both at 1 on a zeroed field
        // give 3.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        if (heartSwitch == 1) {
            uploadCtrlSwitch.HealthSetting = uploadCtrlSwitch.HealthSetting | (1 << 1);
        } else {
            uploadCtrlSwitch.HealthSetting = uploadCtrlSwitch.HealthSetting & (~(1 << 1));
        }
        if (healthSwitch == 1) {
            uploadCtrlSwitch.HealthSetting = uploadCtrlSwitch.HealthSetting | (1 << 0);
        } else {
            uploadCtrlSwitch.HealthSetting = uploadCtrlSwitch.HealthSetting & (~(1 << 0));
        }
        pushAPPDataToAnalyzer(1, 3, uploadCtrlSwitch);
    }

    private void setAlarmSwitch(int openStatus) {
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.HealthSetting = openStatus;
        pushAPPDataToAnalyzer(1, 2, uploadCtrlSwitch);
    }

    private void setMSMSwitch(int openMSMStatus) {
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.HealthSetting = openMSMStatus;
        pushAPPDataToAnalyzer(1, 2, uploadCtrlSwitch);
    }

    /**
     * 设置实时心率开关
     *
     * @param switchStatus
     */
    public void setHearRateSwitch(int switchStatus) {
        // switchStatus is written whole into HeartRateSetting, not as a bit.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.HeartRateSetting = switchStatus;
        LogUtils.i(TAG,BleConstanst.BLE_FLOW_KEY_SEND_COM,"switchStatus=="+switchStatus);
        pushAPPDataToAnalyzer(1, 14, uploadCtrlSwitch);
    }

    /**
     * 设置打开相机权限
     *
     * @param status
     */
    public void setCameraSwitch(int status) {
        // status is written whole into CameraSetting and sent under command 15.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();

        uploadCtrlSwitch.CameraSetting = status;
        pushAPPDataToAnalyzer(1, 15, uploadCtrlSwitch);
    }

    /**
     * 计算字符串的 UTF-8 字节在 maxPos 附近不截断多字节字符的有效长度
     *
     * @param str    字符串
     * @param maxPos 最大字节下标
     * @return 可截取的字节长度
     */
    private int checkUTF8ValidPosInLegth(String str, int maxPos) {
        // Bytes come from the platform default charset, which on Android is UTF-8. They are
        // widened to 0..255 so the masks below compare unsigned values. A string of at most maxPos
        // + 1 bytes is returned whole.
        byte[] bytes = str.getBytes();
        int[] unsignedBytes = new int[bytes.length];
        for (int j = 0; j < bytes.length; j++) {
            unsignedBytes[j] = bytes[j];
            if (bytes[j] < 0) {
                unsignedBytes[j] = bytes[j] + 256;
            }
        }
        int length = unsignedBytes.length;
        int limit = maxPos + 1;
        if (length <= limit) {
            return unsignedBytes.length;
        }
        int pos;
        // Walks back from maxPos to the start of the character covering it. An ASCII byte ends a
        // character, so everything through it fits. A lead byte of an n-byte sequence gives maxPos
        // + 1 when that sequence ends exactly at maxPos, and otherwise its own index, cutting
        // before it. With maxPos 14 and five 3-byte characters at 0..14, the lead at 12 gives 15.
        // With one ASCII byte followed by 3-byte characters, the lead at 13 gives 13.
        for (pos = maxPos; pos > 0; pos--) {
            // 跳过多字节字符的后续字节 10xxxxxx
            if ((unsignedBytes[pos] & 0xc0) != 128) {
                if (unsignedBytes[pos] >= 0 && unsignedBytes[pos] <= 127) {
                    return pos + 1;
                }
                if ((unsignedBytes[pos] & 0xe0) == 192) {
                    if (maxPos - pos == 1) {
                        return limit;
                    }
                    return pos;
                }
                if ((unsignedBytes[pos] & 0xf0) == 224) {
                    if (maxPos - pos == 2) {
                        return limit;
                    }
                    return pos;
                }
                if ((unsignedBytes[pos] & 0xf8) == 240) {
                    if (maxPos - pos == 3) {
                        return limit;
                    }
                    return pos;
                }
            }
        }
        // Reached when no ASCII or recognised lead byte is found above index 0. Index 0 itself is
        // never examined, so the result is 0.
        return pos;
    }

    /**
     * 发送来电信息
     *
     * @param phoneName 电话号码（UTF-8编码）
     * @param ctrlCode 通知主机开始来电还是结束来电指令，0:来电结束 1:来电开始
     */
    public void sendAndroidCallinfo(String phoneName, int ctrlCode) {
        Log.e(TAG, "phone===" + phoneName + "  ctrlcode==" + ctrlCode);
        // A null number, or a control code other than 0 or 1, sends nothing.
        if (phoneName == null || (ctrlCode != 0 && ctrlCode != 1)) {
            return;
        }

        Array.AndroidCallInfo aInfo = new Array.AndroidCallInfo();
        aInfo.ctrlCode = ctrlCode;
        // Only a call start carries the number: at most 15 bytes, cut before any character that
        // would cross that limit. An end message goes out with the number fields untouched.
        if (aInfo.ctrlCode == 1) {
            byte[] bytes = phoneName.getBytes();
            aInfo.phoneNumLen = checkUTF8ValidPosInLegth(phoneName, 14);
            System.arraycopy(bytes,0,aInfo.phoneNumber,0,aInfo.phoneNumLen);
        }
        LogUtils.i(TAG,BleConstanst.SDK_AIP_DATA,"phoneNumLen=="+aInfo.phoneNumLen+"--------callName=="+new String(aInfo.phoneNumber));
        pushAPPDataToAnalyzer(2, 1, aInfo);
    }



    /**
     * 发送android消息
     *
     * @param msgUtc      消息UTC时间
     * @param msgWhenTime 消息时间 : 08:00:00
     * @param msgContext  消息内容
     * @param msgType     消息类型
     * @param msgTotal    消息总数
     */
    public void sendAndroidMessageInfo(long msgUtc, String msgWhenTime, String msgContext, int msgType, int msgTotal) {
        AndroidMsgTime androidMsgTime1 = new AndroidMsgTime();
        Array.AndroidMsgInfo androidMsgInfo = new Array.AndroidMsgInfo();
        // The time must be exactly 8 characters, such as 08:00:00. msgType must index one of the
        // nine androidMsgTime slots (0 to 8), and msgTotal must be positive, or nothing is sent. A
        // null time throws NullPointerException, and a non-numeric part throws
        // NumberFormatException.
        if (msgWhenTime.length() != 8 || msgType >= 9 || msgType < 0 || msgTotal <= 0) {
            return;
        }
        String[] sign = msgWhenTime.split("[:]");
        androidMsgTime1.msgWhenHH = Integer.valueOf(sign[0]);
        androidMsgTime1.msgWhenMM = Integer.valueOf(sign[1]);
        androidMsgTime1.msgWhenSS = Integer.valueOf(sign[2]);
        // A message whose UTC is not newer than the last one sent for its type is dropped. If type
        // 2 last went out at 1000, another at 1000 or 999 is dropped, while 1001 is sent and
        // becomes the new mark.
        if (androidMsgTime[msgType] != null && msgUtc <= androidMsgTime[msgType].msgUTC) {

            return;
        }
        // Seconds are parsed and kept in the slot, but only hour and minute are sent.
        androidMsgTime[msgType] = androidMsgTime1;
        androidMsgTime[msgType].msgUTC = msgUtc;

        androidMsgInfo.msgTotal = msgTotal;
        androidMsgInfo.msgType = msgType;
        androidMsgInfo.msgWhenHH = androidMsgTime[msgType].msgWhenHH;
        androidMsgInfo.msgWhenMM = androidMsgTime[msgType].msgWhenMM;
        byte[] msgByte = msgContext.getBytes();
        // Bodies over 60 bytes are cut to a whole-character length of at most 57 bytes, and three
        // dots are appended. 100 ASCII bytes become 57 + 3 = 60. Bodies of 60 bytes or less
        // replace the msgContxt array with their own bytes.
        if (msgByte.length > 60) {
            androidMsgInfo.msgContxtLen = checkUTF8ValidPosInLegth(msgContext, 56);
            System.arraycopy(msgByte, 0, androidMsgInfo.msgContxt, 0, androidMsgInfo.msgContxtLen);
            String threePoint = "...";
            System.arraycopy(threePoint.getBytes(), 0, androidMsgInfo.msgContxt, androidMsgInfo.msgContxtLen, 3);
            androidMsgInfo.msgContxtLen += 3;
        } else {
            androidMsgInfo.msgContxtLen = msgByte.length ;
            androidMsgInfo.msgContxt = msgByte;
        }
        LogUtils.i(TAG,BleConstanst.BLE_FLOW_KEY_SEND_COM,"消息 type =="+msgType+"   xiaoxi=="+msgContext);
        pushAPPDataToAnalyzer(2, 2, androidMsgInfo);

    }

    public void setRingPhoneListner(RingPhoneListner ringPhoneListner) {
        this.ringPhoneListner = ringPhoneListner;
    }

    public void setTakePictureListner(TakePictureListner takePictureListner) {
        this.takePictureListner = takePictureListner;
    }

    public void setMusicListner(MusicListner listner) {
        this.musicListner = listner;
    }

    public void setHeartRateValueListener(HeartRateValueListener heartRateValueListener) {
        this.heartRateValueListener = heartRateValueListener;
    }




    /**
     * 更新实时电量信息回调
     * @param batteryLevel
     */
    private void updateRealTimeDataBatteryLevel(int batteryLevel){
        // Listeners are called on the result of snapshot rather than the live set. Null entries
        // are skipped here, but not in updateRealTimeData.
        for (RealTimeDataListner listner : snapshot(realTimeDataListnerSet)){
            if (listner != null){
                listner.onGotBatteryLevel(batteryLevel);
            }
        }
    }

    /**
     * 更新当前实时数据回调
     * @param realTimeData
     */
    private void updateRealTimeData(RealTimeData realTimeData) {
        for (RealTimeDataListner listner : snapshot(realTimeDataListnerSet)){
            listner.onRealTimeData(realTimeData);
        }
    }
    /**
     * 更新同步状态回调
     * @param state
     */
    public void updateSysnchStatus(int state) {
        // The status is stored before callbacks run, so synchHistoryData sees it on the next call.
        // Callbacks hear every status, including 10 for a failed precondition and 9 when history
        // arrives.
        synDataStatus = state;
        for (SynchHistoryDataCallBack callBack : synchHistoryDataCallBackSet) {
            callBack.onSynchStateChange(state);
        }
    }

    /**
     * 更新同步历史数据 回调
     */
    public void onAllHistoryDataCallBack(HistoryDataEntity historyDatas) {
        // onParseRecieveNrtDataHandle calls this and clears the set immediately afterwards.
        for (SynchHistoryDataCallBack historyCallBack : synchHistoryDataCallBackSet) {
            historyCallBack.onSynchAllHistoryData(historyDatas);
        }
    }



    @Override
    public void onAnalyzedData(String gatNmae, int dataType, int command, Object object) {
        // Routes parsed packets by data type: -1 is battery level; 3 is supported types and last
        // sync UTC; 2 is device-side find-phone, camera and music commands; 1 is real-time heart
        // rate and steps; 4 is history; 5 is the transport version. Other types are ignored.
        switch (dataType) {
            case -1:
                onParseReceiveUniversalDataHandle(dataType, command, object);
                break;
            case 3:
                onParseRecieveGetRtDataHandle(dataType, command, object);
                break;
            case 2:
                onParseRecieveCtrlDataHandle(dataType, command, object);
                break;
            case 1:
                onParseRecieveRtDataHandle(dataType, command, object);
                break;
            case 4:
                onParseRecieveNrtDataHandle(dataType, command, object);
                break;
            case 5:
                // A version of 1 or lower means system pairing (true), and 2 or higher means
                // password pairing (false). A non-Integer payload leaves the value as it was.
                if (object instanceof Integer) {
                    /**
                     值大于 TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED 时不需要系统配对，需要在
                     通道打开后通过密码配对
                     @see {@link #pair(String pwd)}
                     * */
                    needSysBlePaired = (Integer) object > TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED ? false : true;
                }
                break;
            default:
                break;


        }

    }

    /**
     * 解析其它信息包
     *
     * @param dataType
     * @param command
     * @param object
     */
    private void onParseReceiveUniversalDataHandle(int dataType, int command, Object object) {
        // Command 1 carries a battery level as an Integer and sends it to the real-time listeners.
        // Other commands and payload types are dropped.
        switch (command) {
            case 1:
                if (object instanceof Integer){
                updateRealTimeDataBatteryLevel((Integer) object);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析开打开成功后回的主机版本信息或者上一次同步的UTC
     *
     * @param dataType
     * @param command
     * @param object
     */
    private void onParseRecieveGetRtDataHandle(int dataType, int command, Object object) {
        // Command 1 only logs the supported types. Command 2 is the device's last synced UTC,
        // which must be a Long or the cast throws.
        switch (command) {
            case 1:
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环上传支持类型==" + object.toString());
                break;
            case 2:
                long  receiveUtc = (long) object;
                LogUtils.i(TAG,BleConstanst.SDK_AIP_DATA,"手环上传上次同步UTC =="+receiveUtc);
                LogUtils.e(TAG,BleConstanst.BLE_FLOW_KEY_CONNECT,"可以往设备下发数据，，，上次同步UTC=="+receiveUtc);
                // Compared before setUTC, because setUTC overwrites lastSyncUtc. Then real-time
                // upload is turned on, the clock is synced, and the base class is told writing is
                // enabled, with the flag true when the two UTC values differ.
                boolean utcDiffers = Array.syncUtc.lastSyncUtc != receiveUtc;
                setRTSwitch(1);
                setUTC();
                // 上次同步UTC与当前不一致时为 true
                onEnableWriteToDevice(getDeviceAddress(),utcDiffers);

                break;
            default:
                break;
        }

    }

    /**
     * 解析实时信息包
     *
     * @param dataType
     * @param command
     * @param object
     */
    private void onParseRecieveRtDataHandle(int dataType, int command, Object object) {
        switch (command) {
            // Command -1 is a real-time heart rate reading, and any other payload type makes the
            // cast throw ClassCastException.
            case -1:
                RTHeartRate rtHeartRate = (RTHeartRate) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "实时心率 ==" + rtHeartRate.toString());
                if (heartRateValueListener != null) {
                    heartRateValueListener.onRTHeartRate(rtHeartRate);
                }
                break;
            case 1:
                // While a password pairing is pending, step, calorie and distance packets are
                // discarded, not queued.
                if (!isPairedSuccess()) {
                    return;
                }

                if (object instanceof Array.RtData) {
                    Array.RtData rtData = (Array.RtData) object;
                    RealTimeData realTimeData = new RealTimeData(rtData.totalSteps, rtData.totalCalorie, rtData.totalDistance);
                    updateRealTimeData(realTimeData);
                }
                break;

        }
    }


    /**
     * 解析手环端控制包
     *
     * @param dataType
     * @param command
     * @param object
     */
    private void onParseRecieveCtrlDataHandle(int dataType, int command, Object object) {
        // Each control command carries an int from the device. It is passed unchanged to the
        // matching listener, or dropped when none is set.
        switch (command) {
            case 1:
                int ringPhone = (int) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环发送找手机指令==" + ringPhone);
                if (ringPhoneListner != null) {
                    ringPhoneListner.onNeedRingPhone(ringPhone);
                }
                break;
            case 2:
                int syn = (int) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环发送拍照指令==" + syn);
                if (takePictureListner != null) {
                    takePictureListner.onTakePicture(syn);
                }
                break;
            case 3:
                int switchStatus = (int) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "手环发送音乐指令==" + switchStatus);
                if (musicListner != null) {
                    musicListner.onPlayMusic(switchStatus);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析历史信息包
     *
     * @param dataType
     * @param command
     * @param object
     */
    private void onParseRecieveNrtDataHandle(int dataType, int command, Object object) {
        switch (command) {
            // Command 255 carries the full parsed history. Status 9 is broadcast, an entity built
            // from the sleep, step, daily-total and heart-rate lists goes to every callback, and
            // the set is cleared, so the next sync must register its callbacks again.
            case 255:
                if (!(object instanceof NrtDataTypeModel)) {
                    return;
                }
                NrtDataTypeModel nrtDataTypeModel = (NrtDataTypeModel) object;
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的历史数据  " + nrtDataTypeModel.toString());
                updateSysnchStatus(9);
                onAllHistoryDataCallBack(new HistoryDataEntity(
                        nrtDataTypeModel.getListsleep(),
                        nrtDataTypeModel.getListstep(),
                        nrtDataTypeModel.getListdaysTotal(),
                        nrtDataTypeModel.getListHeartRateData()));
                synchHistoryDataCallBackSet.clear();
                break;
            default:
                break;
        }
    }

    private boolean isNewProtocol() {
        return getProtocolType() == 1;
    }

    @Override
    public void onConnectStateChange(String galtName, int state) {
        // A disconnect resets only the status, so a sync cut off midway does not block the next
        // synchHistoryData. Registered callbacks are neither told nor removed.
        if (state == BleDevice.STATE_DISCONNECTED) {
            synDataStatus = -1;
        }
    }

    /**
     * Nothing is done when a channel opens or raw bytes arrive; parsed data reaches this class
     * through onAnalyzedData.
     */
    @Override
    public void onOpenSuccessChannel(String galtName) {

    }

    @Override
    public void onDeviceData(byte[] revData, UUID mCurrentUUID, String galtName) {

    }

}
