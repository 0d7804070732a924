/*
 * Reads the whole response body as text and closes the response, so the callback receives the raw
 * string.
 */
package com.network.okgo.callback;

import okhttp3.Response;

/**
 * 把响应体作为字符串返回
 */
public abstract class StringCallback extends AbsCallback<String> {

	@Override
	public String convertSuccess(Response response) throws Exception {
		String s = response.body().string();
		response.close();
		return s;
	}
}
