/*
 * Wraps a read or write of the mode the hub runs in: External, Internal or Mobile4G. A true
 * getOrSet marks a read, which is valid with a null mode. A write is valid only when a mode is
 * set.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

//获取/设置以内网还是外网模式运行
public class GetOrSetInternalOrExternalNetMode {
    private boolean getOrSet;
    private InternalOrExternalNetMode internalOrExternalNetMode;//内网模式或外网模式，以下附带值

    public static boolean isValid(GetOrSetInternalOrExternalNetMode getOrSetInternalOrExternalNetMode) {
        if (getOrSetInternalOrExternalNetMode == null) return false;
        // A read never looks at the mode field because of the short-circuit, so callers may build
        // a read as new GetOrSetInternalOrExternalNetMode(true, null).
        return getOrSetInternalOrExternalNetMode.isGetOrSet() || getOrSetInternalOrExternalNetMode.getInternalOrExternalNetMode() != null;
    }

    public GetOrSetInternalOrExternalNetMode(boolean getOrSet, InternalOrExternalNetMode internalOrExternalNetMode) {
        this.getOrSet = getOrSet;
        this.internalOrExternalNetMode = internalOrExternalNetMode;
    }

    public boolean isGetOrSet() {
        return getOrSet;
    }

    public void setGetOrSet(boolean getOrSet) {
        this.getOrSet = getOrSet;
    }

    public InternalOrExternalNetMode getInternalOrExternalNetMode() {
        return internalOrExternalNetMode;
    }

    public void setInternalOrExternalNetMode(InternalOrExternalNetMode internalOrExternalNetMode) {
        this.internalOrExternalNetMode = internalOrExternalNetMode;
    }

    @Override
    public String toString() {
        return "GetOrSetInternalOrExternalNetMode{" +
                "getOrSet=" + getOrSet +
                ", internalOrExternalNetMode=" + internalOrExternalNetMode +
                '}';
    }
}
