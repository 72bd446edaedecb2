/*
 * Thin Gson wrappers that convert between objects, lists, JSON text and org.json types. Each
 * method catches any exception, prints its stack trace and returns null instead of throwing, so
 * callers must check for null.
 */
package com.youdao.ydaccount.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Converts through the object's JSON text, because Gson parses text rather than org.json
     * objects.
     */
    public static <T> T getObj(JSONObject jobj, Class<T> cls) {
        if (jobj == null) return null;

        T ret = null;
        try {
            String json = jobj.toString();
            ret = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * There is no null check here: Gson returns null for a null string, so an absent cached value
     * yields null.
     */
    public static <T> T getObj(String jsonStr, Class<T> cls) {
        T ret = null;
        try {
            ret = new Gson().fromJson(jsonStr, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Passing cls makes Gson serialise by the given class rather than by the object's runtime
     * class.
     */
    public static <T> String getString(T obj, Class<T> cls) {
        if (obj == null) return null;

        String ret = null;
        try {
            ret = new Gson().toJson(obj, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> List<T> getList(String json, Class<T> cls) {
        List<T> ret = null;
        try {
            // TypeToken.getParameterized builds List<cls> at runtime, so the elements come back as
            // cls instances rather than generic maps.
            ret = new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> List<T> getList(JSONArray jarr, Class<T> cls) {
        List<T> ret = null;
        try {
            // A null array throws inside the try and so also returns null.
            ret = new Gson().fromJson(jarr.toString(), TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Serialises the list to text and re-parses that text as an org.json array.
     */
    public static <T> JSONArray getJSArray(List<T> objs, Class<T> cls) {
        JSONArray ret = null;
        try {
            String json = new Gson().toJson(objs, new TypeToken<List<T>>(){}.getType());
            ret = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> String getString(List<T> objs, Class<T> cls) {
        if (objs == null) return null;

        String ret = null;
        try {
            ret = new Gson().toJson(objs, new TypeToken<List<T>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses the same text round trip as getJSArray, for a single object; a failure in either step
     * returns null.
     */
    public static <T> JSONObject getJSObj(T obj, Class<T> cls) {
        JSONObject ret = null;
        try {
            String json = new Gson().toJson(obj, cls);
            ret = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
