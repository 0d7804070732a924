/*
 * Callback that receives the band's find-phone request as an integer operation code.
 */
package com.belnolix.devicelib.tracker.api.interfaces;

/**
 * 手环发送查找手机指令
 */
public interface RingPhoneListner {

    void onNeedRingPhone(int operation);
}
