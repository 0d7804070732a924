/*
 * Request parameters for registering with an email address, the code mailed for EmailCodeRequest
 * type "1", and the MD5 digest of the chosen password.
 */
package com.belnolix.bodifit.network.model.login.request;

import com.network.model.BaseRequestModel;

/**
 * 邮箱注册
 */
public class EmailRegisterRequest extends BaseRequestModel {

    private String email;
    /**
     * 邮箱验证码
     */
    private String emailCode;
    /**
     * 密码的MD5
     */
    private String loginPwd;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
