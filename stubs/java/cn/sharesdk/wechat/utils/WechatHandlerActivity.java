/*
 * Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity),
 * a plain replacement written for this project. There is no WeChat client here: a request arrives
 * as the Intent that starts the activity (EXTRA_REQUEST = REQUEST_GET_MESSAGE or
 * REQUEST_SHOW_MESSAGE, optional EXTRA_EXT_INFO for an app-extension object), is routed to the
 * matching callback, and the activity then finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    /** Intent extra naming the request: REQUEST_GET_MESSAGE or REQUEST_SHOW_MESSAGE. */
    public static final String EXTRA_REQUEST = "wechat_request";
    /** Intent extra holding the extInfo of a WXAppExtendObject carried by the message. */
    public static final String EXTRA_EXT_INFO = "wechat_ext_info";

    /** WeChat asks the app for content. */
    public static final String REQUEST_GET_MESSAGE = "get_message";
    /** WeChat shows a message that came from the app. */
    public static final String REQUEST_SHOW_MESSAGE = "show_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRequest(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleRequest(intent);
        finish();
    }

    private void handleRequest(Intent intent) {
        if (intent == null) {
            return;
        }
        String request = intent.getStringExtra(EXTRA_REQUEST);
        if (request == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            msg.mediaObject = new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO));
        }
        if (REQUEST_GET_MESSAGE.equals(request)) {
            onGetMessageFromWXReq(msg);
        } else if (REQUEST_SHOW_MESSAGE.equals(request)) {
            onShowMessageFromWXReq(msg);
        }
    }

    /** WeChat asks the app for a message to share. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat hands the app a message to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
