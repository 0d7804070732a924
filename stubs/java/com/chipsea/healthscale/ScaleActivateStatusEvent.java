/*
 * Stand-in for the Chipsea body-fat library's ScaleActivateStatusEvent (com.chipsea.healthscale),
 * a plain replacement written for this project: the outcome of a licence activation.
 */
package com.chipsea.healthscale;

public interface ScaleActivateStatusEvent {

    void onActivateSuccess();

    void onActivateFailed();

    void onHttpError(int errorCode, String errorMsg);
}
