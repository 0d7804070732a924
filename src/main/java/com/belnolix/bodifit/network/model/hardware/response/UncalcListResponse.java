/*
 * Response holder with two lists of the same element type, SingleUncalcWeight, named dataArrays
 * and dataDaysArrays; each stays null until set.
 */
package com.belnolix.bodifit.network.model.hardware.response;

import java.util.List;

public class UncalcListResponse {
    private List<SingleUncalcWeight> dataArrays ;
    private List<SingleUncalcWeight> dataDaysArrays ;

    public List<SingleUncalcWeight> getDataArrays() {
        return dataArrays;
    }

    public void setDataArrays(List<SingleUncalcWeight> dataArrays) {
        this.dataArrays = dataArrays;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller alter this
     * object's state.
     */
    public List<SingleUncalcWeight> getDataDaysArrays() {
        return dataDaysArrays;
    }

    public void setDataDaysArrays(List<SingleUncalcWeight> dataDaysArrays) {
        this.dataDaysArrays = dataDaysArrays;
    }
}
