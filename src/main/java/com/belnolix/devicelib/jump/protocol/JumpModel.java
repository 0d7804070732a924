/*
 * Turns raw jump-rope packets into per-packet increments. analyzeJumpData decodes the counter and
 * timer, and handleJumpData compares them with the previous packet held in lastData. The first
 * packet after construction or resetParameter only becomes the baseline and yields null. Each
 * later packet yields the count and time differences and then becomes the new baseline, so
 * getLastData returns the packet just handled.
 */
package com.belnolix.devicelib.jump.protocol;

import com.belnolix.devicelib.jump.api.entity.JumpPrimitivData;
import com.belnolix.devicelib.jump.api.entity.JumpSportData;

/**
 * 跳绳数据类
 */
public class JumpModel {
    private JumpPrimitivData lastData;

    public JumpSportData handleJumpData(byte[] data) {
        JumpSportData jumpSportData = null;
        JumpPrimitivData jumpPrimitivData = analyzeJumpData(data);
        if (jumpPrimitivData == null)
            return null;
        if (lastData == null) {
            lastData = jumpPrimitivData;
        } else {
            jumpSportData = new JumpSportData();
            int jumpNumbers = jumpPrimitivData.getJumpData() - lastData.getJumpData();
            // A counter lower than last time gives 0 jumps rather than a negative count.
            if (jumpNumbers < 0)
                jumpNumbers = 0;
            int jumpTime = jumpPrimitivData.getJumpTime() - lastData.getJumpTime();
            // The timer is 16 bits, so a wrap is undone by adding 65536: last 65000 and new 500
            // give 500 - 65000 + 65536 = 1036.
            if (jumpTime < 0)
                jumpTime += 0xFFFF + 1;
            // The tick difference divided by 1024; for example, 1036 gives about 1.01.
            float jumpDataRate = jumpTime / 1024.0f;
            jumpSportData.setJumpNumbers(jumpNumbers);
            jumpSportData.setJumpTime(jumpTime);
            jumpSportData.setJumpDataRate(jumpDataRate);
            lastData = jumpPrimitivData;
        }
        return jumpSportData;
    }

    private JumpPrimitivData analyzeJumpData(byte[] data) {
        // Packets shorter than 8 bytes throw ArrayIndexOutOfBoundsException; bytes 0 and 1 are not
        // read.
        int jumpData =
                ((data[2 ] & 0xFF) << 24) +
                        ((data[3] & 0xFF) << 16) +
                        ((data[4] & 0xFF) << 8) +
                        (data[5] & 0xFF);
        int jumpTime = ((data[6] & 0xFF) << 8) + (data[7] & 0xFF);
        JumpPrimitivData jumpPrimitivData = new JumpPrimitivData();
        jumpPrimitivData.setJumpData(jumpData);
        jumpPrimitivData.setJumpTime(jumpTime);
        return jumpPrimitivData;
    }

    public JumpPrimitivData getLastData() {
        return lastData;
    }

    public void resetParameter() {
        lastData = null;

    }
}
