/*
 * Holds a Wi-Fi socket endpoint (host text, port, TCP/UDP protocol, server/client role) and
 * supplies static checks for it. Host and port each have String and byte[] validators, so the same
 * rules apply to typed text and to raw bytes. The String forms encode with the platform default
 * charset and pass on to the byte forms. isValid combines the host check, the int port range and
 * non-null enums, while the nested enums map integer codes to constants through getInstance.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import android.text.TextUtils;

import com.belnolix.devicelib.utils.Utils;

public class WifiSocketInfo {
    //socket ip地址或域名 最大长度67
    private String ipOrDomainName;
    //socket 端口号 ["0"-"65535"]
    private int port;
    //网络协议 tcp / udp
    private NetworkProtocol networkProtocol;
    //网络角色
    private NetworkRole networkRole;

    /**
     * Returns false for null. Otherwise every field must pass: the host through the String check,
     * the port within 0..65535, and both enums set. A default-constructed instance therefore
     * fails.
     */
    public static boolean isValid(WifiSocketInfo socketInfo) {
        if (socketInfo == null) {
            return false;
        }

        return isValidIpOrDomainName(socketInfo.getIpOrDomainName())
                && isValidPort(socketInfo.port)
                && socketInfo.networkProtocol != null
                && socketInfo.networkRole != null;
    }

    //判断域名是否有效
    public static boolean isValidIpOrDomainName(String ipOrDomainName) {
        if (TextUtils.isEmpty(ipOrDomainName)) {
            return false;
        }
        // The byte array comes from the default charset, so the 67 limit counts encoded bytes
        // rather than characters.
        return isValidIpOrDomainName(ipOrDomainName.getBytes());
    }

    public static boolean isValidIpOrDomainName(byte[] bytes) {
        String domainName = new String(bytes);
        // The bytes are decoded back with the default charset for Utils.isDomainName, and then the
        // raw length must be 1..67. An empty array fails the length test.
        return Utils.isDomainName(domainName) && bytes.length >= 1 && bytes.length <= 67;
    }

    //判断端口是否有效
    public static boolean isValidPort(String port) {
        boolean valid = true;
        // Any parse failure, including null, empty or non-numeric text, yields false. "65536"
        // parses but fails the range check, and "-1" parses but fails as negative.
        try {
            int portValue = Integer.parseInt(port);
            valid = isValidPort(portValue);
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }

    public static boolean isValidPort(byte[] bytes) {
        String port = new String(bytes);
        boolean valid = true;
        // Length is limited to 1..5 bytes before parsing, so "065535" (six bytes) is rejected even
        // though its value is in range.
        if (TextUtils.isEmpty(port) || bytes.length < 1 || bytes.length > 5) {
            valid = false;
        }
        if (!valid) {
            return valid;
        }
        try {
            int portValue = Integer.valueOf(port);
            // "70000" passes the length check and parses, then fails the 0..65535 range.
            valid = isValidPort(portValue);
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }

    public static boolean isValidPort(int port) {
        return port >= 0 && port <= 65535;
    }

    public WifiSocketInfo() {
    }

    public WifiSocketInfo(String ipOrDomainName, int port, NetworkProtocol networkProtocol, NetworkRole networkRole) {
        this.ipOrDomainName = ipOrDomainName;
        this.port = port;
        this.networkProtocol = networkProtocol;
        this.networkRole = networkRole;
    }

    public String getIpOrDomainName() {
        return ipOrDomainName;
    }

    public void setIpOrDomainName(String ipOrDomainName) {
        this.ipOrDomainName = ipOrDomainName;
    }

    public int getPort() {
        return port;
    }

    /**
     * Encodes the port as decimal text: 8080 becomes the four bytes of "8080", the same form that
     * isValidPort(byte[]) reads.
     */
    public byte[] getPortByteArray(){
        String portStr = String.valueOf(port);
        byte[] portByteArray = portStr.getBytes();
        return portByteArray;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public NetworkProtocol getNetworkProtocol() {
        return networkProtocol;
    }

    public void setNetworkProtocol(NetworkProtocol networkProtocol) {
        this.networkProtocol = networkProtocol;
    }

    public NetworkRole getNetworkRole() {
        return networkRole;
    }

    public void setNetworkRole(NetworkRole networkRole) {
        this.networkRole = networkRole;
    }

    @Override
    public String toString() {
        return "WifiSocketInfo{" +
                "ipOrDomainName='" + ipOrDomainName + '\'' +
                ", port=" + port +
                ", networkProtocol=" + networkProtocol +
                ", networkRole=" + networkRole +
                '}';
    }

    //网络角色
    public static enum NetworkRole {
        SERVER(0), // 服务器
        CLIENT(1); // 客户端

        private int val;

        public static NetworkRole getInstance(int val) {
            NetworkRole[] values = NetworkRole.values();
            // Indexes by ordinal, not by val, so it relies on each constant's val equalling its
            // declaration position. Out-of-range input such as 2 or -1 returns null.
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }

        private NetworkRole(int var) {
            this.val = var;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return "NetworkRole{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }

    //网络协议
    public static enum NetworkProtocol {
        TCP(0), // tcp
        UDP(1); // udp

        private int val;

        public static NetworkProtocol getInstance(int val) {
            NetworkProtocol[] values = NetworkProtocol.values();
            // Same ordinal lookup as NetworkRole: 0 gives TCP, 1 gives UDP, and anything else
            // gives null.
            if (val >= 0 && val < values.length) {
                return values[val];
            }
            return null;
        }

        private NetworkProtocol(int var) {
            this.val = var;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return "NetworkProtocol{" +
                    "val=" + val +
                    "} " + super.toString();
        }
    }
}
