package com.belnolix.bodifit.network.model;

import com.network.model.BaseBody;

/**
 * 只关心请求是否成功、不需要读取 bodys 内容的接口使用的返回类
 */
public class BaseResponse extends BaseBody {
}
