/*
 * Turns list views, views, window contents, drawables and byte arrays into bitmaps, and blurs,
 * downsamples, JPEG-encodes and saves images. Most file loaders run in two steps: a bounds-only
 * decode with inJustDecodeBounds fills outWidth and outHeight, an integer inSampleSize is picked
 * against a 720 by 1280 limit, and a second decode on the same descriptor reads the pixels. The
 * results are often JPEG-encoded again, through compressImage or the compressImageByteArray
 * overloads. The save methods write JPEG files to external storage and then call addPicturePath to
 * add a MediaStore row, which needs SessionUtils.appContext to be set. The dimension helpers
 * return a "width;height" string and fall back to "720;1280".
 */
package com.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 位图处理工具类
 */
public class BitmapHandleUtils {

	// 根据view转换成位图
	public static Bitmap createBitmap(ListView listView) {
		int width = SessionUtils.getRealWidthPixels(); // 需要截取的屏幕的宽度
		List<View> viewList;
		ListAdapter adapter = listView.getAdapter();
		int itemCount = adapter.getCount(); // item的數量
		viewList = new ArrayList<>(itemCount);
		int totalHeight = 0; // 在实际采集时我们的图片实际长度
		// Each adapter item is built fresh with a null convertView, so nothing is recycled. It is
		// measured at exactly the capture width with an unbounded height, so it takes its natural
		// height, and those heights are summed. For items of 100, 150 and 200 pixels the total is
		// 450.
		for (int i = 0; i < itemCount; i++) {
			View childView = adapter.getView(i, null, listView);
			int spec1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			childView.measure(spec1, spec2);

			viewList.add(childView);
			totalHeight += childView.getMeasuredHeight();
		}
		// 用来画布的建立，也是存放我们画图的区域
		Bitmap itemBitmap;
		// With an empty adapter totalHeight stays 0, and Bitmap.createBitmap rejects a zero height
		// with an exception.
		Bitmap listViewBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(listViewBitmap);

		int offset = 0;
		// Each measured item is drawn at a running vertical offset, so items of 100, 150 and 200
		// pixels land at rows 0, 100 and 250. The offset grows even when an item yields no bitmap,
		// which leaves a blank band of that height.
		for (int i = 0; i < viewList.size(); i++) {
			View view = viewList.get(i);

			int height = view.getMeasuredHeight();
			itemBitmap = viewToBitmap(view, width, height);
			if (itemBitmap != null) {
				canvas.drawBitmap(itemBitmap, 0, offset, null);
			}
			offset += height;
		}
		canvas.save();
		canvas.restore();
		return listViewBitmap;
	}

