package com.network.model;

import com.google.gson.Gson;

/**
 * Retrofit 请求返回的统一结构：{"status":1,"errorCode":0,"bodys":{...}}
 * bodys 保持为 Gson 解析出的通用对象，由 RequestCallBack 再转换为需要的类。
 */
public class BaseRespondmodel {

    private int status;
    private int errorCode;
    private Object bodys;

    public Object getBodys() {
        return bodys;
    }

    /**
     * 返回整个结构的 JSON 文本
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
