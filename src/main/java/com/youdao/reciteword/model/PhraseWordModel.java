/*
 * One phrase and its Chinese meaning under the keys pContent and pCn; it is the element type of
 * PhraseModel's phrase list.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhraseWordModel extends BaseJson<PhraseWordModel> {
    @SerializedName("pContent")
    private String phraseContent; // 词组内容

    @SerializedName("pCn")
    private String phraseChinese; // 词组释义

    public String getPhraseChinese() {
        return phraseChinese;
    }

    public String getPhraseContent() {
        return phraseContent;
    }

    public void setPhraseChinese(String phraseChinese) {
        this.phraseChinese = phraseChinese;
    }

    public void setPhraseContent(String phraseContent) {
        this.phraseContent = phraseContent;
    }


    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Writes the same keys that toModelWithoutNull reads.
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "pContent", phraseContent);
        JsonUtils.put(result, "pCn", phraseChinese);
        return result;
    }

    @Override
    public PhraseWordModel newInstance() {
        return new PhraseWordModel();
    }

    @Override
    public PhraseWordModel toModelWithoutNull(JSONObject json) {
        // Missing keys become "", which getPhraseListSpan treats as no meaning through
        // TextUtils.isEmpty.
        setPhraseContent(json.optString("pContent"));
        setPhraseChinese(json.optString("pCn"));
        return this;
    }
}
