/*
 * Request model carrying a batch of weight records as one pre-built string in dataJson; producing
 * that string is left to the caller.
 */
package com.belnolix.bodifit.network.model.hardware.request;

import com.network.model.BaseRequestModel;

/**
 * 上传旧秤体重数据
 */
public class OldScaleAddWeightsRequest extends BaseRequestModel {
    private String dataJson;

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
