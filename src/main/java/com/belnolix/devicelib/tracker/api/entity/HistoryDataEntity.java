/*
 * Groups the tracker's downloaded history into four lists: sleep, steps, per-day totals and heart
 * rate. The constructor sets all four together, and setters replace them one at a time. Because
 * the lists are shared by reference, a caller that clears or reuses a list after handing it over
 * also changes this entity.
 */
package com.belnolix.devicelib.tracker.api.entity;

import com.belnolix.devicelib.base.protocol.entity.DaysTotal;
import com.belnolix.devicelib.base.protocol.entity.HeartRateData;
import com.belnolix.devicelib.base.protocol.entity.SleepData;
import com.belnolix.devicelib.base.protocol.entity.StepData;

import java.util.List;

/**
 * 手环历史数据: 睡眠、计步、每天总数据和心率
 * The lists are kept as passed in, not copied.
 */
public class HistoryDataEntity {

    private List<SleepData> listSleep;
    private List<StepData> listStep;
    private List<DaysTotal> listDaysTotal;
    private List<HeartRateData> listHeartRateData;

    /**
     * Arguments are taken in the order sleep, step, day totals, heart rate. None is checked, so
     * any of them may be null.
     */
    public HistoryDataEntity(List<SleepData> listSleep, List<StepData> listStep, List<DaysTotal> listDaysTotal, List<HeartRateData> listHeartRateData) {
        this.listSleep = listSleep;
        this.listStep = listStep;
        this.listDaysTotal = listDaysTotal;
        this.listHeartRateData = listHeartRateData;
    }

    public List<SleepData> getListSleep() {
        return listSleep;
    }

    public void setListSleep(List<SleepData> listSleep) {
        this.listSleep = listSleep;
    }

    public List<StepData> getListStep() {
        return listStep;
    }

    public void setListStep(List<StepData> listStep) {
        this.listStep = listStep;
    }

    public List<DaysTotal> getListDaysTotal() {
        return listDaysTotal;
    }

    public void setListDaysTotal(List<DaysTotal> listDaysTotal) {
        this.listDaysTotal = listDaysTotal;
    }

    public List<HeartRateData> getListHeartRateData() {
        return listHeartRateData;
    }

    public void setListHeartRateData(List<HeartRateData> listHeartRateData) {
        this.listHeartRateData = listHeartRateData;
    }

    /**
     * Joins all four lists' own toString output, so a null list prints as "null" and a long
     * history gives a very long line.
     */
    @Override
    public String toString() {
        return "HistoryDataEntity{" +
                "listSleep=" + listSleep +
                ", listStep=" + listStep +
                ", listDaysTotal=" + listDaysTotal +
                ", listHeartRateData=" + listHeartRateData +
                '}';
    }
}
