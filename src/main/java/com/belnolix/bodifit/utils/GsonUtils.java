/*
 * Thin helpers around Gson that turn JSON text into objects, arrays and lists, and objects back
 * into JSON. Each call builds a new Gson instance, so the helpers keep no state between calls.
 */
package com.belnolix.bodifit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtils {
    public static <T> T fromJson(String jsonString,Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, cls);
    }

    public static String getJsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Each element of a top-level JSON array is converted and appended to resultList. The last
     * converted element is returned, or null when the array is empty or the JSON is not an array.
     * Malformed text makes JsonParser throw.
     */
    public static <T> T parseNoHeaderJArray(String jsonStr, Class<T> gsonClass, List<T> resultList) {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(jsonStr);
        if (element.isJsonArray()){
            JsonArray array = element.getAsJsonArray();
            Gson gson = new Gson();
            T entity = null;
            for (JsonElement json : array) {
                entity = gson.fromJson(json, gsonClass);
                resultList.add(entity);
            }

            return entity;
        }else{
            return null;
        }

    }

    public static <T> List<T> jsonToList(String json, Class<T[]> classObject){
        Gson gson = new Gson();
        T[] array = gson.fromJson(json, classObject);
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove elements. Null or empty JSON makes Gson return null, which becomes a new empty
        // ArrayList.
        return array == null ? new ArrayList<T>() : Arrays.asList(array);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> classOfT){
        // Parses into JsonObject elements first and converts each one with classOfT; a TypeToken
        // built on the type parameter T would lose T to erasure. Every array element must be a
        // JSON object.
        Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
        if (jsonObjects == null) {
            jsonObjects = new ArrayList<>();
        }

        ArrayList<T> mResultArrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            mResultArrayList.add(new Gson().fromJson(jsonObject, classOfT));
        }
        return mResultArrayList;
    }
}
