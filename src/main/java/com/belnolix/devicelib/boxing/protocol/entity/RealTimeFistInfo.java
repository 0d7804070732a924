/*
 * Adds the running punch total to the base punch record, so one object carries both the latest
 * punch and the count so far. toString prints the total first and then the base fields.
 */
package com.belnolix.devicelib.boxing.protocol.entity;

/**
 * 实时出拳数据: 一次出拳记录加上当前出拳总数
 */
public class RealTimeFistInfo extends FistInfoBase {

    /**
     * 出拳总数
     */
    private int fistNum;

    public int getFistNum() {
        return fistNum;
    }

    public void setFistNum(int fistNum) {
        this.fistNum = fistNum;
    }

    @Override
    public String toString() {
        return "RealTimeFistInfo{" +
                "fistNum=" + fistNum +
                "} " + super.toString();
    }
}
