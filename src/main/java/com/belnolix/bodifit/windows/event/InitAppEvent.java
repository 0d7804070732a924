/*
 * Event object that carries the Application instance to its receivers; the instance is fixed at
 * construction and read through getApplication.
 */
package com.belnolix.bodifit.windows.event;

import android.app.Application;

import com.project.busEvent.BaseEvent;

/**
 * @Description 应用初始化，携带Application
 */
public class InitAppEvent extends BaseEvent {

    private Application application;

    public InitAppEvent(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
