/*
 * Lets the user fill in or edit a profile (nickname, sex, avatar, birth month, height, weight and,
 * optionally, initial weight) for either the main account or a family member, then saves it to the
 * server. Entry data comes from a bundle read in onCreate; a family id of 0 starts a new member
 * from defaults, while any other id first fetches that member and rebuilds the list from the
 * reply. Picker choices, sex taps and nickname edits all write into one shared mUserRequest, kept
 * in metric units, which the save button sends as a modify, add or edit request. The avatar flow
 * runs through a popup, then camera or gallery, then a crop, then an upload whose returned file id
 * is attached at save. Every server reply comes back to onSuccess or onFail, which tell requests
 * apart by URL and finish the screen only after the save button was pressed.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.imageview.GlideHeadImageView;
import com.base.list.AdaptiveListView;
import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.activity.SelectDeviceTypeActivity;
import com.belnolix.bodifit.module.homepage.event.DeleteFamilyEvent;
import com.belnolix.bodifit.module.login.adpter.PersonSettingAdapter;
import com.belnolix.bodifit.module.login.entity.PersonSettingItemEntity;
import com.belnolix.bodifit.module.login.entity.UserInfoDeliverEntity;
import com.belnolix.bodifit.module.login.entity.UserinfoEntiy;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.family.request.AddFamilyRequest;
import com.belnolix.bodifit.network.model.family.request.DeleteFamilyRequest;
import com.belnolix.bodifit.network.model.family.request.EditFamilyRequest;
import com.belnolix.bodifit.network.model.family.request.FamilyInfoRequest;
import com.belnolix.bodifit.network.model.family.response.AddFamilyResponse;
import com.belnolix.bodifit.network.model.family.response.FamilyInfoResponse;
import com.belnolix.bodifit.network.model.family.response.UploadFileResponse;
import com.belnolix.bodifit.network.model.login.request.ModifyUserRequest;
import com.belnolix.bodifit.utils.ActivityNaviUtils;
import com.belnolix.bodifit.utils.DigitalChangeUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.widget.PersonalInfoSelecter;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.project.busEvent.BusManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置个人信息页面
 */
