package com.belnolix.devicelib.utils;

/**
 * SDK配置库
 * <p>
 * 1：系统：全局调试设置
 */

public class Configs {
    //正式、测试环境切换
    public static final boolean DEBUG = true;
}
