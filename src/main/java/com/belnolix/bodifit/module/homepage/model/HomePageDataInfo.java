/*
 * Plain holder for one side-bar item: a numeric value with its unit text, a normal and a selected
 * icon resource id, a type code and a remark string. Every field starts at zero or an empty string
 * until a setter is called.
 */
package com.belnolix.bodifit.module.homepage.model;

/**
 * @Description 侧边栏的数据信息
 */


public class HomePageDataInfo {

    private double  valuer              = 0;  //数据
    private String  unitText            = "";  //单位
    /**
     * Zero is the unset default for both icon ids; Android treats resource id 0 as no resource, so
     * callers set these before showing the icons.
     */
    private int     selectIconId        = 0;   //选中之后的图片id
    private int     iconId              = 0;    //图片
    private int     type                = 0;    //类型
    private String  modifyText          = "";  //备注

    public double getValuer() {
        return valuer;
    }

    public void setValuer(double valuer) {
        this.valuer = valuer;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModifyText() {
        return modifyText;
    }

    public void setModifyText(String modifyText) {
        this.modifyText = modifyText;
    }

    public int getSelectIconId() {
        return selectIconId;
    }

    public void setSelectIconId(int selectIconId) {
        this.selectIconId = selectIconId;
    }
}
