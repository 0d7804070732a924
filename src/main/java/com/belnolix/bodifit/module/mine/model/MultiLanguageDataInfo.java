/*
 * Serializable pair of display text and integer index; the defaults of empty text and zero keep
 * the getters from returning null before any setter runs.
 */
package com.belnolix.bodifit.module.mine.model;

import java.io.Serializable;

public class MultiLanguageDataInfo implements Serializable {
    private String showText = "";
    private int index = 0;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
