/*
 * Loads images with Glide into an ImageView as circles, optionally with a coloured ring. The short
 * LoadCircleImage passes a zero border to the long one. The long one converts dp to pixels,
 * resolves the colour, and hands both to a custom BitmapTransformation. That transformation crops
 * the source to a square, paints it through a circular shader, strokes the ring just inside the
 * edge, and returns the intermediate bitmaps it no longer needs to Glide's pool.
 */
package com.belnolix.bodifit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.belnolix.bodifit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 加载图片的工具类
 */
public class GlideUtils {

    /**
     * 加载圆形头像，无边框
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 显示的控件
     */
    public static void LoadCircleImage(Context context, String url, ImageView imageView) {
        // With a border width of 0 the colour resource is never resolved, so 0 is passed for it.
        LoadCircleImage(context, url, imageView, 0, 0);
    }

    /**
     * 加载带边框的圆形头像；地址为空或加载失败时显示默认头像
     *
     * @param context     上下文
     * @param url         图片地址
     * @param imageView   显示的控件
     * @param borderWidth 边框宽度(dp)，0 为无边框
     * @param colorRes    边框颜色资源id
     */
    public static void LoadCircleImage(Context context, String url, ImageView imageView, int borderWidth, int colorRes) {
        // Without a context or a target view there is nothing to load into, so the call returns
        // without doing anything.
        if (context == null || imageView == null) {
            return;
        }
        // Converts dp to pixels; for example, 2 dp at density 3.0 gives 6.0 px.
        float borderPx = borderWidth * context.getResources().getDisplayMetrics().density;
        // The colour is looked up only when a ring will be drawn, so the borderless call never
        // resolves colour resource 0.
        int borderColor = borderWidth > 0 ? ContextCompat.getColor(context, colorRes) : 0;
        // dontAnimate skips the crossfade, so the circle appears at once, and the error image is
        // the fixed default avatar resource.
        Glide.with(context)
                .load(url)
                .bitmapTransform(new CircleBorderTransformation(context, borderPx, borderColor))
                .error(R.mipmap.icon78)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 将图片居中裁剪为圆形，并在边缘画上边框
     */
    private static class CircleBorderTransformation extends BitmapTransformation {
        /**
         * Ring width in output pixels; 0 draws no ring.
         */
        private final float borderWidth;
        private final int borderColor;

        CircleBorderTransformation(Context context, float borderWidth, int borderColor) {
            super(context);
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Uses the shorter side so the circle fits the target; for example, a 200x150 target
            // gives a 150-pixel square.
            int size = Math.min(outWidth, outHeight);
            // The source is first cropped to a square of the target size, so the border width
            // is in the view's pixels.
            Bitmap recycled = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // centerCrop may draw into the pooled bitmap or return another one, for example the
            // source itself when it already has the requested size.
            Bitmap square = TransformationUtils.centerCrop(recycled, toTransform, size, size);
            // A pooled bitmap the crop did not use goes back to the pool, or is recycled if the
            // pool refuses it, so it is not lost.
            if (recycled != null && recycled != square && !pool.put(recycled)) {
                recycled.recycle();
            }

            // A second pooled bitmap receives the circle, and a new one is created when the pool
            // has none of this size.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            // For a 150-pixel square the radius is 75.0, with the centre at (75, 75).
            float radius = size / 2f;

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The square and the canvas are the same size, so the shader maps pixels one to one;
            // CLAMP only matters at the very edge.
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawCircle(radius, radius, radius, paint);

            if (borderWidth > 0) {
                Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setColor(borderColor);
                // A stroke is centred on its path, so the radius is reduced by half the width to
                // keep the ring inside. For example, radius 75 with a 6 px ring strokes at 72,
                // covering 69 to 75.
                canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
            }

            // The cropped copy is no longer needed once drawn; the caller's bitmap is left to Glide.
            if (square != toTransform && !pool.put(square)) {
                // Reached only when the pool refuses the cropped copy, so it is freed directly.
                square.recycle();
            }
            return result;
        }

        @Override
        public String getId() {
            // The ID holds both border values, so Glide caches rings of different width or colour
            // separately, while calls with equal values share cached results.
            return "GlideUtils.CircleBorderTransformation(borderWidth=" + borderWidth
                    + ", borderColor=" + borderColor + ")";
        }
    }
}
