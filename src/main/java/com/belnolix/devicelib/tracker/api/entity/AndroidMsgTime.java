/*
 * Holds a message time as hour, minute and second fields plus a UTC value, with equality based on
 * the clock fields only.
 */
package com.belnolix.devicelib.tracker.api.entity;

public class AndroidMsgTime {

    /**
     * 时间戳 时
     */
    public int msgWhenHH = 0;
    /**
     * 时间戳 分
     */
    public int msgWhenMM = 0;
    /**
     * 时间戳 秒
     */
    public int msgWhenSS = 0;
    /**
     * 时间戳 UTC
     */
    public long msgUTC = 0;

    /**
     * Two instances are equal when hour, minute and second match; msgUTC is not compared, so equal
     * clock readings with different UTC values count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AndroidMsgTime other = (AndroidMsgTime) obj;
        if (msgWhenHH != other.msgWhenHH)
            return false;
        if (msgWhenMM != other.msgWhenMM)
            return false;
        if (msgWhenSS != other.msgWhenSS)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so hashCode stays consistent with it; for
        // 1:02:03 it yields (31*1+2)*31+3 = 1026.
        final int prime = 31;
        int result = 0;
        result = prime * result + msgWhenHH;
        result = prime * result + msgWhenMM;
        result = prime * result + msgWhenSS;
        return result;
    }

    @Override
    public String toString() {
        return "AndroidMsgTime{" +
                "msgWhenHH=" + msgWhenHH +
                ", msgWhenMM=" + msgWhenMM +
                ", msgWhenSS=" + msgWhenSS +
                '}';
    }
}
