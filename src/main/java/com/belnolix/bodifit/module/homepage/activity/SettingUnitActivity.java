/*
 * Lets the user choose between metric and imperial units and saves the choice to a remote
 * parameter service. On start it builds a two-item list with metric preselected, then fetches the
 * saved parameters so that the selection matches the server without sending a save. A save shows a
 * loading dialog, sets the Bluetooth unit and posts the new unit. When the save succeeds, the
 * parameters are fetched again, stored in UserInfoManager and announced with a SwitchUnitEvent,
 * and the screen closes. The flags userSetUnit and mAwaitingSaveInfo decide whether an info reply
 * is the answer to a save or only a resync. Dismissing the dialog resets both flags.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.list.AdaptiveListView;
import com.network.callback.ResultCallback;
import com.network.model.BaseRequestModel;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.homepage.event.SwitchUnitEvent;
import com.belnolix.bodifit.module.login.adpter.PersonSettingAdapter;
import com.belnolix.bodifit.module.login.entity.PersonSettingItemEntity;
import com.belnolix.bodifit.module.login.entity.UserInfoDeliverEntity;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.mine.request.ParamSetRequest;
import com.belnolix.bodifit.network.model.mine.response.ParamSetsInfoResponse;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.widget.NetworkLoadingDialog;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.project.busEvent.BusManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择信息界面
 */

public class SettingUnitActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallback {

    /**
     * These constants are also the case labels in onSuccess, so the url passed back to the
     * callbacks must equal them exactly for a response to be handled.
     */
    private static final String URL_PARAMSETS_PARAMS = "http://www.scale-service.example:8080/api/paramSets/params";
    private static final String URL_PARAMSETSINFO = "http://www.scale-service.example:8080/api/paramSets/paramSetsInfo";

    @BindView(R.id.setting_unit_activity_unit_item_listview)
    AdaptiveListView mUnitItemListview;
    @BindView(R.id.setting_unit_activity_next_button)
    TextView mNextButton;
    

    @BindView(R.id.setting_unit_activity_imageview)
    ImageView imageView;

    private List<PersonSettingItemEntity> mUnitItems;
    private PersonSettingItemEntity mSeletedPersonSetting;
    private PersonSettingAdapter mAdapter;

    //1:从login界面进入 2：从userinfo进入
    private int mSouceType = 1;


    /**
     * True from the start of a save until the loading dialog is dismissed. While it is false, an
     * info reply only resyncs the checked item.
     */
    private boolean userSetUnit;
    // True once the save has succeeded and its follow-up info request is pending.
    private boolean mAwaitingSaveInfo;
    /**
     * Created on the first save and reused by later saves, so its dismiss listener is registered
     * only once.
     */
    private NetworkLoadingDialog networkLoadingDialog;


