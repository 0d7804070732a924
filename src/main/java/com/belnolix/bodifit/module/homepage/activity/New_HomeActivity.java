/*
 * Home screen of the scale app: it shows the selected family member's weight record, a grid of
 * body-composition values, the scale's connection state and a right-hand drawer menu. Most drawer
 * clicks go to HomePagePresenter, which pushes data back through the IHomePageView callbacks
 * (updateUserInfo, updateHomePageWeight, updateFamilyMembers, switchShowFamily, onCloseMenu). Otto
 * bus events refresh the account line, the connection state and the live weight, and can finish or
 * restart the screen. A language restart works in three steps: restartActivityHander caches the
 * presenter and sets switchLanguage, onDestroy then skips the global resets, and the next
 * instance's initView reads the bundle flag and takes over the cached presenter. initEnvent hands
 * mPresenter to the listeners, so it must run after initView has assigned it.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.OtherGridView;
import com.base.imageview.GlideHeadImageView;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.hardware.activity.DeviceManagerActivity;
import com.belnolix.bodifit.module.hardware.event.DeviceConnectChangeEvent;
import com.belnolix.bodifit.module.homepage.adapter.FamilysAdapter;
import com.belnolix.bodifit.module.homepage.adapter.HomePageAdapter;
import com.belnolix.bodifit.module.homepage.adapter.RecyclerFamilyMembersAdapter;
import com.belnolix.bodifit.module.homepage.event.RestartActivityEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateRealTimeWeightEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateUserInfoEvent;
import com.belnolix.bodifit.module.homepage.ivew.IHomePageView;
import com.belnolix.bodifit.module.homepage.model.HomePageDataInfo;
import com.belnolix.bodifit.module.homepage.presenter.HomePagePresenter;
import com.belnolix.bodifit.module.homepage.presenter.HomePagePresenterCache;
import com.belnolix.bodifit.module.login.event.ActFinishEvent;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.login.entity.UserInfoDeliverEntity;
import com.belnolix.bodifit.module.mine.iview.IFitbitView;
import com.belnolix.bodifit.module.mine.iview.IGoogleFitView;
import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleHistroyWeight;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.bodifit.windows.event.ExitAppEvent;
import com.belnolix.bodifit.windows.event.InitAppEvent;
import com.belnolix.devicelib.FitBleKit;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;
import com.utils.DateUtils;
import com.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class New_HomeActivity extends BaseActivity implements IHomePageView,
        IFitbitView, IGoogleFitView, IBusReceiver,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = New_HomeActivity.class.getSimpleName();

    /**
     * Bundle key that restartActivityHander passes to restartSingleActivity and that initView
     * reads back through getScenesVO in the new instance.
     */
    protected static final String KEY_SWITCH_LANGUAGE = "switchLanguage";

    /**
     * The drawer and its right-hand panel: the menu button opens it, and onCloseMenu(1) from the
     * presenter closes it.
     */
    DrawerLayout mMenuDrawerLayout;
    FrameLayout mRightMenuLayout;

    LinearLayout mMenuChart;
    LinearLayout mMenuUnit;
    LinearLayout mMenuDevice;
    LinearLayout mMenuHealthData;
    LinearLayout mMenuRemind;
    LinearLayout mMenuDataPush;
    LinearLayout mMenuAboutUs;
    LinearLayout mMenuChangeSkin;
    /**
     * Only one of mMenuMembers and membersRecyclerView is looked up, depending on useRecyclerView;
     * the other stays null, so every use checks the same flag first.
     */
    ListView mMenuMembers;
    LinearLayout mMenuMultiLanguage;

    RecyclerView membersRecyclerView;

    TextView mMenuUsername;

    ScrollView scrollView;
    TextView date_text;
    /**
     * valuer_text holds the large weight number; it is written from stored records, restored on
     * connection changes and overwritten by real-time weight events.
     */
    TextView valuer_text;
    TextView unit_text;
    /**
     * device_text shows the scale binding or connection prompt with a leading icon, or is made
     * invisible when the bound scale is not a BLE device.
     */
    TextView device_text;
    OtherGridView otherGridView;

    /**
     * Device-binding prompt; the two binding-button cases in onClick hide it.
     */
    RelativeLayout device_relativelayout;

    TextView logout_Button;

    GlideHeadImageView headImageView;
    TextView name_text;
    /**
     * Shows how many entries the presenter's result holds in getMessageArrays; its clicks go to
     * the presenter.
     */
    TextView unknown_text;

    ImageView menu_btn;

    /**
     * Drawer row icons whose images are resolved again from the current skin on every onResume.
     */
    ImageView imageView_1;
    ImageView imageView_2;
    ImageView imageView_3;
    ImageView imageView_4;
    ImageView imageView_data_push;
    ImageView imageView_5;
    ImageView imageView_6;
    ImageView imageView_7;
    ImageView imageView_8;

    /**
     * Arrow icons for the drawer rows; onResume gives each one the same skinned image, new_icon07.
     */
    ImageView advance_imageView_1;
    ImageView advance_imageView_2;
    ImageView advance_imageView_3;
    ImageView advance_imageView_4;
    ImageView advance_imageView_data_push;
    ImageView advance_imageView_5;
    ImageView advance_imageView_6;
    ImageView advance_imageView_7;
    ImageView advance_imageView_8;

    RelativeLayout relativelayout;

    private HomePagePresenter mPresenter;
    private FamilysAdapter mFamilysRightAdapter;
    private HomePageAdapter homePageAdapter;

    /**
     * Request code used to launch SettingPersonInfoActivity; onActivityResult checks it to clear
     * settingPersonInfoPageOpened.
     */
    private int CMD_REQUEST_SETTING_PERSON_INFO = 9997;

    /**
     * Member whose data is shown, set only by switchShowFamily. While it is null, head-image
     * clicks and grid clicks do nothing.
     */
    private SingleFamilyMember currentFamilyMember;

    private HomePageDataResponse homePageDataResponse;

    /**
     * Record chosen by updateHomePageWeight; scaleStateChangeHander uses it to put the stored
     * weight back once the scale is no longer in states 3 to 5.
     */
    private SingleHistroyWeight todaySingleHistroyWeight = null;

    /**
     * Device type derived from the bound scale's MAC in updateUserInfo; a value of 2 lets
     * syncSingleHistroyWeight write the weight whatever the connection state.
     */
    private int deviceType;
    /**
     * Last known scale connection code: 0 and 3 to 5 get their own prompts, any other value gets
     * the default one, and values below 3 allow the stored weight to be shown.
     */
    private int bleDevStatus = 0;

    /**
     * Time in milliseconds of the previous back press, used for the two-press exit.
     */
    private long exitTime;

    private RecyclerFamilyMembersAdapter recyclerFamilyMembersAdapter;
    /**
     * Fixed choice between the RecyclerView and ListView member lists; findView, initView,
     * initEnvent, onResume and updateFamilyMembers all branch on it and must stay in agreement.
     */
    private boolean useRecyclerView = true;
    /**
     * True only from restartActivityHander until this instance is destroyed; it tells onDestroy to
     * keep the shared managers alive.
     */
    private boolean switchLanguage = false;
    /**
     * Stops repeated head-image taps from starting several settings screens before the first one
     * returns a result.
     */
    private boolean settingPersonInfoPageOpened = false;

    @Override
    protected void initialize(int titleBarType, Boolean showTitle, int layoutId, int menuId) {
        // Ignores the layoutId and menuId passed in and always uses the home layout with no menu
        // (-1).
        super.initialize(titleBarType, showTitle, R.layout.new_home_activity_layout, -1);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        // Null until initView assigns the presenter, and null again after a destroy caused by a
        // language switch.
        return mPresenter;
    }

    @Override
    protected String[] getNeedCheckPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        return permissions;
    }

    @Override
    protected void findView() {
        // rootView, titleContent, returnButton and rightTextBtn are inherited fields that this
        // screen fills from its own layout.
        rootView = findViewById(R.id.root_layout);
        titleContent = (TextView) findViewById(R.id.title_title_text_btn);

        returnButton = (TextView) findViewById(R.id.title_return_btn);
        rightTextBtn = (TextView) findViewById(R.id.title_right_btn);

        headImageView = (GlideHeadImageView) findViewById(R.id.new_home_title_layout_headimageview);
        name_text = (TextView) findViewById(R.id.new_home_title_layout_name_text);
        menu_btn = (ImageView) findViewById(R.id.new_home_title_layout_menu_btn);

        mMenuUsername = (TextView)findViewById(R.id.new_home_menu_username);

        scrollView = (ScrollView) findViewById(R.id.new_home_activity_scrollview);
        date_text = (TextView) findViewById(R.id.new_home_activity_layout_date_text);
        valuer_text = (TextView) findViewById(R.id.new_home_activity_layout_valuer_text);
        unit_text = (TextView) findViewById(R.id.new_home_activity_layout_unit_text);

        device_text = (TextView) findViewById(R.id.new_home_activity_layout_device_text);

        otherGridView = (OtherGridView) findViewById(R.id.new_home_activity_OtherGridView);

        mMenuDrawerLayout = (DrawerLayout) findViewById(R.id.new_home_activity_drawer_layout);
        mRightMenuLayout = (FrameLayout) findViewById(R.id.new_home_activity_right_menu_layout);

        mMenuChart = (LinearLayout) findViewById(R.id.new_home_menu_item_chart);
        mMenuUnit = (LinearLayout) findViewById(R.id.new_home_menu_itme_unit);
        mMenuDevice = (LinearLayout) findViewById(R.id.new_home_menu_itme_device);
        mMenuRemind = (LinearLayout) findViewById(R.id.new_home_menu_itme_remind);
        mMenuDataPush = (LinearLayout) findViewById(R.id.new_home_menu_itme_data_push);
        mMenuHealthData = (LinearLayout) findViewById(R.id.new_home_menu_itme_health_data);
        mMenuAboutUs = (LinearLayout) findViewById(R.id.new_home_menu_itme_about_us);
        mMenuChangeSkin = (LinearLayout) findViewById(R.id.new_home_menu_itme_change_skin);
        mMenuMultiLanguage = (LinearLayout) findViewById(R.id.new_home_menu_itme_multi_language);
        // The list picked by useRecyclerView is made visible here, so the layout is expected to
        // hide both lists by default.
        if (useRecyclerView) {
            membersRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            membersRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mMenuMembers = (ListView) findViewById(R.id.new_home_menu_numbers_list);
            mMenuMembers.setVisibility(View.VISIBLE);
        }

        device_relativelayout = (RelativeLayout) findViewById(R.id.new_home_activity_binding_device_relativelayout);

        relativelayout = (RelativeLayout) findViewById(R.id.new_home_activity_relativelayout);
        logout_Button = (TextView) findViewById(R.id.new_home_menu_itme_logout);

        imageView_1 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_1);
        imageView_2 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_2);
        imageView_3 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_3);
        imageView_4 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_4);
        imageView_data_push = (ImageView)findViewById(R.id.new_home_menu_item_imageview_data_push);
        imageView_5 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_5);
        imageView_6 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_6);
        imageView_7 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_7);
        imageView_8 = (ImageView) findViewById(R.id.new_home_menu_item_imageview_8);

        advance_imageView_1 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_1);
        advance_imageView_2 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_2);
        advance_imageView_3 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_3);
        advance_imageView_4 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_4);
        advance_imageView_data_push = (ImageView)findViewById(R.id.new_home_menu_item_advance_imageview_data_push);
        advance_imageView_5 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_5);
        advance_imageView_6 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_6);
        advance_imageView_7 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_7);
        advance_imageView_8 = (ImageView) findViewById(R.id.new_home_menu_item_advance_imageview_8);

        unknown_text = (TextView)findViewById(R.id.new_home_activity_unknown_text);
    }

    @Override
    protected boolean setCurrentActivity() {
        return false;
    }

    @Override
    protected boolean useBluetooth() {
        return true;
    }

    @Override
    protected boolean inflateByCommonMethod() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        unit_text.setText(GlobalFunction.getUnitString(this));

        // Takes the current connection state from the Bluetooth manager and registers this screen
        // for its Fitbit and Google Fit callbacks, which are empty methods below.
        bleDevStatus = BlutoothManage.getInstance().getCurrentConnectStatus();
        BlutoothManage.getInstance().setiFitbitView(this);
        BlutoothManage.getInstance().setiGoogleFitView(this);

        // The saved flag is used as the default, so a bundle without the key leaves switchLanguage
        // false.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            switchLanguage = bundle.getBoolean(KEY_SWITCH_LANGUAGE, switchLanguage);
        }
        HomePagePresenter homePagePresenterCache = null;
        // The cache singleton may be absent; in that case homePagePresenterCache stays null and a
        // fresh presenter is created.
        if (HomePagePresenterCache.getInstance() != null) {
            homePagePresenterCache = HomePagePresenterCache.getInstance().getHomePagePresenter();
        }

        // After a language switch the cached presenter is reused
        if (switchLanguage && null != homePagePresenterCache) {
            mPresenter = homePagePresenterCache;
            mPresenter.setIHomePageView(this);
        } else {
            mPresenter = new HomePagePresenter(this);
        }
        // This instance is not being replaced, so a later destroy resets as normal.
        switchLanguage = false;

        // Called directly with a null event; showAccount never reads its argument, so this only
        // fills the account line and the device status before the adapters exist.
        showAccount(null);

        if (useRecyclerView) {
            recyclerFamilyMembersAdapter = new RecyclerFamilyMembersAdapter(this);
            membersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            membersRecyclerView.setAdapter(recyclerFamilyMembersAdapter);
        } else {
            mFamilysRightAdapter = new FamilysAdapter(this, 2);
            mMenuMembers.setAdapter(mFamilysRightAdapter);
        }
        // Seeds the grid with the initial body-data list; syncSingleHistroyWeight later fills it
        // by fixed index and needs at least 16 entries.
        homePageAdapter = new HomePageAdapter(this, GlobalFunction.getInitBodyHealthData(this));
        otherGridView.setAdapter(homePageAdapter);
    }

    @Subscribe
    public void showAccount(UpdateUserInfoEvent event) {
        // For a third-party login the username row shows "ID:" plus the user ID (user 42 shows
        // "ID:42") and cannot be clicked; otherwise it shows the account name and passes clicks to
        // the presenter.
        boolean thirdLogin = UserInfoManager.getInstance().isThirdLogin();
        String userAccount = UserInfoManager.getInstance().getUserAccount();

        mMenuUsername.setClickable(!thirdLogin);

        if (thirdLogin) {
            String userIDString = "ID:" + UserInfoManager.getInstance().getUserID();
            mMenuUsername.setText(userIDString);
        } else {
            mMenuUsername.setText(userAccount);
        }

        // Clears the old status, then picks one of three cases: no user info or no valid scale MAC
        // shows the binding prompt, a BLE scale shows its live connection state, and any other
        // scale hides the text while keeping its space.
        device_text.setVisibility(View.VISIBLE);
        device_text.setText("");

        UserInfoResponse userInfoResponse = UserInfoManager.getInstance().getUserInfoResponse();
        if (null == userInfoResponse
                || !DeviceUtils.isDeviceIdValid(userInfoResponse.getScalesMacAddress())) {
            device_text.setText(R.string.prompt_statement_15);
            device_text.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.new_icon04, 0, 0,  0);
        } else if ( DeviceUtils.isBleDev( userInfoResponse.getScalesMacAddress())) {
            bleDevStatus = BlutoothManage.getInstance().getCurrentConnectStatus();
            // The status is wrapped as a string in a synthetic event, so this and real bus events
            // go through the same parse-and-display path.
            scaleStateChangeHander(new DeviceConnectChangeEvent("" + bleDevStatus));
        } else {
            device_text.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initEnvent() {
        // Head image, menu button and logout are handled by this activity's onClick; drawer rows,
        // the member list, the message line, language and username go to the presenter; grid cells
        // go to onItemClick.
        headImageView.setOnClickListener(this);
        menu_btn.setOnClickListener(this);
        logout_Button.setOnClickListener(this);

        mMenuChart.setOnClickListener(mPresenter);
        mMenuUnit.setOnClickListener(mPresenter);
        mMenuDevice.setOnClickListener(mPresenter);
        mMenuHealthData.setOnClickListener(mPresenter);
        mMenuRemind.setOnClickListener(mPresenter);
        mMenuDataPush.setOnClickListener(mPresenter);
        mMenuAboutUs.setOnClickListener(mPresenter);
        mMenuChangeSkin.setOnClickListener(mPresenter);
        if (useRecyclerView) {
            recyclerFamilyMembersAdapter.setOnItemClickListener(mPresenter);
        } else {
            mMenuMembers.setOnItemClickListener(mPresenter);
        }
        unknown_text.setOnClickListener(mPresenter);
        mMenuMultiLanguage.setOnClickListener(mPresenter);
        mMenuUsername.setOnClickListener(mPresenter);
        otherGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.Info("hhhhh","<<<<<<重新构建New_HomeActivity>>>>>>>");
        // Initialises the BLE SDK, gives UserInfoManager this activity as its context and posts
        // InitAppEvent, all before super.onCreate runs.
        FitBleKit.getInstance().initSDK(getApplicationContext());
        UserInfoManager.getInstance().setContext(this);
        BusManagerUtils.post(new InitAppEvent(getApplication()));
        // requestWindowFeature has to come before setContentView, or Android refuses the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.new_home_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Bus subscriptions start at first show instead of creation, so @Subscribe handlers
        // receive nothing earlier; onDestroy unregisters.
        BusManagerUtils.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skinned drawables are looked up by name on every resume, so a skin chosen elsewhere is
        // applied when the user returns to this screen.
        logout_Button.setBackgroundResource
                (GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_10_30_00c2c0"));
        relativelayout.setBackgroundResource
                (GlobalFunction.getSkinChangeDrawable("rounded_rectangle_100_00c2c0"));
        imageView_1.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon10"));
        imageView_2.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon11"));
        imageView_3.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon12"));
        imageView_4.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon13"));
        imageView_data_push.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon_data_push"));
        imageView_5.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon14"));
        imageView_6.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon15"));
        imageView_7.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon16"));
        imageView_8.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon_language"));

        advance_imageView_1.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_2.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_3.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_4.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_data_push.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_5.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_6.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_7.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        advance_imageView_8.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));

        // Redraws the member list on each resume so that edits made on other screens show up.
        if (useRecyclerView) {
            recyclerFamilyMembersAdapter.notifyDataSetChanged();
        } else {
            mFamilysRightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch then only acts on this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.new_home_title_layout_headimageview: {
                // Needs a selected member and no settings screen already open. fromSource 2 and
                // the main-account flag (isParent equal to 0) go to the settings screen inside a
                // serialized UserInfoDeliverEntity.
                if (null != currentFamilyMember && !settingPersonInfoPageOpened) {
                    UserInfoDeliverEntity deliverEntity = new UserInfoDeliverEntity();
                    deliverEntity.setFromSource(2);
                    deliverEntity.setFamilyId(currentFamilyMember.getFamilyId());
                    deliverEntity.setMainAccoun(currentFamilyMember.getIsParent() == 0);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(UserInfoDeliverEntity.class.getSimpleName(), deliverEntity);
                    showReturnDataWindows(SettingPersonInfoActivity.class, bundle, CMD_REQUEST_SETTING_PERSON_INFO);
                    settingPersonInfoPageOpened = true;
                }
            }
            break;

            case R.id.new_home_title_layout_menu_btn: {
                mMenuDrawerLayout.openDrawer(mRightMenuLayout);
            }
            break;

            case R.id.new_home_activity_leapfrog_btn: {
                device_relativelayout.setVisibility(View.GONE);
            }
            break;

            // Opens device management and hides the binding prompt; the leapfrog case above only
            // hides it.
            case R.id.new_home_activity_binding_device_btn: {
                forward(DeviceManagerActivity.class);
                device_relativelayout.setVisibility(View.GONE);
            }
            break;

            case R.id.new_home_menu_itme_logout: {
                // Logs out, opens login and finishes, so going back from login cannot return to
                // this signed-in screen.
                if (null != UserInfoManager.getInstance()) {
                    UserInfoManager.getInstance().logout();
                }

                forward(LoginActivity.class);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code, including a cancel, reopens the head-image path.
        if (CMD_REQUEST_SETTING_PERSON_INFO == requestCode) {
            settingPersonInfoPageOpened = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before anything else, so no bus event can reach this instance while it is
        // being torn down.
        BusManagerUtils.unregister(this);

        // During a language restart the UserInfoManager context, the Bluetooth manager and SDK
        // stay alive for the next instance, which also takes over the cached presenter (so it is
        // not destroyed with this one). On any other destroy the context is dropped, so
        // UserInfoManager does not keep a destroyed screen, and both are reset.
        if (!switchLanguage) {
            UserInfoManager.getInstance().setContext(null);
            BlutoothManage.getInstance().reset();
            FitBleKit.getInstance().resetSDK();
        } else {
            // Only this instance drops its reference; the cache set by restartActivityHander keeps
            // the presenter for the next instance.
            mPresenter = null;
        }

        super.onDestroy();
    }


    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    @Override
    public BaseEvent getBaseEvent(String s) {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void updateUserInfo(UserInfoResponse userInfoResponse) {
        // A null response leaves deviceType unchanged; otherwise the type is recomputed from the
        // bound scale's MAC.
        if (null == userInfoResponse) {
            return;
        }
        deviceType = DeviceUtils.getDevType(userInfoResponse.getScalesMacAddress());
    }

    @Override
    public void updateHomePageWeight(HomePageDataResponse result) {
        if (result == null) return;

        // The latest response is stored on the screen before any UI is updated.
        homePageDataResponse = result;
        List<SingleHistroyWeight> messageArrays = result.getDataArrays();
        SingleHistroyWeight singleHistroyWeight = null;
        if (messageArrays != null && messageArrays.size() > 0) {
            int messageArraysCount = messageArrays.size();
            String currentDate = DateUtils.getCurrentDate();

            // Today's record if present, otherwise the last one
            for (int i = 0; i < messageArraysCount; i++) {
                singleHistroyWeight = messageArrays.get(i);
                // The comparison is a string comparison, so getWeightTime must use exactly the
                // format of DateUtils.getCurrentDate. With three records and no match, the loop
                // ends on index 2, the last record.
                String wightTime = "" + singleHistroyWeight.getWeightTime();
                if (currentDate.equals(wightTime)) {
                    break;
                }
            }

            // A null or empty list skips this block, leaving todaySingleHistroyWeight and the
            // displayed values as they were.
            todaySingleHistroyWeight = singleHistroyWeight;
            syncSingleHistroyWeight(singleHistroyWeight);
        }

        List<?> infos = result.getMessageArrays();
        if (infos != null && infos.size() > 0) {
            unknown_text.setVisibility(View.VISIBLE);

            StringBuilder stringBuilder = new StringBuilder();
            // The count comes first and is followed by the localized text, so three messages show
            // as "3" plus the prompt_statement_21 string.
            stringBuilder.append(infos.size()).append(getString(R.string.prompt_statement_21));
            unknown_text.setText(stringBuilder.toString());

        } else {
            unknown_text.setVisibility(View.GONE);
        }
    }

    /**
     * This and the Fitbit and Google Fit callbacks below are left empty, so those results change
     * nothing on this screen.
     */
    @Override
    public void onSwitchUnit(int unitType) {
    }

    @Override
    public void onRevokeTokenResult(boolean isResult, Exception e) {
    }

    @Override
    public void onSignOutResult(boolean isResult, Exception e) {
    }

    @Override
    public void onCheckTokenResult(boolean isResult, Boolean isValue, Exception e) {
    }

    @Override
    public void onSignInResult(boolean isResult, Exception e) {
    }

    @Override
    public void onRequestTokenResult(boolean isResult, Exception e) {
    }

    @Override
    public void onRefreshTokenResult(boolean isResult, Exception e) {
    }

    /**
     * Writes the record's date and the current unit, may write the weight, then copies sixteen
     * values into the grid; switchShowFamily and updateHomePageWeight both use it. A null record
     * changes nothing.
     */
    private void syncSingleHistroyWeight(SingleHistroyWeight singleHistroyWeight) {
        if (null == singleHistroyWeight) {
            return;
        }

        date_text.setText(singleHistroyWeight.getWeightTime());
        unit_text.setText(GlobalFunction.getUnitString(this));

        boolean syncToUI = false;
        // The weight is written for device type 2 or a connection code below 3; during states 3 to
        // 5 the large number is left to real-time weight events.
        if ( deviceType == 2 || bleDevStatus < 3 ) {
            syncToUI = true;
        }

        if (syncToUI) {
            valuer_text.setText(GlobalFunction.getUnitValueConversionNumber(singleHistroyWeight.getWeight()));
        }

        ArrayList<HomePageDataInfo> homePageDataArrayList = homePageAdapter.getArrayLists();
        // The indices assume the order of GlobalFunction.getInitBodyHealthData. A list of 16 or
        // more entries is filled; a list of 15 or fewer is left untouched, weight text aside.
        if (null != homePageDataArrayList && homePageDataArrayList.size() >= 16) {
            homePageDataArrayList.get(0).setValuer(singleHistroyWeight.getWeight());//体重
            homePageDataArrayList.get(1).setValuer(singleHistroyWeight.getBmi());//BMI
            homePageDataArrayList.get(2).setValuer(singleHistroyWeight.getBodyfat());//body fat

            homePageDataArrayList.get(3).setValuer(singleHistroyWeight.getFatWeight());//脂肪重量
            homePageDataArrayList.get(4).setValuer(singleHistroyWeight.getMusclePercentage());//肌肉率
            homePageDataArrayList.get(5).setValuer(singleHistroyWeight.getMuscleMass());//肌肉质量
            homePageDataArrayList.get(6).setValuer(singleHistroyWeight.getProteinPercentage());//蛋白质率
            homePageDataArrayList.get(7).setValuer(singleHistroyWeight.getVisceralFat());//内脏系数

            homePageDataArrayList.get(8).setValuer(singleHistroyWeight.getWater());//水分
            homePageDataArrayList.get(9).setValuer(singleHistroyWeight.getBone());//骨骼

            homePageDataArrayList.get(10).setValuer(singleHistroyWeight.getBodyScore());//身体得分
            homePageDataArrayList.get(11).setValuer(singleHistroyWeight.getNoFatWeight());//去脂体重
            homePageDataArrayList.get(12).setValuer(singleHistroyWeight.getBodyAge());//身体年龄
            homePageDataArrayList.get(13).setValuer(singleHistroyWeight.getBmr());//基础代谢

            homePageDataArrayList.get(14).setValuer(singleHistroyWeight.getPerfectWeight());//完美体重
            // Muscle type is stored as a string and converted with DigitalChangeUtils.parseInt so
            // the grid entry gets a number like the others.
            homePageDataArrayList.get(15).setValuer(DigitalChangeUtils.parseInt(singleHistroyWeight.getMuscleType()));//肌肉类型

            // The same list, now modified, is handed back to the adapter.
            homePageAdapter.setArrayLists(homePageDataArrayList);
        }

    }

    @Override
    public void updateFamilyMembers(List<SingleFamilyMember> singleFamilyMemberList) {
        // A null list is ignored; an empty list is passed on and empties the member list.
        if (null == singleFamilyMemberList) {
            return;
        }

        if (useRecyclerView) {
            recyclerFamilyMembersAdapter.setmEntityList(singleFamilyMemberList);
        } else {
            mFamilysRightAdapter.setEntityList(singleFamilyMemberList);
        }
    }

    @Override
    public void switchShowFamily(SingleFamilyMember singleFamilyMember) {
        if (null != singleFamilyMember) {
            currentFamilyMember = singleFamilyMember;
            // Clears the previous member's picture before loading the new one. A null photo or
            // nickname becomes the text "null" through string concatenation.
            headImageView.eliminate();
            headImageView.setBitmapSource("" + singleFamilyMember.getPhoto());
            name_text.setText("" + singleFamilyMember.getNickname());

            // A record dated today with -1 in most fields replaces the previous member's values
            // until the presenter sends this member's data. musclePercentage, noFatWeight, bodyAge
            // and perfectWeight are not set and keep the new object's defaults.
            SingleHistroyWeight emptySingleHistroyWeight = new SingleHistroyWeight();
            emptySingleHistroyWeight.setWeightTime(DateUtils.getCurrentDate());
            emptySingleHistroyWeight.setWeight(-1.0);//体重
            emptySingleHistroyWeight.setBmi(-1.0);//BMI
            emptySingleHistroyWeight.setBodyfat(-1.0);//body fat

            emptySingleHistroyWeight.setBone(-1.0F);//骨骼
            emptySingleHistroyWeight.setVisceralFat(-1.0);//内脏系数
            emptySingleHistroyWeight.setWater(-1.0F);//水分
            emptySingleHistroyWeight.setBmr(-1.0F);//基础代谢

            emptySingleHistroyWeight.setMuscleMass(-1.0F);//肌肉质量
            emptySingleHistroyWeight.setFatWeight(-1.0);//脂肪重量
            emptySingleHistroyWeight.setProteinPercentage(-1.0);//蛋白质率

            emptySingleHistroyWeight.setBodyScore(-1.0);//身体得分
            emptySingleHistroyWeight.setMuscleType("-1");//肌肉类型
            syncSingleHistroyWeight(emptySingleHistroyWeight);
        }
    }

    @Override
    public void onCloseMenu(int menuType) {
        // Only menu type 1 closes the drawer; other types do nothing here.
        if (1 == menuType) {
            mMenuDrawerLayout.closeDrawer(mRightMenuLayout);
        }

    }

    /** 关闭事件指定的页面 */
    @Subscribe
    public void onActFinishEvent(ActFinishEvent event) {
        // The class must match exactly, so an event aimed at a subclass or a parent class leaves
        // this screen open.
        if (getClass() == event.getTarget()) {
            finish();
        }
    }

    @Subscribe
    public void restartActivityHander(RestartActivityEvent event) {
        Logger.Info("wwwww",">>>>>>>>>重启Activity RestartActivityEvent:" + event);
        // The flag is set before the restart so this instance's onDestroy skips the global resets,
        // and it is written into the bundle that the new instance's initView reads.
        switchLanguage = true;
        if ( HomePagePresenterCache.getInstance() != null ) {
            // The running presenter is cached so the new instance continues with the same state;
            // with no cache available the new instance creates a fresh one.
            HomePagePresenterCache.getInstance().setHomePagePresenter(mPresenter);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SWITCH_LANGUAGE, switchLanguage);
        restartSingleActivity(this, bundle);
    }

    /**
     * The back key reaches BaseFragmentActivity.onKeyDown, which calls goBack; it takes the same
     * two-press exit.
     */
    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");

        boolean exitApp = false;
        long currentTimeMillis = System.currentTimeMillis();

        // A second press within 3.5 s exits the app
        if ((currentTimeMillis - exitTime) < 3500) {
            exitApp = true;
        }
        // exitTime is updated on every press. With presses at 10000 ms and 12000 ms, the first
        // sees a gap of 10000 ms or more and only shows the toast, and the second sees 2000 ms,
        // under 3500, and exits.
        exitTime = currentTimeMillis;

        if (!exitApp) {
            showToast(R.string.remind_agnie, Toast.LENGTH_LONG);
            return;
        }

        // ExitAppEvent is posted and the activity finished before the process is killed, since
        // nothing runs after killProcess.
        super.onBackPressed();
        BusManagerUtils.post(new ExitAppEvent());
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored until there is both a grid item and a selected member.
        if (null == homePageAdapter) {
            return;
        }

        HomePageDataInfo homePageDataInfo = (HomePageDataInfo) homePageAdapter.getItem(position);
        if (null == homePageDataInfo || null == currentFamilyMember) {
            return;
        }

        int itemType = homePageDataInfo.getType();
        // Grid items of type 15 and 16 have no history screen; every other type opens the history
        // screen with the member, the type under "ShowDataTye" and the item's unit text as the
        // title.
        if (itemType == 15 || itemType == 16) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(SingleFamilyMember.class.getSimpleName(), currentFamilyMember);
        bundle.putInt("ShowDataTye", itemType);
        bundle.putString("ShowTitleText", homePageDataInfo.getUnitText());
        forward(New_WeightHistoryActivity.class, bundle);
    }


    @Subscribe
    public void scaleStateChangeHander(DeviceConnectChangeEvent event) {
        Log.i(TAG, "scaleStateChangeHander event:" + event);
        Object target = event.getTarget();

        // The event target is turned into a string and parsed, so both numbers and numeric
        // strings, like the one built in showAccount, are accepted.
        bleDevStatus = DigitalChangeUtils.parseInt("" + target);
        int blueToothImageId;
        int connectTextId;
        // Mapping: 0 gives new_icon05 with prompt_statement_19; 3, 4 and 5 give new_icon02 with
        // prompt_statement_17; any other code, including 1 and 2, gives new_icon01 with
        // prompt_statement_20.
        switch (bleDevStatus) {
            case 0: {
                blueToothImageId = R.mipmap.new_icon05;
                connectTextId = R.string.prompt_statement_19;
            } break;
            case 3 :
            case 4 :
            case 5 :
                connectTextId = R.string.prompt_statement_17;
                blueToothImageId = R.mipmap.new_icon02;
                break;
            default: {
                connectTextId = R.string.prompt_statement_20;
                blueToothImageId = R.mipmap.new_icon01;
            }
            break;
        }

        device_text.setText(connectTextId);
        device_text.setCompoundDrawablesWithIntrinsicBounds(blueToothImageId, 0, 0, 0);

        boolean syncToUI = false;
        // Below 3 the stored weight is put back; at code 4, for example, valuer_text keeps
        // whatever the last real-time event wrote.
        if ( bleDevStatus < 3 ) {
            syncToUI = true;
        }

        if (syncToUI && null != todaySingleHistroyWeight) {
            valuer_text.setText(GlobalFunction.getUnitValueConversionNumber(todaySingleHistroyWeight.getWeight()));
        }
    }

    @Subscribe
    public void onUpdateRealTimeWeightEvent(UpdateRealTimeWeightEvent weightEvent) {
        // A null event is ignored. Otherwise the live weight is converted to the user's unit and
        // shown without checking the connection state.
        if (null == weightEvent) {
            return;
        }

        valuer_text.setText(GlobalFunction.getUnitValueConversionNumber(weightEvent.getWeight()));
    }

    @Override
    public void onUploadWeightResult(boolean isSuccessful, Exception e) {
        // The upload result is only logged; the screen does not change.
        Log.i(TAG, "onUploadWeightResult success:" + isSuccessful + " e:" + e);
    }
}
