/*
 * Stand-in for the Alibaba Cloud Push SDK's CloudPushService (com.alibaba.sdk.android.push), a
 * plain replacement written for this project. No push server is reached: the service keeps this
 * device's id (stored in the app's SharedPreferences), whether it is registered, whether its channel
 * is open and which account is bound, and answers every call at once on the calling thread.
 * Messages come in through deliverMessage (called by tests or the start command in the role of
 * the push server), which broadcasts them to the app's MessageReceiver.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.UUID;

public class CloudPushService {

    private static final String TAG = "CloudPushService";
    private static final String PREFS = "cloud_push_service";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final String ERR_NOT_REGISTERED = "NOT_REGISTERED";
    private static final String ERR_BAD_ARGUMENT = "INVALID_ARGUMENT";

    private final Context context;
    private final String deviceId;
    private int logLevel = 0;
    private boolean registered;
    private boolean channelOn;
    private String account;
    private int messageCount;

    public CloudPushService(Context context) {
        this.context = context;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        this.deviceId = id;
    }

    /** The id of this device at the push service; stays the same across app starts. */
    public String getDeviceId() {
        return deviceId;
    }

    /** A negative level turns the service's own log off. */
    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void register(Context ctx, CommonCallback callback) {
        if (ctx == null) {
            fail(callback, ERR_BAD_ARGUMENT, "context is null");
            return;
        }
        synchronized (this) {
            registered = true;
            // A new registration opens the channel, as a fresh install does.
            channelOn = true;
        }
        log("registered, device id " + deviceId);
        succeed(callback, deviceId);
    }

    public void turnOnPushChannel(CommonCallback callback) {
        synchronized (this) {
            if (!registered) {
                fail(callback, ERR_NOT_REGISTERED, "register first");
                return;
            }
            channelOn = true;
        }
        log("channel on");
        succeed(callback, "channel on");
    }

    public void turnOffPushChannel(CommonCallback callback) {
        synchronized (this) {
            if (!registered) {
                fail(callback, ERR_NOT_REGISTERED, "register first");
                return;
            }
            channelOn = false;
        }
        log("channel off");
        succeed(callback, "channel off");
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.length() == 0) {
            fail(callback, ERR_BAD_ARGUMENT, "account is empty");
            return;
        }
        synchronized (this) {
            if (!registered) {
                fail(callback, ERR_NOT_REGISTERED, "register first");
                return;
            }
            this.account = account;
        }
        log("account bound: " + account);
        succeed(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        String old;
        synchronized (this) {
            if (!registered) {
                fail(callback, ERR_NOT_REGISTERED, "register first");
                return;
            }
            old = account;
            account = null;
        }
        log("account unbound: " + old);
        succeed(callback, old == null ? "" : old);
    }

    /**
     * Plays the push server: sends a pass-through message to this device, which arrives at the
     * app's MessageReceiver (as a broadcast with action MessageReceiver.ACTION_RECEIVE) and from
     * there at onMessage. Called by tests and the start command, not by the app.
     *
     * @param account the account to push to: delivered only when it is the bound one; null pushes
     *                to this device whatever account is bound
     * @return the new message id, or null when nothing was delivered (no service, not registered,
     * channel off, or another account)
     */
    public static String deliverMessage(String account, String title, String content) {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        if (service == null) {
            return null;
        }
        String messageId;
        synchronized (service) {
            if (!service.registered || !service.channelOn) {
                return null;
            }
            if (account != null && !account.equals(service.account)) {
                return null;
            }
            service.messageCount++;
            messageId = service.deviceId.substring(0, 8) + "-" + service.messageCount;
        }
        Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE);
        intent.setPackage(service.context.getPackageName());
        intent.putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE);
        intent.putExtra(MessageReceiver.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(MessageReceiver.EXTRA_CONTENT, content);
        service.context.sendBroadcast(intent);
        service.log("message " + messageId + " delivered");
        return messageId;
    }

    private void succeed(CommonCallback callback, String response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    private void fail(CommonCallback callback, String code, String message) {
        log("failed: " + code + " " + message);
        if (callback != null) {
            callback.onFailed(code, message);
        }
    }

    private void log(String msg) {
        if (logLevel >= 0) {
            Log.i(TAG, msg);
        }
    }
}
