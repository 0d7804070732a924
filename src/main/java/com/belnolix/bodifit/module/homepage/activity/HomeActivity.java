/*
 * Runs the home screen: a history list fed by HistoryWeightAdapter with a portrait header, a
 * right-hand drawer menu and a pop-up list of family members. List and menu clicks go to a
 * HomePagePresenter created in initView. initEnvent registers that presenter as its listeners, so
 * it depends on initView having run first. The presenter reports back through the IHomePageView
 * methods, which fill the adapters or post to updateUiHandler; that handler repaints the shown
 * member and runs the scroll-driven header scaling. On destroy the screen resets the Bluetooth
 * manager and the BLE SDK it started.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.homepage.adapter.FamilysAdapter;
import com.belnolix.bodifit.module.homepage.adapter.HistoryWeightAdapter;
import com.belnolix.bodifit.module.homepage.ivew.IHomePageView;
import com.belnolix.bodifit.module.homepage.presenter.HomePagePresenter;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.network.model.homepage.response.HomePageDataResponse;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.login.response.UserInfoResponse;
import com.belnolix.bodifit.utils.GlideUtils;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.devicelib.FitBleKit;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.utils.BitmapHandleUtils;

import java.util.List;

/**
 * Receives its own list's scroll events, acts as the presenter's view, and is registered as a bus
 * receiver in initialize.
 */
public class HomeActivity extends BaseActivity implements AbsListView.OnScrollListener,IHomePageView, IBusReceiver {

    @BindView(R.id.home_title_numbers_portrait) ImageView mTitlePortrait;//title栏动态头像
    @BindView(R.id.home_title_numbers_nickname) TextView mTitleNickname;//title栏动态昵称
    @BindView(R.id.home_title_menu_btn) ImageView mMenuBtn;//menu按钮
    @BindView(R.id.home_activity_weight_detail_list) ListView mWeightDetails;//主页 list
    @BindView(R.id.home_menu_username) TextView mMenuUsername;//菜单 用户名
    @BindView(R.id.home_menu_numbers_list) ListView mMenuMembers;//菜单 账号列表
    @BindView(R.id.home_menu_item_chart) LinearLayout mMenuChart;//菜单 图表展示按钮
    @BindView(R.id.home_menu_itme_unit) LinearLayout mMenuUnit;//菜单 单位按钮
    @BindView(R.id.home_menu_itme_device) LinearLayout mMenuDevice;//菜单 设备管理按钮
    @BindView(R.id.home_menu_itme_remind) LinearLayout mMenuRemind;//菜单 提醒按钮
    @BindView(R.id.home_menu_itme_health_data) LinearLayout mMenuHealthData;//菜单 健康数据标准按钮
    @BindView(R.id.home_menu_itme_about_us) LinearLayout mMenuAboutUs;//菜单 关于我们按钮
    @BindView(R.id.home_menu_itme_logout) TextView mMenuLogout;//菜单 注销按钮
    @BindView(R.id.home_activity_right_menu_layout)FrameLayout mRightMenuLayout;//菜单布局
    @BindView(R.id.home_activity_drawer_layout)DrawerLayout mMenuDrawerLayout;//菜单抽屉布局
    @BindView(R.id.home_activity_container_layout)LinearLayout mContainerLayout;//主页容器
    /**
     * Reassigned each time the pop-up is built, and points at the list inside the newest pop-up.
     */
    private ListView mLeftMembers;//菜单 左侧账号列表

    private ImageView mHeadPortrait;//主页 list 头像
    private TextView mNickname;//主页 list 昵称

    private FamilysAdapter mFamilysRightAdapter;//右侧账号列表适配器
    /**
     * Created in initView but attached to a list only when the pop-up is built; it gets the same
     * member list as the right-hand adapter.
     */
    private FamilysAdapter mFamilysLeftAdapter;//左侧账号列表适配器
    private HistoryWeightAdapter mWeightAdapter;//用户历史称重适配器

    /**
     * Scroll callbacks and switchShowFamily post here instead of touching views directly, and both
     * check for null because it exists only after initView.
     */
    private Handler updateUiHandler;
    /**
     * Values for Message.what that tell the handler which update to run.
     */
    private final int MSG_SWITCH_SHOW_FAMILY = 0;
    private final int MSG_SCALE_HEAD_PORTRAIT = 1;//缩放头像

    private HomePagePresenter mPresenter;
    private PopupWindow mPopupWindow;

    @Override
    protected BassPresenter getBasePresenter() {
        // Null until initView creates the presenter.
        return mPresenter;
    }

