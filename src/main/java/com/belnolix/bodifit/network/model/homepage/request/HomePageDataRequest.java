/*
 * Request parameters for one day's home page data of one family member. Unlike the numeric
 * familyId in DistributeWeightRequest, familyId here is passed as a String.
 */
package com.belnolix.bodifit.network.model.homepage.request;

import com.network.model.BaseRequestModel;

/**
 * 首页数据
 */
public class HomePageDataRequest extends BaseRequestModel {

    /**
     * 日期 "yyyy-MM-dd"
     */
    private String dates;
    /**
     * 家庭成员ID
     */
    private String familyId;

    public void setDates(String dates) {
        this.dates = dates;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
