/*
 * Holds a read or write of the hub's remark text as raw bytes. A read passes isValid without a
 * payload; a write needs 1 to 40 bytes. The String overload first rejects null or empty text, then
 * counts the bytes from getBytes in the default charset.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import android.text.TextUtils;

import java.util.Arrays;

//获取/设置Hub备注
public class GetOrSetHubRemarks {
    private boolean getOrSet;
    private byte[] remarks;//备注信息，字符串类型

    public static boolean isValid(GetOrSetHubRemarks getOrSetHubRemarks) {
        if (getOrSetHubRemarks == null) return false;
        return getOrSetHubRemarks.isGetOrSet() || isValidHubRemarks(getOrSetHubRemarks.getRemarks());
    }

    public static boolean isValidHubRemarks(String remarks) {
        if (TextUtils.isEmpty(remarks)) return false;
        return isValidHubRemarks(remarks.getBytes());
    }

    public static boolean isValidHubRemarks(byte[] remarks) {
        return remarks != null && remarks.length >= 1 && remarks.length <= 40;
    }

    public GetOrSetHubRemarks(boolean getOrSet, byte[] remarks) {
        this.getOrSet = getOrSet;
        this.remarks = remarks;
    }

    public boolean isGetOrSet() {
        return getOrSet;
    }

    public void setGetOrSet(boolean getOrSet) {
        this.getOrSet = getOrSet;
    }

    public byte[] getRemarks() {
        return remarks;
    }

    public void setRemarks(byte[] remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the remark as decimal byte values, so "ab" shows as [97, 98].
        return "GetOrSetHubRemarks{" +
                "getOrSet=" + getOrSet +
                ", remarks=" + Arrays.toString(remarks) +
                '}';
    }
}
