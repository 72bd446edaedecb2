/*
 * Base for models that convert to and from org.json objects. Each subclass supplies toJSONObject,
 * a fresh instance through newInstance, and field filling through toModelWithoutNull. The base
 * adds null-checked parsing from a JSONObject or a String, list parsing from a JSONArray or a
 * String, and a toString that prints the JSON. Parse failures give null, a partial list or an
 * empty list rather than throwing.
 */
package com.youdao.reciteword.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the concrete subclass, so the parse methods return that subclass type without casts at the
 * call site.
 */
public abstract class BaseJson<T extends BaseJson> {

    public abstract JSONObject toJSONObject() throws JSONException;

    public abstract T newInstance();

    /**
     * Only reached with a non-null object through toModel or toList; the shown subclasses fill the
     * receiver and return it.
     */
    public abstract T toModelWithoutNull(JSONObject json);

    public List<T> toList(JSONArray jsonArray) {
        // A null array gives null, not an empty list.
        if (jsonArray == null) {
            return null;
        }
        else {
            List<T> list = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Uses a fresh instance per element, because toModelWithoutNull fills and
                    // returns its receiver; reusing one would make every entry the same object. If
                    // element i is not an object, the exception ends the loop, and the items
                    // 0..i-1 parsed so far are returned.
                    list.add((T) newInstance().toModelWithoutNull(jsonArray.getJSONObject(i)));
                }
            }
            catch (JSONException e) {
            }
            return list;
        }
    }

    public T toModel(JSONObject json) {
        if (json != null) {
            return toModelWithoutNull(json);
        }
        else {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            // Calls toJSONObject twice; a null result or a JSONException both give "".
            if (toJSONObject() != null) {
                return toJSONObject().toString();
            }
            else {
                return "";
            }
        }
        catch (JSONException e) {
            return "";
        }
    }

    public T toModel(String content) {
        // Null or empty content, as well as malformed JSON, gives null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(content);
            return toModel(json);
        }
        catch (JSONException e) {
            return null;
        }

    }

    public List<T> toList(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                return toList(jsonArray);
            }
            catch (JSONException ignored) {
            }
        }
        // Unlike toList(JSONArray), this never returns null: empty or malformed content gives an
        // empty list.
        return new ArrayList<>();
    }
}