	// 将view转成位图
	private static Bitmap viewToBitmap(View view, int w, int h) {
		// Views from getView have only been measured, so they must be laid out at the measured
		// size before their drawing cache has content. The returned bitmap is the view's own cache
		// and is not a separate copy made here.
		view.layout(0, 0, w, h); // 根据对应的大小解析view.所以在这里我要传入指定大小进行图片的绘制
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	// 通过view获取bitmap对象
	public static Bitmap convertViewToBitmap(View view) {
		// Uses the view's current size, so the view must already be laid out. A zero width or
		// height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * android
	 * RenderScript是目前android中能够实现速度较快，效果较好的模糊的方法
	 *
	 * @param bitmap
	 *            originalBitmap
	 * @param context
	 * @param radius
	 *            blurRadius
	 * @return blurryBitmap
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Bitmap doBlur(Bitmap bitmap, Context context, float radius) {
		// 缩小4倍，提高模糊速度，模糊后再放大回来
		bitmap = small(bitmap);
		// The copy must be mutable because Allocation.copyTo writes the blurred pixels into it.
		// The radius is passed to the intrinsic unchanged.
		Bitmap outBitmap = bitmap.copy(bitmap.getConfig(), true);
		//rs
		RenderScript renderScript = RenderScript.create(context);
		//输入
		Allocation input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		//出模具
		Allocation output = Allocation.createTyped(renderScript, input.getType());
		//模糊核心类
		ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		//设置半径
		scriptIntrinsicBlur.setRadius(radius);
		//输入数据源
		scriptIntrinsicBlur.setInput(input);
		//执行
		scriptIntrinsicBlur.forEach(output);
		//传递结果
		output.copyTo(outBitmap);

		// The blur runs on the quarter-size image and is then scaled back up by 4. A 1080 by 1920
		// input is blurred at 270 by 480 and returned near 1080 by 1920, which also softens the
		// result further.
		outBitmap = big(outBitmap);
		renderScript.destroy();
		return outBitmap;
	}

	/**
	 * Scales by 4 in both directions with filtering. It is used to undo small after blurring.
	 */
	private static Bitmap big(Bitmap source) {
		Matrix m = new Matrix();
		m.postScale(4f, 4f);

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	/**
	 * Scales to a quarter in both directions with filtering, so the blur works on one sixteenth of
	 * the pixels.
	 */
	private static Bitmap small(Bitmap source) {
		Matrix m = new Matrix();
		m.postScale(0.25f, 0.25f);

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}

	/**
	 * 获取屏幕截图
	 *
	 * @param activity
	 * @return
	 */
	public static Bitmap screenshot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView().getRootView();
		// The decor view's drawing cache holds the whole window, including the status bar area.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height, and the crop
		// starts below it.
		int statusBarHeight = frame.top;

		System.out.println(statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 去掉标题栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	/*
	 * drawable转换成bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables get RGB_565, which has no alpha channel and uses 2 bytes per pixel. Any
		// other opacity gets ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// A drawable with no intrinsic size reports -1, and createBitmap rejects that size.
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns null for a missing context, a null bitmap or an empty name. Returns "" when external
	 * storage is not mounted or writing fails. Otherwise it returns the absolute path of the file
	 * under "/TourGuide/".
	 */
	public static String saveImage2(Context context, Bitmap bitmap, String name, int quality) {
		if (context == null || bitmap == null || TextUtils.isEmpty(name)) {
			return null;
		}

		BufferedOutputStream bos;
		String filePaths = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (!TextUtils.isEmpty(name)) {

					File filePath = ExternalStorageUtils.getSDCardFile("/TourGuide/", name);
					// An existing file of that name is returned as is and is not rewritten, so a
					// later call with different pixels under the same name keeps the old image.
					if (filePath.exists()) {
						return filePath.getAbsolutePath();
					}
					filePaths = filePath.getAbsolutePath();
				} else {
					filePaths = ExternalStorageUtils.getSDCardFile("/TourGuide/", DateUtils.getTimeInMillis() + ".jpg")
							.getAbsolutePath();
				}

				bos = new BufferedOutputStream(new FileOutputStream(filePaths, false));
				try {
					// Always encodes at quality 100. The quality argument is not read here.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				try {
					// A failure to register with MediaStore is caught separately, so the file path
					// is still returned.
					addPicturePath(filePaths);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				filePaths = "";
			}
		} else {
			filePaths = "";
		}
		return filePaths;
	}

	/**
	 * Unlike saveImage2, a non-empty name is used directly as a full file path. An empty name
	 * becomes a millisecond-timestamp ".jpg" under "/TourGuide/".
	 */
	public static String saveImage3(Context context, Bitmap bitmap, String name) {
		if (context == null || bitmap == null) {
			return null;
		}

		BufferedOutputStream bos;
		String filePaths = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (TextUtils.isEmpty(name))
					name = ExternalStorageUtils.getSDCardFile("/TourGuide/", DateUtils.getTimeInMillis() + ".jpg")
							.getAbsolutePath();

				// Opened with append false, so an existing file at that path is overwritten.
				bos = new BufferedOutputStream(new FileOutputStream(name, false));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				try {
					addPicturePath(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				filePaths = name;
			} catch (Exception e) {
				e.printStackTrace();
				filePaths = "";
			}
		} else {
			filePaths = "";
		}
		return filePaths;
	}

	/**
	 * Same flow as saveImage3 but encodes at the given quality. An empty name is rejected with
	 * null by the first check, so the timestamp fallback below is never used.
	 */
	public static String saveImage(Context context, Bitmap bitmap, String name, int quality) {
		if (context == null || bitmap == null || TextUtils.isEmpty(name)) {
			return null;
		}

		BufferedOutputStream bos;
		String filePaths = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (TextUtils.isEmpty(name))
					name = ExternalStorageUtils.getSDCardFile("/TourGuide/", DateUtils.getTimeInMillis() + ".jpg")
							.getAbsolutePath();

				bos = new BufferedOutputStream(new FileOutputStream(name, false));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				try {
					addPicturePath(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				filePaths = name;
			} catch (Exception e) {
				e.printStackTrace();
				filePaths = "";
			}
		} else {
			filePaths = "";
		}
		return filePaths;
	}

	/**
	 * Does nothing if SessionUtils.appContext is null. Otherwise it inserts a row into the
	 * external images table with the title "Camera" and the given path as its DATA column. No file
	 * is read.
	 */
	public static void addPicturePath(String path) {
		if (SessionUtils.appContext == null) {
			return;
		}
		ContentResolver cr = SessionUtils.appContext.getContentResolver();
		Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, "Camera");// 媒体文件的标题
		values.put(MediaStore.MediaColumns.DATA, path);
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * byte[]转换Bitmap
	 * 
	 * @param b
	 * @return
	 */
	public static Bitmap getBytes2Bimap(byte[] b) {
		// An empty array returns null. Bytes that cannot be decoded also give null from
		// decodeByteArray.
		if (b.length > 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 按质量压缩bitmap，直到不大于100kb
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first check uses this quality-100 encoding. The loop's first pass encodes at 100
		// again before dropping to 90, 80 and so on.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Each pass re-encodes into the emptied buffer at the current quality, then lowers quality
		// by 10 for the next pass, until the JPEG is at most 100 KB or quality 0 has been used.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// The returned bitmap is decoded from the final JPEG bytes, so it carries that quality's
		// artifacts. Its pixel size is unchanged.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmapNew = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmapNew;

	}

	public static String getOriginallyImage(String pathName) {
		File file = new File(pathName);
		// A missing file gives the default "720;1280" without any decode.
		if (!file.exists())
			return 720 + ";" + 1280;
		String widthAndHeight = "";

		int inWidth = 0;
		int inHeight = 0;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			FileDescriptor fd = fs.getFD();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Only the bounds are read, so no pixel memory is used. A decode failure leaves
			// negative sizes, and the result then stays an empty string.
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			options.inJustDecodeBounds = false;

			inWidth = options.outWidth;
			inHeight = options.outHeight;
			if (inWidth >= 0 && inHeight >= 0) {
				widthAndHeight = inWidth + ";" + inHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
			widthAndHeight = 720 + ";" + 1280;
		} finally {
			closeQuietly(fs);
		}
		return widthAndHeight;
	}

	public static String getOriginallyNetworkImage(String pathName) {
		String widthAndHeight = "";
		int inWidth = 0;
		int inHeight = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Decodes straight from the path with no existence check. Only an exception produces
			// the "720;1280" fallback.
			BitmapFactory.decodeFile(pathName, options);
			options.inJustDecodeBounds = false;

			inWidth = options.outWidth;
			inHeight = options.outHeight;
			if (inWidth >= 0 && inHeight >= 0) {
				widthAndHeight = inWidth + ";" + inHeight;
			}
		} catch (Exception e) {
			e.printStackTrace();
			widthAndHeight = 720 + ";" + 1280;
		}
		return widthAndHeight;
	}

	public static String getReduceImageWaH(String pathName) {
		File file = new File(pathName);
		if (!file.exists())
			return 720 + ";" + 1280;
		String widthAndHeight = "";

		int inWidth = 0;
		int inHeight = 0;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			FileDescriptor fd = fs.getFD();
			// 将fs读到Bitmap对象里。
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);

			inWidth = options.outWidth;
			inHeight = options.outHeight;
			if (inWidth >= 0 && inHeight >= 0) {
				// A float ratio caps a landscape image at width 720 or a portrait image at height
				// 1280. For 1440 by 1080 the rate is 0.5 and the result is "720.0;540.0", because
				// float concatenation adds ".0". Square images keep a rate of 1.
				float rate = 1;
				if (inWidth > inHeight && inWidth > 720)
					rate = 720f / inWidth;
				else if (inWidth < inHeight && inHeight > 1280)
					rate = 1280f / inHeight;
				if (rate <= 0)
					rate = 1;
				options.inJustDecodeBounds = false;
				widthAndHeight = inWidth * rate + ";" + inHeight * rate;
			}
		} catch (Exception e) {
			e.printStackTrace();
			widthAndHeight = 720 + ";" + 1280;
		} finally {
			closeQuietly(fs);
		}
		return widthAndHeight;
	}

	/**
	 * Encodes at full quality with no size loop, so a large bitmap gives a large array.
	 */
	public static byte[] compressImageByteArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static byte[] compressImageByteArray(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * Returns null if the file is missing, or if an exception is thrown during decode or
	 * compression.
	 */
	public static Bitmap zoomBitmapURL(String pathName) {
		File file = new File(pathName);
		if (!file.exists())
			return null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			FileDescriptor fd = fs.getFD();
			// 将fs读到Bitmap对象里。
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only reads outWidth and outHeight. The same descriptor is decoded
			// again below with pixels.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			int inWidth = options.outWidth;
			int inHeight = options.outHeight;
			float scale = 1;
			// The integer division truncates: a 2000 by 1000 image gives 2000/720 = 2, and 1400
			// wide gives 1, so no sampling. Square images and images inside the limit keep a
			// sample size of 1.
			if (inWidth > inHeight && inWidth > 720)
				scale = inWidth / 720;
			else if (inWidth < inHeight && inHeight > 1280)
				scale = inHeight / 1280;
			int options3 = (int) (scale <= 0 ? 1 : scale);
			options.inSampleSize = options3;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
			// After sampling, the bitmap goes through the quality loop in compressImage.
			bm = BitmapHandleUtils.compressImage(bm);
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(fs);
		}
	}

	/**
	 * Same sampling as zoomBitmapURL, but the result is encoded once at quality 100 with no size
	 * loop.
	 */
	public static byte[] zoomBitmapByteArrayURL(String pathName) {
		File file = new File(pathName);
		if (!file.exists())
			return null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
			FileDescriptor fd = fs.getFD();
			// 将fs读到Bitmap对象里。
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			int inWidth = options.outWidth;
			int inHeight = options.outHeight;
			float scale = 1;
			if (inWidth > inHeight && inWidth > 720)
				scale = inWidth / 720;
			else if (inWidth < inHeight && inHeight > 1280)
				scale = inHeight / 1280;
			int options3 = (int) (scale <= 0 ? 1 : scale);
			options.inSampleSize = options3;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
			return compressImageByteArray(bm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(fs);
		}
	}

	public static Bitmap zoomImageBitmap(Bitmap sourceBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// A quality-100 encoding larger than 1024 KB is encoded again at quality 50. Smaller
		// encodings keep quality 100.
		if (baos.toByteArray().length / 1024 > 1024) { // 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset(); // 重置baos即清空baos
			sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);

		newOpts.inJustDecodeBounds = false;
		int inWidth = newOpts.outWidth;
		int inHeight = newOpts.outHeight;
		float scale = 1;
		if (inWidth > inHeight && inWidth > 720)
			scale = inWidth / 720;
		else if (inWidth < inHeight && inHeight > 1280)
			scale = inHeight / 1280;
		int options3 = (int) (scale <= 0 ? 1 : scale);
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inSampleSize = options3;

		// The first stream was consumed by the bounds-only decode, so a new stream is opened on
		// the same bytes for the pixel decode.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bm = BitmapFactory.decodeStream(isBm, null, newOpts);

		// 压缩好比例大小后再进行质量压缩
		bm = BitmapHandleUtils.compressImage(bm);

		return bm;

	}

	/**
	 * Round-trips the bitmap through a JPEG at the given quality, then decodes it in RGB_565 with
	 * the same 720 by 1280 integer sampling as the other loaders.
	 */
	public static Bitmap zoomImageBitmap2(Bitmap sourceBitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, newOpts);
		int inWidth = newOpts.outWidth;
		int inHeight = newOpts.outHeight;
		float scale = 1;
		if (inWidth > inHeight && inWidth > 720)
			scale = inWidth / 720;
		else if (inWidth < inHeight && inHeight > 1280)
			scale = inHeight / 1280;
		int options3 = (int) (scale <= 0 ? 1 : scale);
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inSampleSize = options3;
		newOpts.inJustDecodeBounds = false;
		isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bm = BitmapFactory.decodeStream(isBm, null, newOpts);

		return bm;

	}

