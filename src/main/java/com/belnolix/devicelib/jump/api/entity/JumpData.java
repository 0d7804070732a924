/*
 * Pairs a raw jump rope reading with its change since the previous reading. The constructor
 * accepts a null sportData unchecked, so callers must test it before use.
 */
package com.belnolix.devicelib.jump.api.entity;

/**
 * 一次跳绳数据: 原始数据和变化量(第一包没有变化量, 为null)
 */
public class JumpData {
    private JumpPrimitivData primitivData;
    private JumpSportData sportData;

    public JumpData(JumpPrimitivData primitivData, JumpSportData sportData) {
        this.primitivData = primitivData;
        this.sportData = sportData;
    }

    public JumpPrimitivData getPrimitivData() {
        return primitivData;
    }

    public JumpSportData getSportData() {
        return sportData;
    }
}
