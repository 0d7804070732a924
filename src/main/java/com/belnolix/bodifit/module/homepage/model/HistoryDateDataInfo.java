/*
 * Pairs the raw value behind a history cell with the text displayed for it. Both fields default to
 * empty strings.
 */
package com.belnolix.bodifit.module.homepage.model;

/**
 * @Description 历史页面的数据信息
 */


public class HistoryDateDataInfo {

    private String dateStr = "";    //cell的实际内容(可以为时间，也可以为任意格式的字符串)
    private String showText = "";   //cell显示的文本格式

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

}
