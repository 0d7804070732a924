/*
 * Drives the home screen of a weighing app by fetching the user's info, the family member list and
 * the shown member's weight data over HTTP, and passing each result to the IHomePageView. A
 * single-thread scheduled executor re-requests home data every refreshDataPeriodInSecond seconds,
 * and the first resume and every later resume also trigger requests. The shown family member, held
 * in HomePageModel, decides which familyId the weight request carries. List clicks, bus events and
 * the family list response all change that member. initData starts the timer and registers on the
 * event bus, while activityDestroy unregisters the time-tick receiver, stops the timer, logs out
 * and leaves the bus.
 */
package com.belnolix.bodifit.module.homepage.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.activity.DeviceManagerActivity;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.belnolix.bodifit.module.homepage.activity.AllocatingDataActivity;
import com.belnolix.bodifit.module.homepage.activity.New_WeightHistoryActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingPersonInfoActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.homepage.adapter.RecyclerFamilyMembersAdapter;
import com.belnolix.bodifit.module.homepage.event.CheckBluetoothEvent;
import com.belnolix.bodifit.module.homepage.event.DeleteFamilyEvent;
import com.belnolix.bodifit.module.homepage.event.SwitchUnitEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.belnolix.bodifit.module.homepage.ivew.IHomePageView;
import com.belnolix.bodifit.module.homepage.model.AllocatingDataEntity;
import com.belnolix.bodifit.module.homepage.model.HomePageModel;
import com.belnolix.bodifit.module.login.activity.ForgetPasswordActivity;
import com.belnolix.bodifit.module.login.entity.UserInfoDeliverEntity;
import com.belnolix.bodifit.module.mine.activity.AboutUsActivity;
import com.belnolix.bodifit.module.mine.activity.ChangeSkinActivity;
import com.belnolix.bodifit.module.mine.activity.DataPushActivity;
import com.belnolix.bodifit.module.mine.activity.MultiLanguageActivity;
import com.belnolix.bodifit.module.mine.activity.WeightRemindActivity;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.family.response.FamilyMenbersResponse;
import com.belnolix.bodifit.network.model.homepage.request.HomePageDataRequest;
import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.login.response.LoginResponse;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;
import com.belnolix.bodifit.utils.ActivityNaviUtils;
import com.belnolix.bodifit.windows.SystemTimeReceiver;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;
import com.utils.DateUtils;
import com.utils.time.TimerCallBackManage;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves as network callback, list and view click listener, and bus receiver, so
 * every callback shares the same mModel and mView.
 */
