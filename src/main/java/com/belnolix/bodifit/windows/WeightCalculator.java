/*
 * Runs body-composition calculations for weigh-ins that lack them: it downloads the pending
 * records, computes the metrics locally and uploads the results. A timer-driven handler or a
 * direct call to requestUncalcWeight sends the list request, and onSuccess then routes the
 * response to computeUncalcWeight. That method passes each record to one of two calculators,
 * chosen by the device type derived from the scale's MAC, and onSuccess posts the serialized
 * results through requestEditWeight. A confirmed upload posts bus events that refresh the home
 * data. setContext has to run before setDeviceMac, because authorization only happens when the
 * CsAlgoBuilderEx instance already exists.
 */
package com.belnolix.bodifit.windows;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chipsea.healthscale.CsAlgoBuilderEx;
import com.chipsea.healthscale.ScaleActivateStatusEvent;
import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResult;
import com.holtek.libHTBodyfat.HTBodyResultTwoLegs;
import com.lidroid.xutils.util.LogUtils;
import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.module.homepage.event.ComputeSuccesssEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.hardware.request.EditWeightsByCalcRequest;
import com.belnolix.bodifit.network.model.hardware.request.SingleEditByCalc;
import com.belnolix.bodifit.network.model.hardware.response.SingleUncalcWeight;
import com.belnolix.bodifit.network.model.hardware.response.UncalcListResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.GsonUtils;
import com.project.busEvent.BusManagerUtils;
import com.utils.DateUtils;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

import java.util.ArrayList;
import java.util.List;

public class WeightCalculator implements ResultCallback, ScaleActivateStatusEvent {
    private static final String TAG = WeightCalculator.class.getSimpleName();
    private static final String URL_UNCALC_LIST = "http://www.scale-service.example:8080/api/weight/uncalcList";
    private static final String URL_WEIGHT_EDIT_BY_CALC = "http://www.scale-service.example:8080/api/weight/editByCalc";
    private String deviceMac;
    private CsAlgoBuilderEx csAlgoBuilderEx;
    private Context context;

    /**
     * The handle is created lazily by startTimer and cleared by stopTimer, so startTimer reuses
     * the registration already held instead of adding a second callback.
     */
    private TimerCallBackManage mTimerCallBackManage;
    /**
     * The divisor the handler applies to the current time value, so only every tenth tick sends a
     * request.
     */
    private int refreshDataPeriodInSecond = 10;

    public void startTimer(){
        try {
            LogUtils.i("实时数据---，第一次请求成功，开始定时器，请求数据");
            if (mTimerCallBackManage == null) {
                mTimerCallBackManage = TimerUtils.getInstance().addTimerCallBack(handler, 10, 0);
            }
            TimerUtils.start(mTimerCallBackManage);//启动定时器
        }catch (Exception e){
            LogUtils.e("开启定时器失败");
        }
    }
    /**
     * Besides stopping the timer, this sets handler to null, and onSuccess and onFail check that
     * field to ignore replies that arrive after shutdown.
     */
    public void stopTimer(){
        try {
            if (mTimerCallBackManage != null) {
                TimerUtils.stop(mTimerCallBackManage);
            }
            mTimerCallBackManage = null;
            if(handler != null) {
                // Removing queued messages keeps any tick already posted from firing a request
                // after the timer stops.
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
        }catch (Exception e){
            LogUtils.e("关闭定时器失败");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                long cur_ms = DateUtils.getCurrentss();
                // For example, a value of 1700000010 gives remainder 0 and sends a request, while
                // 1700000013 gives 3 and is skipped. The null event means no ComputeSuccesssEvent
                // is posted when the upload completes.
                if (cur_ms % refreshDataPeriodInSecond == 0) {//整10秒执行
                    requestUncalcWeight(null);
                }
            }
        }
    };

