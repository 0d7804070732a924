/*
 * Bus event carrying the id of the user who just logged in, fixed when the event is built.
 */
package com.belnolix.bodifit.module.login.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 登录成功
 */
public class LoginSuccessEvent extends BaseEvent {

    private int userID;

    public LoginSuccessEvent(int userID) {
        this.userID = userID;
    }

    public int getUserID() {
        return userID;
    }
}
