/*
 * Pairs an Operation with Wifi STA details, giving either a read of Wifi information or a direct
 * write of STA settings. isValid rejects a missing operation and accepts a read outright. It hands
 * a write to WifiStaInfo.isValid.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

//获取Wifi相关信息或设置为STA模式信息
public class GetOrSetWifiStaInfo {
    private Operation operation;
    private WifiStaInfo wifiStaInfo;

    public static boolean isValid(GetOrSetWifiStaInfo getOrSetWifiStaInfo) {
        if (getOrSetWifiStaInfo == null || getOrSetWifiStaInfo.getOperation() == null) return false;
        // A read needs no details, so wifiStaInfo may be null here.
        if (Operation.GetWifiStaInfo == getOrSetWifiStaInfo.getOperation()) return true;
        return WifiStaInfo.isValid(getOrSetWifiStaInfo.getWifiStaInfo());
    }

    public GetOrSetWifiStaInfo(Operation operation, WifiStaInfo wifiStaInfo) {
        this.operation = operation;
        this.wifiStaInfo = wifiStaInfo;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public WifiStaInfo getWifiStaInfo() {
        return wifiStaInfo;
    }

    public void setWifiStaInfo(WifiStaInfo wifiStaInfo) {
        this.wifiStaInfo = wifiStaInfo;
    }

    @Override
    public String toString() {
        return "GetOrSetWifiStaInfo{" +
                "operation=" + operation +
                ", wifiStaInfo=" + wifiStaInfo +
                '}';
    }

    public enum Operation {
        GetWifiStaInfo(0),//获取Wifi相关信息
        SetWifiStaInfoDirectly(1);//直接设置为STA模式信息

        private int val;

        /**
         * Maps a wire value to a constant by its position in values(), which works because each
         * val equals its declaration index. 1 gives SetWifiStaInfoDirectly, while -1 or 2 give
         * null. Reordering or renumbering the constants would break this mapping.
         */
        public static Operation getInstance(int val) {
            Operation[] values = Operation.values();
            if (val < 0 || val >= values.length) return null;
            return values[val];
        }

        Operation(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            // Prints the number followed by the constant name, e.g. "Operation{val=0}
            // GetWifiStaInfo".
            return "Operation{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }
}
