/*
 * Receives push messages from the Alibaba push channel and turns them into event-bus events.
 * onMessage parses the message content as JSON, requires both the msgType and contents keys, and
 * posts an event chosen by the numeric type. The notification callbacks only log when debug is on.
 */
package com.belnolix.bodifit.windows;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.belnolix.bodifit.module.homepage.event.DistributeAutomaticallySuccessEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.project.busEvent.BusManagerUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里推送通道的接口
 */
public class MyMessageReceiver extends MessageReceiver {

    public static final String TAG = "MyMessageReceiver";
    /**
     * Gates all logging in this receiver; it is initialized true.
     */
    private boolean debug = true;

    //未获取到分配方案
    private static final int MSG_TYPE_GOT_UNDISTRIBUTED_WEIGHT = 101;

    //自动分配成功
    private static final int MSG_TYPE_DISTRIBUTE_AUTOMATICALLY_SUCCESS = 102;

    //计算体脂指标完成
    private static final int MSG_TYPE_CALCULATE_BODY_FAT_COMPLETE = 103;

    private static final String KEY_MSG_TYPE = "msgType";

    private static final String KEY_CONTENTS = "contents";

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        if (debug) {
            // The ternary keeps the log call from dereferencing a null message, which is rejected
            // just below.
            Log.i(TAG, "onMessage. messageId: " +
                    (cPushMessage != null ? cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent() : ""));
        }

        if(cPushMessage == null)
            return;

        String contents = cPushMessage.getContent();
        if(TextUtils.isEmpty(contents))
            return;
        JSONObject jsonObject;
        // Content that is not a JSON object is logged and dropped.
        try {
            jsonObject = new JSONObject(contents);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Both keys must be present even though only msgType is read, so a message carrying just
        // msgType is ignored.
        if(!jsonObject.has(KEY_MSG_TYPE) || !jsonObject.has(KEY_CONTENTS))
            return;
        int msgType;
        try {
            // If msgType cannot be read as an int, getInt throws and the message is dropped.
            msgType = jsonObject.getInt(KEY_MSG_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // For example, {"msgType":102,"contents":{}} posts DistributeAutomaticallySuccessEvent,
        // while types 101 and 103 both post UpdateHomeDataEvent. Any other type falls through with
        // no event.
        switch (msgType){
            case MSG_TYPE_CALCULATE_BODY_FAT_COMPLETE:
            case MSG_TYPE_GOT_UNDISTRIBUTED_WEIGHT:
                //计算体脂指标完成、未获取到分配方案
                BusManagerUtils.post(new UpdateHomeDataEvent());
                break;
            case MSG_TYPE_DISTRIBUTE_AUTOMATICALLY_SUCCESS:
                //自动分配成功
                BusManagerUtils.post(new DistributeAutomaticallySuccessEvent());
                break;
        }
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // The notification callbacks below only log and take no other action.
        if (debug) {
            Log.i(TAG, "onNotification. title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        }
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        if (debug) {
            Log.i(TAG, "onNotificationOpened. title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        if (debug) {
            Log.i(TAG, "onNotificationClickedWithNoAction. title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        if (debug) {
            Log.i(TAG, "onNotificationReceivedInApp. title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
        }
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        if (debug) {
            Log.i(TAG, "onNotificationRemoved");
        }
    }
}
