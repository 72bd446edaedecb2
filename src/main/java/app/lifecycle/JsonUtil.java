/*
 * Thin wrappers over Gson that convert between JSON strings and objects or lists and turn any
 * conversion failure into a null result.
 */
package app.lifecycle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Every method builds a new Gson per call. When conversion throws, it returns null and only prints
 * the stack trace.
 */
public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) {
        // Stays null when Gson throws, and Gson itself returns null for null or empty input, so
        // callers must check for null in both cases.
        T value = null;
        try {
            value = new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Takes a TypeToken so that a generic target such as List<Foo> keeps its element type, which a
     * plain Class argument loses to erasure.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        T value = null;
        try {
            value = new Gson().fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;


    }

    public static <T> String toJson(T obj, Class<T> cls) {
        String ret = null;
        try {
            ret = new Gson().toJson(obj, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> String toJsonList(List<T> obj, Class<T> cls) {
        String ret = null;
        try {
            ret = new Gson().toJson(obj, new ListTypeToken<T>().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
