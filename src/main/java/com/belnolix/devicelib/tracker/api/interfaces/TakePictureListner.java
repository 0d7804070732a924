/*
 * Callback that receives the band's take-picture command as an integer operation code.
 */
package com.belnolix.devicelib.tracker.api.interfaces;

/**
 * 手环发送拍照指令
 */
public interface TakePictureListner {

    void onTakePicture(int operation);
}
