/*
 * Holds one request to delete a device file: the file name and two separate flags, one for
 * removing its history record and one for removing the file itself. All three values are set once
 * by the constructor and have no setters, so they cannot change afterwards.
 */
package com.belnolix.devicelib.bikecomputer.api.entity;

/**
 * 删除设备文件的设置: 文件名, 是否删除历史记录, 是否删除文件
 */
public class DeleteFileSetting {

    private String fileName;
    private boolean deleteHistory;
    private boolean deleteFile;

    public DeleteFileSetting(String fileName, boolean deleteHistory, boolean deleteFile) {
        this.fileName = fileName;
        this.deleteHistory = deleteHistory;
        this.deleteFile = deleteFile;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDeleteHistory() {
        return deleteHistory;
    }

    public boolean isDeleteFile() {
        return deleteFile;
    }

    @Override
    public String toString() {
        return "DeleteFileSetting{" +
                "fileName='" + fileName + '\'' +
                ", deleteHistory=" + deleteHistory +
                ", deleteFile=" + deleteFile +
                '}';
    }
}
