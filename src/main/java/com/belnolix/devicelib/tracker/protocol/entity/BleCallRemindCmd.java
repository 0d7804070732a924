package com.belnolix.devicelib.tracker.protocol.entity;

/**
 * 旧协议手环来电提醒指令 (写 FD00/FD18)
 * The frame carries the same control code as the new protocol's call info (2,1):
 * 1 = call started, 0 = call ended/rejected.
 */
public class BleCallRemindCmd {

    /**
     * 来电开始
     */
    public static byte[] sendCommingCall() {
        return new byte[]{0x01};
    }

    /**
     * 来电结束(拒接)
     */
    public static byte[] sendCommingCallReject() {
        return new byte[]{0x00};
    }
}
