/*
 * Holds one raw reading decoded by JumpModel: jumpData is the 32-bit big-endian counter from bytes
 * 2 to 5 of a packet, and jumpTime is the 16-bit value from bytes 6 and 7, so it ranges from 0 to
 * 65535.
 */
package com.belnolix.devicelib.jump.api.entity;

import java.io.Serializable;

public class JumpPrimitivData implements Serializable {
    private int jumpData;
    private int jumpTime;

    public int getJumpData() {
        return jumpData;
    }

    public void setJumpData(int jumpData) {
        this.jumpData = jumpData;
    }

    public int getJumpTime() {
        return jumpTime;
    }

    public void setJumpTime(int jumpTime) {
        this.jumpTime = jumpTime;
    }

    @Override
    public String toString() {
        return "JumpPrimitivData{" +
                "jumpData=" + jumpData +
                ", jumpTime=" + jumpTime +
                '}';
    }
}
