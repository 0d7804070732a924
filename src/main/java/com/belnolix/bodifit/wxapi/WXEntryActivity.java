/*
 * Handles requests from WeChat through ShareSDK's WechatHandlerActivity. A get-message request
 * brings this app to the front through its package launch intent. A show-message request shows the
 * extInfo text of a WXAppExtendObject as a toast.
 */
package com.belnolix.bodifit.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            //拉起程序
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Any non-null message relaunches the app; its content is not read.
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Other media object types are ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this,obj.extInfo,Toast.LENGTH_SHORT).show();
        }
    }
}
