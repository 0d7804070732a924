/*
 * Holds a list of SingleDeviceName entries in dataArrays, storing and returning the same list
 * reference.
 */
package com.belnolix.bodifit.module.hardware.entity;

import java.util.List;

public class DeviceNameList {
    private List<SingleDeviceName> dataArrays;

    public List<SingleDeviceName> getDataArrays() {
        return dataArrays;
    }

    public void setDataArrays(List<SingleDeviceName> dataArrays) {
        this.dataArrays = dataArrays;
    }
}
