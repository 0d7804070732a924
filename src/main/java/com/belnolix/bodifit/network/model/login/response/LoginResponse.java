/*
 * Holds the main account returned by login: the user and family IDs, profile values, and the
 * current scale binding (MAC, user number on the scale, and phone device ID). There are only
 * getters, so code here never changes the values after they arrive. The caller reads updateStatus
 * to decide whether the profile must be completed before going on.
 */
package com.belnolix.bodifit.network.model.login.response;

/**
 * 登录返回的主账号信息
 */
public class LoginResponse {

    private int userId;
    /**
     * 1 资料未完善，需要先完善个人信息
     */
    private int updateStatus;
    /**
     * 主账号对应的家庭成员ID
     */
    private int familyId;
    private String nickname;
    /**
     * 头像地址
     */
    private String photo;
    /**
     * 1 男；0 女
     */
    private int sex;
    /**
     * 生日 "yyyy-MM-dd"
     */
    private String birthday;
    private double height;
    private double weight;
    /**
     * 绑定的体脂秤MAC
     */
    private String scalesMacAddress;
    /**
     * 秤上的用户编号
     */
    private int scalesUserId;
    /**
     * 绑定秤时的手机设备号
     */
    private String phoneDeviceId;

    public int getUserId() {
        return userId;
    }

    /**
     * Only the value 1 has a stated meaning, so compare with 1 rather than testing for non-zero.
     */
    public int getUpdateStatus() {
        return updateStatus;
    }

    /**
     * This is the main account's own entry among the family members, separate from userId.
     */
    public int getFamilyId() {
        return familyId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public double getHeight() {
        return height;
    }

    public double getWeight() {
        return weight;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public int getScalesUserId() {
        return scalesUserId;
    }

    public String getPhoneDeviceId() {
        return phoneDeviceId;
    }
}
