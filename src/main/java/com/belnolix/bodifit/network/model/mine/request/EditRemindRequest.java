/*
 * Request parameters for changing one weigh reminder. They mirror SingleWeighRemind's id, 1/0 open
 * flag and "HH:mm" time, so an edited reminder can be copied over field by field.
 */
package com.belnolix.bodifit.network.model.mine.request;

import com.network.model.BaseRequestModel;

/**
 * 修改称重提醒
 */
public class EditRemindRequest extends BaseRequestModel {

    /**
     * 提醒ID
     */
    private int id;
    /**
     * 1 开启；0 关闭
     */
    private int isOpen;
    /**
     * 提醒时间 "HH:mm"
     */
    private String weightTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }
}
