/*
 * Read-only model of one family member as the server describes it: profile fields, the linked
 * scale's MAC, type and user number, and whether the member is the main account. Only getters
 * exist, so nothing here changes the values once filled; a field missing from the data stays 0,
 * 0.0 or null.
 */
package com.belnolix.bodifit.network.model.family.response;

/**
 * 家庭成员信息
 */
public class FamilyInfoResponse {

    /**
     * 0 主账号；其他为普通家庭成员
     */
    private int isParent;
    /**
     * 1 男；0 女
     */
    private int sex;
    /**
     * 绑定的体脂秤MAC
     */
    private String scalesMacAddress;
    /**
     * 头像地址
     */
    private String photo;
    private double height;
    private double weight;
    /**
     * 生日 "yyyy-MM-dd"
     */
    private String birthday;
    private String nickname;
    /**
     * 初始体重
     */
    private double initWeight;
    /**
     * 体脂秤类型
     */
    private String deviceType;
    /**
     * 秤上的用户编号
     */
    private int scalesUserId;

    public int getIsParent() {
        return isParent;
    }

    public int getSex() {
        return sex;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public String getPhoto() {
        return photo;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public double getInitWeight() {
        return initWeight;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getScalesUserId() {
        return scalesUserId;
    }
}
