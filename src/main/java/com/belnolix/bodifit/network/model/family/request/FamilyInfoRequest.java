/*
 * Request model holding a single family member id for fetching that member's information, adding
 * no other fields to BaseRequestModel.
 */
package com.belnolix.bodifit.network.model.family.request;

import com.network.model.BaseRequestModel;

/**
 * 家庭成员模块
 * 获取成员信息
 */
public class FamilyInfoRequest extends BaseRequestModel {
    private int familyId;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }
}
