/*
 * Event whose only content is the untyped data object handed to the BaseEvent constructor.
 */
package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 更新历史体重列表的ui
 */


public class UpdateWeightListEvent extends BaseEvent {

    public UpdateWeightListEvent(Object data) {
        super(data);
    }
}
