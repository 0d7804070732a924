/*
 * Stand-in for the Chipsea body-fat library's CsAlgoBuilderEx (com.chipsea.healthscale), a plain
 * replacement written for this project. The vendor library only computes after a licence
 * activation. This stand-in holds no licence and no algorithm: Authorize always refuses,
 * getAuthStatus is always false, setUserInfo is refused and every figure reads 0.
 */
package com.chipsea.healthscale;

import android.content.Context;

public class CsAlgoBuilderEx {

    public CsAlgoBuilderEx(Context context) {
    }

    /** Never activated. */
    public boolean getAuthStatus() {
        return false;
    }

    /** The activation is refused: the callback's onActivateFailed is called at once. */
    public void Authorize(String deviceMac, ScaleActivateStatusEvent callback) {
        if (callback != null) {
            callback.onActivateFailed();
        }
    }

    /**
     * Refused without activation.
     *
     * @return false: nothing was taken
     */
    public boolean setUserInfo(float height, byte sex, int age, float weight, float resistance) {
        return false;
    }

    public float getBFR() {
        return 0;
    }

    public float getMSW() {
        return 0;
    }

    public float getVFR() {
        return 0;
    }

    public float getSLM() {
        return 0;
    }

    public float getTFR() {
        return 0;
    }

    public float getBMR() {
        return 0;
    }

    public float getFM() {
        return 0;
    }

    public float getPM() {
        return 0;
    }

    public float getScore() {
        return 0;
    }

    public float getSLMPercent() {
        return 0;
    }

    public float getBodyAge() {
        return 0;
    }

    public float getBW() {
        return 0;
    }

    public float getLBM() {
        return 0;
    }
}
