package com.network.okgo.model;

/**
 * 服务器返回的统一外层结构：{"status":1,"errorCode":0,"bodys":{...}}
 * status 为 1 表示成功；失败时 errorCode 为服务器给出的错误码；bodys 为解析到指定类的内容。
 */
public class LzyResponse<T> {

	public int status;

	public int errorCode;

	public T bodys;
}
