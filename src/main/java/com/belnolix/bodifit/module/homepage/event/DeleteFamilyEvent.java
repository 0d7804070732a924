/*
 * Bus event carrying the id of a removed family member; the id is 0 until setFamilyID is called.
 */
package com.belnolix.bodifit.module.homepage.event;

import com.project.busEvent.BaseEvent;

/**
 * @Description 删除家庭成员
 */


public class DeleteFamilyEvent extends BaseEvent {

    private int familyID;

    public int getFamilyID() {
        return familyID;
    }

    public void setFamilyID(int familyID) {
        this.familyID = familyID;
    }
}