    /**
     * Returns an empty list for null or empty input and skips null entries, so the result can be
     * shorter than the input. A record is added only after its calculator returns without an
     * exception.
     */
    private List<SingleEditByCalc> computeUncalcWeight(List<SingleUncalcWeight> list) {
        List<SingleEditByCalc> resultList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return resultList;
        }
        for (SingleUncalcWeight singleUncalcWeight : list) {
            if(singleUncalcWeight == null){
                continue;
            }
            SingleEditByCalc singleEditByCalc = new SingleEditByCalc();
            singleEditByCalc.setId(singleUncalcWeight.getId());
            String mac = singleUncalcWeight.getScalesMacAddress();
            int deviceType = DeviceUtils.getDevType(mac);
            // Types 1 and 2 use the LeFu SDK, type 3 the Chipsea SDK; other devices are skipped
            try {
            switch(deviceType) {
                case 1:
                case 2:
                    calcBodyFatWithLeFuSDK(singleEditByCalc, singleUncalcWeight);
                    break;
                case 3:
                    calcBodyFatWithChipseaSDK(singleEditByCalc, singleUncalcWeight);
                    break;
                default:
                    // Inside the switch, continue moves on to the next record, so unknown device
                    // types never reach resultList.add.
                    continue;
            }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            resultList.add(singleEditByCalc);
        }
        return resultList;
    }

    private void calcBodyFatWithLeFuSDK(SingleEditByCalc singleEditByCalc, SingleUncalcWeight singleUncalcWeight) {
        if(singleEditByCalc == null || singleUncalcWeight == null){
            return ;
        }
        UserInfoManager infoManager = UserInfoManager.getInstance();
        SingleFamilyMember singleFamilyMember = infoManager.getSingleFamilyMenbers(singleUncalcWeight.getFamilyId());

        HTBodyResult dataForBodyfat = null;
        // The height is truncated to an int, so 172.8 becomes 172.
        HTBodyBasicInfo htBodyBasicInfo = new HTBodyBasicInfo(singleUncalcWeight.getSex(), (int) singleUncalcWeight.getHeight(),
                singleUncalcWeight.getWeight(), singleUncalcWeight.getAge());//身体基本信息
        // The encrypted ohm value, not getOhm, is truncated to an int and used as the foot-to-foot
        // impedance.
        htBodyBasicInfo.htTwoLegsImpedance = Double.valueOf(singleUncalcWeight.getEncryptOhm()).intValue();//脚到脚阻抗值

        dataForBodyfat = new HTBodyResultTwoLegs();
        int error = dataForBodyfat.getBodyfatWithBasicInfo(htBodyBasicInfo);//获取两腿阻抗时脂肪测量信息
        // A nonzero code is thrown instead of returned, so computeUncalcWeight discards the record
        // rather than uploading zeroed fields.
        if (error != 0) {
            throw new IllegalStateException("HTBodyResult error: " + error);
        }
        singleEditByCalc.setBmi(dataForBodyfat.htBMI);
        singleEditByCalc.setBmr(dataForBodyfat.htBMR);
        singleEditByCalc.setBodyfat(dataForBodyfat.htBodyfatPercentage);
        singleEditByCalc.setBone(dataForBodyfat.htBoneKg);
        singleEditByCalc.setMuscleMass(dataForBodyfat.htMuscleKg);
        singleEditByCalc.setWater(dataForBodyfat.htWaterPercentage);
        singleEditByCalc.setVisceralFat(dataForBodyfat.htVFAL);
        singleEditByCalc.setBodyAge(dataForBodyfat.htBodyAge);
        singleEditByCalc.setFatWeight(dataForBodyfat.htBodyfatKg);
        singleEditByCalc.setProteinPercentage(dataForBodyfat.htProteinPercentage);
        singleEditByCalc.setBodyScore(dataForBodyfat.htBodyScore);
        singleEditByCalc.setMuscleType(dataForBodyfat.htBodyType);
        // This uses the family member's stored weight, or 0 when the family id has no match.
        singleEditByCalc.setPerfectWeight(singleFamilyMember == null?0:singleFamilyMember.getWeight());
        // Lean mass is total weight minus fat kilograms, for example 70 minus 14.5 gives 55.5.
        singleEditByCalc.setNoFatWeight(singleUncalcWeight.getWeight() - dataForBodyfat.htBodyfatKg);
        singleEditByCalc.setMusclePercentage(dataForBodyfat.htMusclePercentage);
    }

