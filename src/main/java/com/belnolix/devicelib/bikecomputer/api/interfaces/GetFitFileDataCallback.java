package com.belnolix.devicelib.bikecomputer.api.interfaces;

import com.belnolix.devicelib.bikecomputer.api.entity.FileInfo;

import java.util.List;

/**
 * 获取车码表FIT文件回调
 */
public interface GetFitFileDataCallback {

    /**
     * 获取到文件列表
     *
     * @param fileInfoList 文件列表
     */
    void onGotFileNameList(List<FileInfo> fileInfoList);

    /**
     * 指定文件已下载保存
     *
     * @param fileName 文件名
     * @param filePath 保存的文件路径
     */
    void onGotSpecifiedFile(String fileName, String filePath);
}
