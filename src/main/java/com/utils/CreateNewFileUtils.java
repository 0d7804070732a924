/*
 * Creates an "imagedir" folder at the external storage root and an "image" folder inside it, keeps
 * the inner folder in imagedir, and reports whether external storage is mounted.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

/**
 * 创建文件的工具类
 */
public class CreateNewFileUtils {


    /**
     * 创建文件夹
     */
    public static boolean createFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/imagedir");
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
            if (mkdir) {
                Logger.Info("文件建成：", dir.getAbsolutePath());
                // After creating the outer folder the method calls itself once more, this time
                // taking the branch that handles the inner folder.
                return createFile();
            } else {
                Logger.Info("文件没建成：", dir.getAbsolutePath());
                return false;
            }
        } else {
            if (dir.exists()) {
                imagedir = new File(dir, "image");
                if (!imagedir.exists()) {
                    boolean mkdir = imagedir.mkdir();
                    if (mkdir) {
                        Logger.Info("图片文件夹建成", dir.getAbsolutePath());
                        // true only when the inner folder is created now; if it already exists the
                        // result is false, though imagedir is still set.
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static File imagedir;

    /**
     * 判断sdCard是否存在
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

}
