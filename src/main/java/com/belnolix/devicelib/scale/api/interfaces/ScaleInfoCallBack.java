package com.belnolix.devicelib.scale.api.interfaces;

import com.belnolix.devicelib.scale.protocol.entity.ScaleInfo;

/**
 * 旧协议秤设备信息回调
 */
public interface ScaleInfoCallBack {

    /**
     * 获取到设备信息
     *
     * @param scaleInfo 设备信息
     */
    void onSucess(ScaleInfo scaleInfo);
}
