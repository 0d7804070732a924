/*
 * Drives the Alibaba Cloud push client through a chain of asynchronous steps: init registers the
 * device, a successful register opens the push channel, and an open channel lets the stored user
 * id be bound as the push account. This object is the CommonCallback for every SDK call, so the
 * field optionType records which call is pending and tells onSuccess and onFailed what they are
 * answering. onFailed repeats the pending call within a shared retry budget. Bus events drive the
 * rest: InitAppEvent reopens the channel, LoginSuccessEvent binds an account, and ExitAppEvent
 * unbinds and closes. init must run first, because it joins the bus and sets pushService.
 */
package com.belnolix.bodifit.windows.presenter;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belnolix.bodifit.module.login.event.LoginSuccessEvent;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.windows.event.ExitAppEvent;
import com.belnolix.bodifit.windows.event.InitAppEvent;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;

public class PushServicePresenter implements IBusReceiver, CommonCallback {
    // debug调试开关：
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Starts as true, so init, onSuccess, onFailed and onLoginSuccess log unless setDebug(false)
     * is called beforehand.
     */
    private boolean debug = true;

    // 定义常量：
    private static final String TAG = "PushServicePresenter";
    /**
     * onFailed allows three repeat calls before it gives up. For example, four register failures
     * in a row give retries at counts 0, 1 and 2, and the fourth failure clears the count.
     */
    private static final int RETRY_CNT_MAX = 3;

    // 初始化 类成员变量：
    private CloudPushService pushService = null;
    /**
     * Each SDK call passes this object as its callback, so this field alone says which call a
     * result belongs to. A newer call overwrites it, and null makes both callbacks ignore results.
     */
    private OptionType optionType = null;// 当前操作类型
    /**
     * Shared by all operations and never reset on success, so failures of different steps add up.
     * It returns to 0 only when the limit is reached.
     */
    private int retryCnt = 0;            // 失败重试计数
    private boolean channelOn = false;   // 推送通道打开标识
    private boolean bindSuccess = false; // 账号绑定标识

    // 需要处理的类成员变量：
    private int userId;
    /**
     * Kept from init because a failed register is repeated with the same application.
     */
    private Application application;

    /* 以下为方法 */
    // 构造方法：
    public PushServicePresenter() {
    }

