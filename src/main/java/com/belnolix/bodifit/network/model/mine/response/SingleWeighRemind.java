/*
 * One weigh reminder whose open state is stored as an int. isOpen reads it as true only for 1, and
 * changeOpenStatus flips it between 1 and 0.
 */
package com.belnolix.bodifit.network.model.mine.response;

/**
 * 一条称重提醒
 */
public class SingleWeighRemind {

    private int id;
    /**
     * 1 开启；0 关闭
     */
    private int isOpen;
    /**
     * 提醒时间 "HH:mm"
     */
    private String weightTime;

    public int getId() {
        return id;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public boolean isOpen() {
        return isOpen == 1;
    }

    /**
     * 开启和关闭之间切换
     */
    public void changeOpenStatus() {
        // Any value other than 1 counts as closed, so 0 or 2 becomes 1, and 1 becomes 0.
        isOpen = isOpen() ? 0 : 1;
    }

    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }
}
