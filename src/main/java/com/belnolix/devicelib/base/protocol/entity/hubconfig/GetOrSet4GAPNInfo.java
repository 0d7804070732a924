/*
 * Holds a request to read or write the hub's 4G access-point setting as raw bytes. Static checks
 * run before the request is used. A true getOrSet marks a read, which isValid accepts without
 * looking at the bytes; a write needs a payload of 1 to 40 bytes.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import android.text.TextUtils;

import com.belnolix.devicelib.utils.HexUtil;

//获取/设置4G接入点信息
public class GetOrSet4GAPNInfo {
    private boolean getOrSet;
    private byte[] hub4GAPNInfo;//4G接入点信息，字符串类型

    /**
     * A null request fails. Otherwise a read passes at once, and a write passes only when its byte
     * array meets the length rule below.
     */
    public static boolean isValid(GetOrSet4GAPNInfo getOrSet4GAPNInfo) {
        if (getOrSet4GAPNInfo == null) return false;
        return getOrSet4GAPNInfo.isGetOrSet() || isValidHub4GAPNInfo(getOrSet4GAPNInfo.getHub4GAPNInfo());
    }

    public static boolean isValidHub4GAPNInfo(String hub4GAPNInfo) {
        if (TextUtils.isEmpty(hub4GAPNInfo)) return false;
        // Length is counted after getBytes in the platform default charset. "abc" gives 3 bytes
        // and passes, while multi-byte characters use more of the 40-byte limit.
        return isValidHub4GAPNInfo(hub4GAPNInfo.getBytes());
    }

    public static boolean isValidHub4GAPNInfo(byte[] hub4GAPNInfo) {
        return hub4GAPNInfo != null && hub4GAPNInfo.length >= 1 && hub4GAPNInfo.length <= 40;
    }

    public GetOrSet4GAPNInfo(boolean getOrSet, byte[] hub4GAPNInfo) {
        this.getOrSet = getOrSet;
        this.hub4GAPNInfo = hub4GAPNInfo;
    }

    public boolean isGetOrSet() {
        return getOrSet;
    }

    public void setGetOrSet(boolean getOrSet) {
        this.getOrSet = getOrSet;
    }

    public byte[] getHub4GAPNInfo() {
        return hub4GAPNInfo;
    }

    public void setHub4GAPNInfo(byte[] hub4GAPNInfo) {
        this.hub4GAPNInfo = hub4GAPNInfo;
    }

    @Override
    public String toString() {
        // The payload is logged as hex text.
        return "GetOrSet4GAPNInfo{" +
                "getOrSet=" + getOrSet +
                ", hub4GAPNInfo=" + HexUtil.encodeHexStr(hub4GAPNInfo) +
                '}';
    }
}
