/*
 * Carries one batch of history data as two lists, step history records and heart-rate records,
 * with getters, setters and a size-first text dump for logging. The no-argument form starts with
 * two empty lists, so the sizes can be read right away.
 */
package com.belnolix.devicelib.armband.api.entity;

import com.belnolix.devicelib.base.protocol.entity.HeartRateData;
import com.belnolix.devicelib.base.protocol.entity.PureStepHistoryData;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataEntity {
    private List<PureStepHistoryData> pureStepHistoryDataList = new ArrayList<>();
    private List<HeartRateData> listHeartRateData = new ArrayList<>();


    public HistoryDataEntity(){
    }


    /**
     * The lists are stored as given, not copied, so later changes by the caller show here; passing
     * null makes toString fail when it calls size.
     */
    public HistoryDataEntity(List<PureStepHistoryData> pureStepHistoryDataList, List<HeartRateData> listHeartRateData) {
        this.pureStepHistoryDataList = pureStepHistoryDataList;
        this.listHeartRateData = listHeartRateData;
    }

    public List<PureStepHistoryData> getPureStepHistoryDataList() {
        return pureStepHistoryDataList;
    }

    public void setPureStepHistoryDataList(List<PureStepHistoryData> pureStepHistoryDataList) {
        this.pureStepHistoryDataList = pureStepHistoryDataList;
    }

    public List<HeartRateData> getListHeartRateData() {
        return listHeartRateData;
    }

    public void setListHeartRateData(List<HeartRateData> listHeartRateData) {
        this.listHeartRateData = listHeartRateData;
    }

    @Override
    public String toString() {
        return "NrtDataTypeModel " +
                "pureStepHistoryDataList.size:" + pureStepHistoryDataList.size() +
                ", listHeartRateData.size:" + listHeartRateData.size() + " data:\n{"+
                "pureStepHistoryDataList=" + pureStepHistoryDataList +
                ", listHeartRateData=" + listHeartRateData +
                "}\n";
    }
}
