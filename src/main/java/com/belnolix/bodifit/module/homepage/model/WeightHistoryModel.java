/*
 * Holds the weight history screen state: the last history response, the selected family member and
 * the chosen period type. Callers set these through plain setters, and nothing ties the three
 * together.
 */
package com.belnolix.bodifit.module.homepage.model;

import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;
import com.belnolix.bodifit.network.model.homepage.response.WeightHistoryResponse;

/**
 * 历史体重界面model
 */

public class WeightHistoryModel {

    /**
     * Period type codes stored in currentType; setCurrentType does not check its argument, so any
     * int is accepted.
     */
    public static final int DATE_TYRE_WEEK = 1;
    public static final int DATE_TYRE_MONTH = 2;
    public static final int DATE_TYRE_YEAR = 3;

    private WeightHistoryResponse historyResponse;
    private SingleFamilyMember familyMember;
    /**
     * Starts as the week code, so a new model reports DATE_TYRE_WEEK until setCurrentType is
     * called.
     */
    private int currentType = DATE_TYRE_WEEK;

    public WeightHistoryResponse getHistoryResponse() {
        return historyResponse;
    }

    public void setHistoryResponse(WeightHistoryResponse historyResponse) {
        this.historyResponse = historyResponse;
    }

    public SingleFamilyMember getFamilyMember() {
        return familyMember;
    }

    public void setFamilyMember(SingleFamilyMember familyMember) {
        this.familyMember = familyMember;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }
}