    @Override
    protected void initialize(int isShowBar, Boolean isShowBack, int titleResId, int layoutResId) {
        super.initialize(R.string.unit_setting_title, isShowBack, R.layout.login_setting_unit_activity_layout, layoutResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so the source type is already set when base-class creation
        // runs. If there is no bundle or no key, the default 1 is kept.
        Bundle vo = getScenesVO();
        if (vo != null) {
            if (vo.containsKey("info_from_type")) {
                mSouceType = vo.getInt("info_from_type");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin resources are applied again on every resume, so a skin change made while this
        // screen was paused shows on return.
        imageView.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon144"));
        mNextButton.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // From source 2 the next button is hidden, but it keeps its layout space, and a tap on a
        // list item saves at once (see changeSelectUnit).
        if (mSouceType == 2) {
            mNextButton.setVisibility(View.INVISIBLE);
        }


        mAdapter = new PersonSettingAdapter(this);
        mUnitItemListview.setAdapter(mAdapter);
        // Metric, at index 0, is checked as the default until the server info arrives and possibly
        // switches it.
        mUnitItems = getFilledItems();
        mUnitItems.get(0).setChecked(true);
        mAdapter.setEntityList(mUnitItems);
        mSeletedPersonSetting = mUnitItems.get(0);

        // Sent while userSetUnit is false, so its reply only syncs the selection and never closes
        // the screen.
        paramInfoRequest();


        userSetUnit = false;
    }

    /**
     * 填充界面数据
     */
    private List<PersonSettingItemEntity> getFilledItems() {
        // The order is significant: index 0 is metric and index 1 is imperial, which is the
        // mapping handleUnitSetting relies on.
        int[] titles = new int[]{
                //公制,英制
                R.string.unit_setting_metric,
                R.string.unit_setting_imperial
        };
        List<PersonSettingItemEntity> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            PersonSettingItemEntity entity = new PersonSettingItemEntity();
            entity.setContent(getString(titles[i]));
            entity.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Gives each item a 1-based unit code as a string, metric "1" and imperial "2". That
            // string is parsed back with Integer.valueOf and sent as the units value.
            entity.setInitData(String.valueOf((i + 1)));


            items.add(entity);
        }
        return items;
    }

    @Override
    protected void initEnvent() {
        mUnitItemListview.setOnItemClickListener(this);
    }

    @Override
    @OnClick({R.id.setting_unit_activity_next_button})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_unit_activity_next_button:
                // Saves the checked item's code; for example, with imperial checked this sends 2.
                paramSettingRequest(Integer.valueOf(mSeletedPersonSetting.getInitData()));

                break;
        }
    }

    /**
     * 使用蓝牙
     */
    @Override
    protected boolean useBluetooth() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here also fires the dismiss listener, which clears both save flags before
        // teardown.
        if (networkLoadingDialog != null && networkLoadingDialog.isShowing()) {
            networkLoadingDialog.dismiss();
        }
        super.onDestroy();

