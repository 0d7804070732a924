/*
 * Bundles a scale user with an edit type code for one edit request. Both values are fixed at
 * construction and only read through getters.
 */
package com.belnolix.devicelib.scale.api.entity;

import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;

/**
 * 编辑秤上的用户: 用户信息和编辑类型(0-2)
 */
public class EditUserEntity {

    private BUserInfo userInfo;
    /**
     * Stored unchecked, so the 0-2 range is not enforced here.
     */
    private int editState;

    public EditUserEntity(BUserInfo userInfo, int editState) {
        this.userInfo = userInfo;
        this.editState = editState;
    }

    public BUserInfo getUserInfo() {
        return userInfo;
    }

    public int getEditState() {
        return editState;
    }
}
