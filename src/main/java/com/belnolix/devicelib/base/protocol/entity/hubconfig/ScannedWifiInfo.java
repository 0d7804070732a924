/*
 * Describes one Wifi network found by a scan around the device, and can be passed through an
 * Android Parcel. isValid checks the fields before use. writeToParcel and the Parcel constructor
 * must stay in step: both handle channel, SSID, BSSID, auth mode, encryption algorithm and signal
 * strength in that order. The two enum fields travel as ordinals, with -1 standing for null.
 */
package com.belnolix.devicelib.base.protocol.entity.hubconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnolix.devicelib.utils.Utils;

//扫描到设备周围环境中存在的Wifi信息
public class ScannedWifiInfo implements Parcelable {
    private int signalChannel;//信号频道，即所处传输信道
    private String SSID;//Wifi名称
    private String BSSID;//Wifi的MAC地址
    private WifiStaInfo.AuthMode authMode;//认证模式
    private WifiStaInfo.EncryptionAlgorithm encryptionAlgorithm;//加密算法
    private int signalStrengthPercent;//信号强度（百分比），取值范围：0-100%

    /**
     * Rejects a null object, a channel of 0 or less, and a BSSID that fails Utils.isMac. It also
     * rejects a missing auth mode or encryption algorithm, and a strength outside 0 to 100. SSID
     * is not checked, so an empty or null name passes. Channel 6 with strength 75 passes, while
     * strength 101 fails.
     */
    public static boolean isValid(ScannedWifiInfo scannedWifiInfo) {
        if (scannedWifiInfo == null || scannedWifiInfo.getSignalChannel() <= 0 || !Utils.isMac(scannedWifiInfo.getBSSID()) || scannedWifiInfo.getAuthMode() == null || scannedWifiInfo.getEncryptionAlgorithm() == null
                || scannedWifiInfo.getSignalStrengthPercent() < 0 || scannedWifiInfo.getSignalStrengthPercent() > 100) return false;
        return true;
    }

    public ScannedWifiInfo(int signalChannel, String SSID, String BSSID, WifiStaInfo.AuthMode authMode, WifiStaInfo.EncryptionAlgorithm encryptionAlgorithm, int signalStrengthPercent) {
        this.signalChannel = signalChannel;
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.authMode = authMode;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.signalStrengthPercent = signalStrengthPercent;
    }

    public int getSignalChannel() {
        return signalChannel;
    }

    public void setSignalChannel(int signalChannel) {
        this.signalChannel = signalChannel;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public WifiStaInfo.AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(WifiStaInfo.AuthMode authMode) {
        this.authMode = authMode;
    }

    public WifiStaInfo.EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(WifiStaInfo.EncryptionAlgorithm encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public int getSignalStrengthPercent() {
        return signalStrengthPercent;
    }

    public void setSignalStrengthPercent(int signalStrengthPercent) {
        this.signalStrengthPercent = signalStrengthPercent;
    }

    /**
     * Android uses this static CREATOR to rebuild objects from a Parcel; it passes the work to the
     * protected constructor.
     */
    public static final Creator<ScannedWifiInfo> CREATOR = new Creator<ScannedWifiInfo>() {
        @Override
        public ScannedWifiInfo createFromParcel(Parcel in) {
            return new ScannedWifiInfo(in);
        }

        @Override
        public ScannedWifiInfo[] newArray(int size) {
            return new ScannedWifiInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
     * shift every later field.
     */
    protected ScannedWifiInfo(Parcel in) {
        signalChannel = in.readInt();
        SSID = in.readString();
        BSSID = in.readString();
        int authModeOrdinal = in.readInt();
        // A stored -1 restores null without calling getInstance; any other ordinal is passed to
        // AuthMode.getInstance.
        authMode = (authModeOrdinal < 0 ? null : WifiStaInfo.AuthMode.getInstance(authModeOrdinal));
        int encryptionAlgorithmOrdinal = in.readInt();
        encryptionAlgorithm = (encryptionAlgorithmOrdinal < 0 ? null : WifiStaInfo.EncryptionAlgorithm.getInstance(encryptionAlgorithmOrdinal));
        signalStrengthPercent = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(signalChannel);
        parcel.writeString(SSID);
        parcel.writeString(BSSID);
        // A null enum is written as -1, which the reading constructor turns back into null.
        parcel.writeInt(authMode != null ? authMode.ordinal() : -1);
        parcel.writeInt(encryptionAlgorithm != null ? encryptionAlgorithm.ordinal() : -1);
        parcel.writeInt(signalStrengthPercent);
    }

    @Override
    public String toString() {
        return "ScannedWifiInfo{" +
                "signalChannel=" + signalChannel +
                ", SSID='" + SSID + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ", authMode=" + authMode +
                ", encryptionAlgorithm=" + encryptionAlgorithm +
                ", signalStrengthPercent=" + signalStrengthPercent +
                '}';
    }
}
