package com.network.okgo.callback;

import android.content.Context;

import com.network.okgo.model.LzyResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * HttpGo 的请求结果回调
 */
public interface HttpCallback {

	/**
	 * 请求成功（status 为 1），response.bodys 为解析后的对象
	 */
	void request(LzyResponse response, Call call);

	/**
	 * 请求失败；errorCode 为服务器的错误码，网络或解析错误时为 0
	 */
	void fail(Response rawResponse, Call call, int errorCode);

	/**
	 * 用于显示错误提示的 Context，可以为 null
	 */
	Context getContext();
}
