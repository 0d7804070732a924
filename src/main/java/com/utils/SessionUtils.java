/*
 * Holds static, process-wide state: the application context, the default SharedPreferences,
 * display density, pixel sizes, and a ratio of screen width to a 720-pixel design width.
 * initSession fills all of it from the app's display metrics. obtainScreenData later refines the
 * sizes with the full display, including system bars, and recomputes the ratio. Until one of them
 * runs, fields keep their defaults.
 */
package com.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * 全局会话数据：应用上下文、默认的SharedPreferences和屏幕参数
 */
public class SessionUtils {

	/**
	 * 界面设计稿的宽度（像素），getRatio 按它把设计尺寸换算成屏幕尺寸
	 */
	private static final float DESIGN_WIDTH = 720f;

	/**
	 * Public and mutable; null until initSession or obtainScreenData sets it, and getIsNetWorkOpen
	 * returns false in the meantime.
	 */
	public static Context appContext = null;

	public static SharedPreferences shared = null;

	public static float density = 1f;

	private static int widthPixels = 0;

	private static int heightPixels = 0;

	/**
	 * The full display size; it equals the app-area size until obtainScreenData reads the real
	 * metrics.
	 */
	private static int realWidthPixels = 0;

	private static int realHeightPixels = 0;

	private static float ratio = 1f;

	/**
	 * 应用启动时调用一次
	 * @param application
	 */
	public static void initSession(Application application) {
		appContext = application.getApplicationContext();
		shared = PreferenceManager.getDefaultSharedPreferences(appContext);
		readMetrics(appContext.getResources().getDisplayMetrics());
		// 还没有拿到整屏尺寸前，先用应用区域的宽高
		realWidthPixels = widthPixels;
		realHeightPixels = heightPixels;
		ratio = computeRatio(realWidthPixels);
	}

	/**
	 * 从界面取得整屏的真实尺寸（含状态栏、导航栏）
	 * @param activity
	 */
	public static void obtainScreenData(Activity activity) {
		if (activity == null) {
			return;
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		readMetrics(metrics);
		DisplayMetrics real = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		// A zero real size falls back to the app-area size.
		realWidthPixels = real.widthPixels > 0 ? real.widthPixels : widthPixels;
		realHeightPixels = real.heightPixels > 0 ? real.heightPixels : heightPixels;
		// For example, a real width of 1080 gives 1080 / 720 = 1.5.
		ratio = computeRatio(realWidthPixels);
		// Only fills the context when it is missing; shared stays null if initSession never ran.
		if (appContext == null) {
			appContext = activity.getApplicationContext();
		}
	}

	private static void readMetrics(DisplayMetrics metrics) {
		density = metrics.density;
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
	}

	private static float computeRatio(int width) {
		// A non-positive width keeps the scale at 1 instead of 0.
		if (width <= 0) {
			return 1f;
		}
		return width / DESIGN_WIDTH;
	}

	/**
	 * 屏幕宽度与设计稿宽度之比，如1080宽的屏幕为1.5
	 */
	public static float getRatio() {
		return ratio;
	}

	public static int getRealWidthPixels() {
		return realWidthPixels;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean getIsNetWorkOpen() {
		if (appContext == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetworkInfo is null when there is no default network.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
