/*
 * Binds a Wi-Fi scale to the user's account from the presenter side of a bind screen. initData
 * stores the chosen scale entity in the model, and activityResume shows the currently connected
 * SSID or a "not connected" toast. smartLinkConfig hands the SSID, the password and the phone's
 * current BSSID to ScaleWiFiConfig. requestModifyUser sends an add-device request built from the
 * model's MAC address and scale type. onSuccess then saves the scale locally, posts a bind event
 * and tells the view, while onFail reports the failure and toasts known error codes.
 */
package com.belnolix.bodifit.module.hardware.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.belnolix.scalewifi.api.ScaleWiFiConfig;
import cn.belnolix.scalewifi.api.impl.OnScaleWiFiConfigResultListener;

import com.network.callback.ResultCallback;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.entity.BindedScaleEntity;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.model.BindWifiDeviceModel;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.hardware.request.AddDevRequest;
import com.belnolix.wifi.EsptouchTask;
import com.belnolix.wifi.IEsptouchListener;
import com.belnolix.wifi.IEsptouchResult;
import com.belnolix.wifi.IEsptouchTask;
import com.belnolix.wifi.util.EspWifiAdminSimple;
import com.project.busEvent.BusManagerUtils;
import com.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BindWifiDevicePresenter extends BassPresenter
                          implements ResultCallback{

    /**
     * The same constant is both the request address and the switch key in onSuccess and onFail, so
     * responses are routed by comparing the returned URL string to it.
     */
    private static final String MODIFY_USER_URL = "http://www.scaleservice.example:8080/api/userbase/modifyUser";

    private IBindWifiDeviceView mView=null;
    private BindWifiDeviceModel  mModel=null;

    /**
     * Only created when a view exists, so activityResume and smartLinkConfig check it for null.
     */
    private EspWifiAdminSimple mWifiAdmin;

    public BindWifiDevicePresenter(IBindWifiDeviceView view){
        super(view);

        mView=view;
        mModel=new BindWifiDeviceModel();
        scaleWiFiConfig = new ScaleWiFiConfig();

        if(mView!=null){
            mWifiAdmin = new EspWifiAdminSimple(mView.getContext());
        }
    }

    @Override
    public void initData(Object... params){
        super.initData(params);

        // With no arguments the model keeps whatever entity it already had; a first argument of
        // any other type throws ClassCastException on the cast below.
        if(params==null||params.length==0){
            return;
        }

        WifiScaleEntity entity=(WifiScaleEntity)params[0];

        mModel.setWifiScaleEntity(entity);
    }

    @Override
    public void activityResume(Object... params){
        super.activityResume(params);

        if(mView != null && mWifiAdmin != null){
            String connectedSSID = mWifiAdmin.getWifiConnectedSsid();
            // A null SSID is treated as "not connected": the field is blanked and a toast is shown
            // instead.
            if(connectedSSID != null){
                mView.showWifiSsid(connectedSSID);
            }else {
                mView.showWifiSsid("");
                showToast(R.string.hardware_device_manager_wifi_unconnect);
            }
        }

    }

    private ScaleWiFiConfig scaleWiFiConfig;
    public void smartLinkConfig(Context context, String password, String ssid,
                                OnScaleWiFiConfigResultListener onScaleWiFiConfigResultListener){
        if(mView != null && mWifiAdmin != null && context != null){
            // The BSSID is read from the current connection at call time rather than passed in, so
            // the phone must still be on the network being configured; if the view, admin or
            // context is null nothing is sent and the listener is never called.
            String bssid = mWifiAdmin.getWifiConnectedBssid();
            scaleWiFiConfig.smartLinkConfig(context, password, bssid, ssid, onScaleWiFiConfigResultListener);
        }
    }

    public void close(){
        if(scaleWiFiConfig != null){
            scaleWiFiConfig.close();
        }
    }

    /**
     * Every result the Esptouch task adds triggers requestModifyUser, so several results mean
     * several bind requests.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    public void requestModifyUser(){
        WifiScaleEntity wifiScaleEntity= mModel.getWifiScaleEntity();

        AddDevRequest request=new AddDevRequest();
        request.setDeviceType("wifi");
        // Device type is always "wifi"; the scale type is only sent when the entity exists and its
        // type is non-empty.
        if(wifiScaleEntity!=null&&!TextUtils.isEmpty(wifiScaleEntity.getWifiScaleType())){
            request.setChengType(wifiScaleEntity.getWifiScaleType());
        }
        // The same model MAC address becomes the saved device id in onSuccess, so request and
        // local record refer to one value.
        request.setScalesMacAddress(this.mModel.getScaleMacAddress());
        request.setTimeZone(DateUtils.getDefaultTimeZoneID());
        // The raw offset in milliseconds is turned into whole seconds as a string, e.g. 28800000
        // ms gives "28800".
        request.setTimeZoneSeconds(""+DateUtils.getDefaultTimeZoneRawOffset()/1000);
        // Bind time is the local wall-clock time in a 19-character "yyyy-MM-dd HH:mm:ss" string.
        request.setBandTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));

        RequestPackage requestPackage = RequestPackage.newSign(MODIFY_USER_URL, request);
        HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, this);
    }

    @Override
    public Context getContext() {
        return mView==null?null:mView.getContext();
    }

    @Override
    public void onSuccess(String url, Object result, Object requestTag) {

        // When the inherited isAlive flag is false the response is dropped, so no local save, bus
        // event or view call happens.
        if(!isAlive){
            return;
        }

        switch (url){
            case MODIFY_USER_URL:
                // 保存绑定的wifi秤（名称未知时设备管理页显示设备id）
                BindedScaleEntity scaleEntity = new BindedScaleEntity();
                // Only the type and device id are filled in; the name stays unset.
                scaleEntity.setScaleType(BindedScaleEntity.TYPE_WIFI);
                scaleEntity.setDeviceId(mModel.getScaleMacAddress());
                BlutoothManage.getInstance().saveBindedScale(scaleEntity);
                // Subscribers are notified before the view's success callback runs.
                BusManagerUtils.post(new BindUnbindEvent(false,true));
                if(mView!=null){
                    mView.bindDeviceSuccess();
                }
                break;
        }

    }

    @Override
    public boolean onFail(String url, Object result, int errorCode) {

        // Returns true without touching the view while the presenter is not alive.
        if(!isAlive)
            return true;

        switch (url){
            case MODIFY_USER_URL:

                if(mView!=null){
                    // The view hears of every failure of this request before the error code is
                    // examined, even when the method then returns false.
                    mView.bindDeviceFail();
                }
                // Only codes 300 and 301 get a toast and a true result; any other code, or any
                // other URL, returns false.
                switch(errorCode){
                    case 300:
                        showToast(R.string.http_error_300);
                        break;
                    case 301:
                        showToast(R.string.http_error_301);
                        break;
                    default:
                        return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Runs an Esptouch broadcast off the UI thread: params must be SSID, BSSID, password and the
     * expected result count as a numeric string, in that order; onPreExecute starts the view's
     * bind state and onPostExecute reports failure.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void , List<IEsptouchResult>> {

        private EspWifiAdminSimple mWifiAdmin;
        private IEsptouchTask  mEsptouchTask;

        private IBindWifiDeviceView mView;
        private final Object         mLock = new Object();
        private IEsptouchListener    myListener;

        public EsptouchAsyncTask3( EspWifiAdminSimple mWifiAdmin, IBindWifiDeviceView mView, IEsptouchListener myListener ) {
            this.mWifiAdmin = mWifiAdmin;
            this.mView = mView;
            this.myListener=myListener;
        }

        @Override
        protected void onPreExecute() {
            if(mView!=null){
                mView.startBind();
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            synchronized (mLock) {

                if(mWifiAdmin==null){
                    return null;
                }

                String apSsid = mWifiAdmin.getWifiConnectedSsidAscii(params[0]);
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[3];
                // A non-numeric count string throws NumberFormatException here.
                int taskResultCount = Integer.parseInt(taskResultCountStr);

                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, mView.getContext () );
                mEsptouchTask.setEsptouchListener(myListener);

                return mEsptouchTask.executeForResults( taskResultCount );
            }
        }

        @Override
        protected void onPostExecute( List<IEsptouchResult> result ) {

            if(mView==null){
                return;
            }

            // A cancelled task leaves the view untouched.
            if(isCancelled()){
                return;
            }

            // No results at all count as a failed bind.
            if(result==null || result.size()<=0){
                mView.bindDeviceFail();
                return;
            }

            int count = 0;
            // 最大显示条数
            int maxDisplayCount = 5;

            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled
            if ( !firstResult.isCancelled()) {
                if (firstResult.isSuc()) {
                    for ( IEsptouchResult resultInList : result) {
                        count++;
                        if ( count >= maxDisplayCount ) {
                            break;
                        }
                    }
                }
                else {
                    mView.bindDeviceFail();
                }
            }
        }
    }

    /**
     * The result itself is ignored; only its arrival matters.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        requestModifyUser();
    }
}
