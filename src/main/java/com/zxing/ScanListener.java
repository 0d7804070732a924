package com.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * 扫码结果回调（在主线程调用）
 */
public interface ScanListener {

    /**
     * @param rawResult 识别结果
     * @param bundle "barcode_bitmap" 为识别区域画面的JPEG数据（byte[]）
     */
    void scanResult(Result rawResult, Bundle bundle);

    /**
     * 相机或识别出错
     */
    void scanError(Exception e);
}
