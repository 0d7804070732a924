/*
 * Holds the details of the last login: the email and password for an account login, or a flag plus
 * the third-party request for a social login. isThirdLogin starts false, so an email login only
 * needs the email and password set.
 */
package com.belnolix.bodifit.module.login.entity;

import com.belnolix.bodifit.network.model.login.request.ThirdLoginRequest;

/**
 * 登录信息，登录成功后以json保存，用于下次登录时填充账号
 */
public class UserLoginInfoEntity {
    private String loginEmail;
    private String password;
    private boolean isThirdLogin = false;//是否三方登录
    private ThirdLoginRequest thirdLoginRequest;

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isThirdLogin() {
        return isThirdLogin;
    }

    public void setThirdLogin(boolean thirdLogin) {
        isThirdLogin = thirdLogin;
    }

    public void setThirdLoginRequest(ThirdLoginRequest thirdLoginRequest) {
        this.thirdLoginRequest = thirdLoginRequest;
    }
}
