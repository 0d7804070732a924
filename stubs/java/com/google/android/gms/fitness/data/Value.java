/*
 * Stand-in for Google Fit's Value (com.google.android.gms.fitness.data), a plain replacement written
 * for this project: the value of one field of a data point.
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private final int format;
    private boolean set;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not a float field");
        }
        this.floatValue = value;
        this.set = true;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not a float field");
        }
        return floatValue;
    }

    public boolean isSet() {
        return set;
    }

    @Override
    public String toString() {
        return set ? String.valueOf(floatValue) : "unset";
    }
}
