/*
 * Gathers historical records into seven typed lists. Each getter returns the live list, not a
 * copy, so records added through a getter go straight into this model and are seen by anyone
 * holding it.
 */
package com.belnolix.devicelib.base.protocol.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史(非实时)数据集合, 收到结束包(key 255)时整体上报
 */
public class NrtDataTypeModel {

    /**
     * Every list starts empty, so a model built with the no-argument constructor never hands out a
     * null list.
     */
    private List<SleepData> listsleep = new ArrayList<>();
    private List<StepData> liststep = new ArrayList<>();
    private List<DaysTotal> listdaysTotal = new ArrayList<>();
    private List<HeartRateData> listHeartRateData = new ArrayList<>();
    private List<SportTypeCntEntity> listSportTypeCntData = new ArrayList<>();
    private List<FileInfo> listFileInfo = new ArrayList<>();
    private List<PureStepHistoryData> pureStepHistoryDataList = new ArrayList<>();

    public NrtDataTypeModel() {
    }

    /**
     * Stores the three given lists by reference, without copying or null checks; the other four
     * lists keep their empty defaults.
     */
    public NrtDataTypeModel(List<SleepData> listsleep, List<StepData> liststep, List<DaysTotal> listdaysTotal) {
        this.listsleep = listsleep;
        this.liststep = liststep;
        this.listdaysTotal = listdaysTotal;
    }

    public List<SleepData> getListsleep() {
        return listsleep;
    }

    public List<StepData> getListstep() {
        return liststep;
    }

    public List<DaysTotal> getListdaysTotal() {
        return listdaysTotal;
    }

    public List<HeartRateData> getListHeartRateData() {
        return listHeartRateData;
    }

    public List<SportTypeCntEntity> getListSportTypeCntData() {
        return listSportTypeCntData;
    }

    public List<FileInfo> getListFileInfo() {
        return listFileInfo;
    }

    public List<PureStepHistoryData> getPureStepHistoryDataList() {
        return pureStepHistoryDataList;
    }

    /**
     * Prints every list through its own toString, so a large history produces a very long string.
     */
    @Override
    public String toString() {
        return "NrtDataTypeModel{" +
                "listsleep=" + listsleep +
                ", liststep=" + liststep +
                ", listdaysTotal=" + listdaysTotal +
                ", listHeartRateData=" + listHeartRateData +
                ", listSportTypeCntData=" + listSportTypeCntData +
                ", listFileInfo=" + listFileInfo +
                ", pureStepHistoryDataList=" + pureStepHistoryDataList +
                '}';
    }
}
