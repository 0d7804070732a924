/*
 * Stores one raw cadence and speed reading as four independent int fields, with getters, setters
 * and a toString for logging. No field is range-checked, so a -1 meaning "absent" passes through
 * unchanged and a reader must test for it.
 */
package com.belnolix.devicelib.cadence.api.entity;

/**
 * 踏频器原始数据: 累计圈数和最后一次事件时间(1/1024秒, 16位循环); -1 表示该包不含此字段
 */
public class CadencePrimitivEntity {

    /**
     * 车轮累计圈数
     */
    private int wheelNum;
    /**
     * 车轮最后事件时间
     */
    private int wheelTime;
    /**
     * 曲柄(踏频)累计圈数
     */
    private int taNum;
    /**
     * 曲柄最后事件时间
     */
    private int taTime;

    public int getWheelNum() {
        return wheelNum;
    }

    public void setWheelNum(int wheelNum) {
        this.wheelNum = wheelNum;
    }

    /**
     * Because event times wrap at 16 bits, a difference must allow for the wrap. For example, a
     * previous time of 65000 and a current time of 500 give 500 - 65000 + 65536 = 1036 ticks,
     * about 1.01 s.
     */
    public int getWheelTime() {
        return wheelTime;
    }

    public void setWheelTime(int wheelTime) {
        this.wheelTime = wheelTime;
    }

    public int getTaNum() {
        return taNum;
    }

    public void setTaNum(int taNum) {
        this.taNum = taNum;
    }

    public int getTaTime() {
        return taTime;
    }

    public void setTaTime(int taTime) {
        this.taTime = taTime;
    }

    @Override
    public String toString() {
        return "CadencePrimitivEntity{" +
                "wheelNum=" + wheelNum +
                ", wheelTime=" + wheelTime +
                ", taNum=" + taNum +
                ", taTime=" + taTime +
                '}';
    }
}
