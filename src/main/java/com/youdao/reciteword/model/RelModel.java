/*
 * Words related to a root, grouped by part of speech: pos and a list of RelWordModel under
 * "words", converted through BaseJson.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelModel extends BaseJson<RelModel> {
    @SerializedName("pos")
    private String pos; // 词性
    @SerializedName("words")
    private List<RelWordModel> relWordModels; // 同根词信息


    public String getPos() {
        return pos;
    }

    public List<RelWordModel> getRelWordModels() {
        return relWordModels;
    }


    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setRelWordModels(List<RelWordModel> relWordModels) {
        this.relWordModels = relWordModels;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "pos", pos);
        JsonUtils.put(result, "words", relWordModels);
        return result;
    }

    @Override
    public RelModel newInstance() {
        return new RelModel();
    }

    /**
     * Fills and returns the receiver; inside list parsing BaseJson calls it on a fresh instance
     * for each element.
     */
    @Override
    public RelModel toModelWithoutNull(JSONObject json) {
        setPos(json.optString("pos"));
        // A missing "words" key gives a null list, not an empty one.
        setRelWordModels(new RelWordModel().toList(json.optJSONArray("words")));
        return this;
    }
}
