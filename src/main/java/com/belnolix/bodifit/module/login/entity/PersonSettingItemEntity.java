/*
 * Describes one row of a person-setting list: the row's data type picks the layout in the adapter,
 * and getShowText picks what the row displays. When isShowInitData is false the row shows content.
 * Otherwise it shows initData, formatted by selectType with a unit suffix or year and month words
 * taken from string resources.
 */
package com.belnolix.bodifit.module.login.entity;

import android.content.Context;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.widget.PersonalInfoSelecter;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.utils.DateUtils;

public class PersonSettingItemEntity {
    public final static int DATATYPE_UNIT = 1;
    public final static int DATATYPE_PERSONINFO_CREATE = 2;
    public final static int DATATYPE_PERSONINFO_MODIFY = 3;
    private PersonalInfoSelecter.Type selectType;
    private String content;
    private boolean isChecked;
    private int textGravity;
    /**
     * Defaults to DATATYPE_UNIT; only DATATYPE_PERSONINFO_MODIFY changes the adapter's layout.
     */
    private int dataType = DATATYPE_UNIT;

    private String initData;
    private boolean isShowInitData = false;//是否显示初始数据

    public String getShowText(Context mContext) {
        boolean isShow = isShowInitData();
        if (!isShow) {
            return content;
        }

        // A null context leaves no way to read resources, so the raw initData is returned, as it
        // is for the nickname and other types.
        if (mContext == null || selectType == PersonalInfoSelecter.Type.NICKNAME || selectType == PersonalInfoSelecter.Type.OTHER) {
            return initData;
        }

        String showData = initData;
        // Reaching this switch with a null selectType throws a NullPointerException, so selectType
        // must be set whenever initial data is shown.
        switch (selectType) {
            case INITWEIGHT:
                // The unit follows the user's metric setting. With initData "60" the result is
                // "60" plus the common_kg string when metric, or "60" plus common_lb when not.
                boolean initMetric = UserInfoManager.getInstance().isMetric();
                showData = initData + mContext.getString(R.string.common_kg);
                if (!initMetric) {
                    showData = initData + mContext.getString(R.string.common_lb);
                }
                break;
            case WEIGHT:
                boolean weightMetric = UserInfoManager.getInstance().isMetric();
                showData = initData + mContext.getString(R.string.common_kg);
                if (!weightMetric) {
                    showData = initData + mContext.getString(R.string.common_lb);
                }
                break;
            // Height works the same way with common_cm and common_in.
            case HEIGHT:
                boolean mMetric = UserInfoManager.getInstance().isMetric();
                showData = initData + mContext.getString(R.string.common_cm);
                if (!mMetric) {
                    showData = initData + mContext.getString(R.string.common_in);
                }
                break;
            case TIME_YEAR_MONTH:
                // initData is split on "-". "1990-05" becomes "1990", the year word, "05" and the
                // month word. "1990" alone takes the current month from DateUtils. A null initData
                // throws here.
                String[] dataSplit = initData.split("-");
                String year = mContext.getString(R.string.personInfo_setting_year);
                String month = mContext.getString(R.string.personInfo_setting_month);
                if (dataSplit.length > 1) {
                    //有年有月
                    showData = dataSplit[0] + year + dataSplit[1] + month;
                } else {
                    //只有年
                    String mCurrentMonth = DateUtils.getCurrentMonth();
                    showData = dataSplit[0] + year + mCurrentMonth + month;
                }
                break;
            // Any other type shows initData with nothing added.
            default:
                break;
        }
        return showData;
    }

    public PersonalInfoSelecter.Type getSelectType() {
        return selectType;
    }

    public void setSelectType(PersonalInfoSelecter.Type selectType) {
        this.selectType = selectType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }

    public boolean isShowInitData() {
        return isShowInitData;
    }

    public void setShowInitData(boolean isShowInitData) {
        this.isShowInitData = isShowInitData;
    }
}
