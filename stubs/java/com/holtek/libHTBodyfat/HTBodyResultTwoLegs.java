/*
 * Stand-in for the Holtek body-fat library's HTBodyResultTwoLegs (com.holtek.libHTBodyfat), a plain
 * replacement written for this project: the figures of a foot-to-foot scale, which use the
 * basic info's htTwoLegsImpedance (see HTBodyResult for the formulas).
 */
package com.holtek.libHTBodyfat;

public class HTBodyResultTwoLegs extends HTBodyResult {

    @Override
    protected int impedanceOf(HTBodyBasicInfo info) {
        return info.htTwoLegsImpedance;
    }
}
