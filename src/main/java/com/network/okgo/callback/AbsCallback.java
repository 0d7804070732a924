package com.network.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调的基类。convertSuccess 在子线程中把响应转换为 T，
 * onSuccess、onError 和 upProgress 都在主线程中调用。
 */
public abstract class AbsCallback<T> {

	/**
	 * 在子线程中把成功的响应转换为需要的类型，抛出的异常会交给 onError
	 */
	public abstract T convertSuccess(Response response) throws Exception;

	/**
	 * 请求成功并转换完成
	 */
	public abstract void onSuccess(T t, Call call, Response response);

	/**
	 * 网络异常、服务器返回错误的 HTTP 状态码或数据转换失败；response 在没有收到响应时为 null
	 */
	public void onError(Call call, Response response, Exception e) {
	}

	/**
	 * 上传进度
	 *
	 * @param currentSize  已上传的字节数
	 * @param totalSize    总字节数
	 * @param progress     进度，0 到 1
	 * @param networkSpeed 网速，字节/秒
	 */
	public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
