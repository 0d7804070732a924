/*
 * Builds a POST from form fields, files and headers, sends it through OkGo's shared OkHttp client,
 * and reports progress, success and errors on OkGo's delivery Handler. The builder methods only
 * fill the maps. execute turns them into a form or multipart body, wraps that body to count
 * uploaded bytes, and enqueues the call. Network failures are retried by cloning the call up to
 * OkGo's retry count, while HTTP errors and conversion exceptions go straight to onError.
 */
package com.network.okgo.request;

import android.os.Handler;
import android.os.SystemClock;

import com.network.okgo.OkGo;
import com.network.okgo.callback.AbsCallback;
import com.network.okgo.model.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * POST 请求：表单参数、文件、请求头和 tag，execute 后异步发送，结果在主线程回调。
 * isMultipart(true) 或带文件时以 multipart/form-data 发送，否则以 application/x-www-form-urlencoded 发送。
 */
public class PostRequest {

	/**
	 * Used for files whose name has no known MIME mapping.
	 */
	private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

	private final String url;
	private Object tag;
	private boolean isMultipart = false;
	/**
	 * Insertion ordered, so parts are sent in the order they were added. A repeated field key
	 * overwrites its value, while a repeated file key appends another file.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
	private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();
	private final HttpHeaders headers = new HttpHeaders();

	public PostRequest(String url) {
		this.url = url;
	}

	public PostRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	/** 加入一组表单参数，null 的 map 不加入任何参数 */
	public PostRequest params(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					this.params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return this;
	}

	/** 加入一个文件，以 key 为 multipart 的字段名、文件名为 filename 上传 */
	public PostRequest params(String key, File file) {
		if (key != null && file != null) {
			List<File> list = files.get(key);
			if (list == null) {
				list = new ArrayList<>();
				files.put(key, list);
			}
			list.add(file);
		}
		return this;
	}

