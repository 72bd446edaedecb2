/*
 * Holds one sense of a word: part of speech, a Chinese translation and description, a translation
 * and description in another language, and a source, with org.json conversion under the annotated
 * keys. The static getTranslationListSpan joins a list of senses into one spanned line for
 * display, reading only pos, the Chinese translation and the other-language translation.
 */
package com.youdao.reciteword.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonUtils;
import com.youdao.reciteword.util.SpanUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransModel extends BaseJson<TransModel> {
    /**
     * The field is capitalised but maps to "tranCn"; its accessors are getChinese and setChinese.
     */
    @SerializedName("tranCn")
    private String Chinese;
    @SerializedName("descCn")
    private String descChinese;
    @SerializedName("pos")
    private String pos;
    @SerializedName("tranOther")
    private String transOther;
    @SerializedName("descOther")
    private String descOther;
    @SerializedName("source")
    private String source;

    /**
     * Returns an empty string for a null or empty list. Otherwise each sense becomes "pos.
     * Chinese", followed by a 4-unit gap and the other translation when that is present. Senses
     * are joined by an 8-unit gap, with none after the last. For the senses {n, a, ""} and {v, b,
     * x} the text is "n. a", an 8-unit gap, "v. b", a 4-unit gap, then "x".
     */
    public static CharSequence getTranslationListSpan(List<TransModel> transModels) {
        if(CollectionUtils.isEmpty(transModels)) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int size = transModels.size();
        for (int i = 0; i < size; i++) {
            TransModel model = transModels.get(i);
            if (!TextUtils.isEmpty(model.getPos())) {
                sb.append(model.getPos());
                sb.append(". ");
            }
            sb.append(model.getChinese());
            if (!TextUtils.isEmpty(model.getTransOther())) {
                SpanUtils.appendSpace(sb, 4);
                sb.append(model.getTransOther());
            }
            // Skips the trailing gap so the line ends on the last sense's text.
            if (i < size - 1) {
                SpanUtils.appendSpace(sb, 8);
            }
        }
        return sb;
    }

    public String getChinese() {
        return Chinese;
    }

    public String getDescChinese() {
        return descChinese;
    }

    public String getDescOther() {
        return descOther;
    }

    public String getPos() {
        return pos;
    }

    public String getSource() {
        return source;
    }

    public String getTransOther() {
        return transOther;
    }

    public void setChinese(String chinese) {
        Chinese = chinese;
    }

    public void setDescChinese(String descChinese) {
        this.descChinese = descChinese;
    }

    public void setDescOther(String descOther) {
        this.descOther = descOther;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTransOther(String transOther) {
        this.transOther = transOther;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "tranCn", Chinese);
        JsonUtils.put(jsonObject, "descCn", descChinese);
        JsonUtils.put(jsonObject, "pos", pos);
        JsonUtils.put(jsonObject, "tranOther", transOther);
        JsonUtils.put(jsonObject, "descOther", descOther);
        JsonUtils.put(jsonObject, "source", source);
        return jsonObject;
    }

    @Override
    public TransModel newInstance() {
        return new TransModel();
    }

    @Override
    public TransModel toModelWithoutNull(JSONObject jsonObject) {
        setChinese(jsonObject.optString("tranCn"));
        setDescChinese(jsonObject.optString("descCn"));
        setPos(jsonObject.optString("pos"));
        setTransOther(jsonObject.optString("tranOther"));
        setDescOther(jsonObject.optString("descOther"));
        setSource(jsonObject.optString("source"));
        return this;
    }
}
