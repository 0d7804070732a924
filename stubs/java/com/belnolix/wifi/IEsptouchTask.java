/*
 * Stand-in for the ESPTouch (Espressif SmartConfig) task interface, repackaged as
 * com.belnolix.wifi: a plain replacement written for this project.
 */
package com.belnolix.wifi;

import java.util.List;

public interface IEsptouchTask {

    void setEsptouchListener(IEsptouchListener listener);

    /**
     * Runs the provisioning and blocks until it ends.
     *
     * @param expectTaskResultCount how many devices to wait for
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
