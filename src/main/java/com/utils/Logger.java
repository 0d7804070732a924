/*
 * Thin wrappers over android.util.Log with a fixed default tag; String.valueOf turns a null
 * message into the text null.
 */
package com.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	private static final String TAG = "Logger";

	public static void Info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void Info(String tag, String msg) {
		Log.i(tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void Error(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
