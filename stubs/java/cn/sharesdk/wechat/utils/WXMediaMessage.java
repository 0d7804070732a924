/*
 * Stand-in for the WeChat media message of ShareSDK's WeChat utilities
 * (cn.sharesdk.wechat.utils.WXMediaMessage), a plain replacement written for this project.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** What a message carries; WXAppExtendObject is the only kind used here. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
