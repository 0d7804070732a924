/*
 * Takes the unassigned weight records and family members from the scene bundle, shows them in two
 * lists, and turns the user's choice into one server request. A member row leads to a claim for
 * that member's familyId, the title's right button to an ignore with no familyId, and a row beyond
 * the member list to the new-member page instead. weightMessages is the one list that is both
 * shown and sent.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.adapter.DistributeFamilysAdapter;
import com.belnolix.bodifit.module.homepage.adapter.UnkownWeightAdapter;
import com.belnolix.bodifit.module.homepage.entity.DeliverUnkonwMessageEntity;
import com.belnolix.bodifit.module.login.entity.UserInfoDeliverEntity;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.httputils.HttpURL;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.homepage.request.DistributeWeightRequest;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.project.busEvent.BusManagerUtils;
import com.network.callback.ResultCallback;

import java.util.List;

/**
 * 分配未知体重：把选中的体重分给一个家庭成员（claim / claimByBatch），或忽略它们（ignoreAssign / ignoreAssignByBatch）；
 * 成功后把 "UpdateWeightListEvent" 交回 AllocatingDataActivity，并刷新首页
 */
public class DistributeWeightActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallback {

    private ListView mWeightList;
    private ListView mFamilysList;

    private UnkownWeightAdapter weightAdapter;
    private DistributeFamilysAdapter familysAdapter;

    /**
     * Null until initView finds an entity in the bundle; sendRequest does nothing while it is null
     * or empty.
     */
    private List<SingleWeightMessage> weightMessages;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        super.initialize(R.string.home_distribute_weight_distribution, true, R.layout.home_distribute_weight_activity_layout, menuResId);
    }

    @Override
    protected void findView() {
        mWeightList = (ListView) findViewById(R.id.home_distribute_weight_list);
        mFamilysList = (ListView) findViewById(R.id.home_distribute_familys_list);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title's right button is relabelled as the ignore action; its clicks arrive in
        // onClick below.
        rightTextBtn.setText(getString(R.string.home_distribute_weight_ignore));

        DeliverUnkonwMessageEntity entity = null;
        // With no bundle, or no entity under "UnkonwMessageEntity", both lists stay empty and no
        // claim or ignore request can be sent.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            entity = (DeliverUnkonwMessageEntity) bundle.getSerializable("UnkonwMessageEntity");
        }

        weightAdapter = new UnkownWeightAdapter(this);
        familysAdapter = new DistributeFamilysAdapter(this);
        mWeightList.setAdapter(weightAdapter);
        mFamilysList.setAdapter(familysAdapter);

        if (entity != null) {
            weightMessages = entity.getWeightMessage();
            weightAdapter.setEntityList(weightMessages);
            familysAdapter.setEntityList(entity.getFamilyMembers());
        }
    }

    @Override
    protected void initEnvent() {
        mFamilysList.setOnItemClickListener(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SingleFamilyMember> members = familysAdapter.getEntityList();
        // A null member list, or any position at or past its size, counts as the extra new-member
        // row; for example with 3 members, position 3 opens the person-info page.
        if (members == null || position >= members.size()) {//新建成员
            UserInfoDeliverEntity entity = new UserInfoDeliverEntity();
            // Source code 2 and the initial-weight flag are passed as they stand to
            // SettingPersonInfoActivity.
            entity.setFromSource(2);
            entity.setShowInitWeight(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserInfoDeliverEntity", entity);
            forward(SettingPersonInfoActivity.class, bundle);
            return;
        }
        sendRequest(HttpURL.WEIGHT_CLAIM, HttpURL.WEIGHT_CLAIMBYBATCH, members.get(position).getFamilyId());
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the title's right button is acted on here.
        super.onClick(v);

        if (v.getId() == R.id.title_right_btn) {//忽略
            // A null familyId is passed because ignoring assigns the records to nobody.
            sendRequest(HttpURL.WEIGHT_IGNOREASSIGN, HttpURL.WEIGHT_IGNOREASSIGNBYBATCH, null);
        }
    }

    /**
     * Builds one request for every record in weightMessages: a single record goes to singleUrl
     * with its id, two or more go to batchUrl with the ids joined by commas, so ids 5, 8 and 13
     * become "5,8,13". Only success matters, so the reply is parsed as BaseResponse.
     */
    private void sendRequest(String singleUrl, String batchUrl, Integer familyId) {
        if (weightMessages == null || weightMessages.isEmpty()) {
            return;
        }
        DistributeWeightRequest request = new DistributeWeightRequest();
        request.setFamilyId(familyId);
        String url;
        if (weightMessages.size() == 1) {
            url = singleUrl;
            request.setId(weightMessages.get(0).getId());
        } else {
            url = batchUrl;
            StringBuilder ids = new StringBuilder();
            for (SingleWeightMessage message : weightMessages) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(message.getId());
            }
            request.setIds(ids.toString());
        }
        HttpConnection.Get(this).sendToJava(new RequestPackage(url, request), BaseResponse.class, this);
    }

    @Override
    public void onSuccess(String url, Object jsonObj, Object tag) {
        BusManagerUtils.post(new UpdateHomeDataEvent());
        Bundle bundle = new Bundle();
        bundle.putBoolean("UpdateWeightListEvent", true);
        backwardBySystemReturnData(bundle);
    }

    @Override
    public boolean onFail(String url, Object jsonObj, int flag) {
        return false;
    }
}
