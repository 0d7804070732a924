package com.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储文件
 */
public class ExternalStorageUtils {

	/**
	 * 取外部存储下某目录中的文件，目录不存在时创建
	 * @param dir 如 "/TourGuide/"
	 * @param name 文件名
	 */
	public static File getSDCardFile(String dir, String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, name);
	}
}
