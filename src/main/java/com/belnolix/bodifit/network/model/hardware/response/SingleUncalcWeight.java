/*
 * Read-only record of one weighing whose body-fat values are still to be worked out: the member,
 * device and body inputs it needs, with both a plain and an encrypted impedance kept as strings.
 * Only getters exist; absent fields stay 0, 0.0 or null.
 */
package com.belnolix.bodifit.network.model.hardware.response;

/**
 * 一条还没有计算体脂的称重数据
 */
public class SingleUncalcWeight {

    /**
     * 数据ID
     */
    private int id;
    /**
     * 设备MAC
     */
    private String scalesMacAddress;
    /**
     * 家庭成员ID
     */
    private int familyId;
    /**
     * 1 男；0 女
     */
    private int sex;
    /**
     * 身高(cm)
     */
    private double height;
    /**
     * 体重(kg)
     */
    private double weight;
    private int age;
    /**
     * 阻抗
     */
    private String ohm;
    /**
     * 加密阻抗
     */
    private String encryptOhm;

    /**
     * id identifies this weighing record, not the family member; familyId holds the member.
     */
    public int getId() {
        return id;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public int getFamilyId() {
        return familyId;
    }

    public int getSex() {
        return sex;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public String getOhm() {
        return ohm;
    }

    public String getEncryptOhm() {
        return encryptOhm;
    }
}
