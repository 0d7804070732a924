/*
 * Installs itself as the process-wide default uncaught exception handler. It logs each crash under
 * a configurable tag and then passes the crash to the handler that was installed before it.
 */
package com.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	/**
	 * Null when no earlier handler existed; the exception is then only logged.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private String tag = "CrashHandler";

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * @param context
	 * @param packageName 日志的TAG
	 */
	public void init(Context context, String packageName) {
		// The application context is kept, so a passed Activity is not held.
		this.context = context.getApplicationContext();
		if (packageName != null) {
			tag = packageName;
		}
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复init时不把自己当成原来的处理器
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logging comes first, so the stack trace is recorded even if the earlier handler ends the
		// process.
		Log.e(tag, "uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
