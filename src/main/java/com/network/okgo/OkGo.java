/*
 * Keeps process-wide network settings in a lazily created singleton. init stores the Application,
 * and the chained setters on getInstance() change the shared OkHttpClient.Builder or the cache and
 * retry values. Each builder change sets okHttpClient to null, so the next getOkHttpClient call
 * builds a new client that includes every setting made so far; clients already handed out keep
 * their old settings. post creates a PostRequest for a URL, and delivery is a Handler bound to the
 * main looper.
 */
package com.network.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.network.okgo.cache.CacheMode;
import com.network.okgo.request.PostRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求的全局入口（基于 okhttp3）。
 * 先在 Application 中调用 init，再通过 getInstance() 设置全局参数，之后用 post(url) 发起请求。
 * 请求结果都在主线程回调。
 */
public class OkGo {

	private static OkGo instance;

	/**
	 * The Application is static so getContext works without the instance; it stays null until init
	 * runs.
	 */
	private static Application context;

	private final Handler delivery = new Handler(Looper.getMainLooper());

	private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
	private OkHttpClient okHttpClient;

	private CacheMode cacheMode = CacheMode.NO_CACHE;
	private long cacheTime = -1L;
	private int retryCount = 0;

	private String debugTag;
	private Level debugLevel = Level.INFO;
	private boolean logException;

	private OkGo() {
	}

	/**
	 * 必须在 Application 中先调用
	 */
	public static void init(Application app) {
		context = app;
		// Creates the singleton at init time so later getInstance calls return the same object.
		getInstance();
	}

	public static Context getContext() {
		if (context == null) {
			// Fails immediately when init was never called, instead of returning null.
			throw new IllegalStateException("请先在 Application 中调用 OkGo.init() 初始化");
		}
		return context;
	}

	/**
	 * synchronized so that two threads calling at the same moment can't create two instances.
	 */
	public static synchronized OkGo getInstance() {
		if (instance == null) {
			instance = new OkGo();
		}
		return instance;
	}

	/**
	 * POST 请求
	 */
	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	/**
	 * 打开调试日志：每个请求的方法、地址、返回码和耗时以 level 级别写入名为 tag 的日志；
	 * isLogException 为 true 时请求失败的异常也写入日志。
	 */
	public OkGo debug(String tag, Level level, boolean isLogException) {
		this.debugTag = tag;
		this.debugLevel = level;
		this.logException = isLogException;
		// Each call adds one more interceptor to the builder. The interceptor times chain.proceed
		// and writes one line before the request and one after.
		clientBuilder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				long start = System.nanoTime();
				log("--> " + request.method() + " " + request.url());
				// An IOException from proceed propagates before the closing line is logged, so a
				// failed request logs only its opening line.
				Response response = chain.proceed(request);
				long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
				log("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
				return response;
			}
		});
		// Discards the built client so the new interceptor takes effect on the next
		// getOkHttpClient call.
		okHttpClient = null;
		return this;
	}

	/** 全局连接超时时间，毫秒 */
	public OkGo setConnectTimeout(long connectTimeout) {
		clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
		okHttpClient = null;
		return this;
	}

	/** 全局读取超时时间，毫秒 */
	public OkGo setReadTimeOut(long readTimeOut) {
		clientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
		okHttpClient = null;
		return this;
	}

	/** 全局写入超时时间，毫秒 */
	public OkGo setWriteTimeOut(long writeTimeout) {
		clientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
		okHttpClient = null;
		return this;
	}

	/** 全局缓存模式，只有 NO_CACHE：请求总是走网络 */
	public OkGo setCacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
		return this;
	}

	/** 缓存有效时间，-1 为永不过期；NO_CACHE 下不起作用 */
	public OkGo setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		return this;
	}

	/** 请求因网络异常失败后重新发送的次数 */
	public OkGo setRetryCount(int retryCount) {
		// Negative counts are rejected; 0 means a failed request is not resent.
		if (retryCount < 0) {
			throw new IllegalArgumentException("retryCount must >= 0");
		}
		this.retryCount = retryCount;
		return this;
	}

	/** 全局 cookie 的保存方式 */
	public OkGo setCookieStore(CookieJar cookieStore) {
		clientBuilder.cookieJar(cookieStore);
		okHttpClient = null;
		return this;
	}

	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * synchronized so that concurrent callers share one client built from the current builder.
	 */
	public synchronized OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			okHttpClient = clientBuilder.build();
		}
		return okHttpClient;
	}

	public Handler getDelivery() {
		return delivery;
	}

	/** 打开调试且要求记录异常时，把请求失败的异常写入日志 */
	public void logException(Throwable t) {
		// Writes nothing until debug has been called, because debugTag stays null until then.
		if (debugTag != null && logException && t != null) {
			Logger.getLogger(debugTag).log(debugLevel, t.getMessage(), t);
		}
	}

	private void log(String message) {
		if (debugTag != null) {
			Logger.getLogger(debugTag).log(debugLevel, message);
		}
	}
}
