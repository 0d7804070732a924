/*
 * Holds the user's weight, age, height and sex, passed to the device SDK when connecting. Every
 * field defaults to 0 until set. Height is a whole int, so a value such as 172.5 cm has to be
 * converted by the caller; a cast gives 172.
 */
package com.belnolix.devicelib.base.entity;

/**
 * 用户基础信息(体重、年龄、身高、性别), 连接设备时传给SDK
 */
public class BaseUserInfo {

    /**
     * 体重 kg
     */
    private float weight;
    /**
     * 年龄
     */
    private int age;
    /**
     * 身高 cm
     */
    private int height;
    /**
     * 性别 1:男 0:女
     */
    private int sex;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Prints every field as a plain number, with weight as a float such as 65.5.
        return "BaseUserInfo{" +
                "weight=" + weight +
                ", age=" + age +
                ", height=" + height +
                ", sex=" + sex +
                '}';
    }
}
