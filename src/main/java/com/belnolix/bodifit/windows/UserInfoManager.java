/*
 * Keeps the logged-in user's session in one shared instance and drives the request chain that
 * follows login. setLoginResponse sends the phone device id. When that request returns or fails,
 * an optional scale-unbind request may run, then loginSuccess saves the id, starts a
 * WeightCalculator, registers on the event bus and fires the user-info, weigh-remind and
 * device-name-time requests. Their answers come back through onSuccess, keyed by URL: user info
 * leads to the parameter request, which starts Bluetooth, and a changed device-name time leads to
 * a fresh name list and a prefix rebuild. logout resets the user id to 0, after which later
 * callbacks do nothing.
 */
package com.belnolix.bodifit.windows;

import android.content.Context;
import android.text.TextUtils;

import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.entity.DeviceNameCreateTime;
import com.belnolix.bodifit.module.hardware.entity.DeviceNameList;
import com.belnolix.bodifit.module.hardware.entity.SingleDeviceName;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.module.homepage.event.ComputeSuccesssEvent;
import com.belnolix.bodifit.module.homepage.event.DistributeAutomaticallySuccessEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateUserInfoEvent;
import com.belnolix.bodifit.module.login.entity.UserLoginInfoEntity;
import com.belnolix.bodifit.module.login.event.LoginSuccessEvent;
import com.belnolix.bodifit.module.mine.event.ChangeRemindEvent;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.login.request.EditPhoneDeviceIdRequest;
import com.belnolix.bodifit.network.model.login.response.LoginResponse;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;
import com.belnolix.bodifit.network.model.mine.response.ParamSetsInfoResponse;
import com.belnolix.bodifit.network.model.mine.response.ScaleRemindResponse;
import com.belnolix.bodifit.network.model.mine.response.SingleWeighRemind;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.GsonUtils;
import com.belnolix.bodifit.utils.ScaleSPUtils;
import com.belnolix.bodifit.windows.event.ExitAppEvent;
import com.belnolix.devicelib.scale.api.entity.ScaleUser;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理类
 */
public class UserInfoManager implements ResultCallback , IBusReceiver {
    /**
     * Unit codes returned by getUnit; UNIT_LB is chosen only when the parameter response reports
     * units equal to 2.
     */
    public static final int UNIT_KG=1;
    public static final int UNIT_LB=2;

    /**
     * Each endpoint string is also the switch key in onSuccess and onFail, so a response is routed
     * by the exact URL it was sent to.
     */
    private static final String URL_MODIFY_USER = "http://api.example:8080/scaleapi/userbase/modifyUser";
    private static final String URL_UNBAND_SCALE_DEVICE = "http://api.example:8080/scaleapi/userbase/unbandscale";
    private static final String URL_UESERINFO = "http://api.example:8080/scaleapi/userbase/userinfo";
    private static final String URL_GET_PARAM_INFO = "http://api.example:8080/scaleapi/paramSets/paramSetsInfo";
    private static final String URL_SCALE_REMIND = "http://api.example:8080/scaleapi/scaleRemind/lists";
    private static final String URL_DEVICE_NAME_ADD_TIME = "http://api.example:8080/scaleapi/devices/devicestime";
    private static final String URL_DEVICE_NAME_LIST = "http://api.example:8080/scaleapi/devices/devicesList";

    /**
     * Created lazily in getInstance, with a second null check inside the lock on the class object.
     */
    private static UserInfoManager instance;
    private Context context;

    private LoginResponse loginResponse = null;
    private UserLoginInfoEntity loginInfoEntity = null;
    /**
     * Set before the modify-user request goes out, because onSuccess and onFail drop every
     * response while this is 0 or below; without it the login chain's own replies would be
     * ignored. logout resets it to 0.
     */
    private int userID = 0;

    /**
     * The prefix getters return this list directly, so callers see it change when a new
     * device-name list is applied.
     */
    private List<String> validScaleDevNamePrefixList = new ArrayList<>();
    /**
     * Holds the server's device-name time between the time response and the list response. It is
     * persisted only once the list itself is saved, so a failed list fetch leaves the old time in
     * place and the next login asks again.
     */
    private DeviceNameCreateTime pendingDeviceNameAddTime = null;

