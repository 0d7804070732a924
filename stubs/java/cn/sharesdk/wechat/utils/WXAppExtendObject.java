/*
 * Stand-in for the WeChat app-extension object of ShareSDK's WeChat utilities
 * (cn.sharesdk.wechat.utils.WXAppExtendObject), a plain replacement written for this project.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    /** Free text that the sharing app attached to the message. */
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
