/*
 * Serializable holder pairing an int source tag with a payload of any type. Because the payload is
 * typed as Object, it must itself be serializable for the holder to serialize.
 */
package com.belnolix.bodifit.baseclass.entity;

import java.io.Serializable;

public class BaseDeliverEntity implements Serializable {

    private int sourceFrom;
    private Object object;

    public int getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
