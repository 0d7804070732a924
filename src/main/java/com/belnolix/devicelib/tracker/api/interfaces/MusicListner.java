/*
 * Callback that receives the band's music-control command as an integer operation code.
 */
package com.belnolix.devicelib.tracker.api.interfaces;

/**
 * 手环发送音乐控制指令
 */
public interface MusicListner {

    void onPlayMusic(int operation);
}
