/*
 * Wraps the kettlebell's history as one list of sport-type count records. Because the reference is
 * shared, changes made through the caller's list and through the getter are visible to each other.
 * toString prints a null list as "null".
 */
package com.belnolix.devicelib.kettlebell.api.entity;

import com.belnolix.devicelib.base.protocol.entity.SportTypeCntEntity;

import java.util.List;

/**
 * 壶铃历史数据: 运动记录列表
 * The list is kept as passed in, not copied.
 */
public class HistoryDataEntity {

    private List<SportTypeCntEntity> listSportTypeCntData;

    public HistoryDataEntity(List<SportTypeCntEntity> listSportTypeCntData) {
        this.listSportTypeCntData = listSportTypeCntData;
    }

    public List<SportTypeCntEntity> getListSportTypeCntData() {
        return listSportTypeCntData;
    }

    public void setListSportTypeCntData(List<SportTypeCntEntity> listSportTypeCntData) {
        this.listSportTypeCntData = listSportTypeCntData;
    }

    @Override
    public String toString() {
        return "HistoryDataEntity{" +
                "listSportTypeCntData=" + listSportTypeCntData +
                '}';
    }
}
