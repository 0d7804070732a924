/*
 * Wraps Android SharedPreferences for the "Scale" file and for other named files, keeping a
 * separate value space for each user. The current user id sits under the plain key "userId". Every
 * generic read, write and delete first reads that id and prefixes the key with it, so one key name
 * holds different values for different users. The device name list and its timestamp use fixed
 * keys without the prefix and are shared by all users. All instance methods go through the static
 * context, which getInstance(Context) or initSharedPreUtils must have set first.
 */
package com.belnolix.bodifit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class ScaleSPUtils {
    private static final String TAG = "SharedPreUtils";

    /**
     * Lazily created single instance returned by both getInstance overloads; it holds no state of
     * its own.
     */
    private static ScaleSPUtils instance;

    /**
     * Shared by every instance method. getInstance(Context) sets it once while it is still null,
     * and initSharedPreUtils can replace it at any time.
     */
    private static Context context;

    /**
     * Overwrites the static context unconditionally, unlike getInstance(Context), which only fills
     * it when it is empty.
     */
    public void initSharedPreUtils(Context context) {
        ScaleSPUtils.context = context;
    }

    /**
     * The context argument is kept only on the first call that finds the static context null;
     * contexts passed on later calls are ignored.
     */
    public static ScaleSPUtils getInstance(Context appContext) {
        if (context == null) {
            context = appContext;
        }
        if (instance == null) {
            instance = new ScaleSPUtils();
        }
        return instance;
    }

    /**
     * Does not touch the context, so the returned instance works only after a context has been
     * supplied elsewhere.
     */
    public static ScaleSPUtils getInstance() {
        if (instance == null) {
            instance = new ScaleSPUtils();
        }
        return instance;
    }

    /**
     * Goes through the prefixed lookup, so with user id 7 it reads "7_username", and returns null
     * when that key is absent.
     */
    public String getUserName() {
        return getString("Scale", "username", null);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the unprefixed "userId" key and returns 0 when no id has been saved, so prefixed keys
     * then start with "0_".
     */
    public int getUserId() {
        return context.getSharedPreferences("Scale", Context.MODE_PRIVATE).getInt("userId", 0);
    }

    /**
     * Writes the same unprefixed key that getUserId reads; commit writes synchronously and returns
     * whether it succeeded.
     */
    public boolean saveUserID(int paramInt) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Scale", Context.MODE_PRIVATE).edit();
        editor.putInt("userId", paramInt);
        return editor.commit();
    }

    /**
     * Fixed, unprefixed key, so the value is shared by every user id; null when it was never
     * saved.
     */
    public String getDeviceAddNameTime() {
        return context.getSharedPreferences("Scale", Context.MODE_PRIVATE).getString("device_add_time", null);
    }

    public boolean addOrModifyDeviceNameCreateTime(String time) {
        SharedPreferences.Editor edit = context.getSharedPreferences("Scale", Context.MODE_PRIVATE).edit();
        edit.putString("device_add_time", time);
        return edit.commit();
    }

    /**
     * Uses the same unprefixed scheme as the device add time; the whole list is stored as one
     * string, in whatever format callers encode it.
     */
    public String getDeviceNameList() {
        return context.getSharedPreferences("Scale", Context.MODE_PRIVATE).getString("device_name_list", null);
    }

    public boolean addOrModifyDeviceNameList(String list) {
        SharedPreferences.Editor edit = context.getSharedPreferences("Scale", Context.MODE_PRIVATE).edit();
        edit.putString("device_name_list", list);
        return edit.commit();
    }

    /**
     * The two-argument overloads target the "Scale" file; the key still gets the user prefix
     * inside the three-argument versions.
     */
    public String getString(String paramString1, String paramString2) {
        return getString("Scale", paramString1, paramString2);
    }

    public int getInt(String paramString, int paramInt) {
        return getInt("Scale", paramString, paramInt);
    }

    public boolean getBoolean(String paramString, boolean paramBoolean) {
        return getBoolean("Scale", paramString, paramBoolean);
    }

    public long getLong(String paramString, long paramLong) {
        return getLong("Scale", paramString, paramLong);
    }

    public float getFloat(String paramString, float paramFloat) {
        return getFloat("Scale", paramString, paramFloat);
    }

    /**
     * Each typed getter re-reads the user id on every call, so a newly saved id takes effect at
     * once for later reads and writes.
     */
    public String getString(final String fileName, String key, String defValue) {
        // Example: user id 12 and key "height" give "12_height"; before any id is saved the key
        // becomes "0_height".
        String k = getUserId() + "_" + key;
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).
                getString(k, defValue);
    }

    public int getInt(final String fileName, String key, int defValue) {
        String k = getUserId() + "_" + key;
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).
                getInt(k, defValue);
    }

    public boolean getBoolean(final String fileName, String key, boolean defValue) {
        String k = getUserId() + "_" + key;
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getBoolean(k, defValue);
    }

    public long getLong(final String fileName, String key, long defValue) {
        String k = getUserId() + "_" + key;
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getLong(k, defValue);
    }

    public float getFloat(final String fileName, String key, float defValue) {
        String k = getUserId() + "_" + key;
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getFloat(k, defValue);
    }

    /**
     * The write overloads mirror the getters: default file "Scale", user-prefixed key, and a
     * synchronous commit whose success is the result.
     */
    public boolean addOrModify(String key, String value) {
        return addOrModify("Scale", key, value);
    }

    public boolean addOrModify(String paramString, int paramInt) {
        return addOrModify("Scale", paramString, paramInt);
    }

    public boolean addOrModify(String paramString, boolean paramBoolean) {
        return addOrModify("Scale", paramString, paramBoolean);
    }

    public boolean addOrModify(String paramString, long paramLong) {
        return addOrModify("Scale", paramString, paramLong);
    }

    public boolean addOrModify(String key, float value) {
        return addOrModify("Scale", key, value);
    }

    /**
     * A value is found again only while the user id is unchanged, since reads rebuild the prefix
     * from the id current at that moment.
     */
    public boolean addOrModify(final String fileName, String key, String value) {
        String k = getUserId() + "_" + key;
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit();
        edit.putString(k, value);
        return edit.commit();
    }

    /**
     * Only this int overload exempts "userId", so addOrModify("userId", 5) lands where getUserId
     * reads; the String, boolean, long and float overloads would still prefix that name.
     */
    public boolean addOrModify(final String fileName, String key, int value) {
        String k = getUserId() + "_" + key;
        // The user id itself is stored without the per-user prefix
        String storeKey;
        if (key.equals("userId")) {
            storeKey = key;
        } else {
            storeKey = k;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit();
        edit.putInt(storeKey, value);
        return edit.commit();
    }

    public boolean addOrModify(final String fileName, String key, boolean value) {
        String k = getUserId() + "_" + key;
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean(k, value);
        return edit.commit();
    }

    public boolean addOrModify(final String fileName, String key, long value) {
        String k = getUserId() + "_" + key;
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit();
        edit.putLong(k, value);
        return edit.commit();
    }

    public boolean addOrModify(final String fileName, String key, float value) {
        String k = getUserId() + "_" + key;
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit();
        edit.putFloat(k, value);
        return edit.commit();
    }

    /**
     * Being static and using the passed context, it works before the static context is set. It
     * wipes the whole "Scale" file: every user's prefixed values, the unprefixed userId and the
     * device keys. Afterwards getUserId returns 0.
     */
    public static void clearData(Context appContext) {
        SharedPreferences.Editor edit = appContext
                .getSharedPreferences("Scale", Context.MODE_PRIVATE)
                .edit();
        edit.clear().commit();
    }

    public boolean deleteItem(String key) {
        Log.e(TAG, "deleteItem: 清空cache");
        return deleteItem("Scale", key);
    }

    /**
     * Removes only the current user's copy of the key. It returns false without writing when that
     * prefixed key is absent, and otherwise returns the commit result.
     */
    public boolean deleteItem(final String fileName, String key) {
        String k = getUserId() + "_" + key;
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        boolean result = false;
        // Checking contains first means a missing key is logged at debug level instead of
        // committing an empty edit.
        if (sp.contains(k)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(k);
            return editor.commit();
        }
        Log.d(TAG, "deleteItem " + k + " in SharedPreferences: " + fileName + " no exist");
        return result;
    }

    public boolean deleteAll(final String fileName) {
        // Clears the loaded preferences through an Editor, then deletes the XML file in the app's
        // shared_prefs directory. Returns false when the file is absent.
        File file = new File(context.getApplicationInfo().dataDir +
                "/shared_prefs", fileName + ".xml");
        if (file.exists()) {
            // Clearing through the Editor first also empties the in-memory copy the platform
            // caches for this file name, which deleting the XML alone would leave readable. Keys
            // of every user id are removed, not just the current one's.
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
            return file.delete();
        }
        Log.d(TAG, "SharedPreferences file: " + fileName + " no exist");
        return false;
    }
}
