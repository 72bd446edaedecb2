package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One word sharing a root, with its translation, as an antonym entry has. Nothing reads it yet;
 * the fields only keep it through a JSON round trip.
 */
public class RelWordModel extends BaseJson<RelWordModel> {
    @SerializedName("hwd")
    private String hwd;
    @SerializedName("tran")
    private String tran;

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "hwd", hwd);
        JsonUtils.put(result, "tran", tran);
        return result;
    }

    @Override
    public RelWordModel newInstance() {
        return new RelWordModel();
    }

    @Override
    public RelWordModel toModelWithoutNull(JSONObject json) {
        hwd = json.optString("hwd");
        tran = json.optString("tran");
        return this;
    }
}
