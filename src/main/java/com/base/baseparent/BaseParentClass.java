/*
 * A custom view base that saves its width and height into viewWidth and viewHeight in onMeasure,
 * for subclasses to read when they draw. Helper methods scale a bitmap with a Matrix and measure
 * text width and line height, each using a new Paint set to the given text size. The MeasureSpec
 * helpers split a spec into its size and its mode.
 */
package com.base.baseparent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseParentClass extends View {

    /**
     * Holds the size part of the last width spec, and stays 0 until onMeasure first runs.
     */
    protected float viewWidth = 0;
    protected float viewHeight = 0;


    public BaseParentClass(Context context) {
        super(context);
    }

    public BaseParentClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseParentClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 改变bitmap的大小,原bitmap会被回收
     */
    protected Bitmap setBitmapWidthHeight(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth;
        float scaleHeight;
        scaleWidth = newWidth / width;
        scaleHeight = newHeight / height;
        // If the size is unchanged, the input bitmap is returned as it is and is not recycled.
        // Otherwise, for example, 200x100 scaled to 100x100 gives scales of 0.5 and 1.0.
        if (scaleWidth == 1 && scaleHeight == 1) {
            return bitmap;
        }
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // After this call, callers must use only the returned bitmap, because the original is now
        // recycled.
        bitmap.recycle();
        return b;
    }

    /**
     * 测量文字的长度
     */
    protected float getTextWidth(String text, int TextSize) {
        Paint paint = new Paint();
        paint.setTextSize(TextSize);
        return paint.measureText(text);
    }

    /**
     * 获取文字的高度
     */
    protected float getTextHeight(int TextSize) {
        Paint paint = new Paint();
        paint.setTextSize(TextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative above the baseline, so descent minus ascent is the full line height,
        // rounded up to whole pixels.
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }


    /**
     * 获取画笔的fontmetrics
     */
    protected Paint.FontMetrics getFontMetrics(int TextSize) {
        Paint paint = new Paint();
        paint.setTextSize(TextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Only the size part of each spec is stored, since getMeasureWidth and getMeasureHeight
        // read the mode but return only the size.
        viewWidth = getMeasureWidth(widthMeasureSpec);
        viewHeight = getMeasureHeight(heightMeasureSpec);
    }


    /**
     * 测量view的宽度
     */
    protected int getMeasureWidth(int widthMeasureSpec) {
        // 记录大小
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // 记录测量者说明书,说明的方式,从高位字节开始的前两二进制
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // 返回测量后的宽度

        return size;
    }

    /**
     * 获取view的宽度mode
     */
    protected int getMeasureWidthMode(int widthMeasureSpec) {
        return MeasureSpec.getMode(widthMeasureSpec);
    }

    /**
     * 测量view的高度
     */
    protected int getMeasureHeight(int heightMeasureSpec) {

        // 记录大小
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // 记录测量者说明书,说明的方式,从高位字节开始的前两二进制
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // 返回测量后的高度

        return size;
    }

    /**
     * 获取view的高度mode
     */
    protected int getMeasureeHeightMode(int heightMeasureSpec) {
        return MeasureSpec.getMode(heightMeasureSpec);
    }
}
