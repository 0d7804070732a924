/*
 * Request parameters carrying the text of one feedback message.
 */
package com.belnolix.bodifit.network.model.mine.request;

import com.network.model.BaseRequestModel;

/**
 * 意见反馈
 */
public class FacebackRequest extends BaseRequestModel {

    /**
     * 反馈内容
     */
    private String contents;

    public void setContents(String contents) {
        this.contents = contents;
    }
}
