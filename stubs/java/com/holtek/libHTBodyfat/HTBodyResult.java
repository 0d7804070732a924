/*
 * Stand-in for the Holtek body-fat library's HTBodyResult (com.holtek.libHTBodyfat), a plain
 * replacement written for this project. The vendor's algorithm is not rebuilt: the figures are
 * worked out from the inputs with plain published formulas and simple approximations:
 *  - BMI = weight / height^2 (kg/m^2)
 *  - BMR by Mifflin-St Jeor: 10 W + 6.25 H - 5 A + 5 (men) / - 161 (women), kcal per day
 *  - body fat % by Deurenberg from BMI, age and sex (adults: 1.20 BMI + 0.23 A - 10.8 S - 5.4;
 *    under 16: 1.51 BMI - 0.70 A - 3.6 S + 1.4). When an impedance R is given, the mean of that and
 *    the fat % from the BIA fat-free-mass equations of Sun et al. 2003
 *    (men -10.68 + 0.65 H^2/R + 0.26 W + 0.02 R, women -9.53 + 0.69 H^2/R + 0.17 W + 0.02 R)
 *  - fat-free mass (FFM) = W - fat; water = 73.2 % of FFM; protein = 19.4 % of FFM;
 *    bone mineral = 5.6 % of FFM; muscle = FFM - bone
 *  - visceral fat level, body age, score and body type: simple approximations described at
 *    their code.
 * getBodyfatWithBasicInfo returns ERROR_NONE (0) or the code of the first input out of range.
 */
package com.holtek.libHTBodyfat;

public abstract class HTBodyResult {

    static final int ERROR_NONE = 0;
    static final int ERROR_AGE = 1;
    static final int ERROR_HEIGHT = 2;
    static final int ERROR_WEIGHT = 3;
    static final int ERROR_SEX = 4;
    static final int ERROR_IMPEDANCE = 5;

    /** kg/m^2 */
    public double htBMI;
    /** kcal per day */
    public int htBMR;
    public double htBodyfatPercentage;
    public double htBodyfatKg;
    public double htWaterPercentage;
    public double htBoneKg;
    public double htMuscleKg;
    public double htMusclePercentage;
    public double htProteinPercentage;
    /** 1 (lean) to 30 */
    public int htVFAL;
    public int htBodyAge;
    /** 0 to 100 */
    public int htBodyScore;
    /** 3 * (BMI class: 0 under 18.5, 1 up to 24, 2 over) + (fat class: 0 high, 1 normal, 2 low) */
    public int htBodyType;

    /** The impedance this kind of measurement uses, in ohms; 0 for none. */
    protected abstract int impedanceOf(HTBodyBasicInfo info);

    /**
     * Fills the figures from the basic info.
     *
     * @return 0 on success; otherwise an error code (1 age outside 6-99, 2 height outside 90-220 cm,
     * 3 weight outside 10-200 kg, 4 sex not 0 or 1, 5 impedance outside 200-1500 ohm), and the
     * figures are left as they were
     */
    public int getBodyfatWithBasicInfo(HTBodyBasicInfo info) {
        if (info == null) {
            return ERROR_WEIGHT;
        }
        int impedance = impedanceOf(info);
        if (info.htAge < 6 || info.htAge > 99) {
            return ERROR_AGE;
        }
        if (info.htHeightCm < 90 || info.htHeightCm > 220) {
            return ERROR_HEIGHT;
        }
        if (!(info.htWeightKg >= 10 && info.htWeightKg <= 200)) {
            return ERROR_WEIGHT;
        }
        if (info.htSex != 0 && info.htSex != 1) {
            return ERROR_SEX;
        }
        if (impedance != 0 && (impedance < 200 || impedance > 1500)) {
            return ERROR_IMPEDANCE;
        }

        int male = info.htSex;
        int age = info.htAge;
        double h = info.htHeightCm;
        double w = info.htWeightKg;
        double hm = h / 100.0;

        double bmi = w / (hm * hm);

        double bmr = 10 * w + 6.25 * h - 5 * age + (male == 1 ? 5 : -161);

        double fat;
        if (age >= 16) {
            fat = 1.20 * bmi + 0.23 * age - 10.8 * male - 5.4;
        } else {
            fat = 1.51 * bmi - 0.70 * age - 3.6 * male + 1.4;
        }
        if (impedance > 0) {
            double ffmBia = male == 1
                    ? -10.68 + 0.65 * h * h / impedance + 0.26 * w + 0.02 * impedance
                    : -9.53 + 0.69 * h * h / impedance + 0.17 * w + 0.02 * impedance;
            double fatBia = (w - ffmBia) / w * 100.0;
            fat = (fat + fatBia) / 2.0;
        }
        fat = clamp(fat, 3.0, 60.0);

        double fatKg = w * fat / 100.0;
        double ffm = w - fatKg;
        double water = 0.732 * ffm / w * 100.0;
        double protein = 0.194 * ffm / w * 100.0;
        double bone = 0.056 * ffm;
        double muscle = ffm - bone;

        // Visceral fat level (own approximation): grows with the fat-mass index (fat kg / m^2)
        // and with age, faster for men; up to 9 counts as normal.
        double fmi = fatKg / (hm * hm);
        double vfal = male == 1 ? 0.9 * fmi + 0.08 * age - 1 : 0.6 * fmi + 0.06 * age - 1;

        // Mid-point of the usual healthy fat range: 15 % for men, 25 % for women.
        double fatMid = male == 1 ? 15.0 : 25.0;
        // Body age (own approximation): one year older for every 2 points of fat above the
        // mid-point, younger below it, at most 10 years either way.
        double bodyAge = clamp(age + (fat - fatMid) / 2.0, age - 10, age + 10);
        // Score (own approximation): 100 less 2 per BMI unit away from 22 and 1.5 per fat point
        // away from the mid-point.
        double score = clamp(100 - 2 * Math.abs(bmi - 22) - 1.5 * Math.abs(fat - fatMid), 0, 100);

        int bmiClass = bmi < 18.5 ? 0 : (bmi <= 24 ? 1 : 2);
        double fatHigh = male == 1 ? 20 : 30;
        double fatLow = male == 1 ? 11 : 21;
        int fatClass = fat > fatHigh ? 0 : (fat < fatLow ? 2 : 1);

        htBMI = round1(bmi);
        htBMR = (int) Math.round(bmr);
        htBodyfatPercentage = round1(fat);
        htBodyfatKg = round1(fatKg);
        htWaterPercentage = round1(water);
        htProteinPercentage = round1(protein);
        htBoneKg = round1(bone);
        htMuscleKg = round1(muscle);
        htMusclePercentage = round1(muscle / w * 100.0);
        htVFAL = (int) Math.round(clamp(vfal, 1, 30));
        htBodyAge = (int) Math.round(bodyAge);
        htBodyScore = (int) Math.round(score);
        htBodyType = 3 * bmiClass + fatClass;
        return ERROR_NONE;
    }

    private static double clamp(double v, double min, double max) {
        return v < min ? min : (v > max ? max : v);
    }

    private static double round1(double v) {
        return Math.round(v * 10.0) / 10.0;
    }
}
