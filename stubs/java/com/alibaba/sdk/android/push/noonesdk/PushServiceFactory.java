/*
 * Stand-in for the Alibaba Cloud Push SDK's PushServiceFactory
 * (com.alibaba.sdk.android.push.noonesdk), a plain replacement written for this project: it creates
 * the one CloudPushService of the process.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (context == null || service != null) {
            return;
        }
        Context app = context.getApplicationContext();
        service = new CloudPushService(app != null ? app : context);
    }

    /**
     * @return the service, or null before init
     */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
