/*
 * Stand-in for the Holtek body-fat library's HTBodyBasicInfo (com.holtek.libHTBodyfat), a plain
 * replacement written for this project: the person and the measurement that the body-composition
 * figures are computed from.
 */
package com.holtek.libHTBodyfat;

public class HTBodyBasicInfo {

    /** 1 male, 0 female. */
    final int htSex;
    final int htHeightCm;
    final double htWeightKg;
    final int htAge;

    /** Foot-to-foot impedance in ohms; 0 when the scale measured none. */
    public int htTwoLegsImpedance;

    /**
     * @param sex    1 male, 0 female
     * @param height height in cm
     * @param weight weight in kg
     * @param age    age in years
     */
    public HTBodyBasicInfo(int sex, int height, double weight, int age) {
        this.htSex = sex;
        this.htHeightCm = height;
        this.htWeightKg = weight;
        this.htAge = age;
    }
}
