/*
 * Holds the saved unit setting, read through getUnits as 1 or 2.
 */
package com.belnolix.bodifit.network.model.mine.response;

/**
 * 用户的参数设置
 */
public class ParamSetsInfoResponse {

    /**
     * 1 公制(kg)；2 英制(lb)
     */
    private int units;

    public int getUnits() {
        return units;
    }
}
