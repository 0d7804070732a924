/*
 * Adds a daily step goal, held in target, to the shared user body information, with a plain getter
 * and setter and no range check.
 */
package com.belnolix.devicelib.tracker.api.entity;

import com.belnolix.devicelib.base.entity.BaseUserInfo;

/**
 * 手环用户信息: 身体信息和目标步数
 */
public class TrackerUser extends BaseUserInfo {

    /**
     * 目标步数
     */
    private int target;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
