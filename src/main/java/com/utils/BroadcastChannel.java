package com.utils;

/**
 * module description: 定义好各个广播频道
 */

public class BroadcastChannel {
    /**请求失败*/
    public static final String REQUEST_FAILURE = "request_failure";
    /**activity finish*/
    public static final String ACTIVITY_FINISH = "activity_finish";
}