	/**
	 * Unlike the loaders above, this method passes on failures other than a missing file as
	 * exceptions. A missing file still returns null.
	 */
	public static byte[] zoomBitmapByteArrayFormatURL(String pathName, int quality) throws Exception {
		File file = new File(pathName);
		if (!file.exists())
			return null;
		FileInputStream fs = new FileInputStream(file);
		try {
			FileDescriptor fd = fs.getFD();
			// 将fs读到Bitmap对象里。
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			int inWidth = options.outWidth;
			int inHeight = options.outHeight;
			float scale = 1;
			if (inWidth > inHeight && inWidth > 720)
				scale = inWidth / 720;
			else if (inWidth < inHeight && inHeight > 1280)
				scale = inHeight / 1280;
			int options3 = (int) (scale <= 0 ? 1 : scale);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = options3;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
			// The bitmap is encoded at quality here inside zoomImageBitmap2 and then encoded again
			// on the next line. The returned bytes therefore come from two successive JPEG
			// encodings.
			bm = zoomImageBitmap2(bm, quality);
			return compressImageByteArray(bm, quality);
		} finally {
			closeQuietly(fs);
		}
	}

	public static byte[] zoomBitmapByteArrayFormatURL(String pathName, float inWidth, float inHeight, int quality)
			throws Exception {
		File file = new File(pathName);
		if (!file.exists())
			return null;
		FileInputStream fs = new FileInputStream(file);
		try {
			FileDescriptor fd = fs.getFD();
			// 将fs读到Bitmap对象里。
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			float scale = 1;
			// Here the division is float against the caller's target, and the int cast below
			// truncates it. A 3000 by 2000 file with a 1000 by 800 target takes the first branch:
			// 3000/1000 = 3, so the sample size is 3. A 1800 by 1800 file with the same target
			// also takes the first branch, because the target is landscape, and gives a sample
			// size of 1.
			if ((outWidth > outHeight || inWidth > inHeight) && outWidth > inWidth)
				scale = outWidth / inWidth;
			else if ((outWidth < outHeight || inWidth < inHeight) && outHeight > inHeight)
				scale = outHeight / inHeight;
			else if (outWidth == outHeight && inWidth == inHeight && outWidth > inWidth)
				scale = outWidth / inWidth;
			else if (outWidth == outHeight && inWidth == inHeight && outHeight > inHeight)
				scale = outHeight / inHeight;
			int options3 = (int) (scale <= 0 ? 1 : scale);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = options3;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
			bm = zoomImageBitmap2(bm, quality);
			return compressImageByteArray(bm, quality);
		} finally {
			closeQuietly(fs);
		}
	}

