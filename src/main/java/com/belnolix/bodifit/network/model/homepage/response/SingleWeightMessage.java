/*
 * One unassigned weigh-in as received from the server. Its id is the kind of record ID that
 * DistributeWeightRequest sends as id, or joins with commas into ids.
 */
package com.belnolix.bodifit.network.model.homepage.response;

import java.io.Serializable;

/**
 * 一条还没有分配给家庭成员的称重数据
 */
public class SingleWeightMessage implements Serializable {

    /**
     * 数据ID
     */
    private int id;
    /**
     * 体重(kg)
     */
    private double weight;
    /**
     * 列表中是否选中
     */
    private boolean seleted;

    public int getId() {
        return id;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * The flag has only a getter here, so outside code can read it but cannot set it.
     */
    public boolean isSeleted() {
        return seleted;
    }
}
