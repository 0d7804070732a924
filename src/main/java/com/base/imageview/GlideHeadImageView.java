/*
 * Loads an image URL into the view with Glide, using attributes read in the constructor: a
 * placeholder and error drawable, an optional crop to a fixed size, and an optional circle or
 * rounded-corner mask. handleBitmapUrl shows the default image instead when loading is off,
 * isAlreadyLoad is set, or the URL is empty; otherwise it sets isAlreadyLoad, so later calls fall
 * back to the default until that flag is cleared.
 */
package com.base.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.base.imageview.transformations.CropCircleTransformation;
import com.base.imageview.transformations.CropTransformation;
import com.base.imageview.transformations.RoundedCornersTransformation;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.library.basicslibrary.R;
import com.utils.DisplayUtil;

public class GlideHeadImageView extends GlideImageView {

	public GlideHeadImageView(Context context) {
		this(context, null);
	}

	public GlideHeadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("Recycle")
	public GlideHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		DATAFILEURL = context.getFilesDir().getAbsolutePath();
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.GlideHeadImageView);
			// Defaults: imagemode 1 means no crop and maskshape -1 means no mask, while a zero
			// radius becomes 5dp and a missing drawable becomes a built-in picture.
			try {
				// 首次加载默认显示图片
				defaultId = array.getResourceId(
						R.styleable.GlideHeadImageView_defaultSrc, 0);
				// 放大模式
				imagemode = array.getInteger(
						R.styleable.GlideHeadImageView_imagemode, 1);
				// 圆角的弧度
				filletDegree = (int) array.getDimension(
						R.styleable.GlideHeadImageView_filletDegree, 0);
				// 遮罩模式
				shapeType = array.getInteger(
						R.styleable.GlideHeadImageView_maskshape, -1);
				// 是否缓存内存
				memoryCache = array.getBoolean(
						R.styleable.GlideImageView_memoryCache, false);
				if (filletDegree == 0) {
					filletDegree = DisplayUtil.dip2px(5);
				}
				if (defaultId == 0) {
					defaultId = R.drawable.plugin_camera_no_pictures;
				}
				array.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleBitmapUrl(String url) {
		urlStr = url;
		if (!isLoad || isAlreadyLoad || TextUtils.isEmpty(urlStr)) {
			showDefaultBimtap();
			return;
		}
		isAlreadyLoad = true;
		String bitmapUrl = getBitmapUrl(url);
		// An unset size falls back to 300 by 300 pixels, used both for the crop and for Glide's
		// override.
		int width = imageWidth == 0 ? 300 : imageWidth;
		int height = imageHeight == 0 ? 300 : imageHeight;

		// 创建对象
		CropTransformation cropTransformation = null;
		Transformation<Bitmap> rounder = null;
		// 裁剪不同形状的图片
		if (shapeType == 0) {
			// 圆形
			rounder = new CropCircleTransformation(context);
		} else if (shapeType > 0) {
			// 圆角
			rounder = new RoundedCornersTransformation(context, filletDegree, 0,
					getCornerType(shapeType - 1));
		}

		if (imagemode == 0) {
			cropTransformation = new CropTransformation(context, width, height);
		}
		// 请求图片
		DrawableRequestBuilder<String> requestBuilder = null;
		// When memoryCache is true, the request skips Glide's memory cache and uses no disk cache;
		// otherwise Glide's default caching applies.
		if (memoryCache) {
			requestBuilder = Glide.with(context)
					.load(bitmapUrl)
					.placeholder(defaultId)
					.error(defaultId)
					.skipMemoryCache(memoryCache)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.dontAnimate()
					.override(width, height);

		} else {
			requestBuilder = Glide.with(context)
					.load(bitmapUrl)
					.placeholder(defaultId)
					.error(defaultId)
					.dontAnimate()
					.override(width, height);
		}

		// When both apply, the crop runs before the mask, so the mask is cut from the cropped
		// bitmap.
		if (rounder != null && cropTransformation != null) {
			requestBuilder = requestBuilder.bitmapTransform(cropTransformation,
					rounder);
		} else if (rounder != null) {
			requestBuilder = requestBuilder.bitmapTransform(rounder);
		} else if (cropTransformation != null) {
			requestBuilder = requestBuilder
					.bitmapTransform(cropTransformation);
		}
		// Cancels any request still bound to this view before the new one starts, and resets index
		// to 0.
		Glide.clear(this);
		index = 0;
		requestBuilder.into(GlideHeadImageView.this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
