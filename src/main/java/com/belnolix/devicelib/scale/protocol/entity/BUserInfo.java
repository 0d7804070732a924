/*
 * Holds one user profile as the old-protocol scale knows it: id, height, age, sex and weight. A
 * new profile starts with id 255 until setId records an assigned id, and weight is set separately
 * from the profile fields.
 */
package com.belnolix.devicelib.scale.protocol.entity;

/**
 * 旧协议秤的用户信息: ID、身高、年龄、性别、体重
 */
public class BUserInfo {

    /**
     * 用户ID, 255 表示尚未分配
     */
    private int id = 255;
    /**
     * 身高 cm
     */
    private int height;
    /**
     * Stored unchecked; a zero or negative age is not rejected.
     */
    private int age;
    /**
     * 性别 1:男 0:女
     */
    private int sex;
    /**
     * 体重 kg
     */
    private float weight;

    /**
     * Leaves height, age, sex and weight at 0 and id at 255.
     */
    public BUserInfo() {
    }

    /**
     * Builds a profile for a user not yet on the scale: id stays 255 and weight stays 0 until they
     * are set.
     */
    public BUserInfo(int height, int age, int sex) {
        this.height = height;
        this.age = age;
        this.sex = sex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "BUserInfo{" +
                "id=" + id +
                ", height=" + height +
                ", age=" + age +
                ", sex=" + sex +
                ", weight=" + weight +
                '}';
    }
}
