/*
 * Holds the full content of a word: UK, US and generic phonetics and speech, translations, example
 * and real-exam sentences, synonyms, antonyms, related words, phrases, memory methods, exams, a
 * picture and a star count. Besides org.json conversion, it builds display text: one-line and
 * spanned translation lists, a first-sense line, and a dictionary-style definition with example
 * sentences. The phonetic and speech choices follow the PreferenceClient.phoneAccentEN setting.
 * getTranslationInLine stores its first result in translation, and later calls return that stored
 * value as is.
 */
package com.youdao.reciteword.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonUtils;
import com.youdao.reciteword.util.ResourceUtil;
import com.youdao.reciteword.util.SpanUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordContentModel extends BaseJson<WordContentModel> {
    /**
     * Used both as the initial StringBuilder capacity and as the length at which
     * getTranslationInLine stops adding senses.
     */
    public static final int MAX_CHAR_IN_LINE = 64;

    /**
     * Three spaces placed between senses in the one-line translation.
     */
    public static final String SEPARATOR = "   ";

    @SerializedName("antos")
    private WordContentAntosModel antos;
    @SerializedName("exam")
    private List<WordContentExamModel> examModels;
    @SerializedName("phone")
    private String phone;
    @SerializedName("phrase")
    private PhraseModel phraseModel;
    @SerializedName("picture")
    private String picture;
    @SerializedName("realExamSentence")
    private WordContentRealExam realExamSentence;
    @SerializedName("remMethod")
    private RemMethodModel remMethodModel;
    @SerializedName("sentence")
    private WordContentSentenceModel sentenceModel;
    @SerializedName("speech")
    private String speech;
    @SerializedName("star")
    private int star;
    @SerializedName("trans")
    private List<TransModel> transModels;
    @SerializedName("relWord")
    private WordContentRelWordModel wordContentRelWordModel;
    @SerializedName("syno")
    private WordContentSynoModel wordContentSynoModel;
    @SerializedName("ukphone")
    private String UKphone;
    @SerializedName("ukspeech")
    private String UKspeech;
    @SerializedName("usphone")
    private String USphone;
    @SerializedName("usspeech")
    private String USspeech;
    /**
     * Cache for getTranslationInLine. toJSONObject does not write it, and toModelWithoutNull
     * neither reads nor clears it; only setTranslation replaces or clears it.
     */
    @Expose(serialize = false, deserialize = false)
    private String translation;

    /**
     * transient keeps both Gson and Java serialization from writing the parser itself;
     * toModelWithoutNull uses it to parse realExamSentence and antos.
     */
    private transient Gson gson = new Gson();

    public WordContentAntosModel getAntos() {
        return antos;
    }

    public List<WordContentExamModel> getExamModels() {
        return examModels;
    }

    public Gson getGson() {
        return gson;
    }

    public String getPhone() {
        return phone;
    }

    public PhraseModel getPhraseModel() {
        return phraseModel;
    }

    public String getPicture() {
        return picture;
    }

    public WordContentRealExam getRealExamSentence() {
        return realExamSentence;
    }

    public RemMethodModel getRemMethodModel() {
        return remMethodModel;
    }

    public WordContentSentenceModel getSentenceModel() {
        return sentenceModel;
    }

    public String getSpeech() {
        return speech;
    }

    public int getStar() {
        return star;
    }

    public List<TransModel> getTransModels() {
        return transModels;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Same layout as TransModel.getTranslationListSpan, but only a null list returns an empty
     * string; an empty list returns an empty builder.
     */
    public CharSequence getTranslationListSpan() {
        if(transModels == null) {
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
            if (i < size - 1) {
                SpanUtils.appendSpace(sb, 8);
            }
        }
        return sb;
    }

    public String getTranslationInLine() {
        return getTranslationInLine(Integer.MAX_VALUE);
    }

    /**
     * Builds "pos.Chinese" for each sense (just the Chinese when pos is empty), separated by
     * SEPARATOR. It stops after maxsize senses or after the last sense. For the senses {n, a} and
     * {v, b}, maxsize 1 gives "n.a", and the no-argument form gives "n.a", three spaces, "v.b". A
     * maxsize of 0 or less caches an empty string.
     */
    public String getTranslationInLine(int maxsize) {
        if (transModels == null) {
            return "";
        }
        // the first computed line is cached
        if(translation != null) {
            return translation;
        }
        StringBuilder sb = new StringBuilder(MAX_CHAR_IN_LINE);
        int size = transModels.size();
        for (int i = 0; i < size && i < maxsize; i++) {
            TransModel model = transModels.get(i);
            if (!TextUtils.isEmpty(model.getPos())) {
                sb.append(model.getPos());
                sb.append('.');
            }
            sb.append(model.getChinese());

            // Breaking here, before the separator, keeps the last included sense from being
            // followed by spaces.
            if (i == size - 1 || i == maxsize - 1) {
                break;
            }

            sb.append(SEPARATOR);
            // The length check runs only after a separator is added, so the line can exceed
            // MAX_CHAR_IN_LINE by the last sense, and a line cut here ends with the separator.
            if (sb.length() >= MAX_CHAR_IN_LINE) {
                break;
            }
        }

        translation = sb.toString();
        return translation;
    }

    /**
     * Uses only the first sense, as "pos.Chinese" or just the Chinese when pos is empty; a null or
     * empty list gives an empty string.
     */
    public String getTranslationSingle() {
        if (CollectionUtils.isEmpty(transModels)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(MAX_CHAR_IN_LINE);
        TransModel transModel = transModels.get(0);
        if (!TextUtils.isEmpty(transModel.getPos())) {
            sb.append(transModel.getPos());
            sb.append('.');
        }
        sb.append(transModel.getChinese());
        return sb.toString();
    }

    public String getUKphone() {
        return UKphone;
    }

    public String getUKspeech() {
        return UKspeech;
    }

    public String getUSphone() {
        return USphone;
    }

    public String getUSspeech() {
        return USspeech;
    }

    public WordContentRelWordModel getWordContentRelWordModel() {
        return wordContentRelWordModel;
    }

    public WordContentSynoModel getWordContentSynoModel() {
        return wordContentSynoModel;
    }

    /**
     * Picks the UK phonetic when phoneAccentEN is true and the US one otherwise, falls back to the
     * generic phone, then to the other accent, and returns an empty string instead of null. With
     * the setting true, ukphone empty, phone empty and usphone set, the US value is returned.
     */
    public String getWordPhone() {
        String result = PreferenceClient.phoneAccentEN.getBoolean() ? getUKphone() : getUSphone();
        if (TextUtils.isEmpty(result)) {
            result = getPhone();
        }
        if (TextUtils.isEmpty(result)) {
            result = PreferenceClient.phoneAccentEN.getBoolean() ? getUSphone() : getUKphone();
        }
        if (result == null)
            return "";
        else
            return result;
    }

    /**
     * Follows the same fallback order as getWordPhone, with the generic speech given a type
     * parameter; when all three are empty, the caller's speechAddId is returned unchanged.
     */
    public String getWordSpeech(String speechAddId) {
        String result = PreferenceClient.phoneAccentEN.getBoolean() ? getUKspeech() : getUSspeech();
        if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(getSpeech())) {
            // generic speech url, type 1 selects the British accent, 2 the American one
            result = String.valueOf(getSpeech()) + "&type=" + (PreferenceClient.phoneAccentEN.getBoolean() ? "1" : "2");
        }
        if (TextUtils.isEmpty(result)) {
            result = PreferenceClient.phoneAccentEN.getBoolean() ? getUSspeech() : getUKspeech();
        }
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return speechAddId;
        }
    }

    /**
     * Builds one spanned line: the first sense as "pos. Chinese", with the other translation after
     * a 4-unit gap. When example sentences exist, it then adds a 12-unit gap, a gray label at 0.9
     * size, a 4-unit gap and the sentence list span from WordContentSentenceModel.
     */
    public CharSequence getYoudaoDictWordDefinitionSpan() {
        if(CollectionUtils.isEmpty(transModels)) {
            return "";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!CollectionUtils.isEmpty(transModels)) {
            TransModel transModel = transModels.get(0);
            if (!TextUtils.isEmpty(transModel.getPos())) {
                sb.append(transModel.getPos());
                sb.append(". ");
            }
            sb.append(transModel.getChinese());
            if (!TextUtils.isEmpty(transModel.getTransOther())) {
                SpanUtils.appendSpace(sb, 4);
                sb.append(transModel.getTransOther());
            }
        }

        if (sentenceModel != null && !CollectionUtils.isEmpty(sentenceModel.getSentenceModels())) {
            // The 12-unit gap is added only when definition text precedes it, so a line holding
            // only sentences starts with the label.
            if (sb.length() > 0) {
                SpanUtils.appendSpace(sb, 12);
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil.getColor(R.color.view_gray_40));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.9f);
            SpannableString string = new SpannableString("例句");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color and size from extending to text appended
            // after the label.
            string.setSpan(colorSpan, 0, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(sizeSpan, 0, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(string);
            SpanUtils.appendSpace(sb, 4);
            sb.append(sentenceModel.getSentenceListSpan(""));
        }
        return sb;
    }

    public void setAntos(WordContentAntosModel antos) {
        this.antos = antos;
    }

    public void setExamModels(List<WordContentExamModel> examModels) {
        this.examModels = examModels;
    }

    /**
     * Replaces the parser that toModelWithoutNull uses for the two Gson-parsed fields.
     */
    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhraseModel(PhraseModel phraseModel) {
        this.phraseModel = phraseModel;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRealExamSentence(WordContentRealExam realExamSentence) {
        this.realExamSentence = realExamSentence;
    }

    public void setRemMethodModel(RemMethodModel remMethodModel) {
        this.remMethodModel = remMethodModel;
    }

    public void setSentenceModel(WordContentSentenceModel sentenceModel) {
        this.sentenceModel = sentenceModel;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Does not clear the translation cache, so a line computed from the previous list is still
     * returned until setTranslation is called.
     */
    public void setTransModels(List<TransModel> transModels) {
        this.transModels = transModels;
    }

    /**
     * Overwrites the getTranslationInLine cache; setting null makes the next call rebuild the
     * line.
     */
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setUKphone(String UKphone) {
        this.UKphone = UKphone;
    }

    public void setUKspeech(String UKspeech) {
        this.UKspeech = UKspeech;
    }

    public void setUSphone(String USphone) {
        this.USphone = USphone;
    }

    public void setUSspeech(String USspeech) {
        this.USspeech = USspeech;
    }

    public void setWordContentRelWordModel(WordContentRelWordModel wordContentRelWordModel) {
        this.wordContentRelWordModel = wordContentRelWordModel;
    }

    public void setWordContentSynoModel(WordContentSynoModel wordContentSynoModel) {
        this.wordContentSynoModel = wordContentSynoModel;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JsonUtils.put(jsonObject, "realExamSentence", realExamSentence);
        JsonUtils.put(jsonObject, "antos", antos);
        JsonUtils.put(jsonObject, "sentence", sentenceModel);
        JsonUtils.put(jsonObject, "usphone", USphone);
        JsonUtils.put(jsonObject, "syno", wordContentSynoModel);
        JsonUtils.put(jsonObject, "ukphone", UKphone);
        JsonUtils.put(jsonObject, "ukspeech", UKspeech);
        JsonUtils.put(jsonObject, "star", star);
        JsonUtils.put(jsonObject, "phone", phone);
        JsonUtils.put(jsonObject, "speech", speech);
        JsonUtils.put(jsonObject, "relWord", wordContentRelWordModel);
        JsonUtils.put(jsonObject, "remMethod", remMethodModel);
        JsonUtils.put(jsonObject, "phrase", phraseModel);
        JsonUtils.put(jsonObject, "picture", picture);
        JsonUtils.put(jsonObject, "usspeech", USspeech);
        JsonUtils.put(jsonObject, "trans", transModels);
        JsonUtils.put(jsonObject, "exam", examModels);
        return jsonObject;
    }

    @Override
    public WordContentModel newInstance() {
        return new WordContentModel();
    }

    @Override
    public WordContentModel toModelWithoutNull(JSONObject jsonObject) {
        setRealExamSentence(gson.fromJson(jsonObject.optString("realExamSentence"), WordContentRealExam.class));
        setAntos(gson.fromJson(jsonObject.optString("antos"), WordContentAntosModel.class));
        setSentenceModel(new WordContentSentenceModel().toModel(jsonObject.optJSONObject("sentence")));
        setUSphone(jsonObject.optString("usphone"));
        setWordContentSynoModel(new WordContentSynoModel().toModel(jsonObject.optJSONObject("syno")));
        setUKphone(jsonObject.optString("ukphone"));
        setUKspeech(jsonObject.optString("ukspeech"));
        // optInt leaves star at 0 when the key is missing or not numeric.
        setStar(jsonObject.optInt("star"));
        setPhone(jsonObject.optString("phone"));
        setSpeech(jsonObject.optString("speech"));
        setWordContentRelWordModel(new WordContentRelWordModel().toModel(jsonObject.optJSONObject("relWord")));
        setRemMethodModel(new RemMethodModel().toModel(jsonObject.optJSONObject("remMethod")));
        setPhraseModel(new PhraseModel().toModel(jsonObject.optJSONObject("phrase")));
        setPicture(jsonObject.optString("picture"));
        setUSspeech(jsonObject.optString("usspeech"));
        setTransModels(new TransModel().toList(jsonObject.optJSONArray("trans")));
        setExamModels(new WordContentExamModel().toList(jsonObject.optJSONArray("exam")));
        return this;
    }
}
