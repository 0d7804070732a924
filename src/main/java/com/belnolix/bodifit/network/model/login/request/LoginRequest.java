/*
 * Request parameters for signing in with an email address and the MD5 digest of the password, the
 * same digest form that registration sends.
 */
package com.belnolix.bodifit.network.model.login.request;

import com.network.model.BaseRequestModel;

/**
 * 邮箱登录
 */
public class LoginRequest extends BaseRequestModel {

    private String email;
    /**
     * 密码的MD5
     */
    private String loginPwd;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
