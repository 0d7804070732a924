/*
 * Pairs a raw cadence reading with its change since the previous reading. The constructor stores
 * both references unchecked, so a caller must test sportEntity for null before using it.
 */
package com.belnolix.devicelib.cadence.api.entity;

/**
 * 一次踏频数据: 原始数据和变化量(第一包没有变化量, 为null)
 */
public class CadenceData {

    private CadencePrimitivEntity primitivEntity;
    private CadenceSportEntity sportEntity;

    public CadenceData(CadencePrimitivEntity primitivEntity, CadenceSportEntity sportEntity) {
        this.primitivEntity = primitivEntity;
        this.sportEntity = sportEntity;
    }

    public CadencePrimitivEntity getPrimitivEntity() {
        return primitivEntity;
    }

    public CadenceSportEntity getSportEntity() {
        return sportEntity;
    }
}
