/*
 * Bus event whose unit code is fixed at construction and only read afterwards through getUnit.
 */
package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 切换单位，unit 为服务器的单位代码（1 公制，2 英制）
 */


public class SwitchUnitEvent extends BaseEvent {

    private int unit;

    public SwitchUnitEvent(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }
}
