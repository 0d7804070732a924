/*
 * Stand-in for the ESPTouch (Espressif SmartConfig) result interface, repackaged as
 * com.belnolix.wifi: a plain replacement written for this project.
 */
package com.belnolix.wifi;

public interface IEsptouchResult {

    /** true when a device took the Wi-Fi settings and answered. */
    boolean isSuc();

    boolean isCancelled();
}
