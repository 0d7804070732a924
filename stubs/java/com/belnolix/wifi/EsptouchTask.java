/*
 * Stand-in for the ESPTouch (Espressif SmartConfig) task, repackaged as com.belnolix.wifi: a plain
 * replacement written for this project. The device-side protocol is not rebuilt (the app provisions
 * its Wi-Fi scale through ScaleWiFiConfig; this class is only reached from unused code), so no
 * device ever answers: executeForResults returns a single unsuccessful result, marked cancelled
 * when the running thread was interrupted (AsyncTask.cancel(true)), and the listener is never
 * called.
 */
package com.belnolix.wifi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    private final String apSsid;
    private final String apBssid;
    private IEsptouchListener listener;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        if (expectTaskResultCount < 0) {
            throw new IllegalArgumentException("expectTaskResultCount < 0");
        }
        final boolean cancelled = Thread.currentThread().isInterrupted();
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        results.add(new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public String toString() {
                return "EsptouchResult{" + apSsid + "/" + apBssid + ", no device answered"
                        + (cancelled ? ", cancelled" : "") + "}";
            }
        });
        return results;
    }
}
