/*
 * Process-wide entry point for the BLE SDK. getInstance returns one lazily created instance.
 * initSDK must be called once with an app context before anything calls getContext, and resetSDK
 * undoes it. initSDK keeps the application context in a static field, checks for BLE support, and
 * starts BleTimerUtil. resetSDK clears the context and closes the timer, after which initSDK can
 * run again. isInitServer guards both directions, so a second init or a reset without an init
 * returns false.
 */
package com.belnolix.devicelib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.timerEvent.BleTimerUtil;

/**
 * @Description: 跟服务相关的工具类
 */
public class FitBleKit {
    private static final String TAG = "FitBleKit";
    private boolean isInitServer = false;// 是否初始化服务并成功
    private static Context context = null;// 上下文对象
    /**
     * volatile is what makes the double-checked locking in getInstance work. Without it, another
     * thread could see a partly built instance.
     */
    private static volatile FitBleKit instance = null;// 单例实例

    protected FitBleKit() {
    }

    public static FitBleKit getInstance() {
        if (instance == null) {
            synchronized (FitBleKit.class) {
                if (instance == null) {
                    instance = new FitBleKit();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK服务
     *
     * @param context APP上下文对象
     * @return SDK服务是否初始化成功
     */
    public boolean initSDK(Context context) {
        // The three extra arguments are passed as null and are not read by the full overload.
        return initSDK(context, null, null, null);
    }

    /**
     * 初始化SDK服务
     *
     * @param context APP上下文对象
     * @param jpushAppKey 未使用
     * @param jpushChannel 未使用
     * @param ipRestAdress 未使用
     * @return  SDK服务是否初始化成功
     * @throws NullPointerException 传入的上下文对象为空时抛出
     */
    public boolean initSDK(Context context, String jpushAppKey, String jpushChannel, Integer ipRestAdress) throws NullPointerException {
        // A repeated call returns false even though the SDK is initialised, so false here does not
        // mean "not initialised".
        if (isInitServer) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_TIMER, "\u670d\u52a1\u5df2\u7ed1\u5b9a\uff0c\u65e0\u9700\u518d\u6b21\u7ed1\u5b9a");
            return false;
        }

        if (context == null) {
            throw new NullPointerException("appContext can not be null.");
        }

//        初始化全局私有上下文对象
        this.context = context.getApplicationContext();

//        检测蓝牙是否可用
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {

            // Thrown below API 18 (JELLY_BEAN_MR2) or when the device lacks FEATURE_BLUETOOTH_LE.
            // The context stored above stays set while isInitServer stays false.
            throw new RuntimeException("Ble is not supported on your system, so you can't use this SDK.");
        }

        // The flag is set before the timer starts, so a later initSDK call is refused even while
        // BleTimerUtil.init is running.
        isInitServer = true;
        //初始化定时器工具
        BleTimerUtil.init();
        return isInitServer;
    }


    public Context getContext() {
        // Throws until initSDK has stored a context, and throws again after resetSDK clears it.
        synchronized (FitBleKit.class) {
            if (context == null) {
                throw new RuntimeException("SDK\u672a\u521d\u59cb\u5316\uff0capp\u542f\u52a8\u65f6\u8bf7\u8c03\u7528  FitBleKit.getInstance().initSDK( appContext) \u8fdb\u884c\u521d\u59cb\u5316");
            } else {
                return context;
            }
        }
    }

    /**
     * 清除SDK配置
     *
     * @return true -> 复位配置成功；false -> 失败
     */
    public boolean resetSDK() {
        // Resetting without a prior successful init only logs and returns false.
        if (!isInitServer) {
            LogUtils.e(TAG, BleConstanst.BLE_FLOW_KEY_TIMER, "\u670d\u52a1\u672a\u521d\u59cb\u5316\uff0c\u65e0\u9700\u590d\u4f4d");
            return false;
        }
//        复位私有上下文对象
        context = null;
        // After this, getContext throws until initSDK is called again.
        BleTimerUtil.close();
        isInitServer = false;
        return true;
    }
}
