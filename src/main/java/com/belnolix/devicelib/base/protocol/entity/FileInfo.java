/*
 * Describes one file reported by the device in reply (7,1): its name, the name's length and its
 * size in bytes.
 */
package com.belnolix.devicelib.base.protocol.entity;

/**
 * 设备文件信息 (7,1)
 */
public class FileInfo {

    private int fileNameLength;
    /**
     * 文件大小 字节
     */
    private int fileSize;
    private String fileName;

    /**
     * fileNameLength is stored as given and is not checked against fileName.length().
     */
    public FileInfo(int fileNameLength, int fileSize, String fileName) {
        this.fileNameLength = fileNameLength;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }

    /**
     * 文件大小 KB
     */
    public float getFileSizeInKBytes() {
        // Float division, so 1536 bytes gives 1.5 and 512 gives 0.5 rather than a truncated whole
        // number.
        return fileSize / 1024f;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "fileNameLength=" + fileNameLength +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
