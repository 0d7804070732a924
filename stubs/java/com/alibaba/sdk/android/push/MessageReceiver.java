/*
 * Stand-in for the Alibaba Cloud Push SDK's MessageReceiver (com.alibaba.sdk.android.push), a plain
 * replacement written for this project. It is a BroadcastReceiver that the app registers in its
 * manifest for ACTION_RECEIVE; each broadcast carries one push event (EXTRA_TYPE and the fields
 * below) and is handed to the matching callback, which subclasses override.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {

    /** The action the receiver is registered for in the manifest. */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    /** One of the TYPE_ values. */
    public static final String EXTRA_TYPE = "push_type";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_TITLE = "push_title";
    /** The message content, or the notification summary. */
    public static final String EXTRA_CONTENT = "push_content";
    /** A Bundle of String values: the notification's extra parameters. */
    public static final String EXTRA_EXTRAS = "push_extras";
    public static final String EXTRA_OPEN_TYPE = "push_open_type";
    public static final String EXTRA_OPEN_ACTIVITY = "push_open_activity";
    public static final String EXTRA_OPEN_URL = "push_open_url";

    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";
    public static final String TYPE_NOTIFICATION_CLICKED_NO_ACTION = "notification_clicked_no_action";
    public static final String TYPE_NOTIFICATION_RECEIVED_IN_APP = "notification_received_in_app";
    public static final String TYPE_NOTIFICATION_REMOVED = "notification_removed";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) {
            return;
        }
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        Map<String, String> extras = extrasOf(intent);
        switch (type) {
            case TYPE_MESSAGE:
                onMessage(context, new CPushMessage(messageId, title, content));
                break;
            case TYPE_NOTIFICATION:
                onNotification(context, title, content, extras);
                break;
            case TYPE_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, content, new JSONObject(extras).toString());
                break;
            case TYPE_NOTIFICATION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, content, new JSONObject(extras).toString());
                break;
            case TYPE_NOTIFICATION_RECEIVED_IN_APP:
                onNotificationReceivedInApp(context, title, content, extras,
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                        intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case TYPE_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, messageId);
                break;
            default:
                break;
        }
    }

    private static Map<String, String> extrasOf(Intent intent) {
        Map<String, String> map = new HashMap<String, String>();
        Bundle bundle = intent.getBundleExtra(EXTRA_EXTRAS);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value == null ? null : String.valueOf(value));
            }
        }
        return map;
    }

    /** A pass-through message arrived. */
    public void onMessage(Context context, CPushMessage message) {
    }

    /** A notification arrived. */
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    /** The user opened a notification; extraMap is its extras as a JSON object. */
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /** The user clicked a notification that has no open action; extraMap is a JSON object. */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    /** A notification arrived while the app is in front and is not shown in the bar. */
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    /** The user swiped a notification away. */
    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
