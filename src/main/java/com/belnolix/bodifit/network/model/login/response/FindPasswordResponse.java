/*
 * Reply to resetting or changing a password; only the user ID is exposed.
 */
package com.belnolix.bodifit.network.model.login.response;

/**
 * 找回或修改密码的返回
 */
public class FindPasswordResponse {

    private int userId;

    public int getUserId() {
        return userId;
    }
}
