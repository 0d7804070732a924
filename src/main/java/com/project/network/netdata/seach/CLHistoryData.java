/*
 * A plain holder for a list of strings, shaped for Gson; the list is null until it is set.
 */
package com.project.network.netdata.seach;

import java.util.List;

/**
 * 搜索记录（以Gson存入SharedPreferences）
 */
public class CLHistoryData {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
