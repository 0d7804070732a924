/*
 * Holds one family member from a server reply: identity, role, nickname, photo, body values, the
 * user number on the scale, and a list selection flag. It is Serializable, so a whole member can
 * be passed between components. Only the family ID, role, nickname and photo have setters. The
 * body values, scale number and selection flag have only getters, so code here can read them but
 * never change them.
 */
package com.belnolix.bodifit.network.model.homepage.response;

import java.io.Serializable;

/**
 * 一个家庭成员
 */
public class SingleFamilyMember implements Serializable {

    private int familyId;
    /**
     * 0 主账号；其他为普通家庭成员
     */
    private int isParent;
    private String nickname;
    /**
     * 头像地址
     */
    private String photo;
    private double weight;
    private double height;
    private int age;
    /**
     * 1 男；0 女
     */
    private int sex;
    /**
     * 秤上的用户编号
     */
    private int scalesUserId;
    /**
     * 列表中是否选中
     */
    private boolean select;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    /**
     * Only 0 has a stated meaning, the main account, so test for equality with 0 rather than
     * treating the value as a boolean.
     */
    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getWeight() {
        return weight;
    }

    public double getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getScalesUserId() {
        return scalesUserId;
    }

    /**
     * There is no setter in this class, so callers can read this flag but cannot change it through
     * this type.
     */
    public boolean isSelect() {
        return select;
    }
}
