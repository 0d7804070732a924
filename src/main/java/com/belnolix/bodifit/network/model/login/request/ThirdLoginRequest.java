/*
 * Builds a third-party login request from a ShareSDK Platform. init matches the platform name to a
 * numeric source code, then copies the token, user id, user name, gender and avatar from the
 * platform's PlatformDb into this object. Call init before sending; when it returns false, no
 * field has been written.
 */
package com.belnolix.bodifit.network.model.login.request;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.network.model.BaseRequestModel;

public class ThirdLoginRequest extends BaseRequestModel {

    /**
     *  第三方登录来源
     *  微信= 1；google+ = 2；facebook = 3；qq = 4；新浪微博 = 5；twitter = 6;
     */
    public static final int FROMTYPE_WECHAT = 1, FORMTYPE_GOOGLE_PLUS = 2, FROMTYPE_FACEBOOK = 3,
            FROMTYPE_QQ = 4, FROMTYPE_SINAWEIBO = 5, FROMTYPE_TWITTER = 6;

    private int fromType;
    private String openId;
    private String accessToken;
    private String nickname;
    /**
     * sex： 1 男 ；0 其他
     */
    private int sex;
    private String thirdPhoto;

    public boolean init(Platform pt) {
        // Rejects a missing platform, or one with no stored data, before anything is written.
        if (pt == null || pt.getDb() == null) {
            return false;
        }
        // This local shadows the field until setFromType below, so an unmatched name leaves the
        // field untouched.
        int fromType = 0;
        if (Wechat.NAME.equals(pt.getName())) {
            fromType = FROMTYPE_WECHAT;
        } else if (GooglePlus.NAME.equals(pt.getName())) {
            fromType = FORMTYPE_GOOGLE_PLUS;
        } else if (Facebook.NAME.equals(pt.getName())) {
            fromType = FROMTYPE_FACEBOOK;
        } else if (SinaWeibo.NAME.equals(pt.getName())) {
            fromType = FROMTYPE_SINAWEIBO;
        } else if (Twitter.NAME.equals(pt.getName())) {
            fromType = FROMTYPE_TWITTER;
        }else{
            // Any name other than the five checked above is refused.
            return false;
        }

        PlatformDb pdb = pt.getDb();
        setFromType(fromType);
        setAccessToken(pdb.getToken());
        setNickname(pdb.getUserName());
        // openId takes the platform-side user id.
        setOpenId(pdb.getUserId());

        // 1 男 ；0 其他
        int sex = "m".equals(pdb.getUserGender()) ? 1 : 0;
        // Only the exact string "m" counts as 1; any other gender value, null included, becomes 0.
        setSex(sex);

        setThirdPhoto(pdb.getUserIcon());
        return true;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getThirdPhoto() {
        return thirdPhoto;
    }

    public void setThirdPhoto(String thirdPhoto) {
        this.thirdPhoto = thirdPhoto;
    }

}
