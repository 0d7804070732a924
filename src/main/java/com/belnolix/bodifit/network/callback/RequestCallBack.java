/*
 * Retrofit callback that turns a BaseRespondmodel response into a typed BaseBody for the app's
 * ResultCallback. The constructor shows the loading indicator when the request asks for it, and
 * both outcomes hide it. A response is checked for object-like JSON before its body is
 * re-serialized with Gson and parsed into the requested class. A failure reports error code 0 and
 * shows a network error toast. The busy state tied to the request's busy id is closed in either
 * case.
 */
package com.belnolix.bodifit.network.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.network.callback.ResultCallback;
import com.network.model.BaseBody;
import com.network.model.BaseRespondmodel;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.utils.BusyUtils;
import com.utils.Logger;
import com.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCallBack implements Callback<BaseRespondmodel> {
   private RequestPackage request;
   private Class<?> responseClass;                     //要解析的类的类型
   private ResultCallback callback;  //回调请求结果

   /**
    * 请求返回回调和发起请求封装类
    *
    * @param request  封装网络请求
    * @param cls      请求返回需要解析的类的类型
    * @param callBack 处理请求返回结果
    */
   public RequestCallBack(RequestPackage request, Class<?> cls, ResultCallback callBack) {
      this.request = request;
      this.responseClass = cls;
      this.callback = callBack;
      showDialog(true);
   }

   /**
    * 显示或关闭加载动画
    */
   private void showDialog(boolean isShow) {

      if (request == null) {
         return;
      }
      if (!request.isLoading()) {
         return;
      }

      HttpConnection.Get().showLoading(isShow);
   }

   /**
    * 对请求结果进行处理
    *
    * @param response 返回的请求结果
    */
   private void handleSuccessData(final Response<BaseRespondmodel> response) {
      // Busy state is closed first, so it ends even when the response is then dropped.
      if (request != null && request.getBusyID() != null) {
         BusyUtils.closeBusy(request.getBusyID());
      }

      // A null response or body returns with no callback at all, so neither onSuccess nor onFail
      // runs.
      if(response == null || response.body() == null){
         return;
      }

      String responseJson = response.body().toString();

      //如果返回的responseJson == 404或者responseJson中缺少{}就判别为数据错误
      if (TextUtils.isEmpty(responseJson) || responseJson.toUpperCase().equals("404 ERROR")
              || responseJson.indexOf("{") == -1 || responseJson.indexOf("}") == -1) {
         if (request != null && request.getBusyID() != null) {
            BusyUtils.closeBusy(request.getBusyID());
         }

         if (callback != null) {
            // Malformed data is reported to the callback as code 404, whatever the real HTTP
            // status was.
            callback.onFail(request.getUrl(), request.getAttachedData(), 404);
            this.showDataFailToast(callback.getContext());
         }
         return;

      }

      Logger.Info("lele", "http返回的数据：" + responseJson);

      if (responseJson.equals("")) {
         if (callback != null) {
            this.showJsonNullToast(callback.getContext());
         }
         return;
      }

      // With no response class set, the response is logged but onSuccess is not called.
      if (this.responseClass != null) {
         Gson gson = new Gson();
         String objectJson = gson.toJson(response.body().getBodys());
         Log.i("objectJson", "objectJson==" + objectJson.toString());
         // Only JSON that starts with { and ends with } is parsed; for example "[1,2]" is replaced
         // by "{}", which gives an empty instance of responseClass.
         BaseBody info = (BaseBody) gson.fromJson(
                 TextUtils.isEmpty(objectJson)
                         ? "{}"
                         : (objectJson.indexOf("{") == 0 && objectJson.lastIndexOf("}") == (objectJson
                         .length() - 1) ? objectJson : "{}"), responseClass
         );
         callback.onSuccess(request.getUrl(), info, request.getAttachedData());
      }

      // The request reference is cleared once the response has been handled, including when
      // responseClass is null.
      this.request = null;
   }

   /**
    * @param context 当前请求的activity
    */
   private void showDataFailToast(Context context) {
      ToastUtils.showToast(context, R.string.http_network_error, Toast.LENGTH_LONG);
   }

   /**
    * 返回执行结果的json为null时返回的提示
    *
    * @param context 当前请求的activity
    */
   private void showJsonNullToast(Context context) {
      ToastUtils.showToast(context, R.string.http_network_error, Toast.LENGTH_LONG);
   }

   public void onStart() {
   }

   /**
    * 请求完成时调用
    */
   @Override public void onResponse(Call<BaseRespondmodel> call, Response<BaseRespondmodel> response) {
      this.showDialog(false);
      this.handleSuccessData(response);
   }

   /**
    * 请求失败时调用,错误
    */
   @Override public void onFailure(Call<BaseRespondmodel> call, Throwable t) {
      this.showDialog(false);

      //返回错误码，未知错误
      if (callback != null) {
         // onFail runs before the toast, and the busy state is closed after both.
         callback.onFail(request.getUrl(), request.getAttachedData(), 0);
         this.showDataFailToast(callback.getContext());
      }
      if (request != null && request.getBusyID() != null) {
         BusyUtils.closeBusy(request.getBusyID());
      }
   }
}
