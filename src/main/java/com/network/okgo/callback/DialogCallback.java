package com.network.okgo.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.network.okgo.model.LzyResponse;

import okhttp3.Response;

/**
 * 解析服务器统一结构 {"status":..,"errorCode":..,"bodys":{..}} 的回调。
 * T 为 LzyResponse&lt;Object&gt;，其中 bodys 用 Gson 解析为构造时给出的类。
 */
public abstract class DialogCallback<T> extends AbsCallback<T> {

	private final Class<?> bodysClass;

	/**
	 * @param bodysClass bodys 要解析成的类；为 null 时 bodys 为 null
	 */
	public DialogCallback(Class<?> bodysClass) {
		this.bodysClass = bodysClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T convertSuccess(Response response) throws Exception {
		String json = response.body().string();
		response.close();

		// status 缺失或不是 JSON 对象时抛出异常，由 onError 处理
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		LzyResponse<Object> lzyResponse = new LzyResponse<>();
		lzyResponse.status = root.get("status").getAsInt();
		JsonElement errorCode = root.get("errorCode");
		if (errorCode != null && !errorCode.isJsonNull()) {
			lzyResponse.errorCode = errorCode.getAsInt();
		}
		JsonElement bodys = root.get("bodys");
		if (bodysClass != null && bodys != null && !bodys.isJsonNull()) {
			lzyResponse.bodys = new Gson().fromJson(bodys, bodysClass);
		}
		return (T) lzyResponse;
	}
}
