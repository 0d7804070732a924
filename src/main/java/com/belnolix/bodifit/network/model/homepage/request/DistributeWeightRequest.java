/*
 * Request parameters naming one or more weight records and, when assigning them, the family member
 * who receives them. The fields are boxed Integer, so an unset id or familyId stays null rather
 * than becoming 0.
 */
package com.belnolix.bodifit.network.model.homepage.request;

import com.network.model.BaseRequestModel;

/**
 * 分配或忽略未知体重：单条用 id，多条用 ids（逗号分隔）；忽略时不带 familyId
 */
public class DistributeWeightRequest extends BaseRequestModel {

    /**
     * 体重记录ID
     */
    private Integer id;

    /**
     * 多条体重记录ID，逗号分隔
     */
    private String ids;

    /**
     * 家庭成员ID
     */
    private Integer familyId;

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The ids are joined with commas, e.g. records 12, 15 and 20 become "12,15,20".
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setFamilyId(Integer familyId) {
        this.familyId = familyId;
    }
}
