/*
 * Request parameters for a logged-in user changing the password. Both fields hold MD5 digests, so
 * the caller hashes the plain passwords before calling the setters.
 */
package com.belnolix.bodifit.network.model.login.request;

import com.network.model.BaseRequestModel;

/**
 * 已登录用户修改密码
 */
public class EditPasswordRequest extends BaseRequestModel {

    /**
     * 旧密码的MD5
     */
    private String oldPwd;
    /**
     * 新密码的MD5
     */
    private String loginPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