    public static UserInfoManager getInstance() {
        if (instance==null){
            synchronized (UserInfoManager.class){
                if (instance==null){
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private List<SingleFamilyMember> familyMenbersArrayList = null;
    private List<SingleWeighRemind> weighRemindArrayList = null;

    /**
     * Exists only between loginSuccess and logout; each method that uses it checks for null first.
     */
    private WeightCalculator mWeightCalculator;

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Passes the context on to the weight calculator, if one exists, and always to the Bluetooth
     * manager.
     */
    public void setContext(Context context) {
        this.context = context;
        if (mWeightCalculator!=null) {
            mWeightCalculator.setContext(context);
        }
        BlutoothManage.getInstance().setContext(context);
    }

    private OnLoginStepFinishedListener onLoginStepFinishedListener = null;
    public void setOnLoginStepFinishedListener(OnLoginStepFinishedListener onLoginStepFinishedListener) {
        this.onLoginStepFinishedListener = onLoginStepFinishedListener;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    /**
     * Stores both objects and, for a non-null response, records its user id and sends the phone
     * device id in a request built with RequestPackage.newSign; the reply continues the login in
     * onSuccess under URL_MODIFY_USER. A null response stores nulls and sends nothing.
     */
    public void setLoginResponse(LoginResponse loginResponse, UserLoginInfoEntity loginInfoEntity) {
        this.loginResponse = loginResponse;
        this.loginInfoEntity = loginInfoEntity;

        if (loginResponse!=null){
            userID = loginResponse.getUserId();
            EditPhoneDeviceIdRequest request = new EditPhoneDeviceIdRequest();
            request.setPhoneDeviceId(DeviceUtils.getSystemIMEI(ApplicationManage.getInstance()));
            RequestPackage rp = RequestPackage.newSign(URL_MODIFY_USER, request);
            HttpConnection.Get().sendToJava(rp, BaseResponse.class, this);
        }
    }

    /**
     * Prefers the live login response, then the id saved by loginSuccess in ScaleSPUtils when it
     * is non-zero, then the in-memory field. logout does not clear the saved id, so a saved id can
     * still be returned after logout.
     */
    public int getUserID() {
        if (loginResponse != null){
            return loginResponse.getUserId();
        }else {
            int userId = ScaleSPUtils.getInstance().getUserId();
            if (userId != 0){
                return userId;
            }else {
                return userID;
            }
        }
    }

    /**
     * 获取连接fitbit开关状态
     * @return 如果fitbit已连接就返回true，反之返回false
     */
    public boolean getFitbitSwitch(){
        // Reads the stored switch, defaulting to false when nothing has been saved; the setters
        // below return the boolean from ScaleSPUtils.addOrModify.
        return ScaleSPUtils.getInstance().getBoolean("fitbitSwitch",false);
    }

    /**
     * 设置fitbit连接开关状态
     * @param kbFlag fitbit的连接状态
     */
    public boolean setFitbitSwitch(boolean kbFlag){
        return ScaleSPUtils.getInstance().addOrModify("fitbitSwitch",kbFlag);
    }

    /**
     * 获取fitbit中保存的userID
     * @return 返回保存在fitbit的userID，如果没有则返回null
     */
    public String getFitbitUserId(){
        return ScaleSPUtils.getInstance().getString("fitbitUserId",null);
    }

    /**
     * 保存fitbit的userID到缓存
     * @param fitbitUserId fitbitUserId
     */
    public boolean setFitbitUserId(String fitbitUserId){
        return ScaleSPUtils.getInstance().addOrModify("fitbitUserId",fitbitUserId);
    }

    /**
     * 获取fitbit中保存的token
     * @return 返回保存在fitbit的token，如果没有则返回null
     */
    public String getFitbitToken(){
        return ScaleSPUtils.getInstance().getString("fitbitToken",null);
    }

    /**
     * 保存fitbit的token到缓存
     * @param token fitbitToken
     */
    public boolean setFitbitToken(String token){
        return ScaleSPUtils.getInstance().addOrModify("fitbitToken",token);
    }

    /**
     * 获取fitbit中保存的refreshToken
     * @return 返回保存在fitbit的refreshToken，如果没有则返回null
     */
    public String getFitbitRefreshToken(){
        return ScaleSPUtils.getInstance().getString("fitbitRefreshToken",null);
    }

    /**
     * 保存fitbit的refreshToken到缓存
     * @param refreshToken refreshToken
     */
    public boolean setFitbitRefreshToken(String refreshToken){
        return ScaleSPUtils.getInstance().addOrModify("fitbitRefreshToken",refreshToken);
    }

    /**
     * Persists the id and the login info as JSON, starts a fresh WeightCalculator timer, joins the
     * event bus, posts LoginSuccessEvent, then starts three independent requests whose answers
     * arrive in onSuccess. The listener is called right after those requests are sent, not after
     * they answer.
     */
    public void loginSuccess(int userID){
        this.userID = userID;
        ScaleSPUtils.getInstance().saveUserID(userID);
        if (loginInfoEntity != null) {
            ScaleSPUtils.getInstance().addOrModify("loginInfoEntity", GsonUtils.getJsonString(loginInfoEntity));
        }
        mWeightCalculator = new WeightCalculator();
        mWeightCalculator.startTimer();

        BusManagerUtils.register(this);
        BusManagerUtils.post(new LoginSuccessEvent(userID));

        requestUserinfo();
        scaleRemindListRequest();
        requestDeviceNameAddTime();
        if (onLoginStepFinishedListener !=null){
            onLoginStepFinishedListener.onLoginStepFinished();
        }
    }

    private UserInfoResponse mUserInfoResponse;
    public UserInfoResponse getUserInfoResponse() {
        return mUserInfoResponse;
    }

    /**
     * Every assignment, including null, posts UpdateUserInfoEvent so that listeners can reread
     * getUserInfoResponse.
     */
    public void setUserInfoResponse(UserInfoResponse mUserInfoResponse) {
        this.mUserInfoResponse = mUserInfoResponse;

        BusManagerUtils.post(new UpdateUserInfoEvent());
    }

    @Subscribe
    public void onExitAppEvent(ExitAppEvent event) {
        logout();
    }

    /**
     * Clears the session fields, stops and drops the calculator and leaves the bus. With userID
     * back at 0, any response still in flight is ignored by onSuccess and onFail.
     */
    public void logout() {
        userID = 0;
        loginResponse = null;
        loginInfoEntity = null;
        mUserInfoResponse = null;

        if (mWeightCalculator!=null) {
            mWeightCalculator.stopTimer();
        }
        mWeightCalculator = null;
        BusManagerUtils.unregister(UserInfoManager.this);
    }

    /**
     * After an automatic distribution, asks the calculator for uncalculated weights with no
     * completion event; before login there is no calculator and nothing happens.
     */
    @Subscribe
    public void onComputeBodyFatEvent(DistributeAutomaticallySuccessEvent event) {
        if (mWeightCalculator!=null) {
            mWeightCalculator.requestUncalcWeight(null);
        }
    }

    /**
     * Passes the MAC to the calculator only for a bind of a BLE device whose id is valid and whose
     * DeviceUtils type is 3, and only while a calculator exists.
     */
    @Subscribe
    public void onBindUnbindEvent(BindUnbindEvent event){
        if (event!=null && event.isBindDev() && event.isBleDev()) {
            if (DeviceUtils.isDeviceIdValid(event.getDeviceId())) {
                if (mWeightCalculator!=null) {
                    if (DeviceUtils.getDevType(event.getDeviceId()) == 3) {
                        mWeightCalculator.setDeviceMac(event.getMac());
                    }
                }
            }
        }
    }

    /**
     * Returns true when a request was handed to the calculator with a ComputeSuccesssEvent, and
     * false when no calculator exists because loginSuccess has not run since the last logout.
     */
    public boolean computeUncalcWeigthFromService() {
        boolean isRequest = false;
        if (mWeightCalculator != null) {
            isRequest = true;
            ComputeSuccesssEvent event = new ComputeSuccesssEvent();

            mWeightCalculator.requestUncalcWeight(event);
        }
        return isRequest;
    }

    /**
     * Parses the JSON saved by loginSuccess; returns null when nothing was saved or the stored
     * string is empty.
     */
    public UserLoginInfoEntity getUserLoginInfo() {
        String entityStr = ScaleSPUtils.getInstance().getString("loginInfoEntity", null);
        UserLoginInfoEntity entity = null;
        if (!TextUtils.isEmpty(entityStr)){
            entity = GsonUtils.fromJson(entityStr,UserLoginInfoEntity.class);
        }
        return entity;
    }

    /**
     * Returns null for an empty cache or for a string that parses to null, otherwise the entries
     * of the cached list.
     */
    public List<SingleDeviceName> getDeviceNameList(){
        String dataDeviceStr = ScaleSPUtils.getInstance().getDeviceNameList();
        if (TextUtils.isEmpty(dataDeviceStr)){
            return null;
        }
        DeviceNameList deviceEntity = GsonUtils.fromJson(dataDeviceStr, DeviceNameList.class);
        if (deviceEntity == null){
            return null;
        }
        return deviceEntity.getDataArrays();
    }

    public List<String> getValidScaleDevNamePrefixList() {
        return getValidScaleDevNamePrefixList(false);
    }
    private List<String> getValidScaleDevNamePrefixList(boolean isUpdate) {
        return getValidDevNamePrefixList(isUpdate, 2, 1);
    }
    /**
     * When isUpdate is set, rebuilds the shared list from the cached device names, keeping the
     * name of each entry whose type is one of the given types; the inner break adds an entry only
     * once even if a type is repeated. For example, entries (2,A), (3,B), (1,C) with types 2 and 1
     * give [A, C]. Without isUpdate the current list is returned as it is.
     */
    private List<String> getValidDevNamePrefixList(boolean isUpdate,int... deviceType) {
        if (isUpdate) {
            if (deviceType != null && deviceType.length > 0) {
                validScaleDevNamePrefixList.clear();
                List<SingleDeviceName> mList = getDeviceNameList();
                if (mList != null) {
                    for (SingleDeviceName single : mList) {
                        for(int type:deviceType) {
                            if (single.getDeviceType() == type) {
                                validScaleDevNamePrefixList.add(single.getDeviceName());
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (validScaleDevNamePrefixList.size() == 0){ //列表为空时使用默认前缀
            // The default is added to the shared list itself, so later calls without isUpdate keep
            // returning it until an update clears the list.
            validScaleDevNamePrefixList.add("WS");
        }
        return validScaleDevNamePrefixList;
    }

    /**
     * Both this and isThirdLogin read the saved login info, so they return null or false until
     * login info has been saved.
     */
    public String getUserAccount() {
        UserLoginInfoEntity entity = getUserLoginInfo();
        String account = entity==null ? null:entity.getLoginEmail();
        return account;
    }
    public boolean isThirdLogin() {
        UserLoginInfoEntity entity = getUserLoginInfo();
        boolean extraLogin = entity==null ? false:entity.isThirdLogin();
        return extraLogin;
    }

    public List<SingleFamilyMember> getFamilyMenbersArrayList(){
        return familyMenbersArrayList;
    }

    public void setFamilyMenbersArrayList(List<SingleFamilyMember> familyMenbersArrayList) {
        this.familyMenbersArrayList = familyMenbersArrayList;
    }

    public List<SingleWeighRemind> getWeighRemindArrayList() {
        return weighRemindArrayList;
    }

    public void setWeighRemindArrayList(List<SingleWeighRemind> weighRemindArrayList) {
        this.weighRemindArrayList = weighRemindArrayList;
    }

    /**
     * Returns the first member whose familyId equals the given id, or null when the list is null,
     * empty or has no match.
     */
    public SingleFamilyMember getSingleFamilyMenbers(int userId){
        if (familyMenbersArrayList!=null&&familyMenbersArrayList.size()>0){
            for (SingleFamilyMember singFamily:familyMenbersArrayList){
                if (singFamily.getFamilyId()==userId){
                    return singFamily;
                }
            }
        }
        return null;
    }


    /**
     * Needs a non-null login response whose birthday begins with a four-digit year. Age is the
     * current year minus that year, so month and day are ignored. Sex 1 maps to 1 and every other
     * value maps to 0. Height and weight are narrowed by casts to int and float.
     */
    public ScaleUser getScaleUserinfo(){
        ScaleUser scaleUser = new ScaleUser();
        int birthYear = Integer.valueOf(loginResponse.getBirthday().substring(0,4));
        Integer currentYear = Integer.valueOf(DateUtils.getCurrentYear());
        scaleUser.setId(loginResponse.getScalesUserId());
        scaleUser.setAge(currentYear-birthYear);
        scaleUser.setHeight((int) loginResponse.getHeight());
        scaleUser.setWeight((float) loginResponse.getWeight());
        scaleUser.setUserScaleAddress(loginResponse.getScalesMacAddress());
        scaleUser.setSex(loginResponse.getSex()==1?1:0);

        return scaleUser;
    }

    public boolean isMetric(){
        return getUnit()==UNIT_KG;
    }

    private ParamSetsInfoResponse mParamInfo;
    public void setParamInfo(ParamSetsInfoResponse mParamInfo) {
        this.mParamInfo = mParamInfo;
    }
    /**
     * Returns UNIT_KG until parameter info arrives, and for every units value other than 2.
     */
    public int getUnit() {
        if (mParamInfo==null) {
            return UNIT_KG;
        }
        if (mParamInfo.getUnits()==2) {
            return UNIT_LB;
        }else {
            return UNIT_KG;
        }
    }

    /**
     * 获取绑定的体脂秤物理Mac地址
     * 绑定了返回绑定的体脂秤Mac地址，没绑定返回null
     *
     */
    public String getBindedScaleMacAddress(){
        // Reads the user-info response, not the login response, so it is null until
        // requestUserinfo has been answered.
        if (mUserInfoResponse != null){
            return mUserInfoResponse.getScalesMacAddress();
        }else{
            return null;
        }
    }

    @Subscribe
    public void onChangeRemind(ChangeRemindEvent event){
        scaleRemindListRequest();
    }

    /**
     * 设备名称最后修改时间
     */
    private void requestDeviceNameAddTime() {
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage<BaseRequestModel> requestPackage = new RequestPackage<>(URL_DEVICE_NAME_ADD_TIME, baseRequestModel);
        // The request is sent without the user id added, as is the name-list request below.
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, DeviceNameCreateTime.class, this);
    }

    /**
     * 设备名称列表
     */
    private void requestDeviceNameList() {
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage<BaseRequestModel> requestPackage = new RequestPackage<>(URL_DEVICE_NAME_LIST, baseRequestModel);
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, DeviceNameList.class, this);
    }
    /**
     * 获取参数设置信息
     */
    public void paramInfoRequest() {
        // Also sent from onSuccess after user info arrives; its answer sets the unit and starts
        // Bluetooth.
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage<BaseRequestModel> requestPackage = new RequestPackage<>(URL_GET_PARAM_INFO, baseRequestModel);
        HttpConnection.Get().sendToJava(requestPackage, ParamSetsInfoResponse.class, this);
    }
    /**
     * 用户个人详细信息
     */
    private void requestUserinfo() {
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage<BaseRequestModel> requestPackage = new RequestPackage<>(URL_UESERINFO, baseRequestModel);
        HttpConnection.Get().sendToJava(requestPackage, UserInfoResponse.class, this);
    }
    /**
     * 称重提醒接口
     */
    private void scaleRemindListRequest() {
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage<BaseRequestModel> requestPackage = new RequestPackage<>(URL_SCALE_REMIND, baseRequestModel);
        HttpConnection.Get().sendToJava(requestPackage, ScaleRemindResponse.class, this);
    }
    @Override
    public void onSuccess(String url, Object obj, Object extra) {
        if (userID<=0) {
            return;
        }
        switch(url) {
            case URL_UESERINFO:
                setUserInfoResponse((UserInfoResponse)obj);

                paramInfoRequest();
                break;
            case URL_GET_PARAM_INFO:
                mParamInfo = (ParamSetsInfoResponse)obj;

                // Bluetooth setup is reached only through user info and then parameter info, so it
                // starts after both have been stored.
                BlutoothManage.getInstance().init(getContext());

                break;
            case URL_MODIFY_USER:
                // Asks DeviceUtils whether the stored phone device id and scale MAC require
                // removing the scale. If so, login finishes only after the unbind reply; otherwise
                // it finishes at once.
                if (loginResponse != null && DeviceUtils.needRemoveDev(ApplicationManage.getInstance(), loginResponse.getPhoneDeviceId(), loginResponse.getScalesMacAddress())) {
                    BaseRequestModel baseRequestModel = new BaseRequestModel();
                    RequestPackage<BaseRequestModel> requestPackage = new RequestPackage<>(URL_UNBAND_SCALE_DEVICE, baseRequestModel);
                    HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, this);
                }else {
                    loginSuccess(loginResponse.getUserId());
                }
                break;
            case URL_UNBAND_SCALE_DEVICE:
                loginSuccess(loginResponse.getUserId());
                break;
            case URL_DEVICE_NAME_ADD_TIME:
                DeviceNameCreateTime mDateAddTime = (DeviceNameCreateTime)obj;

                // With no cached time the list is always fetched; otherwise it is fetched only
                // when the createTime strings differ.
                String dataStr = ScaleSPUtils.getInstance().getDeviceAddNameTime();
                if(TextUtils.isEmpty(dataStr)) {
                    pendingDeviceNameAddTime = mDateAddTime;
                    requestDeviceNameList();
                }else {
                    DeviceNameCreateTime mOldDateAddTime = GsonUtils.fromJson(dataStr, DeviceNameCreateTime.class);
                    String oldCreateTime = mOldDateAddTime.getCreateTime();
                    String newCreateTime = mDateAddTime.getCreateTime();
                    if(!oldCreateTime.equals(newCreateTime)) {
                        pendingDeviceNameAddTime = mDateAddTime;
                        requestDeviceNameList();
                    }
                }
                break;
            case URL_DEVICE_NAME_LIST:
                DeviceNameList mList = (DeviceNameList)obj;
                // The list is saved first, then the pending time, and then the prefix list is
                // rebuilt from the cache just written.
                ScaleSPUtils.getInstance().addOrModifyDeviceNameList(GsonUtils.getJsonString(mList));
                if (pendingDeviceNameAddTime != null) {
                    ScaleSPUtils.getInstance().addOrModifyDeviceNameCreateTime(GsonUtils.getJsonString(pendingDeviceNameAddTime));
                    pendingDeviceNameAddTime = null;
                }
                getValidScaleDevNamePrefixList(true);
                break;
            case URL_SCALE_REMIND:
                ScaleRemindResponse mScaleRemindResponse = (ScaleRemindResponse)obj;
                if (mScaleRemindResponse != null) {
                    // A null response leaves the previous remind list in place.
                    weighRemindArrayList = mScaleRemindResponse.getDataArrays();
                    settingRemindTask(weighRemindArrayList);
                }
                break;
                }
    }

    @Override
    public boolean onFail(String s, Object o, int i) {
        // Returns true while no user is logged in, and false after handling any other failure.
        if (userID<=0) {
            return true;
        }
        switch (s) {
            case URL_GET_PARAM_INFO:
                break;
            case URL_UNBAND_SCALE_DEVICE:
            // A failed device-id update or unbind still completes login, so a network error at
            // these steps does not block it.
            case URL_MODIFY_USER:
                if (loginResponse != null) {
                    loginSuccess(loginResponse.getUserId());
                }
                break;
        }
        return false;
    }

    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String s) {
        return null;
    }

    private void settingRemindTask(List<SingleWeighRemind> list) {
        if (list != null) {
            if (list.size() == 0) {
            }
        }
    }

    /**
     * Called once per loginSuccess, right after the follow-up requests are sent.
     */
    public interface OnLoginStepFinishedListener{
        void onLoginStepFinished();
    }
}