	/** 加入请求头，null 不加入 */
	public PostRequest headers(HttpHeaders headers) {
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.getHeadersMap().entrySet()) {
				this.headers.put(entry.getKey(), entry.getValue());
			}
		}
		return this;
	}

	/** 没有文件时是否也强制以 multipart/form-data 发送 */
	public PostRequest isMultipart(boolean isMultipart) {
		this.isMultipart = isMultipart;
		return this;
	}

	/**
	 * 异步发送请求。网络异常时按 OkGo 设置的次数重发；
	 * 非 2xx 的返回码、网络异常和转换异常都交给 onError。
	 */
	public <T> void execute(final AbsCallback<T> callback) {
		final OkGo okGo = OkGo.getInstance();
		final Handler delivery = okGo.getDelivery();

		Request.Builder builder = new Request.Builder().url(url).tag(tag);
		// header() replaces any earlier value with the same name, which keeps the overwrite rule
		// of HttpHeaders.
		for (Map.Entry<String, String> entry : headers.getHeadersMap().entrySet()) {
			builder.header(entry.getKey(), entry.getValue());
		}
		// The body is built once. Every retry clone resends this same object, so writeTo can run
		// more than once and progress restarts from zero each time.
		builder.post(new ProgressRequestBody(generateRequestBody(), callback, delivery));

		okGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
			// One callback instance is re-enqueued for every clone, so this counter spans the
			// whole chain. With a retry count of 2, there are at most three attempts before
			// onError.
			private int retried = 0;

			@Override
			public void onFailure(Call call, IOException e) {
				// A cancelled call is never retried, but it still reports onError.
				if (!call.isCanceled() && retried < okGo.getRetryCount()) {
					retried++;
					call.clone().enqueue(this);
					return;
				}
				okGo.logException(e);
				sendError(delivery, callback, call, null, e);
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				// The response is closed before reporting and is still handed to onError, so its
				// code and headers can be read there.
				if (!response.isSuccessful()) {
					response.close();
					IOException e = new IOException("服务器数据异常，HTTP " + response.code() + " " + call.request().url());
					okGo.logException(e);
					sendError(delivery, callback, call, response, e);
					return;
				}
				final T result;
				// convertSuccess runs on OkHttp's worker thread, so parsing stays off the main
				// thread and only the result crosses to the delivery Handler.
				try {
					result = callback.convertSuccess(response);
				} catch (Exception e) {
					// The response is closed here as well, because the converter may have thrown
					// before it closed the response itself.
					response.close();
					okGo.logException(e);
					sendError(delivery, callback, call, response, e);
					return;
				}
				// Success is posted only after conversion returned without throwing.
				delivery.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(result, call, response);
					}
				});
			}
		});
	}

	/**
	 * Every error path goes through here, so onError always runs on the delivery Handler's thread.
	 */
	private static void sendError(Handler delivery, final AbsCallback<?> callback, final Call call,
	                              final Response response, final Exception e) {
		delivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, response, e);
			}
		});
	}

	private RequestBody generateRequestBody() {
		// Multipart is used when there are files, or when it is forced and at least one field
		// exists. Forcing it with nothing to send falls back to an empty form, because a multipart
		// body needs at least one part.
		if ((isMultipart || !files.isEmpty()) && (!params.isEmpty() || !files.isEmpty())) {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				multipart.addFormDataPart(entry.getKey(), entry.getValue());
			}
			for (Map.Entry<String, List<File>> entry : files.entrySet()) {
				for (File file : entry.getValue()) {
					// Each file becomes its own part under the shared key, named by the file name
					// and typed from its extension.
					multipart.addFormDataPart(entry.getKey(), file.getName(),
							RequestBody.create(guessMimeType(file.getName()), file));
				}
			}
			return multipart.build();
		}
		// multipart 至少要有一个部分，没有任何参数时发送空表单
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		return form.build();
	}

	private static MediaType guessMimeType(String fileName) {
		// The MIME type is looked up from the file-name extension in the JDK's file-name map.
		String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
		return contentType == null ? MEDIA_TYPE_STREAM : MediaType.parse(contentType);
	}

	/**
	 * 统计写出的字节数，在主线程回调 upProgress（最多每 200 毫秒一次，写完时一次）
	 */
	private static class ProgressRequestBody extends RequestBody {

		private static final long REFRESH_INTERVAL_MS = 200;

		private final RequestBody delegate;
		private final AbsCallback<?> callback;
		private final Handler delivery;

		ProgressRequestBody(RequestBody delegate, AbsCallback<?> callback, Handler delivery) {
			this.delegate = delegate;
			this.callback = callback;
			this.delivery = delivery;
		}

		@Override
		public MediaType contentType() {
			return delegate.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return delegate.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// An unknown length gives -1. totalSize then stays non-positive, so progress stays 0
			// and only the time interval triggers updates.
			final long totalSize = contentLength();
			Sink countingSink = new ForwardingSink(sink) {
				private long written = 0;
				private long lastWritten = 0;
				private long lastTime = SystemClock.elapsedRealtime();

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					long now = SystemClock.elapsedRealtime();
					// finished forces a final report inside the 200 ms window, so when the length
					// is known the last callback shows the full size.
					boolean finished = totalSize > 0 && written >= totalSize;
					if (now - lastTime >= REFRESH_INTERVAL_MS || finished) {
						// Clamped to 1 ms to avoid dividing by zero. For example, 65536 bytes
						// written in 200 ms gives 65536 * 1000 / 200 = 327680 bytes per second.
						long intervalMs = Math.max(now - lastTime, 1);
						final long speed = (written - lastWritten) * 1000 / intervalMs;
						// Copied into finals because the Runnable runs later on another thread
						// while written keeps growing.
						final long current = written;
						final float progress = totalSize > 0 ? current * 1.0f / totalSize : 0f;
						lastTime = now;
						lastWritten = written;
						delivery.post(new Runnable() {
							@Override
							public void run() {
								callback.upProgress(current, totalSize, progress, speed);
							}
						});
					}
				}
			};
			BufferedSink bufferedSink = Okio.buffer(countingSink);
			delegate.writeTo(bufferedSink);
			// The delegate writes into a buffer on top of the counting sink. flush pushes the
			// buffered tail through, so the last bytes are counted and reach the real sink.
			bufferedSink.flush();
		}
	}
}
