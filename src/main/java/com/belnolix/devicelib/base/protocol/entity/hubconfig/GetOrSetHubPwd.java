/*
 * Carries a read or write of the hub login password, plus a flag saying whether a password is
 * needed at all. Validation inspects the password only for a write that needs one. Every other
 * non-null request passes, even with a null password.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import com.belnolix.devicelib.utils.HexUtil;

//获取/设置登录hub的密码
public class GetOrSetHubPwd {
    private boolean getOrSet;
    private boolean needPwd;//是否需要密码，true：是，false：否
    private String pwd;//密码，字符串类型

    public static boolean isValid(GetOrSetHubPwd getOrSetHubPwd) {
        if (getOrSetHubPwd == null) return false;
        if (!getOrSetHubPwd.isGetOrSet() && getOrSetHubPwd.isNeedPwd()) {//如果是设置hub密码，且需要密码时
            return isValidHubPwd(getOrSetHubPwd.getPwd());
        }
        return true;
    }

    /**
     * Length is measured on the bytes from HexUtil.getASCIIBytes, and a null result fails. From 6
     * to 20 bytes pass, so "abc123" (6) passes and "abc12" (5) fails.
     */
    public static boolean isValidHubPwd(String pwd) {
        byte[] pwdBytes = HexUtil.getASCIIBytes(pwd);
        return pwdBytes != null && pwdBytes.length >= 6 && pwdBytes.length <= 20;
    }

    public GetOrSetHubPwd(boolean getOrSet, boolean needPwd, String pwd) {
        this.getOrSet = getOrSet;
        this.needPwd = needPwd;
        this.pwd = pwd;
    }

    public boolean isGetOrSet() {
        return getOrSet;
    }

    public void setGetOrSet(boolean getOrSet) {
        this.getOrSet = getOrSet;
    }

    public boolean isNeedPwd() {
        return needPwd;
    }

    public void setNeedPwd(boolean needPwd) {
        this.needPwd = needPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        return "GetOrSetHubPwd{" +
                "getOrSet=" + getOrSet +
                ", needPwd=" + needPwd +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