public class SettingPersonInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PersonalInfoSelecter.OnSelectedListneter, ResultCallback, TextWatcher, View.OnTouchListener,
        View.OnClickListener {
    /**
     * Not read by any of the methods here.
     */
    private static final String TAG = "SettingPersonInfoActivity";
    ImageView mCamareRemind;
    RelativeLayout mHeadimagelayout;
    GlideHeadImageView mHeadimageview;
    AdaptiveListView mItemListview;
    TextView mNextBtn;
    EditText mNickname;
    LinearLayout settingPersonalDataActivityInfoMain;
    ImageView male_icon;
    ImageView female_icon;
    private UserinfoEntiy mUserRequest;  // 个人信息存放的实体
    private PopupWindow mPopupWindow;
    /**
     * Path of the camera output or crop output; set when the camera is launched and again when
     * photoClip starts a crop, then read when the crop result arrives to show and upload the
     * image.
     */
    private String mImageFileUrl;
    /**
     * Rows backing the list adapter: birth month, height, weight and, when enabled, initial
     * weight, in that order.
     */
    private List<PersonSettingItemEntity> mInfoItems; // 个人信息列表项集合
    /**
     * Row whose picker is open; onSelected writes the chosen text back into it so the list shows
     * the new value.
     */
    private PersonSettingItemEntity mCurrentItemEntity; // 当前选择信息项
    /**
     * File id returned by the avatar upload; 0 means nothing was uploaded, and saveUserInfo only
     * attaches it when it is above 0.
     */
    private int portraitFileId = 0;
    private UserInfoDeliverEntity mDeliverEntity;
    private PersonSettingAdapter mAdapter;
    /**
     * Set while a picker dialog is open so a second row tap cannot open another one; cleared in
     * onSelected and onCancel.
     */
    private boolean isScaleScan = false;
    /**
     * 点击保存是否为非法选择 true -- 是 ;false -- 否
     */
    private boolean isNextButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Both mDeliverEntity and mUserRequest are created only when the bundle carries this key;
        // initView, showFamilyData and the listeners dereference both, so callers must always pass
        // it.
        Bundle bundle = getScenesVO();

        if (bundle != null && bundle.containsKey("UserInfoDeliverEntity")) {
            mDeliverEntity = (UserInfoDeliverEntity) bundle.getSerializable("UserInfoDeliverEntity");
            mUserRequest = new UserinfoEntiy();
            // Copies the main-account flag first, because saveUserInfo branches on
            // mUserRequest.isMainAccoun() to choose between modifying the user and adding or
            // editing a family member.
            mUserRequest.setMainAccoun(mDeliverEntity.isMainAccoun());

        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login_setting_personinfo_activity_layout);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initialize(int title, Boolean navi, int layout, int windowOption) {
        // Ignores the passed title and layout and always supplies this screen's own title string
        // and layout, with -1 as the window option.
        super.initialize(R.string.personInfo_setting_title, navi, R.layout.login_setting_personinfo_activity_layout, -1);

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected boolean inflateByCommonMethod() {

        return false;
    }

    @Override
    protected boolean setCurrentActivity() {

        return false;
    }

    @Override
    protected String[] getNeedCheckPermissions() {
        // Storage and camera are needed by the avatar flow, which writes camera and crop output to
        // files.
        return new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};
    }

    @Override
    protected void findView() {
        titleContent = (TextView) findViewById(R.id.title_title_text_btn);
        returnButton = (TextView) findViewById(R.id.title_return_btn);
        rightTextBtn = findViewById(R.id.title_right_btn);
        mHeadimageview = findViewById(R.id.setting_personalinfo_activity_headimageview);
        mCamareRemind = findViewById(R.id.setting_personalinfo_activity_camare_remind);
        mItemListview = findViewById(R.id.setting_personalinfo_activity_item_listview);
        mNextBtn = findViewById(R.id.setting_personalinfo_activity_next_button);
        mHeadimagelayout = findViewById(R.id.setting_personalinfo_activity_headimagelayout);
        mNickname = findViewById(R.id.personinfo_modify_item_nickname);
        settingPersonalDataActivityInfoMain = (LinearLayout) findViewById(R.id.setting_personal_data_activity_info_main);
        male_icon = findViewById(R.id.setting_personalinfo_activity_male_icon);
        female_icon = findViewById(R.id.setting_personalinfo_activity_female_icon);
        // The info container is used as rootView; the same id anchors the avatar popup in
        // initPopuptWindow.
        rootView = settingPersonalDataActivityInfoMain;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleContent.setText(R.string.personInfo_setting_title);

        mAdapter = new PersonSettingAdapter(this);
        mItemListview.setAdapter(mAdapter);

        male_icon.setOnClickListener(this);
        female_icon.setOnClickListener(this);

        // Source 2 only changes the button label to save; the save logic itself depends on the
        // account flag and family id, not on the source.
        if (mDeliverEntity.getFromSource() == 2) { // 若为家庭数据
            mNextBtn.setText(getString(R.string.common_save));
        }

        // A family id of 0 means a new member: default values are shown at once and no request is
        // made. Otherwise the member is fetched and showFamilyData runs again from onSuccess once
        // the reply arrives.
        if (mDeliverEntity.getFamilyId() == 0) { // 为新增家庭数据

            showFamilyData();

        } else { // 为编辑家庭数据或者主账户数据

            requestFamilyInfo(mDeliverEntity.getFamilyId());

            // Enables the save button and clears isNextButton, so the family-info reply alone
            // never finishes the screen.
            syncIsNextButton(false);
        }
    }

    /**
     * Builds the list rows, nickname, avatar, sex icons and delete button from mUserRequest. With
     * a family id of 0 the rows use fixed defaults; otherwise mUserRequest must already hold the
     * fetched data, converted here to the display unit.
     */
    private void showFamilyData() {

        double height = 0;
        double cur_weight = 0;
        double init_weight = 0;
        String date = "";

        boolean isMetricSystem = UserInfoManager.getInstance().isMetric();

        int[] titleIDs = new int[]{R.string.personInfo_setting_birthday, R.string.personInfo_setting_height,
                R.string.personInfo_setting_goal_weight, R.string.personInfo_setting_curr_weight};
        // Defaults are given in metric and converted when the user prefers imperial, then cut to 0
        // decimals and cast to int: 165 cm becomes about 65 inches, 75 kg about 165 lb. Order must
        // match titleIDs and the type array in getFilledItems.
        String[] needOnSelecterData = new String[]{"1992-05", String.valueOf((int) (DigitalChangeUtils.getReservedDecimal(isMetricSystem ?
                165.0 : DigitalChangeUtils.cmToin(165.0), 0))), String.valueOf((int) (DigitalChangeUtils.getReservedDecimal(isMetricSystem ?
                75.0 : DigitalChangeUtils.kgToLb(75.0), 0))), String.valueOf((int) (DigitalChangeUtils.getReservedDecimal(isMetricSystem ?
                68.0 : DigitalChangeUtils.kgToLb(68.0), 0)))};

        if (mDeliverEntity.getFamilyId() != 0) {

            double familyWeight = mUserRequest.getWeight();
            double familyHeight = mUserRequest.getHeight();
            double familyInitWeight = mUserRequest.getInitWeight();

            // Stored values are metric; in imperial mode they are converted for display, for
            // example 68 kg shows as about 150 lb.
            cur_weight = DigitalChangeUtils.getReservedDecimal(isMetricSystem ? familyWeight : DigitalChangeUtils.kgToLb(familyWeight), 0);

            height = isMetricSystem ? familyHeight : DigitalChangeUtils.cmToin(familyHeight);

            init_weight = DigitalChangeUtils.getReservedDecimal(isMetricSystem ? familyInitWeight : DigitalChangeUtils.kgToLb(familyInitWeight), 0);


            // 选择器只取年月（未滑动时原样返回），保存时再补 "-01"
            date = TextUtils.isEmpty(mUserRequest.getBirthday()) ? needOnSelecterData[0] : mUserRequest.getBirthday().substring(0, 7);

            // Height is rounded with Math.round while both weights are truncated by the int cast,
            // so 170.6 cm shows as 171 but 70.9 kg shows as 70.
            needOnSelecterData = new String[]{date, "" + Math.round(height), "" + (int) cur_weight, "" + (int) init_weight};
            mNickname.setText(mUserRequest.getNickname());
            mNextBtn.setText(getString(R.string.common_save));
        }

        mInfoItems = getFilledItems(needOnSelecterData, titleIDs);
        // Only fills the current row when none was chosen yet, so the first row is the default
        // target before any tap.
        if (mCurrentItemEntity == null) {

            mCurrentItemEntity = mInfoItems.get(0);
        }
        mAdapter.setEntityList(mInfoItems);
        // Clears whatever the head image view was showing before the new source is set.
        mHeadimageview.eliminate();

        // 添加头像
        if (!TextUtils.isEmpty(mUserRequest.getPhotoURl())) {

            mHeadimageview.setBitmapSource(mUserRequest.getPhotoURl());
            mCamareRemind.setVisibility(View.GONE);

        } else { // 默认头像

            mHeadimageview.setBitmapSource(GlobalFunction.getSkinChangeMipmap("new_icon123" + GlobalFunction
                    .getResLanguageStr()));
            // Both branches hide the camera hint, so it stays hidden whether or not a photo
            // exists.
            mCamareRemind.setVisibility(View.GONE);
        }

        // 设置男女
        if (mUserRequest.getSex() == 1) {
            male_icon.setImageResource(R.mipmap.new_icon94);
            female_icon.setImageResource(R.mipmap.new_icon97);
        } else {
            male_icon.setImageResource(R.mipmap.new_icon96);
            female_icon.setImageResource(R.mipmap.new_icon95);
        }

        // Deleting is offered only for an existing member that is not the main account; for the
        // main account or a new member the title's right button is hidden.
        if (!mUserRequest.isMainAccoun() && mDeliverEntity.getFamilyId() != 0) { // 非主账号并且非新增

            rightTextBtn.setVisibility(View.VISIBLE);
            rightTextBtn.setText(getString(R.string.common_delete));
            rightTextBtn.requestFocus();
        } else {
            rightTextBtn.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void initEnvent() {
        returnButton.setOnClickListener(this);
        rightTextBtn.setOnClickListener(this);
        mNickname.addTextChangedListener(this);
        mItemListview.setOnItemClickListener(this);
        mNextBtn.setOnClickListener(this);
        mHeadimagelayout.setOnClickListener(this);
    }


    @Override
    protected void onResume() {

        super.onResume();
        mHeadimageview.eliminate();
        // Skin drawables are reapplied on every resume, after clearing the head view.
        mHeadimageview.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_100_00c2c0"));
        mNextBtn.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));

    }

    /**
     * 填充内容
     */
    private List<PersonSettingItemEntity> getFilledItems(String[] initDatas, int[] titles) {

        // Fixed picker types paired by index with the titles and initial values; the loop stops at
        // the shortest of the three arrays.
        PersonalInfoSelecter.Type[] type = new PersonalInfoSelecter.Type[]{PersonalInfoSelecter.Type.TIME_YEAR_MONTH,
                PersonalInfoSelecter.Type.HEIGHT, PersonalInfoSelecter.Type.WEIGHT, PersonalInfoSelecter.Type.INITWEIGHT};
        List<PersonSettingItemEntity> list = new ArrayList<PersonSettingItemEntity>();
        for (int i = 0; i < titles.length && i < initDatas.length && i < type.length; i++) {

            // When the entry data disables initial weight, that row is skipped, so the list has 3
            // rows instead of 4 and changeSaveBtnStatus only checks those.
            if (type[i] == PersonalInfoSelecter.Type.INITWEIGHT && !mDeliverEntity.isShowInitWeight()) {

                continue;
            }

            PersonSettingItemEntity entity = new PersonSettingItemEntity();
            // New-member rows use data type 2 with no initial value marked as shown; edit rows use
            // type 3 and show the loaded value straight away.
            if (mDeliverEntity.getFamilyId() == 0) {
                entity.setDataType(2);
            } else {
                entity.setShowInitData(true);
                entity.setDataType(3);
            }
            entity.setContent(getString(titles[i]));
            entity.setTextGravity(Gravity.CENTER);
            entity.setSelectType(type[i]);
            entity.setInitData(initDatas[i]);
            list.add(entity);
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guards against taps on positions beyond the rows, such as before the list has been
        // filled.
        if (mInfoItems == null || position >= mInfoItems.size()) {
            return;
        }
        if (!isScaleScan) {
            isScaleScan = true;
            mCurrentItemEntity = mInfoItems.get(position);
            PersonalInfoSelecter selecter = new PersonalInfoSelecter(this, mCurrentItemEntity.getSelectType(),
                    mCurrentItemEntity.getInitData());
            // The picker receives the user's unit and reports back through onSelected whether the
            // value it returns is metric.
            selecter.setUnit(UserInfoManager.getInstance().getUnit());
            selecter.setOnSelectedListneter(this);
            selecter.show();
        }
    }

    /**
     * 展示已有的昵称(确保用户不会看到昵称为空)
     */
    private void checkNicknameStatus() {

        // Copies the stored nickname into the first row as its shown value, once, when that row is
        // neither checked nor already showing data.
        PersonSettingItemEntity entity = mInfoItems.get(0);

        if (!TextUtils.isEmpty(mUserRequest.getNickname()) && !entity.isChecked() && !entity.isShowInitData()) { // 初始化昵称为空时调用

            entity.setChecked(true);
            entity.setShowInitData(true);
            entity.setInitData(mUserRequest.getNickname());

            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 设置保存按钮的状态，必选项选中后按钮才能正常使用
     */
    private void changeSaveBtnStatus() {

        if (mInfoItems == null) {
            return;
        }

        // With an empty row list this stays true, so only the nickname check decides.
        boolean isClick = true;

        for (PersonSettingItemEntity e : mInfoItems) {

            if (!e.isChecked()) {

                isClick = false;
                break;
            }
        }

        // Enabled only when every row has been picked and the nickname is not empty; this gate is
        // applied only while adding a new member.
        mNextBtn.setEnabled(isClick && !TextUtils.isEmpty(mNickname.getText().toString()));
    }

    @Override
    public void onCancel() {
        isScaleScan = false;
    }

    @Override
    public void onSelected(String data, boolean isMetricSystem, PersonalInfoSelecter.Type type) {
        isScaleScan = false;

        // Height and weight arrive as numeric strings in the user's unit and are stored in metric;
        // for example an imperial pick of "150" lb is stored as about 68 kg.
        switch (type) {

            case SEX:

                if (this.getString(R.string.personInfo_setting_man).equals(data)) {

                    mUserRequest.setSex(1);

                } else {

                    mUserRequest.setSex(0);

                }

                break;
            case TIME_YEAR_MONTH:
                // The picker yields year and month only, so "-01" makes a full date;
                // showFamilyData strips it back to 7 characters.
                mUserRequest.setBirthday(data + "-01");
                break;
            case HEIGHT: {

                double height = Double.valueOf(data);

                height = isMetricSystem ? height : DigitalChangeUtils.inTocm(height);
                mUserRequest.setHeight(height);
                break;
            }
            case WEIGHT: {

                double weight = Double.valueOf(data);
                weight = isMetricSystem ? weight : DigitalChangeUtils.lbToKG(weight);

                mUserRequest.setWeight(weight);

                break;
            }

            case INITWEIGHT: {

                double initWeight = Double.valueOf(data);
                initWeight = isMetricSystem ? initWeight : DigitalChangeUtils.lbToKG(initWeight);
                mUserRequest.setInitWeight(initWeight);
                break;
            }
        }

        // Stores the raw picker text on the tapped row, marks it shown and checked, and redraws
        // the list so the row displays the new value.
        if (mCurrentItemEntity != null) {
            setCurrentModifyInfo(data);
            mAdapter.notifyDataSetChanged();
        }

        // Only a new member needs the save button gated; in edit mode every row is already filled.
        if (mDeliverEntity.getFamilyId() == 0) {

            changeSaveBtnStatus();
        }
    }

    private void setCurrentModifyInfo(String message) {
        if (mCurrentItemEntity == null) {
            return;
        }

        mCurrentItemEntity.setInitData(message);
        mCurrentItemEntity.setShowInitData(true);
        mCurrentItemEntity.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.title_return_btn: { // 跳转返回键

                finish();
            }
            break;

            case R.id.setting_personalinfo_activity_headimagelayout: { // 点击头像时调用

                // Hides the soft keyboard before opening the avatar popup so the popup is not
                // covered.
                com.utils.GlobalFunction.closeInputMethodManager(this, v);

                getPopupWindow();
            }
            break;

            case R.id.setting_personalinfo_activity_next_button: {

                // Disables the button and sets isNextButton before the request so a success reply
                // finishes the screen and double taps are blocked.
                syncIsNextButton(true);

                saveUserInfo();
            }
            break;

            // Sex taps write straight into mUserRequest and swap the two icons in the same pairs
            // that showFamilyData uses.
            case R.id.setting_personalinfo_activity_female_icon: {

                male_icon.setImageResource(R.mipmap.new_icon96);
                female_icon.setImageResource(R.mipmap.new_icon95);
                mUserRequest.setSex(0);
            }
            break;

            case R.id.setting_personalinfo_activity_male_icon: {

                male_icon.setImageResource(R.mipmap.new_icon94);
                female_icon.setImageResource(R.mipmap.new_icon97);
                mUserRequest.setSex(1);
            }
            break;

            case R.id.title_right_btn: {

                // Deletes at once, without a confirm step; the reply posts a delete event and
                // closes the screen.
                requestDeleteFamily();
            }
            break;

            // popupwindow 相关
            case R.id.update_head_portrait_letme_dismiss: // 消失
                dismissPopupWindow();
                break;
            case R.id.update_head_portrait_letme_takingPictures: // 拍照
                // Camera result returns with request code 2; the returned path is kept so
                // onActivityResult can crop the photo when the camera sends no Uri.
                mImageFileUrl = ActivityNaviUtils.forwardImageFromCamera(this, 2);
                break;
            case R.id.update_head_portrait_letme_photo: // 相册
                // Gallery result returns with request code 1.
                ActivityNaviUtils.forwardNativeImageFromGallery(this, 1);
                break;
        }
    }

    /**
     * 更新头像
     */
    private void updateHeadPortrait() {

        // Uploads the cropped file with a signed request and an empty request model; the reply
        // reaches onSuccess as type 5, which stores the returned file id.
        File file = new File(mImageFileUrl);
        String url = "http://api.healthapp.example:8080/api/upload/fileUpload";
        RequestPackage rp = RequestPackage.newSign(url, new BaseRequestModel());
        rp.setFile(file);

        HttpConnection.Get(this).sendToJava(rp, UploadFileResponse.class, this);

    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {

        // Attaches the uploaded avatar only if an upload succeeded; if the user saves before the
        // upload reply arrives, the photo id is not sent.
        if (portraitFileId > 0) {
            mUserRequest.setPhotoID(portraitFileId);
        }
        // The main account goes through the user modify request; other members are added when the
        // family id is 0 and edited otherwise.
        if (mUserRequest.isMainAccoun()) {
            requestModifyUser();
        } else {

            if (mDeliverEntity.getFamilyId() == 0) { // 新增

                requestAddNewFamily();

            } else { // 编辑

                requestEditFamily();
            }
        }

    }

    /**
     * 请求修改主账号
     */
    private void requestModifyUser() {

        ModifyUserRequest modifyRequest = new ModifyUserRequest();
        // Uses newSign, like the upload, while the family requests use the plain constructor.
        modifyRequest.initFamilyData(mUserRequest);
        String url = "http://api.healthapp.example:8080/api/userbase/modifyUser";
        RequestPackage rp = RequestPackage.newSign(url, modifyRequest);
        HttpConnection.Get(this).sendToJava(rp, BaseResponse.class, this);
    }

    /**
     * 查询当前编辑家庭信息
     */
    private void requestFamilyInfo(int familyID) {

        String url = "http://api.healthapp.example:8080/api/family/familyInfo";
        FamilyInfoRequest infoRequest = new FamilyInfoRequest();
        infoRequest.setFamilyId(familyID);
        RequestPackage rp = new RequestPackage(url, infoRequest);
        // Family info, edit and delete turn off the user id flag; the add request leaves the
        // RequestPackage default in place.
        rp.setAddUID(false);
        HttpConnection.Get(this).sendToJava(rp, FamilyInfoResponse.class, this);
    }

    /**
     * 请求新增家庭成员
     */
    private void requestAddNewFamily() {

        String url = "http://api.healthapp.example:8080/api/family/add";
        AddFamilyRequest addRequest = new AddFamilyRequest();
        addRequest.initFamilyData(mUserRequest);
        RequestPackage rp = new RequestPackage(url, addRequest);

        HttpConnection.Get(this).sendToJava(rp, AddFamilyResponse.class, this);
    }

    /**
     * 请求编辑家庭成员
     */
    private void requestEditFamily() {

        String url = "http://api.healthapp.example:8080/api/family/edit";
        EditFamilyRequest editRequest = new EditFamilyRequest();
        editRequest.setFamilyId(mDeliverEntity.getFamilyId());
        editRequest.initFamilyData(mUserRequest);
        RequestPackage rp = new RequestPackage(url, editRequest);
        rp.setAddUID(false);

        HttpConnection.Get(this).sendToJava(rp, BaseResponse.class, this);
    }

    private void requestDeleteFamily() {

        String url = "http://api.healthapp.example:8080/api/family/delete";
        DeleteFamilyRequest deleteRequest = new DeleteFamilyRequest();
        deleteRequest.setFamilyId(mDeliverEntity.getFamilyId());
        RequestPackage rp = new RequestPackage(url, deleteRequest);
        rp.setAddUID(false);

        HttpConnection.Get(this).sendToJava(rp, BaseResponse.class, this);
    }

    @Override
    public void onSuccess(String url, Object data, Object addData) {
        // Replies that arrive after the screen is gone are dropped so no views or finish calls run
        // on it.
        if (!isAlive) {
            return;
        }

        int type = -1;
        // Tells replies apart only by request URL, so these strings must stay equal to the ones
        // each request method sends.
        switch (url) {
            case "http://api.healthapp.example:8080/api/userbase/modifyUser":
                type = 0;
                break;
            case "http://api.healthapp.example:8080/api/family/familyInfo":
                type = 1;
                break;
            case "http://api.healthapp.example:8080/api/family/add":
                type = 2;
                break;
            case "http://api.healthapp.example:8080/api/family/edit":
                type = 3;
                break;
            case "http://api.healthapp.example:8080/api/family/delete":
                type = 4;
                break;
            case "http://api.healthapp.example:8080/api/upload/fileUpload":
                type = 5;
                break;
            default:
                break;
        }

        switch (type) {

            case 0: { // 修改主账号

                // Source 1 also opens device-type selection after a successful save, before the
                // screen closes.
                if (mDeliverEntity.getFromSource() == 1 && isNextButton) { // 若为注册时

                    forward(SelectDeviceTypeActivity.class);
                }

                if (isNextButton) {

                    finish();
                }
            }

            break;

            case 1: { // 家庭成员信息

                FamilyInfoResponse familyResponse = (FamilyInfoResponse) data;

                // An isParent value of 0 marks the fetched member as the main account, which later
                // decides whether the delete button shows.
                mDeliverEntity.setMainAccoun(familyResponse.getIsParent() == 0 ? true : false);
                // Loads the reply into mUserRequest before showFamilyData, which reads it and
                // converts units for display.
                mUserRequest.initUserinfo(familyResponse);
                showFamilyData();
            }
            break;

            case 2: { // 新增家庭成员

                AddFamilyResponse addResponse = (AddFamilyResponse) data;

                if (isNextButton) {
                    finish();
                }
            }
            break;

            case 3: { // 编辑家庭成员信息

                if (isNextButton) {
                    finish();
                }
            }
            break;

            case 4: { // 删除家庭成员

                // Posts the deleted id on the event bus so subscribers can drop that member, then
                // closes the screen.
                DeleteFamilyEvent event = new DeleteFamilyEvent();
                event.setFamilyID(mDeliverEntity.getFamilyId());
                BusManagerUtils.post(event);
                finish();
            }
            break;

            case 5: { // 上传头像

                UploadFileResponse response = (UploadFileResponse) data;
                // Stores the id for the next save; the upload reply alone does not send anything.
                portraitFileId = response.getFileId();
            }

        }

    }

    @Override
    public boolean onFail(String url, Object data, int errorCode) {
        if (!isAlive) {
            return true;
        }

        // Every failure, including the family fetch and the avatar upload, shows the save-failed
        // toast and re-enables the save button; returning true reports the failure as handled.
        syncIsNextButton(false);
        showToast(R.string.personInfo_setting_save_failed);
        return true;
    }


    /**
     * 同步是否为保存按钮非法点击
     *
     * @param isAction true 非法 ; false 可点
     */
    private void syncIsNextButton(boolean isAction) {

        // Passing true marks a save in progress and disables the button; false clears it and
        // enables the button.
        isNextButton = isAction;

        mNextBtn.setEnabled(!isAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri_image;

        switch (requestCode) {

            // Crop result: the image is shown and uploaded only when the crop returned OK and the
            // file at mImageFileUrl exists; a cancelled crop clears the path.
            case 3: { // 裁剪完成

                if (resultCode != RESULT_OK) {
                    mImageFileUrl = null;
                    return;
                }
                mHeadimageview.eliminate();
                mHeadimageview.setBitmapSource(mImageFileUrl);
                mCamareRemind.setVisibility(View.INVISIBLE);

                dismissPopupWindow();

                if (mImageFileUrl == null) {
                    return;
                }

                File file = new File(mImageFileUrl);
                if (file.exists()) {
                    updateHeadPortrait();
                }
            }
            break;

            case 2: { // 拍照
                if (resultCode != RESULT_OK) {
                    return;
                }

                if (data != null && data.getData() != null) { // 形式为 file://... ...(本机型)/photo content://media...(google手机)/photo

                    uri_image = data.getData();
                    if (uri_image != null) {
                        String imagePath = com.utils.GlobalFunction.getRealFilePath2(this, uri_image);

                        if (imagePath != null && imagePath.startsWith("content://com.android")) {

                            String[] temp_image = imagePath.split("%3A");
                            if (temp_image != null && temp_image.length > 1) {
                                imagePath = "content://media/external/images/media/" + temp_image[1];
                            }
                        }

                        if (!TextUtils.isEmpty(imagePath)) {

                            File temp = new File(imagePath);
                            if (temp != null && temp.exists()) {

                                // photoClip starts a 300 by 300 crop that returns with request
                                // code 3 and gives the crop output path, which replaces
                                // mImageFileUrl.
                                mImageFileUrl = com.utils.GlobalFunction.photoClip(this, Uri.fromFile(temp), 300, 300, 3);

                            } else {

                                showToast("无法加载此图片");
                                return;
                            }

                        } else {

                            showToast("无法加载此图片");
                            return;
                        }
                    }
                } else { // 标准Android

                    // Without a returned Uri, the photo is read from the path kept when the camera
                    // was launched.
                    if (!TextUtils.isEmpty(mImageFileUrl)) {

                        File temp = new File(mImageFileUrl);
                        mImageFileUrl = com.utils.GlobalFunction.photoClip(this, Uri.fromFile(temp), 300, 300, 3);
                    }
                }
            }
            break;

            case 1: { // 相册

                if (resultCode != RESULT_OK) {
                    return;
                }

                // The gallery result is expected to carry data, as it is dereferenced here without
                // a null check.
                uri_image = data.getData();
                if (uri_image != null) {

                    mImageFileUrl = com.utils.GlobalFunction.photoClip(this, uri_image, 300, 300, 3);

                }
            }
        }
        // Reached only when no branch returned early; error paths above skip the base handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 初始化更新头像 pop
     */
    private void initPopuptWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupWindow_view = layoutInflater.inflate(R.layout.update_head_portrait, null, false);

        // The focusable popup with a background drawable lets touches outside it close it; a touch
        // on its own content also closes it through onTouch.
        mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AnimationFade);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.showAtLocation((View) findViewById(R.id.setting_personal_data_activity_info_main), Gravity.BOTTOM | Gravity.RIGHT,
                0, 0);
        popupWindow_view.setOnTouchListener(this);
        mPopupWindow.showAsDropDown(mHeadimagelayout);

        View dismiss = popupWindow_view.findViewById(R.id.update_head_portrait_letme_dismiss);
        dismiss.setOnClickListener(this);

        View takingPicutre = popupWindow_view.findViewById(R.id.update_head_portrait_letme_takingPictures);
        takingPicutre.setOnClickListener(this);

        View takingPhoto = popupWindow_view.findViewById(R.id.update_head_portrait_letme_photo);
        takingPhoto.setOnClickListener(this);

        // Looks up the same two button ids again only to apply the skinned backgrounds.
        View linearLayout = popupWindow_view.findViewById(R.id.update_head_portrait_letme_takingPictures);
        linearLayout.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));

        View linearLayout2 = popupWindow_view.findViewById(R.id.update_head_portrait_letme_photo);
        linearLayout2.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    private void getPopupWindow() { // 获取pop

        // Tapping the avatar toggles the popup: an open one is closed and dropped, otherwise a new
        // one is built, so each open inflates a fresh view.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {

            mPopupWindow.dismiss();
            mPopupWindow = null;

        } else {

            initPopuptWindow();
        }

    }

    private void dismissPopupWindow() { // 消失pop

        if (null != mPopupWindow && mPopupWindow.isShowing()) {

            mPopupWindow.dismiss();
            // Dropped after dismissing so the next avatar tap builds a new popup instead of
            // reusing this one.
            mPopupWindow = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null)
            return;

        // Every edit, including the setText in showFamilyData, stores the nickname in
        // mUserRequest; only a new member re-checks the save button.
        mUserRequest.setNickname(s.toString());
        if (mDeliverEntity.getFamilyId() == 0) {
            changeSaveBtnStatus();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        dismissPopupWindow();
        // Returning false lets the touch continue to the popup's buttons after the popup is
        // dismissed.
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }


}
