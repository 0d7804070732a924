/*
 * Public, mutable holder for one login's token, user name, password and login type.
 */
package com.utils.login;

/**
 * 登录凭证
 */
public class UserToken {
    public String token;
    public String userName;
    public String password;
    public LoginType loginType;

    public UserToken() {
    }
}
