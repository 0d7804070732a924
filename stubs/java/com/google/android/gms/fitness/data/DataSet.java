/*
 * Stand-in for Google Fit's DataSet (com.google.android.gms.fitness.data), a plain replacement
 * written for this project: the data points of one data source.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException("dataSource is null");
        }
        return new DataSet(dataSource);
    }

    /** A new point of this set's source; it joins the set only through add. */
    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    /**
     * @throws IllegalArgumentException when the point is of another source, has no time, or has
     *                                  a field without value
     */
    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataSource() != dataSource) {
            throw new IllegalArgumentException("Data point does not belong to " + dataSource);
        }
        if (!dataPoint.hasTime()) {
            throw new IllegalArgumentException("Data point has no time: " + dataPoint);
        }
        if (!dataPoint.allValuesSet()) {
            throw new IllegalArgumentException("Data point has unset fields: " + dataPoint);
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
