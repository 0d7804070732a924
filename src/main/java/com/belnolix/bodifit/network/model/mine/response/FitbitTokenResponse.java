/*
 * Holds the access token, refresh token and user ID from a token reply. Only getters are declared,
 * so a refreshed token needs a new instance rather than an update in place.
 */
package com.belnolix.bodifit.network.model.mine.response;

/**
 * Fitbit oauth2/token 返回的令牌，字段名与 Fitbit 的 JSON 相同
 */
public class FitbitTokenResponse {

    private String access_token;
    private String refresh_token;
    private String user_id;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUser_id() {
        return user_id;
    }
}
