package com.belnolix.bodifit.module.login.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 通知关闭指定的Activity
 */
public class ActFinishEvent extends BaseEvent {

    /**
     * The class of the activity to finish is handed to BaseEvent as its target.
     */
    public ActFinishEvent(Class<?> activityClass) {
        super(activityClass);
    }
}
