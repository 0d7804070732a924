/*
 * Maps an advertised device name to a scale type. It does this by prefix-matching the name against
 * the SingleDeviceName list held by UserInfoManager. -1 means no type was found, and
 * isDeviceTypeValid accepts only the three type constants.
 */
package com.belnolix.bodifit.module.hardware.entity;

import android.text.TextUtils;

import com.belnolix.bodifit.windows.UserInfoManager;

import java.util.Iterator;
import java.util.List;

public class SingleDeviceName {
    public static final int DEVICE_TYPE_NEW_BLE_SCALE=1;             //新版蓝牙秤
    public static final int DEVICE_TYPE_OLD_BLE_SCALE=2;             //老版蓝牙秤
    public static final int DEVICE_TYPE_WIFI_SCALE=3;  //Wifi Type
    private int deviceType;
    private String deviceName;

    public static boolean checkDeviceTypeByDeviceName(String deviceName) {
        // True only when a prefix match yields a type between 1 and 3.
        int deviceType = getDeviceTypeByDeviceName(deviceName);
        return isDeviceTypeValid(deviceType);
    }

    /**
     * 通过设备名称获取设备类型
     * @param deviceName 设备名称
     * @return
     */
    public static int getDeviceTypeByDeviceName(String deviceName){
        // -1 is returned for an empty name, for a null or empty list, or when no entry matches.
        int deviceType = -1;    //设备类型
        if(TextUtils.isEmpty(deviceName))
            return deviceType;
        List<SingleDeviceName> deviceNameList = UserInfoManager.getInstance().getDeviceNameList();
        if(deviceNameList == null || deviceNameList.size() == 0)
            return deviceType;
        SingleDeviceName singleDeviceName = null;
        Iterator<SingleDeviceName> iterator = deviceNameList.iterator();
        while(iterator.hasNext()){
            SingleDeviceName temp = iterator.next();
            // The first entry whose name is a prefix wins, so list order matters. With an entry
            // "Sc" of type 2 ahead of "Scale" of type 1, the name "Scale01" gets type 2.
            if(temp != null && !TextUtils.isEmpty(temp.getDeviceName()) && deviceName.startsWith(temp.getDeviceName())){
                singleDeviceName = temp;
                break;
            }
        }
        if(singleDeviceName != null){
            deviceType = singleDeviceName.getDeviceType();
        }
        return deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public static boolean isDeviceTypeValid(int deviceType) {
        // An inclusive range from DEVICE_TYPE_NEW_BLE_SCALE to DEVICE_TYPE_WIFI_SCALE. For
        // example, 3 is valid, while -1 and 4 are not.
        return deviceType >= DEVICE_TYPE_NEW_BLE_SCALE && deviceType <= DEVICE_TYPE_WIFI_SCALE;
    }
}
