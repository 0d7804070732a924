/*
 * One month in a picker list, pairing its number with a selected flag that starts false and
 * changes only through setSelect.
 */
package com.belnolix.bodifit.widget.entity;

/**
 * 月份选择中的一个月，number 为 1 到 12
 */
public class MonthEntity {
    private int number;
    private boolean isSelect = false;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
