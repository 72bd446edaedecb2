/*
 * Holds a word's example-sentence group, a description plus a list of SentenceModel. It is filled
 * either by Gson through the @SerializedName keys or by toModelWithoutNull, and toJSONObject
 * writes it back under the same "desc" and "sentences" keys. getSentenceListSpan renders the first
 * sentence for display and passes the keyword to getColoredSpan, which tints each case-insensitive
 * match. getSentenceSpeech picks the text to be spoken for a sentence by index.
 */
package com.youdao.reciteword.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.R;
import com.youdao.reciteword.util.JsonUtils;
import com.youdao.reciteword.util.SpanUtils;
import com.youdao.reciteword.util.ResourceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词内容里的例句字段model
 */
public class WordContentSentenceModel extends BaseJson<WordContentSentenceModel> {

    /**
     * Public, and also exposed through its getter and setter; read and written under the key
     * "desc" both by Gson and by the hand-written JSON methods.
     */
    @SerializedName("desc")
    public String descForGroup;

    @SerializedName("sentences")
    private List<SentenceModel> sentenceModels;


    /**
     * 返回一个染色了的content
     */
    private CharSequence getColoredSpan(String content, String keyword) {
        // A null or empty keyword returns the plain String with no spans.
        if (TextUtils.isEmpty(keyword)) {
            return content;
        }
        int color = ResourceUtil.getColor(R.color.trans);
        SpannableString spannableString = new SpannableString(content);
        int len = keyword.length();
        // Matching runs on lowercased copies of both the content and the keyword, so case is
        // ignored. Spans go on the original content at the same indices.
        String c = content.toLowerCase();
        String k = keyword.toLowerCase();
        // The search starts at start, which jumps past each match, so hits never overlap. For
        // content "Apple apple" and keyword "APPLE", spans cover 0 to 5 and 6 to 11; for "aaa" and
        // "aa", only 0 to 2 is tinted.
        int start = 0;
        while (c.length() > start) {
            int index = c.indexOf(k, start);

            if (index < 0) break;

            // 每处匹配用单独的span，同一个span对象再次setSpan只会被移动
            spannableString.setSpan(new ForegroundColorSpan(color), index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = index + len;
        }
        return spannableString;
    }


    public String getDescForGroup() {
        return descForGroup;
    }

    public CharSequence getSentenceListSpan(String keyword) {
        // A null list yields an empty string; an empty list yields an empty builder.
        if (sentenceModels == null) return "";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Capped at one, so only the first sentence is rendered even when the list holds more.
        int count = Math.min(sentenceModels.size(), 1);

        for (int i = 0; i < count; i++) {
            SentenceModel model = sentenceModels.get(i);
            if (!TextUtils.isEmpty(keyword)) {
                stringBuilder.append(getColoredSpan(model.getContent(), keyword));
            } else {
                stringBuilder.append(model.getContent());
            }

            // The translation is added only when present, after a gap from SpanUtils.appendSpace.
            if (!TextUtils.isEmpty(model.getChinese())) {
                SpanUtils.appendSpace(stringBuilder, 3);
                stringBuilder.append(model.getChinese());
            }
            if (i < count - 1) {
                SpanUtils.appendSpace(stringBuilder, 8);
            }
        }
        return stringBuilder;
    }

    public List<SentenceModel> getSentenceModels() {
        return sentenceModels;
    }

    public String getSentenceSpeech(int index) {
        // A null list, or an index at or past the end, returns an empty string; with two
        // sentences, index 2 gives empty.
        if (sentenceModels != null && sentenceModels.size() > index) {
            String speech = sentenceModels.get(index).getSpeech();
            // Falls back to the sentence content when no speech text is stored.
            if (TextUtils.isEmpty(speech)) {
                speech = sentenceModels.get(index).getContent();
            }
            return speech;
        }
        return "";
    }

    public void setDescForGroup(String descForGroup) {
        this.descForGroup = descForGroup;
    }

    public void setSentenceModels(List<SentenceModel> sentenceModels) {
        this.sentenceModels = sentenceModels;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "desc", descForGroup);
        JsonUtils.put(jsonObject, "sentences", sentenceModels);

        return jsonObject;
    }

    @Override
    public WordContentSentenceModel newInstance() {
        return new WordContentSentenceModel();
    }

    @Override
    public WordContentSentenceModel toModelWithoutNull(JSONObject jsonObject) {
        // optString and optJSONArray do not throw on missing keys, so an absent field does not
        // abort the parse.
        setDescForGroup(jsonObject.optString("desc"));
        setSentenceModels(new SentenceModel().toList(jsonObject.optJSONArray("sentences")));
        return this;
    }
}
