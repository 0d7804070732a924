/*
 * Describes one FIT file listed on the bike computer by its size in kilobytes, as a float, and its
 * name. Both values are set by the constructor, can be replaced through setters, and are printed
 * together by toString for logging.
 */
package com.belnolix.devicelib.bikecomputer.api.entity;

/**
 * 车码表上的FIT文件: 大小(KB)和文件名
 */
public class FileInfo {

    /**
     * 文件大小 KB
     */
    private float fileSizeInKBytes;
    private String fileName;

    /**
     * Both arguments are stored as given, with no check on a negative size or a null name.
     */
    public FileInfo(float fileSizeInKBytes, String fileName) {
        this.fileSizeInKBytes = fileSizeInKBytes;
        this.fileName = fileName;
    }

    public float getFileSizeInKBytes() {
        return fileSizeInKBytes;
    }

    public void setFileSizeInKBytes(float fileSizeInKBytes) {
        this.fileSizeInKBytes = fileSizeInKBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "fileSizeInKBytes=" + fileSizeInKBytes +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
