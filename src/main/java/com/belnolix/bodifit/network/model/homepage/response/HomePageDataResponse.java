/*
 * Holds the home-page data: one current weight and two lists, one of weight messages and one of
 * SingleHistroyWeight records. Access is only through plain getters and setters with no checks, so
 * the weight is 0 and both lists are null until they are set.
 */
package com.belnolix.bodifit.network.model.homepage.response;

import java.util.List;

public class HomePageDataResponse {
    // 体重
    private double weight;
    private List<SingleWeightMessage> messageArrays;
    /**
     * Per-day history points of the same record type that WeightHistoryResponse keeps in its own
     * dataArrays.
     */
    private List<SingleHistroyWeight> dataArrays;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public List<SingleWeightMessage> getMessageArrays() {
        return messageArrays;
    }

    public void setMessageArrays(List<SingleWeightMessage> messageArrays) {
        this.messageArrays = messageArrays;
    }

    public List<SingleHistroyWeight> getDataArrays() {
        return dataArrays;
    }

    public void setDataArrays(List<SingleHistroyWeight> dataArrays) {
        this.dataArrays = dataArrays;
    }

    @Override
    public String toString() {
        return "HomePageDataResponse{" +
                "weight=" + weight +
                ", messageArrays=" + messageArrays +
                ", dataArrays=" + dataArrays +
                '}';
    }
}