    // 初始化 推送服务环境：
    public boolean init(Application application) {
        // 检测环境：
        if (application == null) return false;
        this.application = application;         // 记录 application
        // After this, the @Subscribe handlers below receive bus events. This happens only once
        // init has been given a non-null application.
        BusManagerUtils.register(this);         // 注册 PushServicePresenter 事件监控

        // 初始化 阿里云推送服务：
        PushServiceFactory.init(application);               // 初始化 阿里云推送服务参数
        pushService = PushServiceFactory.getCloudPushService(); // 获取 阿里云推送服务 对象
        if (pushService == null) return false;

        // 8.0版本以上需要的特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 on, notifications need a channel. This one uses the push device id
            // as its id, "BodiFit" as its name, and high importance.
            NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = pushService.getDeviceId();
            NotificationChannel mChannel = new NotificationChannel(id, "BodiFit", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // 注册 安卓推送服务：
        pushService.setLogLevel(-1); // 关闭推送日志
        if (debug) Log.i(TAG, "device id:" + pushService.getDeviceId());
        // Set before register is called so that the callback for this call is treated as Register.
        // An exception thrown synchronously is only printed, and init still returns true.
        optionType = OptionType.Register;
        try {
            pushService.register(application, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // 接口实现：阿里云推送 操作成功回调
    public void onSuccess(String s) {
        if (debug) Log.i(TAG, "onSuccess optionType:" + optionType + " s:" + s);
        if (optionType == null || pushService == null) return;
        switch (optionType) {
            case Register:
                // 推送通道打开：
                if (null != pushService && !channelOn) {
                    optionType = OptionType.TurnOnChannel;
                    try {
                        pushService.turnOnPushChannel(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TurnOnChannel:
                channelOn = true;
                // Binding has to wait for the channel. userId is whatever bindAccount last stored,
                // and bindAccount does nothing for ids that GlobalFunction.isUserIdValid rejects.
                if (!bindSuccess) { // 绑定推送服务
                    bindAccount(userId);
                }
                break;
            case TurnOffChannel:
                channelOn = false;
                break;
            case BindAccount:
                bindSuccess = true;
                break;
            // optionType is never set to UnbindAccount in this class. ExitApp has no case, so
            // results for those calls change no state.
            case UnbindAccount:
                break;
        }
    }

    // 接口实现：阿里云推送 操作失败回调
    public void onFailed(String errorCode, String errorMessage) {
        if (debug) Log.d(TAG, "onFailed optionType:" + optionType + " -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
        if (optionType == null || pushService == null) return;

        // When the limit is hit, optionType is cleared, so later callbacks are ignored until a new
        // operation sets it again.
        if (retryCnt >= RETRY_CNT_MAX) {// 避免引起无效的重复调用
            retryCnt = 0;
            optionType = null;
            return;
        }

        try {
            switch (optionType) {
                // 重试注册推送
                case Register:
                    pushService.register(application, this);
                    break;
                // 重试打开推送通道
                case TurnOnChannel:
                    pushService.turnOnPushChannel(this);
                    break;
                // 重试关闭推送通道
                case TurnOffChannel:
                    pushService.turnOffPushChannel(this);
                    break;
                // 账号绑定
                case BindAccount:
                    // bindAccount makes no SDK call while channelOn is false, yet retryCnt below
                    // still counts this attempt.
                    bindSuccess = false;
                    bindAccount(userId);
                    break;
                // ExitApp and the other operations without a case are not repeated and do not use
                // up the retry count.
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        retryCnt ++;
    }

    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String s) {
        return null;
    }

    @Subscribe
    public void onInitApp(InitAppEvent event) {
        // The event's application must be non-null but is not otherwise used. pushService comes
        // from init.
        if (event == null || event.getApplication() == null) return;

        // 推送通道打开：
        if (!channelOn) {// 如果channel状态未开启，开启channel
            // The TurnOnChannel success case then binds the stored user id, if one is valid.
            optionType = OptionType.TurnOnChannel;
            try {
                pushService.turnOnPushChannel(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onExitApp(ExitAppEvent event) {
        /* 账号解绑 */
        if (pushService == null) return;
        // onSuccess has no case for ExitApp and onFailed does not retry it, so channelOn and
        // bindSuccess are reset here.
        optionType = OptionType.ExitApp;
        // Both flags are cleared before the calls, so a later InitAppEvent opens the channel again
        // and the next successful channel opening binds again. The unbind call is made before the
        // channel is turned off.
        channelOn = false;
        bindSuccess = false;
        try {
            pushService.unbindAccount(this); // 解除账号绑定
            pushService.turnOffPushChannel(this); // 关闭推送通道
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        if (debug) Log.i(TAG, "onLoginSuccess pushService:" + pushService + " loginSuccessEvent:" + event);

        if (event == null) return;
        // bindAccount stores the id. If the channel is already on, the id is bound now; otherwise
        // it is bound when TurnOnChannel succeeds.
        if (!GlobalFunction.isUserIdValid(event.getUserID())) return;
        bindAccount(event.getUserID());
    }

    /**
     * Only Register, TurnOnChannel, BindAccount and ExitApp are ever assigned to optionType in
     * this class.
     */
    enum OptionType { // 操作类型
        Register,
        TurnOnChannel,
        TurnOffChannel,
        BindAccount,
        UnbindAccount,
        BindTag,
        UnbindTag,
        InsertAlias,
        DeleteAlias,
        QueryAlias,
        ExitApp
    }

    private void bindAccount(int userId) {
        if (pushService == null || !GlobalFunction.isUserIdValid(userId)) return;

        // Stored before the channel check, so the TurnOnChannel success case and the BindAccount
        // retry reuse it later.
        this.userId = userId;// 本地记录
        if (!channelOn) return; // 账号绑定需要打开推送通道
        optionType = OptionType.BindAccount;
        try {
            // The account string is the decimal id. For example, 1024 is sent as "1024".
            pushService.bindAccount(String.valueOf(userId), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
