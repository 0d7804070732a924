/*
 * Lists the results of logging in to the hub. It also offers the same 6-to-20-byte password length
 * rule as GetOrSetHubPwd.isValidHubPwd.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import com.belnolix.devicelib.utils.HexUtil;

public enum LoginStatus {
    NotNeedPwd(0),//hub不需要密码
    LoginFailed(1),//hub需要密码，登录失败
    LoginSuccess(2);//hub登录成功

    private int val;

    public static boolean isValidHubPwd(String pwd) {
        byte[] pwdBytes = HexUtil.getASCIIBytes(pwd);
        return pwdBytes != null && pwdBytes.length >= 6 && pwdBytes.length <= 20;
    }

    /**
     * Looks up a constant by its position in values(), which matches each val. 0 gives NotNeedPwd,
     * and values outside 0 to 2 give null.
     */
    public static LoginStatus getInstance(int val) {
        LoginStatus[] values = LoginStatus.values();
        if (val < 0  || val >= values.length) return null;
        return values[val];
    }

    LoginStatus(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "LoginStatus{" +
                "val=" + val +
                "} " + super.toString();
    }
}
