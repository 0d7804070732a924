/*
 * Stores and reads typed values through Android SharedPreferences. It uses the file named by
 * SHARED_PREF_FILE_NAME by default and lets callers name another file. Keys are used exactly as
 * given, with no per-user prefix. Two-argument getters and writers delegate to three-argument
 * versions, which fetch the preferences for the file on each call and commit writes synchronously.
 * Deletion removes either a single key or a whole file, including its XML on disk.
 */
package com.belnolix.bodifit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * sharedPreferences 轻量级缓存工具
 */
public class SharedPreUtils
{
    private static final String TAG = "SharedPreUtils";

    /**
     * Created on the first getInstance call and then returned unchanged.
     */
    private static SharedPreUtils spUtils;

    /**
     * Set only by the constructor; every method except clearData reads and writes through it.
     */
    private Context context;

    /**
     * 默认文件名
     */
    public static final String SHARED_PREF_FILE_NAME = "susee";

    /**
     * The constructor is public, so callers can build separate instances with their own context
     * besides the shared one from getInstance.
     */
    public SharedPreUtils(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance even when given
     * a different context.
     */
    public static SharedPreUtils getInstance(Context context)
    {
        if (spUtils == null)
        {
            spUtils = new SharedPreUtils(context);
        }
        return spUtils;
    }

    /**
     * 获取保存的数据
     */
    public String getString(String key, String defValue)
    {
        // Each two-argument getter forwards to its file-named overload with the default file. The
        // default value comes back when the key is absent, and a key stored with another type
        // makes the platform throw ClassCastException.
        return getString(SHARED_PREF_FILE_NAME, key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        return getInt(SHARED_PREF_FILE_NAME, key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return getBoolean(SHARED_PREF_FILE_NAME, key, defValue);
    }

    public long getLong(String key, long defValue)
    {
        return getLong(SHARED_PREF_FILE_NAME, key, defValue);
    }

    public float getFloat(String key, float defValue)
    {
        return getFloat(SHARED_PREF_FILE_NAME, key, defValue);
    }

    /**
     * 获取保存的数据
     *
     * @param fileName 文件  如果要拆分文件存储，则单独存储
     */
    public String getString(String fileName, String key, String defValue)
    {
        // getSharedPreferences is called on every read, but the platform returns its cached
        // instance for the same file name, so the disk is not reread each time.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public int getInt(String fileName, String key, int defValue)
    {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String fileName, String key, boolean defValue)
    {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String fileName, String key, long defValue)
    {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public float getFloat(String fileName, String key, float defValue)
    {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public boolean addOrModify(String key, String value)
    {
        // Writes to the default file. The overload is chosen by the static type of the value, so
        // an int argument stores an int that only getInt can read back.
        return addOrModify(SHARED_PREF_FILE_NAME, key, value);
    }

    public boolean addOrModify(String key, int value)
    {
        return addOrModify(SHARED_PREF_FILE_NAME, key, value);
    }

    public boolean addOrModify(String key, boolean value)
    {
        return addOrModify(SHARED_PREF_FILE_NAME, key, value);
    }

    public boolean addOrModify(String key, long value)
    {
        return addOrModify(SHARED_PREF_FILE_NAME, key, value);
    }

    public boolean addOrModify(String key, float value)
    {
        return addOrModify(SHARED_PREF_FILE_NAME, key, value);
    }
    /**
     * 添加或修改数据 存在 修改 不存在 添加
     *
     * @param fileName 文件  如果要拆分文件存储，则单独存储
     */
    public boolean addOrModify(String fileName, String key, String value)
    {
        // commit writes synchronously and reports success. An existing value under the same key is
        // replaced, whatever its previous type.
        SharedPreferences.Editor edit = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        return edit.commit();
    }

    public boolean addOrModify(String fileName, String key, int value)
    {
        SharedPreferences.Editor edit = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public boolean addOrModify(String fileName, String key, boolean value)
    {
        SharedPreferences.Editor edit = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public boolean addOrModify(String fileName, String key, long value)
    {
        SharedPreferences.Editor edit = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    public boolean addOrModify(String fileName, String key, float value)
    {
        SharedPreferences.Editor edit = context
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    /**
     * 清空默认文件中的数据
     */
    public void clearData(Context context)
    {
        // Uses the context argument rather than the field, and clears only the default file; other
        // named files keep their values.
        SharedPreferences.Editor edit = context
                .getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        edit.clear().commit();
    }

    //*************************************删除**********************************************

    /**
     * 删除默认文件中的某项子数据
     */
    public boolean deleteItem(String key)
    {
        Log.e(TAG, "deleteItem: 清空cache");
        // Forwards with the default file; the result is false when the key was absent.
        return deleteItem(SHARED_PREF_FILE_NAME, key);
    }

    public boolean deleteItem(String fileName, String key)
    {
        boolean result = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The edit is committed only when the key exists. A missing key leaves the result false
        // and is logged at debug level, so false means either absent or a failed commit.
        if (sharedPreferences.contains(key))
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            result = editor.commit();
        } else
        {
            Log.d(TAG, "deleteItem " + key + " in SharedPreferences: " + fileName + " no exist");
        }
        return result;
    }

    public boolean deleteAll(String fileName)
    {
        boolean result = false;
        // Clears the loaded values through an Editor, then deletes the XML file in shared_prefs.
        // Returns false when the file is missing or deletion fails.
        File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs",
                fileName + ".xml");
        if (file.exists())
        {
            // Clearing through the Editor before deleting also empties the platform's cached
            // in-memory copy, so the same process does not keep reading the old values.
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
            // File.delete reports false when the file could not be removed; that becomes the
            // result even though the values were already cleared.
            result = file.delete();
        } else
        {
            Log.d(TAG, "SharedPreferences file: " + fileName + " no exist");
        }
        return result;
    }
}
