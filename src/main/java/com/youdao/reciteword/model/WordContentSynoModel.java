/*
 * Holds a word's synonym group, a description plus SynoModel entries. Gson, toModelWithoutNull and
 * toJSONObject all map it under the keys "desc" and "synos". getSynoListSpan flattens up to three
 * entries into one display string of head words, part of speech and translation.
 */
package com.youdao.reciteword.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;
import com.youdao.reciteword.util.SpanUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词内容里的近义词字段model
 */
public class WordContentSynoModel extends BaseJson<WordContentSynoModel> {
    @SerializedName("desc")
    private String descForGroup;

    @SerializedName("synos")
    private List<SynoModel> synoModels;


    public String getDescForGroup() {
        return descForGroup;
    }

    public CharSequence getSynoListSpan() {
        if (synoModels == null) return "";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // At most three synonym entries are shown; a list of five renders the first three.
        int count = Math.min(synoModels.size(), 3);

        for (int i = 0; i < count; i++) {
            SynoModel model = synoModels.get(i);

            // Each entry's head words are joined by a comma and two spaces, with none after the
            // last word.
            int hwdSize = model.getHwdModels().size();
            for (int j = 0; j < hwdSize; j++) {
                stringBuilder.append(model.getHwdModels().get(j).getWord());
                if (j < hwdSize - 1) {
                    stringBuilder.append(",  ");
                }
            }
            // Part of speech and translation are added only when a translation exists, and the
            // part of speech gets a trailing ". ". Example: head words big and large, pos adj and
            // translation huge give "big,  large", a gap, then "adj. huge".
            if (!TextUtils.isEmpty(model.getTran())) {
                SpanUtils.appendSpace(stringBuilder, 4);
                if (!TextUtils.isEmpty(model.getPos())) {
                    stringBuilder.append(model.getPos());
                    stringBuilder.append(". ");
                }
                stringBuilder.append(model.getTran());
            }
            // Entries are split by a wider gap, and none follows the last entry.
            if (i < count - 1) {
                SpanUtils.appendSpace(stringBuilder, 8);
            }
        }
        return stringBuilder;
    }

    public List<SynoModel> getSynoModels() {
        return synoModels;
    }

    public void setDescForGroup(String descForGroup) {
        this.descForGroup = descForGroup;
    }

    public void setSynoModels(List<SynoModel> synoModels) {
        this.synoModels = synoModels;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "desc", descForGroup);
        JsonUtils.put(jsonObject, "synos", synoModels);

        return jsonObject;
    }

    @Override
    public WordContentSynoModel newInstance() {
        return new WordContentSynoModel();
    }


    @Override
    public WordContentSynoModel toModelWithoutNull(JSONObject jsonObject) {
        setDescForGroup(jsonObject.optString("desc"));
        setSynoModels(new SynoModel().toList(jsonObject.optJSONArray("synos")));
        return this;
    }

}
