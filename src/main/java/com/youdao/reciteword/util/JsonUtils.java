package com.youdao.reciteword.util;

import com.google.gson.Gson;
import com.youdao.reciteword.model.BaseJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts model values into org.json objects: BaseJson models through toJSONObject, lists element by
 * element, Gson beans through Gson, plain values as they are. A null value leaves the key out.
 */
public class JsonUtils {

    public static void put(JSONObject jsonObject, String key, Object value) throws JSONException {
        if (value != null) {
            jsonObject.put(key, toJsonValue(value));
        }
    }

    /**
     * The list as a JSON array text, "" for null.
     */
    public static String toJson(List<?> list) {
        if (list == null) {
            return "";
        }
        try {
            return toJsonValue(list).toString();
        }
        catch (JSONException e) {
            return "";
        }
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof BaseJson) {
            return ((BaseJson) value).toJSONObject();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        return new JSONObject(new Gson().toJson(value));
    }
}
