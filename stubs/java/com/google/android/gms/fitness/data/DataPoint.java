/*
 * Stand-in for Google Fit's DataPoint (com.google.android.gms.fitness.data), a plain replacement
 * written for this project: the values of one reading over a time interval.
 */
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each field of the source's data type gets an unset Value when the point is built; times are kept
 * in nanoseconds, and the package-private checks read an end time of zero as no time set.
 */
public final class DataPoint {

    private final DataSource dataSource;
    private final Map<Field, Value> values = new LinkedHashMap<Field, Value>();
    private long startNanos;
    private long endNanos;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        for (Field f : dataSource.getDataType().getFields()) {
            values.put(f, new Value(f.getFormat()));
        }
    }

    /**
     * @throws IllegalArgumentException when the start is after the end
     */
    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        long start = timeUnit.toNanos(startTime);
        long end = timeUnit.toNanos(endTime);
        if (start > end) {
            throw new IllegalArgumentException("Start time " + startTime + " is after end time " + endTime);
        }
        this.startNanos = start;
        this.endNanos = end;
        return this;
    }

    /**
     * @throws IllegalArgumentException when the field is not one of the data type's
     */
    public Value getValue(Field field) {
        Value v = values.get(field);
        if (v == null) {
            throw new IllegalArgumentException(field + " is not a field of " + dataSource.getDataType());
        }
        return v;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    boolean hasTime() {
        return endNanos > 0;
    }

    boolean allValuesSet() {
        for (Value v : values.values()) {
            if (!v.isSet()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "DataPoint{" + getDataType() + " " + values + " [" + getStartTime(TimeUnit.MILLISECONDS)
                + ", " + getEndTime(TimeUnit.MILLISECONDS) + "] ms}";
    }
}
