/*
 * A Glide transformation that scales a bitmap, keeping its aspect ratio, until it covers a target
 * width and height, then centres it so the overflow is cut evenly from both sides. The target size
 * comes from the constructor when positive, otherwise from Glide's outWidth and outHeight,
 * otherwise from the source. The output bitmap is taken from the BitmapPool when possible. getId
 * puts the configured width and height into the cache key.
 */
package com.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 按给定宽高居中裁剪：图片等比缩放到盖满宽高，超出部分两边各裁一半
 */
public class CropTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    private int mWidth;

    private int mHeight;

    /**
     * @param width 输出宽，0为取 Glide 给的目标宽
     * @param height 输出高，0为取 Glide 给的目标高
     */
    public CropTransformation(Context context, int width, int height) {
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = mWidth > 0 ? mWidth : outWidth;
        int height = mHeight > 0 ? mHeight : outHeight;
        // When neither the constructor nor Glide gives a positive size on an axis, that axis keeps
        // the source's own size.
        if (width <= 0) {
            width = source.getWidth();
        }
        if (height <= 0) {
            height = source.getHeight();
        }
        if (source.getWidth() <= 0 || source.getHeight() <= 0) {
            return resource;
        }

        // getConfig can return null; ARGB_8888 is used then.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = mBitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        // A pooled bitmap may hold old pixels, so it is cleared first.
        bitmap.eraseColor(0);

        // 取宽、高两个缩放比中较大的一个，缩放后至少一边正好等于目标
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        // Example: a 400x200 source with a 100x100 target gives scale max(0.25, 0.5) = 0.5, so the
        // scaled size is 200x100. That makes left -50 and top 0, and 50 px is cut from each side.
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2f;
        float top = (height - scaledHeight) / 2f;
        RectF target = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(bitmap);
        // A null source rectangle means the whole source is drawn, stretched into the target
        // rectangle.
        canvas.drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));

        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "com.base.imageview.transformations.CropTransformation(width=" + mWidth + ", height=" + mHeight + ")";
    }
}