	/**
	 * Decodes at full resolution, with a sample size of 1 and RGB_565, and encodes once at the
	 * given quality.
	 */
	public static byte[] zoomBitmapByteArrayURL(String pathName, int quality) throws Exception {
		File file = new File(pathName);
		if (!file.exists())
			return null;
		FileInputStream fs = new FileInputStream(file);
		try {
			FileDescriptor fd = fs.getFD();
			// 将fs读到Bitmap对象里。
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
			return compressImageByteArray(bm, quality);
		} finally {
			closeQuietly(fs);
		}
	}

	// 对位图进行缩放处理
	/**
	 * 方法功能：对位图（缩略）进行缩放操作，将原图缩放到指定的屏幕像素大小
	 *
	 * @param bitmap
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, int dstWidth, int dstHeight) {
		// ThumbnailUtils.extractThumbnail scales and center-crops the bitmap to the sizes returned
		// by DisplayUtil for the requested width and height.
		Bitmap output = ThumbnailUtils.extractThumbnail(bitmap, DisplayUtil.getDensityWidth(dstWidth), DisplayUtil.getDensityHeight(dstHeight));
		return output;
	}

	/**
	 * 方法功能：按照像素缩放图片.
	 * 
	 * @param bitmap
	 * @param screenWidth
	 * @param screenHeight
	 * @return
	 */
	public static Bitmap getEnlargeScreenshot(Bitmap bitmap, int screenWidth, int screenHeight) {
		// 得到原图的大小
		int displayWidth = bitmap.getWidth();
		int displayHeight = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = (float) screenWidth / displayWidth;
		float scaleHeight = (float) screenHeight / displayHeight;
		// If the bitmap is larger than the target on both sides, it goes straight to the thumbnail
		// step, which scales it down.
		if (scaleWidth < 1 && scaleHeight < 1) {
			bitmap = BitmapHandleUtils.getBitmapThumbnail(bitmap, screenWidth, screenHeight);
			return bitmap;
		}
		// Otherwise the larger ratio is used on both axes so each side reaches at least the
		// target. A 500 by 1000 bitmap with a 1080 by 1920 target gives ratios 2.16 and 1.92 and
		// scales to 1080 by 2160 before the thumbnail crop.
		if (scaleWidth < scaleHeight) {
			scaleWidth = scaleHeight;
		}
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bmp = BitmapHandleUtils.getBitmapThumbnail(bmp, screenWidth, screenHeight);
		return bmp;
	}

	/**
	 * A null stream is ignored. Close errors are printed rather than thrown, so a finally block
	 * calling this cannot replace the method's return value or its original exception.
	 */
	private static void closeQuietly(FileInputStream fs) {
		if (fs == null)
			return;
		try {
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
