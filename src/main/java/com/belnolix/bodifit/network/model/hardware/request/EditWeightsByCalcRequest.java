package com.belnolix.bodifit.network.model.hardware.request;

import com.network.model.BaseRequestModel;

/**
 * 上传在手机上计算好的体脂数据
 */
public class EditWeightsByCalcRequest extends BaseRequestModel {
    /**
     * SingleEditByCalc 列表的JSON（对应 uncalcList 的 dataArrays）
     */
    private String dataJson;
    /**
     * SingleEditByCalc 列表的JSON（对应 uncalcList 的 dataDaysArrays）
     */
    private String dataDaysJson;

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setDataDaysJson(String dataDaysJson) {
        this.dataDaysJson = dataDaysJson;
    }
}