        // Runs after super.onDestroy on every exit, whether or not a save happened, and asks the
        // shared UserInfoManager to fetch the parameter info again.
        UserInfoManager.getInstance().paramInfoRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions past the unit list, such as clicks on rows that are not unit items.
        if (mUnitItems == null || position >= mUnitItems.size()) {
            return;
        }
        changeSelectUnit(position,true);
    }

    /**
     * Updates the checks and the adapter, then records the selection. A save is sent only for
     * source 2 and only when isRequest is true; the server sync passes false so that applying the
     * server's value never triggers another save.
     */
    private void changeSelectUnit(int position,boolean isRequest){
        changeItemCheckStatus(position);
        mAdapter.notifyDataSetChanged();
        mSeletedPersonSetting = mUnitItems.get(position);

        if (mSouceType == 2&&isRequest) {
            paramSettingRequest(Integer.valueOf(mSeletedPersonSetting.getInitData()));
        }
    }

    /**
     * Maps the server's units value to a row: 1 selects metric at index 0, and any other value,
     * including 0, selects imperial at index 1.
     */
    private void handleUnitSetting(ParamSetsInfoResponse response){
        if (response == null || mUnitItems == null) {
            return;
        }
        //同步页面对话框（公制、英制）的选中状态
        if (response.getUnits() == 1) {
            //公制
            changeSelectUnit(0,false);
        } else {
            //英制
            changeSelectUnit(1,false);
        }
    }

    /**
     * Keeps exactly one item checked: the one at position. Every other item is unchecked,
     * including a previously checked one.
     */
    private void changeItemCheckStatus(int position) {
        for (int i = 0; i < mUnitItems.size(); i++) {
            PersonSettingItemEntity entity = mUnitItems.get(i);
            if (i == position) {
                entity.setChecked(true);
            } else {
                entity.setChecked(false);
            }
        }
    }

    /**
     * Sets userSetUnit first so that the info reply that follows a successful save is recognized
     * as the save's answer.
     */
    private void paramSettingRequest(int unit){
        userSetUnit = true;
        if(networkLoadingDialog == null){
            networkLoadingDialog = new NetworkLoadingDialog(this);
            // Any dismissal, whether on success, on failure, in onDestroy or by the user, clears
            // both flags. An info reply that arrives after that is treated only as a resync.
            networkLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    userSetUnit = false;
                    mAwaitingSaveInfo = false;
                }
            });
        }
        networkLoadingDialog.show();
        // The Bluetooth side uses 0 for metric and 1 for imperial. Code 2 maps to 1 and any other
        // code to 0, and the value is applied before the server has answered.
        BlutoothManage.getInstance().setUnit(unit==2 ? 1 : 0);
        ParamSetRequest request = new ParamSetRequest();
        request.setUnits(unit);
        RequestPackage rp = new RequestPackage(URL_PARAMSETS_PARAMS, request);
        // The reply is parsed only as a BaseResponse. onSuccess uses only its url to start the
        // follow-up fetch.
        HttpConnection.Get(this).sendToJava(rp, BaseResponse.class, this);
    }
    
    private void paramInfoRequest(){
        BaseRequestModel model = new BaseRequestModel();
        RequestPackage rp = new RequestPackage(URL_PARAMSETSINFO, model);
        HttpConnection.Get(this).sendToJava(rp, ParamSetsInfoResponse.class, this);
    }

    @Override
    public void onSuccess(String url, Object response, Object extraData) {
        // Replies that arrive once the inherited isAlive flag is false are ignored, so a closed
        // screen does not touch its views or navigate.
        if(!isAlive){
            return;
        }
        switch (url){
            case URL_PARAMSETS_PARAMS://设置用户单位
                // The flag is set before the follow-up fetch is sent so that its reply can be told
                // apart from the first sync.
                mAwaitingSaveInfo = true;
                paramInfoRequest();
                break;
            case URL_PARAMSETSINFO://获取用户信息
                if (response instanceof ParamSetsInfoResponse) {
                    ParamSetsInfoResponse infoResponse = (ParamSetsInfoResponse) response;
                    // Both flags hold only after a save has been started and has succeeded, with
                    // the dialog still showing. If the dialog was dismissed in between, both flags
                    // are false and the reply falls to the resync branch.
                    if(userSetUnit && mAwaitingSaveInfo){
                        // This dismissal runs the listener, so both flags are false again before
                        // the screen finishes.
                        networkLoadingDialog.dismiss();
                        UserInfoManager.getInstance().setParamInfo(infoResponse);
                        if(mSeletedPersonSetting != null){
                            // For example, imperial gives unit_type 2, so Bluetooth is set to 1
                            // and the event carries 2.
                            int unit_type = Integer.valueOf(mSeletedPersonSetting.getInitData());
                            //设置蓝牙单位(0公制，1英制)
                            BlutoothManage.getInstance().setUnit(unit_type==2 ? 1 : 0);
                            BusManagerUtils.post(new SwitchUnitEvent(unit_type));
                        }
                        // When entered from login, the flow continues to SettingPersonInfoActivity
                        // with flags for the main account and the initial weight. From source 2
                        // the screen just closes.
                        if (mSouceType != 2) {
                            UserInfoDeliverEntity uInfo = new UserInfoDeliverEntity();
                            uInfo.setFromSource(1);
                            uInfo.setMainAccoun(true);
                            uInfo.setShowInitWeight(true);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("UserInfoDeliverEntity", uInfo);
                            forward(SettingPersonInfoActivity.class, bundle);
                        }
                        finish();
                    }else if(!userSetUnit){
                        handleUnitSetting(infoResponse);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onFail(String url, Object response, int statusCode) {
        if(!isAlive){
            return true;
        }
        // The dialog is closed only for a failed save or a failed post-save fetch. A failed first
        // sync never showed the dialog, so it leaves it alone.
        if(networkLoadingDialog != null && (URL_PARAMSETS_PARAMS.equals(url) || mAwaitingSaveInfo)){
            networkLoadingDialog.dismiss();
        }
        return false;
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

}
