/*
 * Holds one scale user's profile: the body values inherited from BaseUserInfo plus an id, a unit
 * code and a scale address. initData copies the shared body values from another BaseUserInfo.
 */
package com.belnolix.devicelib.scale.api.entity;

import com.belnolix.devicelib.base.entity.BaseUserInfo;

public class ScaleUser extends BaseUserInfo {
    //单位
    public static final int SCALE_UNIT_KG = 0;
    public static final int SCALE_UNIT_LB = 1;
    public static final int SCALE_UNIT_ST = 2;
    public static final int SCALE_UNIT_GJ = 3;
    //用户id
    private int id = 0xff;
    //单位
    private int unit = ScaleUser.SCALE_UNIT_KG;
    /**
     * Only stored and returned here; nothing checks or formats it.
     */
    private String userScaleAddress;

    /**
     * Copies only weight, age, height and sex; id, unit and address keep their current values. A
     * null userInfo throws NullPointerException.
     */
    public void initData(BaseUserInfo userInfo){
        setWeight(userInfo.getWeight());
        setAge(userInfo.getAge());
        setHeight(userInfo.getHeight());
        setSex(userInfo.getSex());
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserScaleAddress() {
        return userScaleAddress;
    }

    public void setUserScaleAddress(String userScaleAddress) {
        this.userScaleAddress = userScaleAddress;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * No range check: any int is stored, not only the 0 to 3 constants above.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }
}
