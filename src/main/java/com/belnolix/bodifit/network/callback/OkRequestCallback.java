/*
 * Adapts the HTTP library's callback to the app's ResultCallback. When the request is flagged for
 * loading, the loading indicator is shown at construction and hidden when the request ends. A
 * successful response body goes to onSuccess with the request URL and attached data. On failure
 * the callback gets the error code first, and a toast appears only if the callback does not handle
 * it.
 */
package com.belnolix.bodifit.network.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.network.callback.ResultCallback;
import com.network.okgo.HttpGo;
import com.network.okgo.callback.HttpCallback;
import com.network.okgo.model.LzyResponse;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.utils.Logger;
import com.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public class OkRequestCallback implements HttpCallback {

    private RequestPackage requPackage;
    private Class<?> responseClass;                                 //要解析的类的类型
    private ResultCallback callback;                                //回调请求结果
    private Boolean showDataFailToast = true;                       //网络出现异常是对吐司进行提示

    public OkRequestCallback(RequestPackage requPackage, Class<?> responseClass, ResultCallback callback) {
        this.requPackage = requPackage;
        this.responseClass = responseClass;
        this.callback = callback;
        showDialog(true);
    }

    /**
     * Unlike the three-argument form, this constructor does not show the loading indicator, though
     * request and fail still hide it.
     */
    public OkRequestCallback(RequestPackage requPackage, Class<?> responseClass, ResultCallback callback, Boolean showDataFailToast) {
        this.requPackage = requPackage;
        this.responseClass = responseClass;
        this.callback = callback;

        setShowDataFailToast(showDataFailToast);
    }

    /**
     * 设置是否弹出网络请求失败的提示
     */
    public boolean setShowDataFailToast(Boolean showDataFailToast) {
        // A null argument keeps the current setting, which defaults to true, and returns false.
        if (showDataFailToast != null) {
            this.showDataFailToast = showDataFailToast;
            return true;
        }
        return false;
    }


    // 显示或关闭加载动画
    private void showDialog(boolean isShow) {
        if (requPackage == null) {
            return;
        }
        if (!requPackage.isLoading()) {
            return;
        }
        // Both showing and hiding go through the shared HttpConnection instance.
        HttpConnection.Get().showLoading(isShow);
    }

    @Override
    public Context getContext() {
        return callback != null ? callback.getContext() : null;
    }

    @Override
    public void request(LzyResponse response, Call call) {
        // The indicator is hidden before logging and handing over the body.
        showDialog(false);

        Logger.Info("com.nonwashing.network", "http请求的url：" + requPackage.getUrl());

        Logger.Info("com.nonwashing.network", "http返回的数据：" + (new Gson().toJson(response.bodys)));

        //返回数据，不含null处理
        callback.onSuccess(requPackage.getUrl(), response.bodys, requPackage.getAttachedData());
    }

    @Override
    public void fail(Response rawResponse, Call call, int errorCode) {
        showDialog(false);

        // A toast appears only when a callback exists, its onFail returns false for this code, and
        // toasts are enabled.
        if (callback != null && !callback.onFail(requPackage.getUrl(), requPackage.getAttachedData(), errorCode)) {
            if (showDataFailToast) {
                // 网络错误提示
                showDataFailToast(getContext(), errorCode);
            }
        }
    }

    private void showDataFailToast(Context context, int option) {
        // HttpGo.httpError is asked about the code first; the generic network error toast is shown
        // only when it returns false.
        if (!HttpGo.httpError(context, option)) {
            ToastUtils.showToast(context, R.string.http_network_error, Toast.LENGTH_LONG);
        }
    }
}
