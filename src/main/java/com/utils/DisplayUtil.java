/*
 * Converts sizes between dp, sp and pixels and scales layout sizes by a ratio kept in
 * SessionUtils. The overloads without a Context read SessionUtils.density, so that value must be
 * set before they are used; the Context overloads read the density of the given context instead.
 */
package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtil {
	
	public static int px2dip(float pxValue) {
		final float scale = SessionUtils.density;
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number, so
		// 100 px at density 3 gives 33.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		final float scale = SessionUtils.density;
		// For example 16 dp at density 3 gives 48.5, which the cast cuts to 48.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 *            上下文
	 * @param dpValue
	 *            dp
	 * @return px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            px
	 * @return dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(float pxValue) {
		// scaledDensity includes the user's font size setting, so sp results follow it; the system
		// resources are read, not an app context.
		final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(float spValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
	
	public static int getMeasureSpec(int s){
		 // EXACTLY tells a child view to take exactly s pixels.
		 return  View.MeasureSpec.makeMeasureSpec(s, View.MeasureSpec.EXACTLY);  
	}
	
	public static int getDensityWidth(int width){
		// The int overloads drop the fraction after scaling; the float overloads keep it.
		return (int) (width * SessionUtils.getRatio());
	}
	
	public static float getDensityWidth(float width){
		return  (width * SessionUtils.getRatio());
	}

	public static int getDensityHeight(int heigth){
		return (int) (heigth * SessionUtils.getRatio());
	}
	
	public static float getDensityHeight(float heigth){
		return  (heigth * SessionUtils.getRatio());
	}
	
	public static void setViewMinWidth(View v, int width){
		// The width is scaled by the ratio before it is set as the minimum.
		width = getDensityWidth(width);
		v.setMinimumWidth(width);
	}

	public static void setViewMinHeigth(View v, int heigth){
		heigth = getDensityHeight(heigth);
		v.setMinimumHeight(heigth);
	}
	
	public static void setViewMinWidthAndHeight(View v, int width, int heigth){
		setViewMinWidth(v, width);
		setViewMinHeigth(v, heigth);
	}
	
	/**
	 * 获取显示器的高宽
	 * @param context
	 */
	public static Point getDisplayPoint(Context context){
		Point point = new Point();
		// A null context yields a Point of (0, 0).
		if(context==null)
			return point;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(point);
		return point;
	}
}
