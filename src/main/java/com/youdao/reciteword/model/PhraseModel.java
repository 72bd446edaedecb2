/*
 * Phrase group of a word: a description and a list of phrases, parsed through BaseJson with the
 * keys desc and phrases, with each phrase parsed by PhraseWordModel. getPhraseListSpan turns up to
 * three phrases into display text.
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

public class PhraseModel extends BaseJson<PhraseModel> {
    @SerializedName("desc")
    private String desc; // 词组描述
    @SerializedName("phrases")
    private List<PhraseWordModel> phraseWordModels;

    public String getDesc() {
        return desc;
    }

    public List<PhraseWordModel> getPhraseWordModels() {
        return phraseWordModels;
    }


    /**
     * For each of the first three phrases, it appends the phrase content, then, if the Chinese
     * meaning is non-empty, a gap from SpanUtils.appendSpace with 4 and the meaning. Between
     * phrases it adds a gap with 8, but none after the last. For example, "take off"/"起飞" followed
     * by "take on" with no meaning gives "take off", gap 4, "起飞", gap 8, "take on". A null list
     * gives "", and an empty list gives an empty builder.
     */
    public CharSequence getPhraseListSpan() {
        if (phraseWordModels == null) return "";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int size = Math.min(phraseWordModels.size(), 3); // 最多显示3个词组
        for (int i = 0; i < size; i++) {
            PhraseWordModel phraseWordModel = phraseWordModels.get(i);
            spannableStringBuilder.append(phraseWordModel.getPhraseContent());
            if (!TextUtils.isEmpty(phraseWordModel.getPhraseChinese())) {
                SpanUtils.appendSpace(spannableStringBuilder, 4); // 设置分割符
                spannableStringBuilder.append(phraseWordModel.getPhraseChinese());
            }
            if (i < size - 1) {
                SpanUtils.appendSpace(spannableStringBuilder, 8); // 设置分割符
            }
        }
        return spannableStringBuilder;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPhraseWordModels(List<PhraseWordModel> phraseWordModels) {
        this.phraseWordModels = phraseWordModels;
    }


    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "desc", desc);
        JsonUtils.put(result, "phrases", phraseWordModels);
        return result;
    }

    @Override
    public PhraseModel newInstance() {
        return new PhraseModel();
    }

    @Override
    public PhraseModel toModelWithoutNull(JSONObject json) {
        setDesc(json.optString("desc"));
        // The nested array is parsed through a throwaway PhraseWordModel. A missing "phrases" key
        // gives a null list, because toList returns null for a null array.
        setPhraseWordModels(new PhraseWordModel().toList(json.optJSONArray("phrases")));
        return this;
    }
}
