/*
 * Request body for adding a family member, filled by copying a user profile through
 * initFamilyData; fields keep their defaults until it is called.
 */
package com.belnolix.bodifit.network.model.family.request;

import com.belnolix.bodifit.module.login.entity.UserinfoEntiy;
import com.network.model.BaseRequestModel;

/**
 * 新增家庭成员
 */
public class AddFamilyRequest extends BaseRequestModel {

    /**
     * 昵称
     */
    private String nickname;
    /**
     * 性别：1 男；0 女
     */
    private int sex;
    /**
     * 体重(kg)
     */
    private double weight;
    /**
     * 生日 "yyyy-MM-dd"
     */
    private String birthday;
    /**
     * 身高(cm)
     */
    private double height;
    /**
     * 初始体重(kg)
     */
    private double initWeight;
    /**
     * 头像文件ID（upload/fileUpload 返回的 fileId）；没有上传新头像时为 null，不发送
     */
    private Integer photoId;

    /**
     * 从个人信息中复制资料
     */
    public void initFamilyData(UserinfoEntiy userinfo) {
        // userinfo must not be null; every field is overwritten, so calling this twice keeps only
        // the second profile.
        nickname = userinfo.getNickname();
        sex = userinfo.getSex();
        weight = userinfo.getWeight();
        birthday = userinfo.getBirthday();
        height = userinfo.getHeight();
        initWeight = userinfo.getInitWeight();
        // Example: photo ID 37 is kept, while 0 or any negative value becomes null.
        photoId = userinfo.getPhotoID() > 0 ? userinfo.getPhotoID() : null;
    }
}
