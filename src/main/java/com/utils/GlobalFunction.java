/*
 * Collects independent static helpers: an e-mail format check, an installed-package lookup, hiding
 * the soft keyboard, resolving a Uri to a path, launching a crop intent and building shareable
 * file Uris. photoClip relies on getUriForFile. On API 24 and up, files become content Uris
 * through FileProvider, which needs a provider registered under the package-name-plus-suffix
 * authority.
 */
package com.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public class GlobalFunction {

	/**
	 * Requires a local part, an @, one or more dot-separated labels, and a final alphabetic label
	 * of at least two letters.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * FileProvider 的 authority 为 包名 + 此后缀
	 */
	private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

	/**
	 * 邮箱格式校验
	 */
	public static boolean checkEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		// Trimmed first, so surrounding spaces do not fail the match.
		return EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * 是否安装了某个应用
	 * @param packageName 应用包名
	 */
	public static boolean getInstalledApk(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, and that
			// exception is the false result.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeInputMethodManager(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Any view in the focused window supplies the window token.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 由Uri取文件路径：file:// 直接取路径，content:// 查询媒体库的 _data 列；
	 * 查不到路径的 content Uri 原样返回其字符串
	 */
	public static String getRealFilePath2(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a bare file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String path = null;
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Only the legacy data column is requested; a provider that lacks it leaves
					// path null.
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
			} catch (RuntimeException e) {
				// Provider errors are logged and treated as not found, and the finally block
				// closes the cursor on every path.
				Logger.Error("getRealFilePath2 query failed: " + uri, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Falls back to the Uri text, so the result is not always a file path.
			return path != null ? path : uri.toString();
		}
		// Any other scheme, such as http, gives null.
		return null;
	}

	/**
	 * 调用系统裁剪
	 * @param activity
	 * @param uri 待裁剪的图片
	 * @param width 输出宽
	 * @param height 输出高
	 * @param requestCode
	 * @return 裁剪结果将写入的文件路径
	 */
	public static String photoClip(Activity activity, Uri uri, int width, int height, int requestCode) {
		// The external cache directory is null when external storage is unavailable, so the
		// internal cache is used instead.
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		// The millisecond timestamp in the name keeps successive crops from overwriting each
		// other.
		File outFile = new File(dir, "clip_" + DateUtils.getTimeInMillis() + ".jpg");
		String outPath = outFile.getAbsolutePath();

		Uri input = uri;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
			input = getUriForFile(activity, new File(uri.getPath()));
		}
		Uri output = getUriForFile(activity, outFile);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(input, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// With return-data false, the crop is written to the output Uri instead of returning as a
		// bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if (Build.VERSION.SDK_INT >= 24) {
			// 输出Uri放进ClipData，裁剪程序才能拿到写权限
			ClipData clipData = ClipData.newRawUri("output", output);
			clipData.addItem(new ClipData.Item(input));
			intent.setClipData(clipData);
		}
		activity.startActivityForResult(intent, requestCode);
		// The caller reads this path after onActivityResult for requestCode; the file may not
		// exist if the crop was cancelled.
		return outPath;
	}

	/**
	 * 文件转Uri：API 24 起经 FileProvider（authority 为 包名.fileprovider），之前用 file://
	 */
	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * 按类型和名字取资源id，没有时为0
	 * @param type 如 "drawable"、"mipmap"、"string"
	 */
	public static int getResourceId(Context context, String type, String name) {
		if (context == null) {
			return 0;
		}
		// getIdentifier returns 0 for unknown names, the same result as a null context.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
