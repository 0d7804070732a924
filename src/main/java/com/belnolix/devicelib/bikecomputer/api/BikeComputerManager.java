/*
 * Singleton manager for a bike computer that sends app commands through pushAPPDataToAnalyzer,
 * each as a read-type and subtype code pair plus a payload, and receives parsed device data in
 * onAnalyzedData, which dispatches on read type. The device's transfer-layer version (read type 5)
 * decides whether pairing uses system BLE pairing or a six-digit password, and it triggers a UTC
 * sync. getFileNameList or getFile sets isRequestingData. NRT subtype 2 chunks are passed to
 * FileUtil.saveDataToFile for the path built from mFileCachePath and currentDownloadFileName.
 * Subtype 255 ends the request and notifies registered callbacks with either the finished file or
 * the name list.
 */
package com.belnolix.devicelib.bikecomputer.api;

import android.text.TextUtils;
import android.util.Log;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.dispatcher.Dispatcher;
import com.belnolix.devicelib.base.dispatcher.DispatcherFactory;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.FileInfo;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.bikecomputer.api.entity.DeleteFileSetting;
import com.belnolix.devicelib.bikecomputer.api.interfaces.GetFitFileDataCallback;
import com.belnolix.devicelib.utils.BleConstanst;
import com.belnolix.devicelib.utils.FileUtil;
import com.belnolix.devicelib.utils.FitBleSPUtils;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.LogUtils;
import com.belnolix.devicelib.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class BikeComputerManager extends Manager {
    private static final String TAG = BikeComputerManager.class.getSimpleName();
    private static volatile BikeComputerManager bikeComputerManager;
    /**
     * A transfer-layer version at or below this value needs system BLE pairing: version 1 gives
     * true, version 2 gives false.
     */
    private static final int TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED = 1;
    /**
     * Matches exactly six ASCII digits, so "123456" passes while "12345" and "1234567" fail.
     */
    private static final String VALID_PAIR_PWD_FORMAT = "^\\d{6}$";

    public static final String DEFAULT_FILE_DIRECTORY_PATH = FileUtil.FILE_CACHE_PATH_ROOT + "FitFile" + File.separator;

    /**
     * Both stay null until the device reports its version under read type 5; while
     * needSysBlePaired is null, pair returns false.
     */
    private Integer hardwareVersion = null;
    private Boolean needSysBlePaired = null;
    /**
     * Set false when a password is sent and set back to true by confirmPassword.
     */
    private boolean isPairedSuccess = true;
    private String currentDownloadFileName;
    /**
     * Set when a file list or a file is requested, and cleared when NRT subtype 255 arrives or the
     * device disconnects. While it is set, couldRequestFileData refuses new requests.
     */
    private boolean isRequestingData;
    private String mFileCachePath;

    private Set<GetFitFileDataCallback> getFitFileDtaCallbackSet = new HashSet<>();

    private BikeComputerManager(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Double-checked locking on the volatile field creates one instance, with its dispatcher built
     * for DeviceType.BikeComputer, and later calls skip the lock.
     */
    public static BikeComputerManager getInstance() {
        if (bikeComputerManager == null) {
            synchronized (BikeComputerManager.class) {
                if (bikeComputerManager == null) {
                    Dispatcher dispatcher = DispatcherFactory.newInstance(DeviceType.BikeComputer);
                    bikeComputerManager = new BikeComputerManager(dispatcher);
                }
            }
        }
        return bikeComputerManager;
    }

    // 获取设备固件版本
    public Integer getHardwareVersion() {
        return hardwareVersion;
    }

    private int synDataStatus = -1;

    // 设置实时数据开关
    private void setRTSwitch(int setting) {
        // Sent as command 1/4; processing subtype 2 under read type 3 calls this with 1 before the
        // time sync.
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        uploadCtrlSwitch.RtDatSetting = setting;
        pushAPPDataToAnalyzer(1, 4, uploadCtrlSwitch);
    }

    // 设置UTC时间(以秒单位)
    public void setUTC() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Only ZONE_OFFSET is added, not DST_OFFSET, so the value is epoch seconds shifted to
        // standard local time: at +8h the offset is 28800, so utc is epoch seconds + 28800.
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET) / 1000;
        long utc = (calendar.getTimeInMillis() / 1000) + zoneOffset;

        //app时间同步记录
        Array.syncUtc.lastSyncUtc = utc;
        FitBleSPUtils.getInstance(FitBleKit.getInstance().getContext())
                .addOrModify("lastSyncUtc",Array.syncUtc.lastSyncUtc);

        pushAPPDataToAnalyzer(1, 8, utc);
    }

    public Boolean getNeedSysBlePaired() {
        return needSysBlePaired;
    }

    public void confirmPassword() {
        setPairedSuccess(true);
        LogUtils.i( TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发送配对成功");
        // 00 is an int literal equal to 0.
        pushAPPDataToAnalyzer(1, 17, 00);
    }

    // 需要配对密码的设备完成配对
    public boolean pair(String pairPwd) {
        // System pairing needs no password; otherwise the password is checked here, so a rejected
        // one returns false instead of reaching the check in sendPairPassword, which throws.
        if (needSysBlePaired != null) {
            if (needSysBlePaired) {
                setEnterPairMode();
            } else {
                if (TextUtils.isEmpty(pairPwd) || !pairPwd.matches(VALID_PAIR_PWD_FORMAT)) {
                    return false;
                }
                sendPairPassword(pairPwd);
            }
            return true;
        }
        return false;
    }

    /**
     * Backed by a HashSet, so adding a callback already present returns false and it is still
     * notified only once.
     */
    public boolean registerGetFitFileDataCallback(GetFitFileDataCallback getFitFileDataCallback) {
        if (getFitFileDataCallback != null) {
            return getFitFileDtaCallbackSet.add(getFitFileDataCallback);
        }
        return false;
    }

    public boolean unregisterGetFitFileDataCallback(GetFitFileDataCallback getFitFileDataCallback) {
        if (getFitFileDataCallback != null) {
            return getFitFileDtaCallbackSet.remove(getFitFileDataCallback);
        }
        return false;
    }

    // 获取所有文件名
    public boolean getFileNameList() {
        // Refused while another list or file request is open or the FD00_FD19 channel is closed.
        if (!couldRequestFileData()) {
            return false;
        }
        pushAPPDataToAnalyzer(6, 1, null);
        isRequestingData = true;
        return true;
    }

    // 获取文件
    public boolean getFile(String fileCachePath, String downloadFileName) {
        // 如果没有打开FD00_FD19通道，或者请求其他数据还没结束，则返回false
        if (!couldRequestFileData() || TextUtils.isEmpty(downloadFileName)) {
            return false;
        }
        // Uses the given directory if it exists or can be created; if it still is not a directory
        // afterwards, falls back to the default path.
        if (!TextUtils.isEmpty(fileCachePath)) {
            File cacheFile = new File(fileCachePath + File.separator);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            mFileCachePath = cacheFile.isDirectory() ? fileCachePath : DEFAULT_FILE_DIRECTORY_PATH;
        } else {
            mFileCachePath = DEFAULT_FILE_DIRECTORY_PATH;
        }
        currentDownloadFileName = downloadFileName;
        File dir = new File(mFileCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Removes any existing local copy with the same name before the request, so the incoming
        // subtype 2 data is written to a fresh file.
        File file = new File(mFileCachePath + File.separator + currentDownloadFileName);
        if (file.exists()) {
            file.delete();
        }
        Log.i(TAG, "getFile DEFAULT_FILE_DIRECTORY_PATH:" + DEFAULT_FILE_DIRECTORY_PATH + " fileCachePath:" + fileCachePath + " mFileCachePath:" + mFileCachePath + " currentDownloadFileName:" + currentDownloadFileName + " file:" + file);
        pushAPPDataToAnalyzer(6, 2, currentDownloadFileName);
        // The flag is set only after the command is pushed, and only NRT subtype 255 or a
        // disconnect clears it.
        isRequestingData = true;
        return true;
    }

    // 删除指定文件
    public boolean deleteFile(String fileName, boolean deleteHistory, boolean deleteFile) {
        // Wraps a single name into a one-element list for deleteFiles.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        Log.i(TAG, "deleteFile fileName:" + fileName + " deleteHistory:" + deleteHistory + " deleteFile:" + deleteFile);
        List<DeleteFileSetting> deleteFileSettingList = new ArrayList<>();
        DeleteFileSetting deleteFileSetting = new DeleteFileSetting(fileName, deleteHistory, deleteFile);
        deleteFileSettingList.add(deleteFileSetting);
        return deleteFiles(deleteFileSettingList);
    }

    // 删除指定文件
    public boolean deleteFiles(List<DeleteFileSetting> deleteFileSettingList) {
        Log.i(TAG, "deleteFile fileName:" + deleteFileSettingList);
        if (deleteFileSettingList == null || deleteFileSettingList.size() == 0) {
            return false;
        }
        List<Array.FileToDeleteInfo> infoList = new ArrayList<>();
        for (DeleteFileSetting deleteFileSetting : deleteFileSettingList) {
            // Null or nameless entries are skipped; if every entry is skipped, nothing is sent and
            // false is returned.
            if (deleteFileSetting == null || TextUtils.isEmpty(deleteFileSetting.getFileName())) {
                continue;
            }
            Array.FileToDeleteInfo fileToDeleteInfo = new Array.FileToDeleteInfo();
            // Bit 0 asks to delete the file and bit 1 the history: both true gives 1|2 = 3,
            // history only gives 2.
            int deleteFile = deleteFileSetting.isDeleteFile() ? 1 : 0;
            int deleteHistory = deleteFileSetting.isDeleteHistory() ? 2 : 0;
            fileToDeleteInfo.fileFlag = (byte) (deleteFile | deleteHistory);
            // The name length is the string's char count narrowed to one byte.
            fileToDeleteInfo.fileNameLength = (byte) deleteFileSetting.getFileName().length();
            fileToDeleteInfo.fileNameBytes = HexUtil.getASCIIBytes(deleteFileSetting.getFileName());
            infoList.add(fileToDeleteInfo);
        }
        if (infoList.size() == 0) {
            return false;
        }
        pushAPPDataToAnalyzer(6, 3, infoList);
        return true;
    }

    // 设置时区
    public void setTimeZone() {
        pushAPPDataToAnalyzer(6, 4, null);
    }

    private void setEnterPairMode() {
        Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
        // Command 1/16 with PairSetting 0 is used when the device relies on system BLE pairing
        // rather than a password.
        uploadCtrlSwitch.PairSetting = 0;
        pushAPPDataToAnalyzer(1, 16, uploadCtrlSwitch);
    }

    private void sendPairPassword(String pair) {
        // Spaces are stripped before the length check and before sending, so "123 456" is sent as
        // "123456"; a failing password throws rather than returning false.
        if (!(pair != null && pair.replace(" ", "").length() >= 6 && Utils.isNumeric(pair))) {
            throw new RuntimeException("Password format is invalid.");
        }

        // Marks pairing as pending until confirmPassword sets it back to true.
        setPairedSuccess(false);
        LogUtils.i( TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "发送配对码给设备");
        pushAPPDataToAnalyzer(1, 18, pair.replace(" ", ""));
    }

    private boolean isPairedSuccess() {
        return isPairedSuccess;
    }

    private void setPairedSuccess(boolean pairedSuccess) {
        isPairedSuccess = pairedSuccess;
    }

    @Override
    public void onConnectStateChange(String deviceAddress, int state) {
        if (state == BleDevice.STATE_DISCONNECTED) {
            // Clearing these lets couldRequestFileData accept new requests after a dropped
            // connection; mFileCachePath is left as is and replaced by the next getFile.
            isRequestingData = false;
            currentDownloadFileName = null;
        }
    }

    @Override
    public void onAnalyzedData(String deviceAddress, int readType, int eventType, Object analyzedData) {
        // Read type 1 goes to an empty handler, 3 to real-time replies, 5 carries the version and
        // 7 carries non-real-time file data; other types are ignored.
        switch (readType) {
            case 1:
                onParseRecieveRtDataHandle(readType, eventType, analyzedData);
                break;
            case 3:
                onParseRecieveGetRtDataHandle(readType, eventType, analyzedData);
                break;
            case 5:
                if (analyzedData instanceof Integer) {
                    hardwareVersion = (Integer) analyzedData;
                    needSysBlePaired = hardwareVersion <= TRANSFER_LAYER_VERSION_NEED_SYS_BLE_PAIRED;
                    // The time is synced as soon as the version is known, before any pairing step.
                    setUTC();
                }
                break;
            case 7:
                onParseRecieveNrtDataHandle(readType, eventType, analyzedData);
                break;
            default:
                break;
        }
    }

    // 解析接收设备下行RT数据
    private void onParseRecieveRtDataHandle(int readType, int subType, Object analyzedData) {
    }

    // 解析APP请求设备RT数据
    private void onParseRecieveGetRtDataHandle(int readType, int subType, Object analyzedData) {
        switch (subType) {
            case 1: {
                LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "设备上传支持类型==" + analyzedData.toString());
            }
            break;
            case 2: {

                long lastUtc = (long) analyzedData;
                LogUtils.i( TAG, BleConstanst.SDK_AIP_DATA, "设备上传上次同步UTC ==" +lastUtc);

                LogUtils.e( TAG, BleConstanst.BLE_FLOW_KEY_CONNECT, "可以往设备下发数据，，，上次同步UTC=="+ lastUtc);
                setRTSwitch(1);
                // True when the device's stored time differs from the time the app last sent.
                boolean isConfirmLastUtc=Array.syncUtc.lastSyncUtc!=lastUtc;
                setUTC();

                // Tells the base Manager that writing to the device is now possible, passing
                // whether the device's time differed.
                onEnableWriteToDevice(getDeviceAddress(), isConfirmLastUtc);

            }
            break;
            default:
                break;
        }
    }

    // 解析接收非实时数据
    private void onParseRecieveNrtDataHandle(int readType, int subType, Object analyzedData) {
        switch (subType) {
            case 2:
                // 获取指定文件
                if (analyzedData instanceof byte[]) {
                    byte[] datas = (byte[]) analyzedData;
                    // Builds the same path that getFile prepared, so each chunk lands in the file
                    // requested.
                    String filename = mFileCachePath + File.separator + currentDownloadFileName;
                    FileUtil.saveDataToFile(filename, datas);
                }
                break;
            case 255:
                if (analyzedData instanceof NrtDataTypeModel) {
                    // Subtype 255 ends both kinds of request, so the flag is cleared before
                    // telling them apart.
                    isRequestingData = false;
                    // A non-null download name means a file request is ending; otherwise the
                    // payload is taken as the file name list.
                    if (currentDownloadFileName != null) {
                        File file = new File(mFileCachePath + File.separator + currentDownloadFileName);
                        LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "获取到文件数据 file:" + file);
                        // Callbacks run before the fields are cleared, because
                        // updateCurrentDownloadingFileData reads currentDownloadFileName to report
                        // the file name.
                        updateCurrentDownloadingFileData(new File(mFileCachePath + File.separator + currentDownloadFileName));
                        mFileCachePath = null;
                        currentDownloadFileName = null;
                    } else {
                        NrtDataTypeModel nrtDataTypeModel = (NrtDataTypeModel) analyzedData;
                        LogUtils.i(TAG, BleConstanst.SDK_AIP_DATA, "解析好的文件名列表数据:" + nrtDataTypeModel.toString());
                        updateFileNameList(nrtDataTypeModel);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceData(byte[] data, UUID serviceId, String deviceAddress) {

    }

    private boolean couldRequestFileData() {
        // Both conditions must hold: no open request and the FD00_FD19 channel open.
        return !isRequestingData && isOpenChannel("ID_FD00_FD19");
    }

    /**
     * Converts the protocol FileInfo entries into the API FileInfo type, skipping null entries,
     * and hands the same list to every callback.
     */
    private void updateFileNameList(NrtDataTypeModel nrtDataTypeModel) {
        if (nrtDataTypeModel == null || nrtDataTypeModel.getListFileInfo() == null) {
            return;
        }

        List<FileInfo> list = nrtDataTypeModel.getListFileInfo();
        List<com.belnolix.devicelib.bikecomputer.api.entity.FileInfo> infoList = new ArrayList<>();
        list.forEach(fileInfo -> {
            if (fileInfo == null) {
                return;
            }
            infoList.add(new com.belnolix.devicelib.bikecomputer.api.entity.FileInfo(fileInfo.getFileSizeInKBytes(), fileInfo.getFileName()));
        });
        getFitFileDtaCallbackSet.forEach(callback -> {
            if (callback != null) {
                callback.onGotFileNameList(infoList);
            }
        });
    }

    private void updateCurrentDownloadingFileData(File file) {
        // If no data was saved and the file is missing, no callback is notified, although the
        // request flag has already been cleared.
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }
        getFitFileDtaCallbackSet.forEach(callback -> {
            if (callback != null) {
                callback.onGotSpecifiedFile(currentDownloadFileName, file.getAbsolutePath());
            }
        });
    }

    @Override
    public void onOpenSuccessChannel(String filterUUID) {

    }
}
