/*
 * A bus event reporting that a device was bound or unbound. It says whether the device was
 * Bluetooth or wifi, and carries an optional device id and MAC. toString lists all four fields and
 * then appends the BaseEvent string.
 */
package com.belnolix.bodifit.module.hardware.event;

import com.project.busEvent.BaseEvent;

public class BindUnbindEvent extends BaseEvent {
    private boolean isBleDev;
    private boolean isBindDev;
    private String deviceId;
    private String mac;
    /**
     * Only the two flags are set here. deviceId and mac stay null until their setters are called.
     */
    public BindUnbindEvent(boolean isBleDev,boolean isBindDev) {
        this.isBleDev = isBleDev;
        this.isBindDev = isBindDev;
    }

    public boolean isBleDev() {
        return isBleDev;
    }

    public void setBleDev(boolean bleDev) {
        isBleDev = bleDev;
    }

    public boolean isBindDev() {
        return isBindDev;
    }

    public void setBindDev(boolean bindDev) {
        isBindDev = bindDev;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "BindUnbindEvent{" +
                "isBleDev=" + isBleDev +
                ", isBindDev=" + isBindDev +
                ", deviceId='" + deviceId + '\'' +
                ", mac='" + mac + '\'' +
                "} " + super.toString();
    }
}