    @Override
    protected void initialize(int size, Boolean bool, int idRes, int topId) {
        // The layout id and -1 passed up replace whatever idRes and topId the caller gave, and
        // each call also registers this activity with the event bus.
        super.initialize(size, bool,R.layout.home_activity_layout,-1);
        BusManagerUtils.register(this);
    }

    @Override
    protected boolean useBluetooth() {
        return true;
    }

    @Override
    protected void findView() {}

    @Override
    protected String[] getNeedCheckPermissions() {//需要检测的权限
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    protected void initView(Bundle savedEnceState) {
        // Created before anything else because initEnvent and scaleHeadPortrait both read
        // mPresenter.
        mPresenter = new HomePagePresenter(this);
        showAccount();
        // Adds the portrait header before the list gets its adapter, the order that older ListView
        // releases require for addHeaderView.
        initHeadLayout();
        mWeightAdapter = new HistoryWeightAdapter(this);
        mWeightAdapter.setDataType(HistoryWeightAdapter.ShowType.WEEK_HOME);
        mWeightDetails.setAdapter(mWeightAdapter);
        mFamilysRightAdapter = new FamilysAdapter(this,2);
        mMenuMembers.setAdapter(mFamilysRightAdapter);
        mFamilysLeftAdapter = new FamilysAdapter(this,1);//初始化左侧账号列表适配器
        // Bound to the looper of the thread that runs initView, so the messages posted by scroll
        // and presenter callbacks run there one at a time, in order.
        updateUiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_SWITCH_SHOW_FAMILY:
                        // A null or other object in msg.obj is ignored, which leaves the current
                        // member shown and the pop-up open.
                        if (msg.obj instanceof SingleFamilyMember){
                            SingleFamilyMember member = (SingleFamilyMember) msg.obj;
                            GlideUtils.LoadCircleImage(getApplicationContext(),member.getPhoto(),mHeadPortrait,2,R.color.pure_02DAAF);
                            GlideUtils.LoadCircleImage(getApplicationContext(),member.getPhoto(),mTitlePortrait,1,R.color.pure_02DAAF);
                            mNickname.setText(member.getNickname());
                            mTitleNickname.setText(member.getNickname());
                            // Choosing a member therefore also closes the members pop-up.
                            dismissPopupWindow();// 消失弹窗
                        }
                        break;
                    case MSG_SCALE_HEAD_PORTRAIT:
                        scaleHeadPortrait();
                        break;
                }
            }
        };
        FitBleKit.getInstance().initSDK(getApplicationContext());
    }

    /**
     * 展示账号信息
     */
    private void showAccount(){
        // Third-party accounts show "ID:" plus the user id and the name cannot be clicked; other
        // accounts show the account string.
        if (UserInfoManager.getInstance().isThirdLogin()){//三方登录
            String userID = "ID:" + UserInfoManager.getInstance().getUserID();
            mMenuUsername.setText(userID);
            mMenuUsername.setClickable(false);
        }else {
            String accounts = UserInfoManager.getInstance().getUserAccount();
            mMenuUsername.setText(accounts);
        }
    }
    /**
     * init head protrait layout
     */
    @SuppressLint("InflateParams")
    private void initHeadLayout(){
        View headPortraitLayout = LayoutInflater.from(this).inflate(R.layout.home_number_portrait_layout,null);
        mPortraitLayout = headPortraitLayout.findViewById(R.id.home_number_portrait_layout);//head portrait layout
        mHeadPortrait = headPortraitLayout.findViewById(R.id.home_number_portrait_head_portrait);//head portrait image
        mNickname = headPortraitLayout.findViewById(R.id.home_number_portrait_nickname);//nickname text view
        mWeightDetails.addHeaderView(headPortraitLayout);
    }

    @Override
    protected void initEnvent() {
        mWeightDetails.setOnScrollListener(this);//监听list滑动事件
        mWeightDetails.setOnItemClickListener(mPresenter);
        mMenuMembers.setOnItemClickListener(mPresenter);//右侧账号列表点击事件
        mMenuUsername.setOnClickListener(mPresenter);//用户名
        // Repeated after setOnClickListener because that call makes the view clickable again,
        // which would undo the setClickable(false) in showAccount.
        if (UserInfoManager.getInstance().isThirdLogin()){//三方登录
            mMenuUsername.setClickable(false);
        }
        mMenuChart.setOnClickListener(mPresenter);//图表展示点击
        mMenuUnit.setOnClickListener(mPresenter);//身体数据单位点击事件
        mMenuDevice.setOnClickListener(mPresenter);//设备点击事件
        mMenuHealthData.setOnClickListener(mPresenter);//健康数据标准点击事件
        mMenuRemind.setOnClickListener(mPresenter);//提醒事件点击
        mMenuAboutUs.setOnClickListener(mPresenter);//关于我们点击事件
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.home_title_numbers_portrait,R.id.home_title_menu_btn,R.id.home_menu_username,R.id.home_menu_itme_logout})
    public void onClick(View view) {
        // The base class sees every click before the switch below.
        super.onClick(view);
        switch (view.getId()){
            case R.id.home_title_numbers_portrait://点击title栏动态头像
                // Toggles the members pop-up: an open one is dismissed, otherwise a new one is
                // built.
                getPopupWindow();
                break;
            case R.id.home_title_menu_btn://点击menu按钮
                mMenuDrawerLayout.openDrawer(mRightMenuLayout);
                break;
            case R.id.home_menu_itme_logout://点击注销按钮
                // Clears the session, opens the login screen and finishes, so Back cannot return
                // to this screen.
                if (UserInfoManager.getInstance() != null) {
                    UserInfoManager.getInstance().logout();
                }
                forward(LoginActivity.class);
                finish();
                break;
            // This id sits in the pop-up, not in @OnClick; its clicks reach this method because
            // initMembersPopuptWindow sets this activity as the close button's listener.
            case R.id.home_left_members_close_btn://点击left menu 关闭按钮
                dismissPopupWindow();
                break;
        }
    }

    /**
     * list 滑动状态改变
     * @param view       The view whose scroll state is being reported
     * @param scrollState The current scroll state. One of
     *    {@link #SCROLL_STATE_IDLE},   {@link #SCROLL_STATE_TOUCH_SCROLL} or
     *    {@link #SCROLL_STATE_FLING}.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        System.out.println("scrollState==" + scrollState);
    }

    /**
     * list 正在滑动
     * @param view The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if
     *   visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount the number of items in the list adaptor
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on every scroll callback; the scaling is deferred to the handler, so it runs once
        // for each posted message.
        if (updateUiHandler != null){
            updateUiHandler.sendEmptyMessage(MSG_SCALE_HEAD_PORTRAIT);//缩放头像
        }
    }

    /**
     * Set in initHeadLayout; scaleHeadPortrait reads its height and top.
     */
    private LinearLayout mPortraitLayout;
    /**
     * 滑动过程中，缩放 头像
     */
    private void scaleHeadPortrait(){
        int headHeight = mPortraitLayout.getHeight();//头像布局 高
        int l = mPortraitLayout.getTop();//距离屏幕顶角的距离
        // This is the fraction of the header still showing. A height of 200 with a top of -50
        // gives (200-50)/200 = 0.75, and a top of -160 gives 0.2. Before layout both values are 0
        // and the result is NaN, which fails every test below.
        float scale = (float) (headHeight - (-l))/headHeight;
        System.out.println("tscale==" + scale);
        // A scale above 1 (positive top) or below 0 (scrolled past its height) is not applied, so
        // the header keeps its last scale.
        if (scale >= 0 && scale <= 1){
            mPortraitLayout.setScaleX(scale);
            mPortraitLayout.setScaleY(scale);}
        int mPortraitBt = mHeadPortrait.getBottom();//头像底部距离顶部的距离 no use
        // At exactly 1, with the header fully showing, the title bar returns to its default icon
        // and hides the nickname.
        if (scale == 1f){
            //恢复
            mTitlePortrait.setImageResource(R.mipmap.icon01);
            mTitleNickname.setVisibility(View.INVISIBLE);
        }
        // At 0.2 or less, negative values included, the title bar shows the current member's photo
        // (or a default icon if the presenter has no URL) and the nickname; between 0.2 and 1 the
        // title bar is left as it was.
        if (scale <= 0.2){
            //缩放改变
            String url = mPresenter.getShowFamilyPhotoURL();
            if (url != null){
                GlideUtils.LoadCircleImage(this,url,mTitlePortrait,1,R.color.pure_02DAAF);//加载网络图片
            }else {
                mTitlePortrait.setImageResource(R.mipmap.icon78);
            }
            mTitleNickname.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Time of the last Back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long exitTime;//记录离开的时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final String msg = getString(R.string.remind_agnie);
        if (KeyEvent.KEYCODE_BACK == keyCode){//back clicked
            // A second Back within 2000 ms finishes the activity; otherwise the toast shows and
            // the window restarts. Presses at t and t+1500 finish; presses at t and t+2500 show
            // the toast twice.
            if (System.currentTimeMillis() - exitTime > 2000){
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else {
                finish();
            }
            return true;
        }else if (KeyEvent.KEYCODE_HOME == keyCode){//home clicked
            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bluetooth state and the SDK started in initView are reset after the base class's own
        // teardown.
        BlutoothManage.getInstance().reset();
        FitBleKit.getInstance().resetSDK();
    }

    @Override
    public void updateHomePageWeight(HomePageDataResponse homePageDataResponse) {
        if (mWeightAdapter != null && homePageDataResponse != null){
            // Cached so onSwitchUnit can feed it to the adapter again; a null response keeps the
            // earlier one.
            this.homePageDataResponse = homePageDataResponse;
            mWeightAdapter.setHomePageData(homePageDataResponse);
        }
    }

    @Override
    public void updateFamilyMembers(List<SingleFamilyMember> memberList) {
        // A null list leaves both adapters unchanged; otherwise both receive the same list
        // instance.
        if (memberList == null) {
            return;
        }
        //更新成员列表
        mFamilysRightAdapter.setEntityList(memberList);
        mFamilysLeftAdapter.setEntityList(memberList);
    }
    @Override
    public void switchShowFamily(SingleFamilyMember member) {
        // Hands the member to the handler, which updates both portraits and both names and closes
        // the pop-up.
        if (updateUiHandler != null){
            Message message = updateUiHandler.obtainMessage();
            message.what = MSG_SWITCH_SHOW_FAMILY;
            message.obj = member;
            updateUiHandler.sendMessage(message);
        }
    }
    private HomePageDataResponse homePageDataResponse;
    @Override
    public void onSwitchUnit(int position) {
        // Passes the cached response to the adapter again so it redraws; nothing happens before
        // the first updateHomePageWeight.
        if (mWeightAdapter != null && homePageDataResponse != null){
            mWeightAdapter.setHomePageData(homePageDataResponse);
        }
    }

    @Override
    public void updateUserInfo(UserInfoResponse response) {}

    @Override
    public void onCloseMenu(int type) {
        // Only type 1 closes the right drawer; other values are ignored.
        if (type == 1) {
            mMenuDrawerLayout.closeDrawer(mRightMenuLayout);
        }
    }

    /**
     * 初始化左侧用户列表
     * init left members list
     */
    private void initMembersPopuptWindow(){
        View cView = getLayoutInflater().inflate(R.layout.home_left_merbers_layout, null, false);
        // 创建弹窗，并设定宽、高
        mPopupWindow = new PopupWindow(cView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setAnimationStyle(R.style.AnimationFade);
        // A background drawable is set so that outside touches and Back can dismiss the window,
        // which PopupWindow needs on older releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        cView.measure(w,h);
        // 弹窗可触摸
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // 在根Activity的根View上，居中显示
        mPopupWindow.showAtLocation((View) findViewById(R.id.home_activity_container_layout), Gravity.CENTER,0,0);
        // Any touch on the content that no child consumes dismisses the pop-up; returning false
        // lets the event carry on.
        cView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismissPopupWindow();// 消失弹窗
                return false;
            }
        });
        View mMembersLayout;//left members popwindow layout
        View mClose = cView.findViewById(R.id.home_left_members_close_btn);//关闭按钮
        mClose.setOnClickListener(this);
        // Snapshots the home container and blurs it with radius 8 to use as the list background;
        // this is redone each time the pop-up opens, so it matches the current screen.
        Bitmap convertedViewBitmap = BitmapHandleUtils.convertViewToBitmap(mContainerLayout);
        Bitmap convertedBlurBitmap = BitmapHandleUtils.doBlur(convertedViewBitmap,this,8);
        mMembersLayout = cView.findViewById(R.id.home_left_members_layout);
        mMembersLayout.setBackground(new BitmapDrawable(getResources(),convertedBlurBitmap));
        mLeftMembers = cView.findViewById(R.id.home_left_members_numbers_list);
        // Member clicks here go to the presenter, the same as those of the right-hand list.
        mLeftMembers.setOnItemClickListener(mPresenter);
        mLeftMembers.setAdapter(mFamilysLeftAdapter);
    }

    /**
     * 控制左侧用户组列表是否显示
     * Control left side list display
     */
    private void getPopupWindow() {
        // A showing pop-up is dismissed and dropped; in every other case, including a field that
        // still holds a pop-up closed by an outside touch, a new one is built.
        if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        } else {
            initMembersPopuptWindow();
        }
    }

    /**
     * 关闭 左侧用户组列表
     * Off the left user group list
     */
    private void dismissPopupWindow(){
        // Nulling the field makes the next toggle build a fresh pop-up; a pop-up closed by an
        // outside touch stays in the field but is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 获取埋点详情
     * @param code 埋点code
     * @return 埋点详情
     */
    @Override
    public BaseEvent getBaseEvent(String code) {
        // No event is supplied for any code.
        return null;
    }

    @Override
    public BaseEvent getBaseEvent() {
        return null;
    }

    /**
     * 获取context
     */
    @Override
    public Context getContext() {
        // Returns the activity itself for callers that need a Context from the view.
        return this;
    }

}
