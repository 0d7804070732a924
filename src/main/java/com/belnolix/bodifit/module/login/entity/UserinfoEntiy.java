/*
 * Holds one user profile with nickname, sex, body measurements, birthday, photo and scale details,
 * and initUserinfo copies those values from a FamilyInfoResponse. Apart from that copy, the
 * getters and setters store values without any checks.
 */
package com.belnolix.bodifit.module.login.entity;

import com.belnolix.bodifit.network.model.family.response.FamilyInfoResponse;

public class UserinfoEntiy {
    /**
     * sex is meant to hold one of these two codes, but initUserinfo copies the response value as
     * is, with no check against them.
     */
    public static final int SEX_WOMAN = 0;
    public static final int SEX_MAN = 1;
    private String nickname;//昵称
    private int sex;//性别
    private double weight;//体重
    private String birthday;//生日
    /**
     * initUserinfo never sets photoID, so after a copy it keeps its earlier value, while photoURl
     * receives the response's photo.
     */
    private int photoID;
    private String photoURl;
    private double height;//身高
    private boolean isMainAccoun;//是否是主账户
    private String scalesMacAddress;//体重秤mac
    private double initWeight;//初始体重
    private String deviceType; //体重秤类型
    private int scalesUserId; //本地数据库id

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPhotoID() {
        return photoID;
    }

    public void setPhotoID(int photoID) {
        this.photoID = photoID;
    }

    public String getPhotoURl() {
        return photoURl;
    }

    public void setPhotoURl(String photoURl) {
        this.photoURl = photoURl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getScalesMacAddress() {
        return scalesMacAddress;
    }

    public void setScalesMacAddress(String scalesMacAddress) {
        this.scalesMacAddress = scalesMacAddress;
    }

    public boolean isMainAccoun() {
        return isMainAccoun;
    }

    public void setMainAccoun(boolean isMainAccoun) {
        this.isMainAccoun = isMainAccoun;
    }

    public double getInitWeight() {
        return initWeight;
    }

    public void setInitWeight(double initWeight) {
        this.initWeight = initWeight;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getScalesUserId() {
        return scalesUserId;
    }

    public void setScalesUserId(int scalesUserId) {
        this.scalesUserId = scalesUserId;
    }

    /**
     * A null response returns at once and leaves every field unchanged. Otherwise each field
     * except photoID is overwritten, including with any nulls the response carries.
     */
    public void initUserinfo(FamilyInfoResponse response) {
        if (response == null) {
            return;
        }
        // The flag is inverted from the response: an isParent of 0 marks the main account, and any
        // other value, such as 1, clears it.
        setMainAccoun(response.getIsParent() == 0);
        setSex(response.getSex());
        setScalesMacAddress(response.getScalesMacAddress());
        setPhotoURl(response.getPhoto());
        setHeight(response.getHeight());
        setWeight(response.getWeight());
        setBirthday(response.getBirthday());
        setNickname(response.getNickname());
        setInitWeight(response.getInitWeight());
        setDeviceType(response.getDeviceType());
        setScalesUserId(response.getScalesUserId());
    }
}
