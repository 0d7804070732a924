/*
 * Decodes an image file in two passes: the first reads only its size, calculateInSampleSize picks
 * an integer subsampling factor from it, and the second decodes pixels at that factor.
 */
package com.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapUtil {
    /**
     * bitmap取样
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 原图的大小
        int width = options.outWidth;
        int height = options.outHeight;
        // 请求尺寸所需内存超过可用内存的3/4时逐步缩小
        while(reqWidth*reqHeight*4>AppliationUtil.FREE_MEMORY*1024L*1024/4*3){
            reqWidth-=50;
            reqHeight-=50;
        }

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算宽高比例
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            // 取最小的

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // A 2000x100 image for 1000x1000 rounds its height ratio 0.1 to 0, so this falls back to
        // 1.
        if (inSampleSize == 0) {
            return 1;
        }
        Log.e("BitmapUtil","inSampleSize="+inSampleSize);
        return inSampleSize;
    }
    public static Bitmap decodeBitmapFromPath(String path, int reqWidth,
                                              int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // 仅解码尺寸信息
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // 获得适当的压缩的比率
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth,
                reqHeight);


        // 解码位图
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }
}
