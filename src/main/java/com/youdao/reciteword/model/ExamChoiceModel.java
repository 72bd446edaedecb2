/*
 * One answer choice of an exam question: its index and its text, under the keys choiceIndex and
 * choice. It converts through BaseJson, using JsonUtils for writing, while toString uses Gson.
 */
package com.youdao.reciteword.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamChoiceModel extends BaseJson<ExamChoiceModel> {

    @SerializedName("choiceIndex")
    private int choiceIndex; // 选项索引

    @SerializedName("choice")
    private String choiceContent; // 选项内容

    public String getChoiceContent() {
        return choiceContent;
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }

    public void setChoiceContent(String choiceContent) {
        this.choiceContent = choiceContent;
    }

    public void setChoiceIndex(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "choiceIndex", choiceIndex);
        JsonUtils.put(result, "choice", choiceContent);
        return result;
    }

    @Override
    public String toString() {
        // Overrides BaseJson's toString with Gson; because of the SerializedName keys, the output
        // keys match those of toJSONObject.
        return new Gson().toJson(this, ExamChoiceModel.class);
    }

    @Override
    public ExamChoiceModel newInstance() {
        return new ExamChoiceModel();
    }

    @Override
    public ExamChoiceModel toModelWithoutNull(JSONObject json) {
        // A missing choiceIndex becomes 0 and a missing choice becomes "". The receiver is filled
        // and returned.
        setChoiceIndex(json.optInt("choiceIndex"));
        setChoiceContent(json.optString("choice"));
        return this;
    }
}
