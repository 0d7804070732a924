/*
 * Request parameters for saving the unit system, using the same 1 or 2 codes that
 * ParamSetsInfoResponse returns.
 */
package com.belnolix.bodifit.network.model.mine.request;

import com.network.model.BaseRequestModel;

/**
 * 设置单位
 */
public class ParamSetRequest extends BaseRequestModel {

    /**
     * 1 公制(kg)；2 英制(lb)
     */
    private int units;

    public void setUnits(int units) {
        this.units = units;
    }
}
