package com.belnolix.devicelib.cadence.api.interfaces;

import com.belnolix.devicelib.cadence.api.entity.CadencePrimitivEntity;
import com.belnolix.devicelib.cadence.api.entity.CadenceSportEntity;

/**
 * 踏频数据回调
 */
public interface CadenceListener {

    /**
     * @param primitivEntity 原始数据
     * @param sportEntity    与上一包的变化量, 第一包为null
     */
    void onCadenceData(CadencePrimitivEntity primitivEntity, CadenceSportEntity sportEntity);
}
