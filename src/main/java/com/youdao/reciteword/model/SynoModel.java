/*
 * Groups a part of speech, a translation and a list of HwdModel entries, and converts the group to
 * and from org.json under the keys named in its @SerializedName annotations. Each list element is
 * converted by HwdModel.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SynoModel extends BaseJson<SynoModel> {
    @SerializedName("hwds")
    private List<HwdModel> hwdModels;
    @SerializedName("pos")
    private String pos;
    @SerializedName("tran")
    private String tran;

    public List<HwdModel> getHwdModels() {
        return hwdModels;
    }

    public String getPos() {
        return pos;
    }

    public String getTran() {
        return tran;
    }

    public void setHwdModels(List<HwdModel> hwdModels) {
        this.hwdModels = hwdModels;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setTran(String tran) {
        this.tran = tran;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "pos", pos);
        JsonUtils.put(jsonObject, "tran", tran);
        JsonUtils.put(jsonObject, "hwds", hwdModels);
        return jsonObject;
    }

    @Override
    public SynoModel newInstance() {
        return new SynoModel();
    }

    @Override
    public SynoModel toModelWithoutNull(JSONObject jsonObject) {
        setPos(jsonObject.optString("pos"));
        setTran(jsonObject.optString("tran"));
        setHwdModels(new HwdModel().toList(jsonObject.optJSONArray("hwds")));
        return this;
    }
}
