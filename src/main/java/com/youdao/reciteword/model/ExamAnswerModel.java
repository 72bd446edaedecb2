/*
 * Correct answer of an exam question, holding the right choice index and its explanation. It
 * converts through BaseJson using the keys rightIndex and explain.
 */
package com.youdao.reciteword.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerModel extends BaseJson<ExamAnswerModel> {

    @SerializedName("rightIndex")
    private int index; // 答案索引

    @SerializedName("explain")
    private String explain; // 答案解析

    public String getExplain() {
        return explain;
    }

    public int getIndex() {
        return index;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Catches JSONException itself, so toString can call it without a try block.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rightIndex", index);
            // explain is left out when null or empty, while rightIndex is always written; for
            // example, index 2 with no explanation gives {"rightIndex":2}.
            if (!TextUtils.isEmpty(explain)) {
                jsonObject.put("explain", explain);
            }
        }
        catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    @Override
    public ExamAnswerModel newInstance() {
        return new ExamAnswerModel();
    }

    @Override
    public ExamAnswerModel toModelWithoutNull(JSONObject json) {
        // A missing explain becomes "" and a missing rightIndex becomes 0. The receiver is filled
        // and returned.
        setExplain(json.optString("explain"));
        setIndex(json.optInt("rightIndex"));
        return this;
    }
}
