package com.belnolix.bodifit.network.model.login.response;

/**
 * 邮箱注册的返回；注册成功后客户端再调用登录接口，不读取其中的内容
 */
public class EmailRegisterResponse {
}
