/*
 * Writes data and debug files on Android external storage. Every path starts from getSDPath, which
 * ends in a separator and falls back to just the separator when storage is not mounted. The write
 * methods append rather than overwrite, except saveDataToFile with isAppend false. writeFileSdcard
 * and both writelog overloads report exceptions through print, which appends a timestamped line to
 * a debug file. saveDataToFile only prints the stack trace.
 */
package com.belnolix.devicelib.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 数据操作封装
 */

public class FileUtil {
    public static final String file_name = "BelnolixBleSdkData";
    /**
     * Evaluated once when the class loads, so the storage state at that moment fixes this root for
     * the life of the process.
     */
    public static final String FILE_CACHE_PATH_ROOT = FileUtil.getSDPath() + "BleSdkData" + File.separator;

    //获取SD卡路径
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // Always ends with the separator: a mounted /storage/emulated/0 gives
        // "/storage/emulated/0/", and an unmounted card gives just "/".
        return (sdDir == null ? "" : sdDir.toString()) + File.separator;
    }

    //是否存在
    public static boolean fileIsExists(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    //写数据
    public static boolean writeFileSdcard(String fileName, String message) {
        try {
            // Target is <sd>/BelnolixBleSdkData/<fileName>; mkdir creates only that last directory
            // level, so its parent must already exist.
            File fdir = new File(getSDPath() + File.separator + file_name + File.separator);
            File toFile = new File(getSDPath() + File.separator + file_name + File.separator + fileName);
            // Ends up holding the result of the last creation step that ran: a createNewFile
            // result overwrites an earlier mkdir result, and it stays true when the directory and
            // file already existed.
            boolean ret = true;
            if (!fdir.exists()) {
                ret = fdir.mkdir();
            }
            if (!toFile.exists()) {
                ret = toFile.createNewFile();
            }
            String strFilePath = "" + toFile.getAbsoluteFile();
            // Opened in append mode, so repeated calls accumulate text; getBytes uses the platform
            // default charset.
            FileOutputStream fout = new FileOutputStream(strFilePath, true);
            try {
                fout.write(message.getBytes());
            } finally {
                fout.close();
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.print(fileName + "writeFileSdcard \u02a7\ufffd\ufffd" + e.toString());
        }
        return false;
    }

    //写入(创建一个文件，将字符串写入到此文件下)
    public static boolean saveDataToFile(String filepath, String data) {
        // Null or empty text returns false without touching the file.
        if (TextUtils.isEmpty(data))
            return false;
        return saveDataToFile(filepath, data.getBytes(), true);
    }

    public static boolean saveDataToFile(String filepath, byte[] data) {
        return saveDataToFile(filepath, data, true);
    }

    public static boolean saveDataToFile(String filepath, byte[] data, boolean isAppend) {
        // Rejects an empty path and null or empty data before any file is created.
        if (TextUtils.isEmpty(filepath) || data == null || data.length == 0)
            return false;
        File file = new File(filepath);
        if (!file.exists()) {
            try {
                // Only the file is created, not its parent directories; a missing parent makes
                // createNewFile throw, and the method returns false.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream fos;
        try {
            // With isAppend false an existing file is truncated and replaced by data.
            fos = new FileOutputStream(file, isAppend);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用于记录调试过程中的数据信息
     *
     * @param arrayadapter
     * @param fileName
     */
    public static boolean writelog(ArrayAdapter<String> arrayadapter, String fileName) {
        try {
            // Target is <sd>/App_project/BelnolixBleSdkData/<fileName>; the two directory levels
            // are made in order so that the inner one has a parent.
            File fdir = new File(getSDPath() + File.separator + "App_project" + File.separator);
            File fdir2 = new File(getSDPath() + File.separator + "App_project" + File.separator + file_name + File.separator);
            File toFile = new File(getSDPath() + File.separator + "App_project" + File.separator + file_name + File.separator + fileName);
            // Returned value is the result of the last mkdir that ran, or true when both
            // directories existed; FileWriter creates the file itself on first write.
            boolean ret = true;
            if (!fdir.exists()) {
                ret = fdir.mkdir();
            }
            if (!fdir2.exists()) {
                ret = fdir2.mkdir();
            }
            toFile.exists();
            String str = toFile.getAbsoluteFile().toString();
            // A fresh appending writer is opened and closed for each item. An empty adapter writes
            // nothing but still creates the directories.
            for (int i = 0; i < arrayadapter.getCount(); i++) {
                // Each entry gets tab, CR and LF, and then newLine adds the system separator, so
                // on Android entries end with "\r\n\n", leaving a blank line.
                String str2 = arrayadapter.getItem(i) + "\t\r\n";
                FileWriter fw = new FileWriter(str, true);
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write(str2);
                    bw.newLine();
                    bw.flush();
                } finally {
                    bw.close();
                    fw.close();
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.print(fileName + "writelog \u02a7\ufffd\ufffd" + e.toString());
        }
        return false;
    }

    public static boolean writelog(ArrayList<String> arrayadapter, String fileName) {
        try {
            File fdir = new File(getSDPath() + File.separator + "App_project" + File.separator);
            File fdir2 = new File(getSDPath() + File.separator + "App_project" + File.separator + file_name + File.separator);
            File toFile = new File(getSDPath() + File.separator + "App_project" + File.separator + file_name + File.separator + fileName);
            boolean ret = true;
            if (!fdir.exists()) {
                ret = fdir.mkdir();
            }
            if (!fdir2.exists()) {
                ret = fdir2.mkdir();
            }
            toFile.exists();
            String str = toFile.getAbsoluteFile().toString();
            for (int i = 0; i < arrayadapter.size(); i++) {
                String str2 = arrayadapter.get(i) + "\t\r\n";
                FileWriter fw = new FileWriter(str, true);
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write(str2);
                    bw.newLine();
                    bw.flush();
                } finally {
                    bw.close();
                    fw.close();
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.print(fileName + "writelog \u02a7\ufffd\ufffd" + e.toString());
        }
        return false;
    }

    public static void print(String content) {
        BufferedWriter bw = null;
        FileWriter fw = null;
        try {
            // The debug log sits beside the data folder as <sd>BelnolixBleSdkData_debug.txt and is
            // appended on every call.
            File fdir2 = new File(getSDPath() + File.separator + file_name + "_debug.txt");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString();
            fw = new FileWriter(fdir2, true);
            bw = new BufferedWriter(fw);
            String sette = "[" + time + "]:" + content;
            // Entry form is [yyyy-MM-dd HH:mm:ss]:content followed by \n and newLine, giving a
            // blank line between entries.
            bw.write(sette + "\n");
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Writers that were opened are closed and any close error is dropped, so print never
            // passes an IOException to its callers.
            try {
                if (bw != null)
                    bw.close();
                if (fw != null)
                    fw.close();
            } catch (IOException e1) {
            }
        }
    }

}
