/*
 * Describes one notification channel as a service, characteristic and descriptor UUID, plus flags
 * and a counter that record whether and how often it was opened. BleDevice.notifyByUUID looks up
 * the three UUIDs on the connected GATT and returns one of the STATE codes defined here.
 * BleDevice.resetDeviceStatus clears isOpen on every entry.
 */
package com.belnolix.devicelib.base.control.entity;

import java.util.UUID;

public class DeviceUUID {

    public static final String DEFAULT_DESCRIPTORUUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * 打开/关闭通道的执行结果
     */
    public static final int STATE_FAIL = 1;
    /**
     * Return codes of BleDevice.notifyByUUID: STATE_NO_EXECUTE when nothing was attempted,
     * STATE_NO_SERVICE when the device lacks the channel, and STATE_FAIL when either GATT call was
     * refused.
     */
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_NO_SERVICE = 3;
    public static final int STATE_NO_EXECUTE = 4;

    /**
     * UUID的服务
     */
    private UUID serviceUUID;
    /**
     * UUID的特征
     */
    private UUID characterUUID;
    /**
     * UUID的通道
     */
    private UUID descriptorUUID;
    /**
     * 记录UUID是否已经打开通道,意为它所在的Character是否已经打开通道
     */
    private boolean isOpen = false;

    /**
     * 已经打开过一次通道(打开失败)
     * 防止重连后再次打开
     */
    private boolean connectOpen = false;


    /**
     * 打开该通道的次数
     */
    private int openCount = 0;

    public static final int REOPEN_MAX = 3;

    /**
     * Leaves every UUID null; notifyByUUID returns STATE_NO_EXECUTE until the service and
     * characteristic are set.
     */
    public DeviceUUID() {
    }

    /**
     * @param service    服务的UUID
     * @param character  特征的UUID
     * @param descriptor 通道的UUID
     */
    public DeviceUUID(String service, String character, String descriptor) {
        // UUID.fromString throws IllegalArgumentException on a malformed string and
        // NullPointerException on null, so a bad table entry fails at construction.
        serviceUUID = UUID.fromString(service);
        characterUUID = UUID.fromString(character);
        descriptorUUID = UUID.fromString(descriptor);
    }

    public DeviceUUID(String service, String character) {
        // Falls back to DEFAULT_DESCRIPTORUUID as the descriptor.
        this(service, character, DEFAULT_DESCRIPTORUUID);
    }

    public int getOpenCount() {
        return openCount;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public boolean isConnectOpen() {
        return connectOpen;
    }

    public void setConnectOpen(boolean connectOpen) {
        this.connectOpen = connectOpen;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public UUID getCharacterUUID() {
        return characterUUID;
    }

    public void setCharacterUUID(UUID characterUUID) {
        this.characterUUID = characterUUID;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public UUID getDescriptorUUID() {
        return descriptorUUID;
    }

    public void setDescriptorUUID(UUID descriptorUUID) {
        this.descriptorUUID = descriptorUUID;
    }

    @Override
    public String toString() {
        // The descriptor and the open-state fields are left out, so two entries that differ only
        // in those print the same.
        return "DeviceUUID{" +
                "serviceUUID=" + serviceUUID +
                ", characterUUID=" + characterUUID +
                '}';
    }
}
