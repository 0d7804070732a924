/*
 * Holds a response body whose only content is a list of SingleWeighRemind entries, read and
 * written through a plain getter and setter.
 */
package com.belnolix.bodifit.network.model.mine.response;

import java.util.List;

public class ScaleRemindResponse {

    private List<SingleWeighRemind> dataArrays;

    public List<SingleWeighRemind> getDataArrays() {
        return dataArrays;
    }

    public void setDataArrays(List<SingleWeighRemind> dataArrays) {
        this.dataArrays = dataArrays;
    }
}
