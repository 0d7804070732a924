/*
 * Holds two flags, a family id and a source value. Being Serializable, an instance can be passed
 * as a serialized extra between Android components.
 */
package com.belnolix.bodifit.module.login.entity;

import java.io.Serializable;

public class UserInfoDeliverEntity implements Serializable {
    private boolean isMainAccoun = false;//是否是主家人添加，默认不是
    /**
     * Like isMainAccoun, this starts false and stays false until set.
     */
    private boolean showInitWeight = false;
    private int familyId;
    private int fromSource;

    public boolean isMainAccoun() {
        return isMainAccoun;
    }

    public void setMainAccoun(boolean isMainAccoun) {
        this.isMainAccoun = isMainAccoun;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public boolean isShowInitWeight() {
        return showInitWeight;
    }

    public void setShowInitWeight(boolean showInitWeight) {
        this.showInitWeight = showInitWeight;
    }
}
