/*
 * Stand-in for the Alibaba Cloud Push SDK's CommonCallback (com.alibaba.sdk.android.push), a plain
 * replacement written for this project: the outcome of one push-service call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
