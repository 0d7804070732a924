/*
 * Holds the change between two jump rope readings: the jump count delta, the elapsed time as int
 * ticks of 1/1024 s, and the same interval in seconds as a float. All fields are plain mutable
 * values with a toString for logging.
 */
package com.belnolix.devicelib.jump.api.entity;

import java.io.Serializable;

/**
 * 两次数据之间的变化量: 跳绳次数、时间(1/1024秒)和时间(秒)
 */
public class JumpSportData implements Serializable {
    private int jumpNumbers;
    /**
     * Tick interval; for example, 1536 ticks equal 1536 / 1024 = 1.5 s in the float field.
     */
    private int jumpTime;
    private float jumpDataRate;

    public int getJumpNumbers() {
        return jumpNumbers;
    }

    public void setJumpNumbers(int jumpNumbers) {
        this.jumpNumbers = jumpNumbers;
    }

    public int getJumpTime() {
        return jumpTime;
    }

    public void setJumpTime(int jumpTime) {
        this.jumpTime = jumpTime;
    }

    public float getJumpDataRate() {
        return jumpDataRate;
    }

    public void setJumpDataRate(float jumpDataRate) {
        this.jumpDataRate = jumpDataRate;
    }

    @Override
    public String toString() {
        return "JumpSportData{" +
                "jumpNumbers=" + jumpNumbers +
                ", jumpTime=" + jumpTime +
                ", jumpDataRate=" + jumpDataRate +
                '}';
    }
}
