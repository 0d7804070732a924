/*
 * Holds the file id returned by an upload; it stays 0 when the reply lacks one.
 */
package com.belnolix.bodifit.network.model.family.response;

/**
 * 上传文件的返回
 */
public class UploadFileResponse {

    /**
     * 文件ID，保存资料时作为 photoId 发送
     */
    private int fileId;

    public int getFileId() {
        return fileId;
    }
}
