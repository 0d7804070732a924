/*
 * Wraps Android SharedPreferences for reading, writing and deleting typed values. The overloads
 * without a file name forward to the file-name overloads with the default file. Each call fetches
 * the preferences for that name in private mode from the stored Context, so no preference object
 * is held between calls. Writes go through commit, and removal works per key, by clearing the
 * default file, or by deleting a file's backing XML.
 */
package com.belnolix.devicelib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * SharedPreferences 操作类
 */

public class FitBleSPUtils {
    private static final String TAG = "FitBleSPUtils";
    public static final String SHARED_PREF_FILE_NAME = "susee" ;
    /**
     * Shared instance created by getInstance; it keeps the Context passed on the first call.
     */
    private static FitBleSPUtils instance ;
    private Context context ;

    public FitBleSPUtils(Context context) {
        this.context = context;
    }

    /**
     * Once the instance exists it is returned as is, so a Context passed on a later call is not
     * used; the public constructor can still build separate instances with their own Context.
     */
    public static FitBleSPUtils getInstance(Context c){
        if (instance == null){
            instance = new FitBleSPUtils(c);
        }
        return instance ;
    }

    /**
     * With the same key, these default-file overloads read and write the same entries as the
     * file-name overloads given SHARED_PREF_FILE_NAME.
     */
    public String getString(String key,String valueDefault){
        return getString(SHARED_PREF_FILE_NAME,key,valueDefault);
    }
    public int getInt(String key,int valueDefault){
        return getInt(SHARED_PREF_FILE_NAME,key,valueDefault);
    }
    public boolean getBoolean(String key,boolean valueDefault){
        return getBoolean(SHARED_PREF_FILE_NAME,key,valueDefault);
    }
    public long getLong(String key,long valueDefault){
        return getLong(SHARED_PREF_FILE_NAME,key,valueDefault);
    }
    public float getFloat(String key,float valueDefault){
        return getFloat(SHARED_PREF_FILE_NAME,key,valueDefault);
    }


    public String getString(String fileName,String key,String valueDefault){
        // Returns valueDefault when the key is missing; a key stored under a different type makes
        // SharedPreferences throw ClassCastException.
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getString(key, valueDefault);
    }

    public int getInt(String fileName,String key,int valueDefault){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getInt(key, valueDefault);
    }

    public boolean getBoolean(String fileName,String key,boolean valueDefault){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, valueDefault);
    }

    public long getLong(String fileName,String key,long valueDefault){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getLong(key, valueDefault);
    }

    public float getFloat(String fileName,String key,float valueDefault){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getFloat(key, valueDefault);
    }

    public boolean addOrModify(String key, String value) {
        return addOrModify(SHARED_PREF_FILE_NAME,key,value);
    }
    
    public boolean addOrModify(String key, int value) {
        return addOrModify(SHARED_PREF_FILE_NAME,key,value);
    }
    
    public boolean addOrModify(String key, boolean value) {
        return addOrModify(SHARED_PREF_FILE_NAME,key,value);
    }
    
    public boolean addOrModify(String key, long value) {
        return addOrModify(SHARED_PREF_FILE_NAME,key,value);
    }
    
    public boolean addOrModify(String key, float value) {
        return addOrModify(SHARED_PREF_FILE_NAME,key,value);
    }

    public boolean addOrModify(String fileName,String key, String value){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns true only if the change was persisted.
        return editor.commit();
    }

    public boolean addOrModify(String fileName,String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean addOrModify(String fileName,String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean addOrModify(String fileName,String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean addOrModify(String fileName,String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * 使用此方法注意：请勿将此类数据清除掉
     * @param context
     */
    public static void clearData(Context context){
        // Static, so it needs no instance; it empties only the default file and leaves other
        // preference files untouched.
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * 删除单个信息
     * @param key 要删除的key
     * @return true 删除成功，false删除失败
     */
    public boolean deleteItem(String key){
        Log.e(TAG, "deleteItem: 清空cache");
       return  deleteItem(SHARED_PREF_FILE_NAME,key);
    }

    public boolean deleteItem(String fileName,String key){
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key is only logged, with no editor opened, so a false result covers both an
        // absent key and a failed commit.
        if(sp.contains(key)){
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            return editor.commit();
        }else{
            Log.d(TAG, "deleteItem " + key + " in SharedPreferences: " + fileName + " no exist");
        }
        return false;
    }

    public boolean deleteAll(String fileName) {
        // The cached values are cleared first, then the XML file on disk is removed.
        String path = context.getApplicationInfo().dataDir + "/shared_prefs"; // xml文件的路径
        String xmlFileName = fileName + ".xml";
        File file = new File(path, xmlFileName);
        if (file.exists()) {
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
            // Result is that of the file deletion, so true means the XML was removed after its
            // values were cleared.
            return file.delete();
        } else {
            Log.d(TAG, "SharedPreferences file: " + fileName + " no exist");
            return false;
        }
    }
}
