/*
 * Request body that adds only a phone device id to what BaseRequestModel carries; the id is null
 * until it is set.
 */
package com.belnolix.bodifit.network.model.login.request;

import com.network.model.BaseRequestModel;

public class EditPhoneDeviceIdRequest extends BaseRequestModel {

    private String phoneDeviceId;

    public String getPhoneDeviceId() {
        return phoneDeviceId;
    }

    public void setPhoneDeviceId(String phoneDeviceId) {
        this.phoneDeviceId = phoneDeviceId;
    }

}