    private void calcBodyFatWithChipseaSDK(SingleEditByCalc singleEditByCalc, SingleUncalcWeight singleUncalcWeight) {
        if(singleEditByCalc == null || singleUncalcWeight == null){
            return ;
        }
        double height = singleUncalcWeight.getHeight();
        double weight = singleUncalcWeight.getWeight();
        // Dividing height squared by 10000 turns centimetres into square metres. For example, 170
        // and 65 give 65 / 2.89, which is about 22.49.
        double bmi = weight / ((height * height) / 10000);
        // Each getter below reads the state loaded by this call, so setUserInfo has to come first
        // for every record. This path uses the plain ohm value rather than the encrypted one.
        csAlgoBuilderEx.setUserInfo(new Double(height).floatValue(), (byte) singleUncalcWeight.getSex(), singleUncalcWeight.getAge(), new Double(weight).floatValue(), new Double(singleUncalcWeight.getOhm()).floatValue());
        // 依次获取测算结果
        singleEditByCalc.setBmi(bmi);
        singleEditByCalc.setBodyfat(csAlgoBuilderEx.getBFR());
        singleEditByCalc.setBone(csAlgoBuilderEx.getMSW());
        singleEditByCalc.setVisceralFat(csAlgoBuilderEx.getVFR());
        singleEditByCalc.setMuscleMass(csAlgoBuilderEx.getSLM());
        singleEditByCalc.setWater(csAlgoBuilderEx.getTFR());
        singleEditByCalc.setBmr(csAlgoBuilderEx.getBMR());
        singleEditByCalc.setFatWeight(csAlgoBuilderEx.getFM());
        singleEditByCalc.setProteinPercentage(csAlgoBuilderEx.getPM());
        singleEditByCalc.setBodyScore(csAlgoBuilderEx.getScore());
        singleEditByCalc.setMuscleType(getBodyTypeByChipseaData(singleUncalcWeight.getSex(), new Double(bmi).floatValue(), csAlgoBuilderEx.getSLMPercent()));
        singleEditByCalc.setBodyAge(csAlgoBuilderEx.getBodyAge());
        singleEditByCalc.setPerfectWeight(csAlgoBuilderEx.getBW());
        singleEditByCalc.setNoFatWeight(csAlgoBuilderEx.getLBM());
        singleEditByCalc.setMusclePercentage(csAlgoBuilderEx.getSLMPercent());
    }

    /**
     * 查询未计算体重数据
     */
    public void requestUncalcWeight(ComputeSuccesssEvent event) {
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage requestPackage = new RequestPackage(URL_UNCALC_LIST, baseRequestModel);
        requestPackage.setAttachedData(event);
        HttpConnection.Get().sendToJava(requestPackage, UncalcListResponse.class, WeightCalculator.this);
    }

