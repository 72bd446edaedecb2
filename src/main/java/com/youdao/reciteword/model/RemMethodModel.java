/*
 * Memory method entry with a value and a description under the keys val and desc, converted
 * through BaseJson.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemMethodModel extends BaseJson<RemMethodModel> {
    @SerializedName("val")
    private String methodValue;
    @SerializedName("desc")
    private String desc;


    public String getDesc() {
        return desc;
    }

    public String getMethodValue() {
        return methodValue;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMethodValue(String methodValue) {
        this.methodValue = methodValue;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "desc", desc);
        JsonUtils.put(result, "val", methodValue);
        return result;
    }

    @Override
    public RemMethodModel newInstance() {
        return new RemMethodModel();
    }

    @Override
    public RemMethodModel toModelWithoutNull(JSONObject json) {
        // Missing keys become "". The receiver is filled and returned.
        setDesc(json.optString("desc"));
        setMethodValue(json.optString("val"));
        return this;
    }
}
