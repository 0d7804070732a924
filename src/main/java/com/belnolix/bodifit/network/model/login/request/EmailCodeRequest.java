/*
 * Request parameters for asking for an email verification code. The type is a String, so pass "1"
 * or "2" as text, not as numbers.
 */
package com.belnolix.bodifit.network.model.login.request;

import com.network.model.BaseRequestModel;

/**
 * 获取邮箱验证码
 */
public class EmailCodeRequest extends BaseRequestModel {

    private String email;
    /**
     * 验证码用途："1" 注册；"2" 找回密码
     */
    private String type;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }
}
