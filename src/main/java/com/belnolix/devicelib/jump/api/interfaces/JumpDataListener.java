package com.belnolix.devicelib.jump.api.interfaces;

import com.belnolix.devicelib.jump.api.entity.JumpPrimitivData;
import com.belnolix.devicelib.jump.api.entity.JumpSportData;

/**
 * 跳绳数据回调
 */
public interface JumpDataListener {

    /**
     * @param sportData     与上一包的变化量, 第一包为null
     * @param primitivData 原始数据
     */
    void onJumpData(JumpSportData sportData, JumpPrimitivData primitivData);
}
