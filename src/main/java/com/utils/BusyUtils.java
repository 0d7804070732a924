/*
 * Shows one modal spinner dialog while any caller-supplied key is active, and hides it when a key
 * is closed or a timeout message arrives. The static showBusy and closeBusy methods forward to the
 * shared instance, which exists only after getInstance has run; until then they do nothing. Keys
 * are kept as strings (call + "") in a synchronized list, so two objects with the same text count
 * as one key. A single timer handle covers the timeout, and each new timed request replaces the
 * previous one.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.library.basicslibrary.R;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusyUtils {
    /**
     * 支付宝支付
     */
    public static final String ALI_PAY = "ali_pay";

    /**
     * 微信支付
     */
    public static final String WECHAT_PAYMENT = "wechat_payment";
    /**
     * 获得支付详情
     */
    public static final String PAY_DETAIL = "pay_detail";

    /**
     * 刷新UI
     */
    public static final String REFRESH_UI_FOR_BUSINESS = "refreshUIForBusiness";

    /**
     * 上传头像
     */
    public static final String ID_UPLOAD_HEAD_PHOTO = "id_upload_head_photo";

    /**
     * Created lazily by getInstance, with no locking; the static showBusy and closeBusy methods
     * skip their work while it is null.
     */
    public static BusyUtils instance;


    /**
     * Handle of the pending timeout registered with TimerUtils; null when none is pending.
     */
    private TimerCallBackManage manage = null;

    /**
     * 请求队列
     */
    private List<String> busys = null;

    public BusyUtils() {
        busys = Collections.synchronizedList(new ArrayList());
    }

    public static BusyUtils getInstance() {
        if (instance == null) {
            instance = new BusyUtils();
        }
        return instance;
    }

    /**
     * 菊花出现
     *
     * @param context 上下文
     * @param call    返回时的对象，关闭和开启用
     * @param time    传过来的时间（可写入时间）0为不限制时间秒为单位
     */
    public static void showBusy(Context context, Object call, int time) {
        if (instance != null) {
            instance._showBusy(context, call, time, 0);
        }
    }

    /**
     * 菊花出现
     *
     * @param context 上下文
     * @param call    返回时的对象，关闭和开启用
     * @param time    传过来的时间（可写入时间）0为不限制时间
     * @param res     传过来的提示信息 内容
     */
    public static void showBusy(Context context, Object call, int time, int res) {
        if (instance != null) {
            instance._showBusy(context, call, time, res);
        }
    }

    /**
     * 手动关闭菊花
     *
     * @param call 菊花ID
     */
    public static void closeBusy(Object call) {
        if (instance != null) {
            instance._closeBusy(call);
        }
    }

    /**
     * 菊花出现
     *
     * @param context 上下文
     * @param call    返回时的对象，关闭和开启用
     * @param time    传过来的时间（可写入时间）0为不限制时间
     * @param res     传过来的提示信息 内容
     */
    private void _showBusy(Context context, Object call, int time, int res) {
        // Each key is added once, so a repeated show with a key already present returns before
        // touching the dialog or the timer.
        if (busys.indexOf(call + "") != -1) {
            return;
        }
        Logger.Info("生成菊花" + call);
        // The key is recorded before the dialog is built, so with a null context no dialog appears
        // but the key still stays until it is closed or times out.
        busys.add(call + "");
        showProgressDialog(context, call, res);
        if (time > 0) {//菊花超时设置
            if (manage != null) {
                TimerUtils.getInstance().removeTimerCallBack(manage);
                manage = null;
            }
            // time is multiplied by 10 before it is handed to TimerUtils, so 3 becomes 30; any
            // earlier timeout was removed just above.
            manage = TimerUtils.getInstance().addTimerCallBack(handler, time * 10, 1);
        }

    }

    private void _closeBusy(Object call) {
        Logger.Info("菊花ID" + call);
        if (busys.indexOf(call + "") == -1) {
            return;
        }
        Logger.Info("找到了菊花");
        // Closing one key hides the one shared dialog even when other keys are still in the list.
        busys.remove(call + "");
        closeProgressDialog();
    }

    /**
     * 菊花
     */
    protected ProgressDialog progressBar = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 菊花超时
                case 10000: {
                    Logger.Info("时间超出");
                    busys.clear();
                    closeProgressDialog();
                    break;
                }
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * 添加菊花
     *
     * @param context
     */
    protected void showProgressDialog(Context context, Object o, int res) {
        if (context == null) {
            return;
        }
        // Any dialog already showing is cancelled and replaced, so only one spinner exists at a
        // time.
        cancelProgressBar();
        progressBar = null;
        progressBar = new ProgressDialog(context);
        // Not cancelable, so the back key cannot remove it; only closeBusy or the timeout does.
        progressBar.setCancelable(false);
        // A res of 0 selects the library's default prompt string; any other value must be a string
        // resource id.
        if (res == 0) {
            progressBar.setMessage(context.getString(R.string.prompt_statement_2));
        } else {
            progressBar.setMessage(context.getString(res));
        }
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        progressBar.setMax(0);
        progressBar.show();
    }

    /**
     * 关闭菊花
     */
    protected void closeProgressDialog() {
        // The timer is removed from TimerUtils only when no keys remain, but the field is cleared
        // either way.
        if (busys.size() <= 0) {
            if (manage != null)
                TimerUtils.getInstance().removeTimerCallBack(manage);
        }
        manage = null;
        cancelProgressBar();
        progressBar = null;
    }

    protected void cancelProgressBar() {//关菊花
        if (progressBar != null) {
            // cancel is guarded so that an exception there is logged and dismiss still runs.
            try {
                progressBar.cancel();
            } catch (Exception e) {
                Logger.Error("菊花cancel发生异常：", e);
            }

            progressBar.dismiss();
        }
    }
}
