/*
 * Request parameters for resetting a password with the code that EmailCodeRequest asks for with
 * type "2". Note that the field is named code here, not emailCode as in registration.
 */
package com.belnolix.bodifit.network.model.login.request;

import com.network.model.BaseRequestModel;

/**
 * 通过邮箱验证码重设密码
 */
public class FindPasswordRequest extends BaseRequestModel {

    private String email;
    /**
     * 邮箱验证码
     */
    private String code;
    /**
     * 新密码的MD5
     */
    private String loginPwd;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
