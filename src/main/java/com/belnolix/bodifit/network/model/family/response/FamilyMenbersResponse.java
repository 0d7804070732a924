/*
 * Response holder that wraps a list of SingleFamilyMember entries in the field dataArrays.
 */
package com.belnolix.bodifit.network.model.family.response;

import com.belnolix.bodifit.network.model.homepage.response.SingleFamilyMember;

import java.util.List;

public class FamilyMenbersResponse {
    private List<SingleFamilyMember> dataArrays;

    /**
     * Returns the stored list itself, which stays null until set, so callers must check for null
     * before iterating.
     */
    public List<SingleFamilyMember> getDataArrays() {
        return dataArrays;
    }

    public void setDataArrays(List<SingleFamilyMember> dataArrays) {
        this.dataArrays = dataArrays;
    }
}
