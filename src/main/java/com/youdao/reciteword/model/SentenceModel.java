/*
 * Holds one example sentence (a Chinese text, a content text, an English form of the content, a
 * speech reference and its size) and moves it between an org.json object and its fields.
 * toJSONObject and toModelWithoutNull use the same five keys as the @SerializedName annotations,
 * so a Gson round trip and the hand-written round trip agree on key names.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SentenceModel extends BaseJson<SentenceModel> {

    @SerializedName("sCn")
    private String chinese;
    @SerializedName("sContent")
    private String content;
    @SerializedName("sContent_eng")
    private String contentEng;
    @SerializedName("sSpeech")
    private String speech;
    /**
     * Kept as a string both here and in JSON, so no numeric parsing happens on read or write.
     */
    @SerializedName("sSpeechSize")
    private String speechSize;

    public String getChinese() {
        return chinese;
    }

    public String getContent() {
        return content;
    }

    public String getContentEng() {
        return contentEng;
    }

    public String getSpeech() {
        return speech;
    }

    public String getSpeechSize() {
        return speechSize;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentEng(String contentEng) {
        this.contentEng = contentEng;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public void setSpeechSize(String speechSize) {
        this.speechSize = speechSize;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "sContent", content);
        JsonUtils.put(jsonObject, "sContent_eng", contentEng);
        JsonUtils.put(jsonObject, "sSpeech", speech);
        JsonUtils.put(jsonObject, "sCn", chinese);
        JsonUtils.put(jsonObject, "sSpeechSize", speechSize);
        return jsonObject;
    }

    @Override
    public SentenceModel newInstance() {
        return new SentenceModel();
    }

    @Override
    public SentenceModel toModelWithoutNull(JSONObject jsonObject) {
        setContent(jsonObject.optString("sContent"));
        setContentEng(jsonObject.optString("sContent_eng"));
        setSpeech(jsonObject.optString("sSpeech"));
        setChinese(jsonObject.optString("sCn"));
        setSpeechSize(jsonObject.optString("sSpeechSize"));
        return this;
    }
}
