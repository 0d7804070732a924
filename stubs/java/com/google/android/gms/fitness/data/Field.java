/*
 * Stand-in for Google Fit's Field (com.google.android.gms.fitness.data), a plain replacement
 * written for this project: one named value of a data type.
 */
package com.google.android.gms.fitness.data;

public final class Field {

    static final int FORMAT_FLOAT = 2;

    /** Body weight in kilograms. */
    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);

    private final String name;
    private final int format;

    private Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return name;
    }
}
