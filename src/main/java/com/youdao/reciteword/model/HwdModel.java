/*
 * Converts a single word both ways through BaseJson. toJSONObject writes the word under "word",
 * and toModelWithoutNull fills it in from a JSONObject. newInstance hands back a fresh, empty
 * model.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One headword of a synonym group.
 */
public class HwdModel extends BaseJson<HwdModel> {
    @SerializedName("word")
    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "word", word);
        return result;
    }

    @Override
    public HwdModel newInstance() {
        return new HwdModel();
    }

    /**
     * A missing word gives "".
     */
    @Override
    public HwdModel toModelWithoutNull(JSONObject json) {
        setWord(json.optString("word"));
        // Returns this same object, so the call fills the receiver rather than building a new
        // model.
        return this;
    }
}
