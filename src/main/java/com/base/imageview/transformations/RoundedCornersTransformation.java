/*
 * A Glide transformation that redraws a bitmap at its own size with the chosen corners rounded and
 * the others square. The shape is inset from every edge by the margin, and everything outside it
 * is left transparent. transform fills a rounded-rectangle Path with a shader over the source, and
 * getRadii turns the CornerType into the per-corner radii that Path.addRoundRect expects. The
 * output comes from the BitmapPool when possible. getId puts radius, margin and corner type into
 * the cache key, so different settings are cached apart.
 */
package com.base.imageview.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 圆角：按 CornerType 把所选的角画成圆角，其余为直角；margin 为四周留出的透明边
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * 哪些角为圆角
     */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT,
        /** 除左上角外的三个角 */
        OTHER_TOP_LEFT,
        /** 除右上角外的三个角 */
        OTHER_TOP_RIGHT,
        /** 除左下角外的三个角 */
        OTHER_BOTTOM_LEFT,
        /** 除右下角外的三个角 */
        OTHER_BOTTOM_RIGHT,
        /** 左上角和右下角 */
        DIAGONAL_FROM_TOP_LEFT,
        /** 右上角和左下角 */
        DIAGONAL_FROM_TOP_RIGHT
    }

    private BitmapPool mBitmapPool;

    private int mRadius;

    private int mMargin;

    private CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.mRadius = radius;
        this.mMargin = margin;
        // A null corner type means all four corners are rounded.
        this.mCornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // A zero-sized source is returned unchanged.
        if (width <= 0 || height <= 0) {
            return resource;
        }

        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may hold old pixels; clearing it keeps the margin and the cut corners
        // transparent.
        bitmap.eraseColor(0);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The shader has no offset, so each source pixel is painted at its own position. The
        // margin therefore crops the picture's edges rather than shrinking the picture.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Example: margin 10 on a 100x80 source gives the rectangle (10, 10, 90, 70).
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        Path path = new Path();
        path.addRoundRect(rect, getRadii(), Path.Direction.CW);
        canvas.drawPath(path, paint);

        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    /**
     * 四个角的半径，顺序为左上、右上、右下、左下，每个角x、y各一个
     */
    private float[] getRadii() {
        // All corners start square, and each case turns on only the corners it names.
        // OTHER_TOP_LEFT, for instance, leaves topLeft false and rounds the other three.
        boolean topLeft = false, topRight = false, bottomRight = false, bottomLeft = false;
        switch (mCornerType) {
            case ALL:
                topLeft = topRight = bottomRight = bottomLeft = true;
                break;
            case TOP_LEFT:
                topLeft = true;
                break;
            case TOP_RIGHT:
                topRight = true;
                break;
            case BOTTOM_LEFT:
                bottomLeft = true;
                break;
            case BOTTOM_RIGHT:
                bottomRight = true;
                break;
            case TOP:
                topLeft = topRight = true;
                break;
            case BOTTOM:
                bottomLeft = bottomRight = true;
                break;
            case LEFT:
                topLeft = bottomLeft = true;
                break;
            case RIGHT:
                topRight = bottomRight = true;
                break;
            case OTHER_TOP_LEFT:
                topRight = bottomRight = bottomLeft = true;
                break;
            case OTHER_TOP_RIGHT:
                topLeft = bottomRight = bottomLeft = true;
                break;
            case OTHER_BOTTOM_LEFT:
                topLeft = topRight = bottomRight = true;
                break;
            case OTHER_BOTTOM_RIGHT:
                topLeft = topRight = bottomLeft = true;
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                topLeft = bottomRight = true;
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                topRight = bottomLeft = true;
                break;
        }
        float r = mRadius;
        float tl = topLeft ? r : 0, tr = topRight ? r : 0, br = bottomRight ? r : 0, bl = bottomLeft ? r : 0;
        // Each corner takes an x and a y radius, in the order top-left, top-right, bottom-right,
        // bottom-left. Radius 8 with TOP gives {8,8,8,8,0,0,0,0}.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public String getId() {
        // name() gives the enum constant's name, so each corner type yields a different key.
        return "com.base.imageview.transformations.RoundedCornersTransformation(radius=" + mRadius
                + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }
}
