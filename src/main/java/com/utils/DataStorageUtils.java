/*
 * Reads and writes app settings in the SharedPreferences held in SessionUtils.shared, which must
 * be set before any method here runs. Most keys get the "light_app_" prefix, so callers pass bare
 * names and read them back with the matching read method; the search history and user entity keys
 * are stored without it. Writes use commit, which blocks until the data is saved. Lists and user
 * objects are stored as JSON text through Gson.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.project.network.netdata.seach.CLHistoryData;
import com.utils.login.LoginType;
import com.utils.login.UserToken;

import java.util.List;

public class DataStorageUtils {
    private static DataStorageUtils instance;

    public static DataStorageUtils getInstance() {
        if (instance == null) {
            instance = new DataStorageUtils();
        }
        return instance;
    }

    /**
     * Prefix added to every caller key, so writeString("a", ...) stores under "light_app_a".
     */
    private static final String FIX = "light_app_";

    /**
     * 修改是否是第一次进入APP
     * @param context
     * @param isFirst
     */
    public static void setFirstEntryData(Context context, boolean isFirst){
        Editor editor = SessionUtils.shared.edit();
        editor.putBoolean(FIX+"first_entry_data", isFirst);
        editor.commit();
    }

    public static Boolean getFirstEntryData(Context context){
        // Returns true until setFirstEntryData has stored a value.
        return SessionUtils.shared.getBoolean(FIX+"first_entry_data", true);
    }

    public static void inStorageUserToken(String token, String userName, String passWord, LoginType loginType){
        if (token == null) {
            // A null token is stored as an empty string, so readers never get null for it.
            token = "";
        }
        Editor editor = SessionUtils.shared.edit();
        editor.putString(FIX+"token", token);
        // A null user name, password or login type leaves the value stored earlier unchanged.
        if(userName!=null){
            editor.putString(FIX+"userName", userName);
        }
        if(passWord!=null){
            editor.putString(FIX+"passWord", passWord);
        }
        if(loginType!=null){
            editor.putString(FIX+"loginType", loginType.toString());
        }
        editor.commit();
    }

    public static void inReadUserToken(UserToken userToken){
        if (userToken == null) {
            userToken = new UserToken();
        }
        SharedPreferences shared = SessionUtils.shared;
        // With no preferences loaded the method returns without setting any field.
        if (shared == null) {
            return ;
        }
        userToken.token = shared.getString(FIX+"token", "");
        userToken.userName = shared.getString(FIX+"userName", "");
        userToken.password = shared.getString(FIX+"passWord", "");
        // The login type is stored as its toString text and turned back by LoginType.getLoginType;
        // when absent, "" is passed on.
        userToken.loginType = LoginType.getLoginType(shared.getString(FIX+"loginType", ""));
    }

    public static void writeString(String key, String value){
        Editor editor = SessionUtils.shared.edit();
        editor.putString(FIX+key, value);
        editor.commit();
    }
    /**
     * 删除指定缓存
     * @param key
     * @return
     */
    public static boolean deleteItem(String key){
        SharedPreferences shared = SessionUtils.shared;
        if (shared.contains(FIX+key)) {
            Editor editor = shared.edit();
            editor.remove(FIX+key);
            // Returns the commit result; a key that was never stored gives false without writing
            // anything.
            return editor.commit();
        }
        return false;
    }

    public static String readString(String key){
        // A missing key yields null here; the other readers give -1 for integer, float and long
        // and false for boolean.
        return SessionUtils.shared.getString(FIX+key, null);
    }

    public static void writeInteger(String key, Integer value){
        Editor editor = SessionUtils.shared.edit();
        editor.putInt(FIX+key, value);
        editor.commit();
    }

    public static Integer readInteger(String key){
        return SessionUtils.shared.getInt(FIX+key, -1);
    }

    public static void writeFloat(String key, float value){
        Editor editor = SessionUtils.shared.edit();
        editor.putFloat(FIX+key, value);
        editor.commit();
    }

    public static float readFloat(String key){
        return SessionUtils.shared.getFloat(FIX+key, -1f);
    }

    public static void writeLong(String key, long value){
        Editor editor = SessionUtils.shared.edit();
        editor.putLong(FIX+key, value);
        editor.commit();
    }

    public static long readLong(String key){
        return SessionUtils.shared.getLong(FIX+key, -1);
    }

    public static Boolean readBoolean(String key){
        return SessionUtils.shared.getBoolean(FIX+key, false);
    }

    public static void writeBoolean(String key, Boolean value){
        Editor editor = SessionUtils.shared.edit();
        editor.putBoolean(FIX+key, value);
        editor.commit();
    }

    /**
     * 存储搜索记录数据
     * @param list
     */
    public static void inSearchRecordData(List<String> list){
        // The list is wrapped in CLHistoryData before Gson serialises it, and the read overload
        // unwraps the same shape.
        CLHistoryData data = new CLHistoryData();
        data.setList(list);
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);

        Editor editor = SessionUtils.shared.edit();
        editor.putString("search_data_list", dataStr);
        editor.commit();
    }

    /**
     * 取出搜索记录
     * @return
     */
    public static List<String> inSearchRecordData(){
        String dataStr = SessionUtils.shared.getString("search_data_list", null);
        // When nothing is stored, or the text is empty, the result is null rather than an empty
        // list.
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }
        Gson gson = new Gson();
        CLHistoryData data = gson.fromJson(dataStr, CLHistoryData.class);
        return data.getList();
    }

    /**
     * 写入用户数据
     */
    public static <T> void writeUserEntity(T data){
        String dataStr;
        if (data != null) {
            Gson gson = new Gson();
            dataStr = gson.toJson(data);
        } else {
            // A null entity is stored as "", which readUserEntity turns back into null, so passing
            // null clears the stored user.
            dataStr = "";
        }
        Editor editor = SessionUtils.shared.edit();
        editor.putString("user_entity", dataStr);
        editor.commit();
    }

    /**
     * 读取用户信息数据
     * @return
     */
    public static String readUserEntity(){
        // Returns the raw JSON text; callers must parse it into their own type with Gson.
        String str = SessionUtils.shared.getString("user_entity" , "");
        if(TextUtils.isEmpty(str)){
            return null;
        } else{
            return str;
        }
    }

    /**
     * 设置
     */
    public static final String SETTINT = "setting";
}
