package com.belnolix.bodifit.network.model.mine.response;

/**
 * 上传体重到 Fitbit 的返回；只用来确认返回的是 JSON，不读取其中的内容
 */
public class AddFitbitWeightResponse {
}
