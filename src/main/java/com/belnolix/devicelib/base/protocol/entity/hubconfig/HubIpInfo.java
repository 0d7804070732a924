/*
 * Holds the hub's IP address, subnet mask and gateway as strings, with one static check. The
 * fields have package access, so classes in this package can read and write them without the
 * accessors.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import com.belnolix.devicelib.utils.Utils;

public class HubIpInfo {
    String IP; //IP地址
    String subnetMask;//子网掩码
    String gateway;//网关地址

    public static boolean isValid(HubIpInfo hubIpInfo) {
        if (hubIpInfo == null) return false;
        // All three must pass. The address and the gateway go through Utils.isIP, and the mask
        // goes through Utils.isSubnetMask; evaluation stops at the first failure.
        return Utils.isIP(hubIpInfo.getIP()) && Utils.isSubnetMask(hubIpInfo.getSubnetMask()) && Utils.isIP(hubIpInfo.getGateway());
    }

    public HubIpInfo(String IP, String subnetMask, String gateway) {
        this.IP = IP;
        this.subnetMask = subnetMask;
        this.gateway = gateway;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @Override
    public String toString() {
        return "HubIpInfo{" +
                "IP='" + IP + '\'' +
                ", subnetMask='" + subnetMask + '\'' +
                ", gateway='" + gateway + '\'' +
                '}';
    }
}
