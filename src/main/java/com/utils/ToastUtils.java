/*
 * Shows a toast for a string resource, short by default; a null context does nothing, and duration
 * is passed unchanged to Toast.makeText.
 */
package com.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, duration).show();
	}
}
