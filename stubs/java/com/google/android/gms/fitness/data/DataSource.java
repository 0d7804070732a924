/*
 * Stand-in for Google Fit's DataSource (com.google.android.gms.fitness.data), a plain replacement
 * written for this project: who writes a data stream, and of which data type.
 */
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {

    /** Data as measured, not derived from other data. */
    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final String streamName;
    private final int type;

    private DataSource(Builder b) {
        this.appPackageName = b.appPackageName;
        this.dataType = b.dataType;
        this.streamName = b.streamName;
        this.type = b.type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getStreamName() {
        return streamName;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "DataSource{" + dataType + ", " + appPackageName + ", " + streamName + "}";
    }

    public static final class Builder {

        private String appPackageName;
        private DataType dataType;
        private String streamName = "";
        private int type = -1;

        public Builder setAppPackageName(Context context) {
            this.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName == null ? "" : streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * @throws IllegalStateException when the data type or the source type is missing
         */
        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (type < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
