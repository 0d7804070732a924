/*
 * Lists three punch kinds and maps a 1-based numeric code to one of them.
 */
package com.belnolix.devicelib.boxing.protocol.entity;

public enum FistType {
    Punch,
    Hook,
    StraightPunch;

    /**
     * Codes are 1-based: 1 gives Punch and 3 gives StraightPunch, while 0, 4 or any other
     * out-of-range code gives null.
     */
    public static FistType getInstance(int ordinal) {
        FistType[] es = FistType.values();
        if (es != null && ordinal - 1 >= 0 && ordinal - 1 < es.length) {
            return es[ordinal - 1];
        }

        return null;
    }

}
