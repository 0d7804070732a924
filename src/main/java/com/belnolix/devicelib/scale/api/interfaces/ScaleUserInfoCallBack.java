package com.belnolix.devicelib.scale.api.interfaces;

import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;

import java.util.List;

/**
 * 旧协议秤用户信息回调
 */
public interface ScaleUserInfoCallBack {

    /**
     * 秤上传的用户列表
     *
     * @param userInfos 用户列表
     */
    void onSucess(List<BUserInfo> userInfos);

    /**
     * 秤分配好的用户ID
     *
     * @param mac 设备地址
     * @param id  用户ID
     */
    void onSuccessGetID(String mac, int id);
}
