/*
 * Request model for history data, keyed by a family member id, a dates string and an int types
 * value.
 */
package com.belnolix.bodifit.network.model.homepage.request;

import com.network.model.BaseRequestModel;

/**
 * 首页历史数据
 *
 */
public class HistoryRequest extends BaseRequestModel {

    /**
     * 家庭成员ID
     */
    private int familyId;
    /**
     * 日期
     */
    private String dates ;
    /**
     * 类型
     */
    private int types ;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    /**
     * types is 0 when unset, and no allowed values are checked here, so the caller must pick a
     * value the receiver understands.
     */
    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }
}