    /**
     * 上传计算后的体重数据
     */
    private void requestEditWeight(EditWeightsByCalcRequest editWeightsByCalcRequest, ComputeSuccesssEvent event) {
        RequestPackage requestPackage = new RequestPackage(URL_WEIGHT_EDIT_BY_CALC, editWeightsByCalcRequest);
        requestPackage.setAttachedData(event);
        HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, WeightCalculator.this);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // Only the first non-null context creates the instance, using the application context.
        // Later calls replace only the context field.
        if (csAlgoBuilderEx == null && context != null) {        //初始化赛测算法,激活在一次app启动中只需要激活一次
            csAlgoBuilderEx = new CsAlgoBuilderEx(context.getApplicationContext());
        }
    }

    /**
     * Authorization is requested only for a string that DeviceUtils accepts as a MAC, and only
     * while csAlgoBuilderEx exists and is unauthorized. The outcome comes back through the three
     * activation callbacks below.
     */
    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
        if (DeviceUtils.isMac(deviceMac)) {
            //激活赛测算法,激活在一次app启动中只需要激活一次
            if (csAlgoBuilderEx != null && !csAlgoBuilderEx.getAuthStatus()) {
                csAlgoBuilderEx.Authorize(deviceMac,WeightCalculator.this);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object obj, Object attachedData) {
        if(handler == null) {
            return ;
        }
        switch (tag) {
            case URL_UNCALC_LIST:
                UncalcListResponse uncalcListResponse = (UncalcListResponse) obj;
                if(uncalcListResponse == null){
                    break;
                }

                List<SingleUncalcWeight> list = uncalcListResponse.getDataArrays();
                // An empty main list ends processing here, so day records alone never cause an
                // upload.
                if (list == null || list.size() == 0) { //没有要计算的体重数据
                    break;
                }
                EditWeightsByCalcRequest editWeightsByCalcRequest = new EditWeightsByCalcRequest();
                try {
                    editWeightsByCalcRequest.setDataJson(GsonUtils.getJsonString(computeUncalcWeight(list)));
                    // A null day list serializes as an empty list, because computeUncalcWeight
                    // returns an empty result for null.
                    editWeightsByCalcRequest.setDataDaysJson(GsonUtils.getJsonString(computeUncalcWeight(uncalcListResponse.getDataDaysArrays())));
                }catch (Exception e){
                    e.printStackTrace();
                    break;
                }
                requestEditWeight(editWeightsByCalcRequest, (ComputeSuccesssEvent) attachedData);
                break;
            case URL_WEIGHT_EDIT_BY_CALC:
                ComputeSuccesssEvent computeSuccesssEvent = (ComputeSuccesssEvent) attachedData;
                if(computeSuccesssEvent != null){
                    BusManagerUtils.post(computeSuccesssEvent);
                }
                // The home refresh is posted after every successful upload, whether or not an
                // event was attached.
                BusManagerUtils.post(new UpdateHomeDataEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onFail(String tag, Object obj, int errCode) {
        if(handler == null) {
            return true;
        }
        return false;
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
    public void onHttpError(int errcode, String errmsg) {
        Log.i(TAG, "网络错误。激活失败,需要重新激活,ErrCode:" + errcode + " msg:" + errmsg);
    }

    /**
     * 体型
     */
    private static double getBodyTypeByChipseaData(int sex, float bmi, float slmPercent) {
        // The starting value of 4 survives only when no band matches, for example when the BMI or
        // the percentage is NaN.
        double bodyType = 4;
        if (sex == 1) {//男
            if (bmi < 18.5) {
                if (slmPercent <= 30) {
                    bodyType = 0;
                } else if (slmPercent > 30 && slmPercent <= 39) {
                    bodyType = 1;
                } else if (slmPercent > 39) {
                    bodyType = 2;
                }
            } else if (bmi >= 18.5 && bmi <= 24) {
                if (slmPercent <= 30) {
                    bodyType = 3;
                } else if (slmPercent > 30 && slmPercent <= 39) {
                    bodyType = 4;
                } else if (slmPercent > 39) {
                    bodyType = 5;
                }
            } else if (bmi > 24) {
                if (slmPercent <= 30) {
                    bodyType = 6;
                } else if (slmPercent > 30 && slmPercent <= 39) {
                    bodyType = 7;
                } else if (slmPercent > 39) {
                    bodyType = 8;
                }
            }
        }else{//女
            if (bmi < 18.5) {
                if (slmPercent <= 25) {
                    bodyType = 0;
                } else if (slmPercent > 25 && slmPercent <= 30) {
                    bodyType = 1;
                } else if (slmPercent > 30) {
                    bodyType = 2;
                }
            } else if (bmi >= 18.5 && bmi <= 24) {
                if (slmPercent <= 25) {
                    bodyType = 3;
                } else if (slmPercent > 25 && slmPercent <= 30) {
                    bodyType = 4;
                } else if (slmPercent > 30) {
                    bodyType = 5;
                }
            } else if (bmi > 24) {
                if (slmPercent <= 25) {
                    bodyType = 6;
                } else if (slmPercent > 25 && slmPercent <= 30) {
                    bodyType = 7;
                } else if (slmPercent > 30) {
                    bodyType = 8;
                }
            }
        }
        return bodyType;
    }
}