public class HomePagePresenter extends BassPresenter implements ResultCallback, AdapterView.OnItemClickListener
        , View.OnClickListener, IBusReceiver, RecyclerFamilyMembersAdapter.OnItemClickListener {
    private static final String TAG = HomePagePresenter.class.getSimpleName() + ">>>>";

    private static final String URL_USER_INFO = "http://api.scale.example:8080/api/userbase/userinfo";
    private static final String URL_HOME_PAGE_DATA = "http://api.scale.example:8080/api/weight/indexdb";
    private static final String URL_FAMILY_LISTS = "http://api.scale.example:8080/api/family/lists";

    private IHomePageView mView;
    private TimerCallBackManage mTimerCallBackManage;
    /**
     * Serves as both the initial delay and the gap between runs in startTimer, so the first
     * automatic refresh comes 10 seconds after initData and each later one 10 seconds after the
     * previous run ends.
     */
    private int refreshDataPeriodInSecond = 10;// 数据刷新间隔（单位：秒）
    /**
     * A single worker thread means scheduled home-data requests never run at the same time as each
     * other. stopTimer shuts it down and nulls it, and startTimer builds a new one.
     */
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

    private Runnable requestDataRunnable;
    private SystemTimeReceiver systemTimeReceiver = new SystemTimeReceiver();
    /**
     * Tracks whether systemTimeReceiver is registered, so unregisterReceiver is only called on a
     * registered receiver. The refresh runnable also reads it to stop sending requests once
     * teardown has begun.
     */
    private boolean registered = false;
    private HomePageModel mModel;

    public HomePagePresenter(IHomePageView view) {
        super(view);
        setIHomePageView(view);
        mModel = new HomePageModel();
        if (view == null) {
            return;
        }

        // The refresh runnable is only created when a view was supplied.
        requestDataRunnable = new Runnable() {
            @Override
            public void run() {
                // Bails out once activityDestroy has cleared registered, which covers a tick that
                // fires while the presenter is being torn down.
                if (!registered) {
                    return;
                }
                requestHomePageData();
            }
        };

    }

    /**
     * Rebinds the view, then moves the ACTION_TIME_TICK receiver to the new view's context.
     * Unregistering first keeps the same receiver from being registered twice. The flag is only
     * set here, never cleared, so a call with no context leaves it unchanged.
     */
    public void setIHomePageView(IHomePageView mView) {
        this.mView = mView;
        setBaseView(mView);
        if (registered && getContext() != null) {
            getContext().unregisterReceiver(systemTimeReceiver);
        }
        if (getContext() != null) {
            // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver
            // registered at runtime through a context.
            getContext().registerReceiver(systemTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            registered = true;
        }
    }

    @Override
    public void initData(Object... param) {
        super.initData(param);
        // The timer starts before bus registration, and @Subscribe handlers only receive events
        // after BusManagerUtils.register.
        startTimer();
        BusManagerUtils.register(this);
    }

    @Override
    public void activityOnFisrtResume(Object... params) {
        super.activityOnFisrtResume(params);
        SingleFamilyMember currentShowMember = mModel.getCurrentShowMember();
        LoginResponse loginResponse = UserInfoManager.getInstance().getLoginResponse();
        if (currentShowMember == null && loginResponse != null) {
            currentShowMember = new SingleFamilyMember();
            // Integer.valueOf parses the login familyId string, and a non-numeric value throws
            // NumberFormatException here.
            currentShowMember.setFamilyId(Integer.valueOf(loginResponse.getFamilyId()));
            currentShowMember.setIsParent(0);
            currentShowMember.setNickname(loginResponse.getNickname());
            currentShowMember.setPhoto(loginResponse.getPhoto());
            mModel.setCurrentShowMember(currentShowMember);
            mView.switchShowFamily(currentShowMember);
        }
        requestHomePageData();
        // Registers the time-tick receiver here if setIHomePageView had no context to register
        // with.
        if (!registered && getContext() != null) {
            getContext().registerReceiver(systemTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            registered = true;
        }
    }

    @Override
    public void activityResume(Object... params) {
        // Every resume re-fetches user info, the family list and home data, and each result comes
        // back through onSuccess, routed by its URL.
        super.activityResume(params);
        requestUserinfo();
        requestFamilyLists();
        requestHomePageData();
    }

    @Override
    public void activityDestroy(Object... params) {
        super.activityDestroy(params);

        // The receiver is unregistered before the executor stops, so a tick that is still pending
        // sees registered as false and returns without a request.
        if (registered && getContext() != null) {
            getContext().unregisterReceiver(systemTimeReceiver);
            registered = false;
        }

        stopTimer();
        if (UserInfoManager.getInstance() != null) {
            UserInfoManager.getInstance().logout();
        }
        BusManagerUtils.unregister(this);
    }

    @Subscribe
    public void onBindUnbindEvent(BindUnbindEvent event) {
        if (event == null) {
            return;
        }
        requestUserinfo();
    }

    /**
     * Sends an empty BaseRequestModel, and onSuccess casts the result to UserInfoResponse under
     * the same URL constant.
     */
    private void requestUserinfo() {
        BaseRequestModel requestModel = new BaseRequestModel();
        RequestPackage requestPackage = new RequestPackage(URL_USER_INFO, requestModel);
        HttpConnection.Get(getContext()).sendToJava(requestPackage, UserInfoResponse.class, this);
    }

    /**
     * Sends nothing unless a user is logged in and a member is shown. The request carries today's
     * date and the member's familyId as a string, so id 42 is sent as "42".
     */
    private void requestHomePageData() {
        if (UserInfoManager.getInstance().getLoginResponse() == null) {
            return;
        }

        SingleFamilyMember showSingleFamilyMember = mModel.getCurrentShowMember();
        if (showSingleFamilyMember == null) {
            return;
        }

        HomePageDataRequest homePageDataRequest = new HomePageDataRequest();
        homePageDataRequest.setDates(DateUtils.getCurrentDate());
        homePageDataRequest.setFamilyId(showSingleFamilyMember.getFamilyId() + "");
        RequestPackage requestPackage = new RequestPackage(URL_HOME_PAGE_DATA, homePageDataRequest);
        HttpConnection.Get().sendToJava(requestPackage, HomePageDataResponse.class, this);
    }

    private void requestFamilyLists() {
        BaseRequestModel baseRequestModel = new BaseRequestModel();
        RequestPackage requestPackage = new RequestPackage(URL_FAMILY_LISTS, baseRequestModel);
        HttpConnection.Get(getContext()).sendToJava(requestPackage, FamilyMenbersResponse.class, this);
    }

    /*=================================================
     * AdapterListener
     *=================================================*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the id of the clicked list: menu entries go through clickRightMenu, and
        // member entries switch the shown member.
        int viewID = parent.getId();
        switch (viewID) {

            case R.id.new_home_menu_numbers_list://点击菜单条目
                clickRightMenu(position);
                break;

            case R.id.home_left_members_numbers_list://点击家庭成员列表
                // A non-null member becomes the shown one and its data is reloaded. A null result
                // goes to gotoUserinfoSetting, which starts adding a new member.
                SingleFamilyMember familyMember = mModel.getFamilyMember(position);

                if (familyMember != null) {
                    mModel.setCurrentShowMember(familyMember);
                    mView.switchShowFamily(familyMember);
                    requestHomePageData();
                    // BlutoothManage is switched to the same member as the screen.
                    BlutoothManage.getInstance().switchFamaliy(familyMember);// 切换家庭成员数据

                } else {//当前为添加，进入个人信息设置
                    gotoUserinfoSetting(familyMember);
                }
                break;
        }
    }

    /**
     * With a member, makes it the shown one and reloads home data. With null, opens
     * SettingPersonInfoActivity to add a member, passing an entity with fromSource 2 and
     * showInitWeight true under the key UserInfoDeliverEntity. If the model already counts 8 or
     * more members, a toast appears instead.
     */
    private void gotoUserinfoSetting(SingleFamilyMember familyMember) {
        // 家庭成员最多 8 个
        if (familyMember == null && mModel.getAllFamilyCount() >= 8) {
            showToast(R.string.remind_numbers_max);
            return;
        }
        if (familyMember != null) {
            mModel.setCurrentShowMember(familyMember);
            mView.switchShowFamily(familyMember);
            requestHomePageData();
        } else {
            UserInfoDeliverEntity entity = new UserInfoDeliverEntity();
            entity.setFromSource(2);
            entity.setShowInitWeight(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserInfoDeliverEntity", entity);
            ActivityNaviUtils.forward(getContext(), SettingPersonInfoActivity.class, bundle);
        }
    }

    @Subscribe
    public void onCheckBluetooth(CheckBluetoothEvent event) {
        BlutoothManage.getInstance().isCheckBluetooth();
    }

    @Subscribe
    public void onDeleteFamily(DeleteFamilyEvent event) {
        int familyID = event.getFamilyID();
        SingleFamilyMember currentShowMember = mModel.getCurrentShowMember();
        if (currentShowMember == null) {
            return;
        }
        if (currentShowMember.getFamilyId() == familyID) {
            mModel.setCurrentShowMember(null);
        }
    }

    @Subscribe
    public void onUpdateHomeDataEvent(UpdateHomeDataEvent event) {
        if (event == null || event.isUpdatedFromSer()) {
            return;
        }
        requestHomePageData();
    }

    @Subscribe
    public void onUpdateHomeData(DeleteFamilyEvent event) {
        requestHomePageData();
    }

    @Subscribe
    public void onSwitchUnit(SwitchUnitEvent event) {
        if (mView != null && event != null) {
            mView.onSwitchUnit(event.getUnit());
        }
    }

    /**
     * With no shown member, picks the first entry whose isParent is 0. With one, replaces it with
     * the list entry that has the same familyId, so fresh fields are shown. For example, shown id
     * 7 and list ids [3, 7] gives the list's entry 7. If nothing matches, the first branch stores
     * null and the second keeps the old object. In both cases the view is told to switch.
     */
    public void updateShowFamilyMember(List<SingleFamilyMember> array) {
        if (array == null) {
            return;
        }

        SingleFamilyMember currentShowMember = mModel.getCurrentShowMember();
        if (currentShowMember == null) {
            for (SingleFamilyMember member : array) {
                if (member.getIsParent() == 0) {
                    currentShowMember = member;
                    break;
                }
            }

            mModel.setCurrentShowMember(currentShowMember);
            mView.switchShowFamily(currentShowMember);
        } else {
            for (SingleFamilyMember member : array) {
                if (member.getFamilyId() == currentShowMember.getFamilyId()) {
                    currentShowMember = member;
                    break;
                }
            }

            mModel.setCurrentShowMember(currentShowMember);
            mView.switchShowFamily(currentShowMember);
        }
    }

    public String getShowFamilyPhotoURL() {
        return mModel.getShowFamilyPhotoURL();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /*=======================================================
     * ResultCallback
     *=======================================================*/
    @Override
    public void onSuccess(String url, Object data, Object holder) {
        if (!isAlive) {
            return;
        }

        switch (url) {
            case URL_USER_INFO: {
                UserInfoResponse loginResponse = (UserInfoResponse) data;
                UserInfoManager.getInstance().setUserInfoResponse(loginResponse);
                mView.updateUserInfo(loginResponse);
            }
            break;

            case URL_FAMILY_LISTS: {
                FamilyMenbersResponse menbersResponse = (FamilyMenbersResponse) data;
                // The member list is stored in three places: the UserInfoManager singleton, the
                // model (which list clicks and the 8-member limit read), and the view.
                UserInfoManager.getInstance().setFamilyMenbersArrayList(menbersResponse.getDataArrays());
                mModel.setFamilyMenbers(menbersResponse);
                mView.updateFamilyMembers(menbersResponse.getDataArrays());
                if (menbersResponse != null) {
                    updateShowFamilyMember(menbersResponse.getDataArrays());
                }
            }
            break;

            case URL_HOME_PAGE_DATA: {
                HomePageDataResponse response = (HomePageDataResponse) data;
                mView.updateHomePageWeight(response);
                mModel.setHomeWeightData(response);
                // Posted with updatedFromSer true so other subscribers get the new data while
                // onUpdateHomeDataEvent in this class ignores it.
                BusManagerUtils.post(new UpdateHomeDataEvent(true, response));
            }
            break;
        }
    }

    @Override
    public boolean onFail(String url, Object data, int errorCode) {
        return !isAlive;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.new_home_menu_item_chart://图表
                gotoHistoryWeigth();
                break;
            case R.id.new_home_menu_username://修改密码
                Bundle bundle = new Bundle();
                // info_from_type 2 goes to the password screen, and the unit screen gets the same
                // key and value.
                bundle.putInt("info_from_type", 2);
                ActivityNaviUtils.forward(getContext(), ForgetPasswordActivity.class, bundle);

                break;
            case R.id.new_home_menu_itme_multi_language://多语言
                Log.i(TAG, "onClick 多语言 getContext():" + getContext());
                ActivityNaviUtils.forward(getContext(), MultiLanguageActivity.class);
                break;
            case R.id.new_home_menu_itme_device://设备
                ActivityNaviUtils.forward(getContext(), DeviceManagerActivity.class);
                break;
            case R.id.new_home_menu_itme_data_push://数据推送
                ActivityNaviUtils.forward(getContext(), DataPushActivity.class);
                break;
            case R.id.new_home_menu_itme_change_skin://皮肤
                ActivityNaviUtils.forward(getContext(), ChangeSkinActivity.class);
                break;
            case R.id.new_home_menu_itme_remind://提醒
                ActivityNaviUtils.forward(getContext(), WeightRemindActivity.class);
                break;
            case R.id.new_home_menu_itme_about_us://关于我们
                ActivityNaviUtils.forward(getContext(), AboutUsActivity.class);
                break;
            case R.id.new_home_menu_itme_unit://单位
                bundle = new Bundle();
                bundle.putInt("info_from_type", 2);
                ActivityNaviUtils.forward(getContext(), SettingUnitActivity.class, bundle);
                break;

            case R.id.new_home_activity_unknown_text://分配数据
                // All family members and message arrays go to AllocatingDataActivity in one
                // serializable entity.
                AllocatingDataEntity entity = new AllocatingDataEntity();
                entity.setFamilyMembers(mModel.getAllFamilyMembers());
                entity.setMessageArrays(mModel.getAllMessageArrays());
                bundle = new Bundle();
                bundle.putSerializable("AllocatingDataEntity", entity);
                ActivityNaviUtils.forward(getContext(), AllocatingDataActivity.class, bundle);
                break;

            default:
                return;
        }

        if (mView != null) {
            mView.onCloseMenu(1);
        }
    }

    /**
     * Does nothing without a shown member or a context. Otherwise it passes the member,
     * ShowDataTye 1 and the localized weight title to the history screen.
     */
    private void gotoHistoryWeigth() {
        SingleFamilyMember currentShowMember = mModel.getCurrentShowMember();
        if (currentShowMember == null || getContext() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("SingleFamilyMember", currentShowMember);
        bundle.putInt("ShowDataTye", 1);
        bundle.putString("ShowTitleText", getContext().getString(R.string.weight_weight));
        ActivityNaviUtils.forward(getContext(), New_WeightHistoryActivity.class, bundle);
    }

    public void startTimer() {
        // Rebuilds the executor if stopTimer has discarded it. Each call adds another fixed-delay
        // schedule, so two calls without stopTimer in between make two refresh loops.
        if (scheduledThreadPoolExecutor == null) {
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        }
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(requestDataRunnable, refreshDataPeriodInSecond,
                refreshDataPeriodInSecond, TimeUnit.SECONDS);
    }

    public void stopTimer() {
        if (scheduledThreadPoolExecutor != null) {
            // shutdownNow cancels the schedule and interrupts a running tick. The field is nulled
            // because a shut-down executor rejects new tasks, so startTimer needs a fresh one.
            scheduledThreadPoolExecutor.shutdownNow();
        }
        scheduledThreadPoolExecutor = null;
    }

    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String tag) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        clickRightMenu(position);
    }

    /**
     * The model maps the position to a member, and a null result leads to the add flow. The menu
     * closes in every case, even after the member-limit toast.
     */
    private void clickRightMenu(int position) {
        gotoUserinfoSetting(mModel.getFamilyMember(position));
        if (mView != null) {
            mView.onCloseMenu(1);
        }
    }
}
