/*
 * Holds a description and a list of RelModel entries and converts them to and from org.json under
 * the keys "desc" and "rels"; each list element is converted by RelModel.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordContentRelWordModel extends BaseJson<WordContentRelWordModel> {

    /**
     * Maps to the JSON key "desc" although the field is named descForGroup.
     */
    @SerializedName("desc")
    private String descForGroup;
    @SerializedName("rels")
    private List<RelModel> relModels;

    public String getDescForGroup() {
        return descForGroup;
    }

    public List<RelModel> getRelModels() {
        return relModels;
    }

    public void setDescForGroup(String descForGroup) {
        this.descForGroup = descForGroup;
    }

    public void setRelModels(List<RelModel> relModels) {
        this.relModels = relModels;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "rels", relModels);
        JsonUtils.put(jsonObject, "desc", descForGroup);
        return jsonObject;
    }

    @Override
    public WordContentRelWordModel newInstance() {
        return new WordContentRelWordModel();
    }

    @Override
    public WordContentRelWordModel toModelWithoutNull(JSONObject jsonObject) {
        setRelModels(new RelModel().toList(jsonObject.optJSONArray("rels")));
        setDescForGroup(jsonObject.optString("desc"));
        return this;
    }
}
