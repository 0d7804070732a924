/*
 * Loads one family member's weight history for a week, month or year and shows both the data and a
 * period label. The member must be set with setFamaliyMember before initData, which requests
 * today's date as type 1 (week). Later date-only requests reuse the last type. The request object
 * is attached to the package and comes back as the callback holder, so onSuccess builds the label
 * from the exact dates and type that were sent.
 */
package com.belnolix.bodifit.module.homepage.presenter;

import android.content.Context;

import com.network.callback.ResultCallback;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.ivew.IWeightHistoryView;
import com.belnolix.bodifit.module.homepage.model.WeightHistoryModel;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.homepage.request.HistoryRequest;
import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;
import com.belnolix.devicelib.utils.TimeUtils;
import com.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeightHistoryPresenter extends BassPresenter implements ResultCallback {
    private static final String URL_WEIGHT_HISTORY = "http://api.scale.example:8080/api/weight/history";

    private IWeightHistoryView mView;
    private WeightHistoryModel mModel;

    public WeightHistoryPresenter(IWeightHistoryView view) {
        super(view);
        mModel = new WeightHistoryModel();
        mView = view;
    }

    public void setFamaliyMember(SingleFamilyMember familyMember) {
        mModel.setFamilyMember(familyMember);
    }

    @Override
    public void initData(Object... param) {
        super.initData(param);
        requestHistoryWeight(DateUtils.getCurrentDate(), 1);
    }

    /**
     * Keeps the period type of the previous request and changes only the date.
     */
    public void requestHistoryByDate(String formatDate) {
        requestHistoryWeight(formatDate, mModel.getCurrentType());
    }

    /**
     * Does nothing until a member is set. The type is saved before sending so requestHistoryByDate
     * reuses it. No UID is added, and the member's familyId identifies whose data is requested.
     */
    public void requestHistoryWeight(String dates, int type) {
        SingleFamilyMember familyMember = mModel.getFamilyMember();
        if (familyMember == null) {
            return;
        }
        mModel.setCurrentType(type);
        HistoryRequest historyRequest = new HistoryRequest();
        historyRequest.setDates(dates);
        historyRequest.setTypes(type);
        historyRequest.setFamilyId(familyMember.getFamilyId());
        RequestPackage requestPackage = new RequestPackage(URL_WEIGHT_HISTORY, historyRequest);
        requestPackage.setAddUID(false);
        // The same HistoryRequest returns as holder in onSuccess, where handleDataChange reads its
        // dates and type.
        requestPackage.setAttachedData(historyRequest);
        HttpConnection.Get(mView.getContext()).sendToJava(requestPackage, WeightHistoryResponse.class, this);
    }

    /**
     * Expects dates in yyyy-MM-dd form. Type 1 joins the start date and the week's end with "~".
     * Type 2 cuts at the last "-", so yyyy-MM-dd becomes yyyy-MM. Type 3 keeps the text before the
     * first "-", which is the year. Any other type shows no label.
     */
    private void handleDataChange(WeightHistoryResponse result, HistoryRequest historyRequest) {
        String dates = historyRequest.getDates();
        int type = historyRequest.getTypes();
        switch (type) {
            case 1: // 周：起始日期~结束日期
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(dates);
                    TimeUtils.getFormatWeek(date.getTime());
                    // The end part is what follows the first "-" in getFormatWeek's result.
                    dates = dates + "~" + TimeUtils.getFormatWeek(date.getTime()).split("-")[1];
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A date that cannot be parsed leaves the label unchanged and only logs the
                    // stack trace.
                    return;
                }
                mView.showHistoryWeightDate(dates);
                break;
            case 2: // 月：去掉日
                int i = dates.lastIndexOf("-");
                dates = dates.substring(0, i);
                mView.showHistoryWeightDate(dates);
                break;
            case 3: // 年：只保留年份
                String[] split = dates.split("-");
                dates = split[0];
                mView.showHistoryWeightDate(dates);
                break;
        }
    }

    @Override
    public Context getContext() {
        // Context comes straight from the view, or null when there is no view.
        return mView != null ? mView.getContext() : null;
    }

    @Override
    public void onSuccess(String url, Object successData, Object holder) {
        if (!isAlive) {
            return;
        }

        switch (url) {
            case URL_WEIGHT_HISTORY: {
                WeightHistoryResponse response = (WeightHistoryResponse) successData;
                mModel.setHistoryResponse(response);
                mView.updateHistory(response);
                handleDataChange(response, (HistoryRequest) holder);
            }
            break;
        }
    }

    @Override
    public boolean onFail(String url, Object failData, int errorCode) {
        return !isAlive;
    }


}
