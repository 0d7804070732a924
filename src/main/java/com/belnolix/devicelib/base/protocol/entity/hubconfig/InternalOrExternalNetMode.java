/*
 * Lists the modes the hub can run in, each with a numeric value.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

public enum InternalOrExternalNetMode {
    External(0),//hub以外网模式运行时
    Internal(1),//hub以内网模式运行时
    Mobile4G(2);//hub以4G模式运行时

    private int val;

    /**
     * Looks up a constant by its position in values(), which matches each val. 2 gives Mobile4G,
     * and -1 or 3 give null.
     */
    public static InternalOrExternalNetMode getInstance(int val) {
        InternalOrExternalNetMode[] values = InternalOrExternalNetMode.values();
        if (val < 0  || val >= values.length) return null;
        return values[val];
    }

    InternalOrExternalNetMode(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    @Override
    public String toString() {
        return "InternalOrExternalNetMode{" +
                "val=" + val +
                "} " + super.toString();
    }
}
