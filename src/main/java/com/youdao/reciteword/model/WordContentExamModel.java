/*
 * Holds one exam item for a word: an integer type, a question, one answer and a list of choices,
 * and converts it to and from org.json. The answer is converted by ExamAnswerModel and each choice
 * by ExamChoiceModel. Both are built from fresh instances, so this object keeps only their
 * results.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordContentExamModel extends BaseJson<WordContentExamModel> {

    @SerializedName("choices")
    private List<ExamChoiceModel> choiceModels;
    @SerializedName("answer")
    private ExamAnswerModel examAnswerModel;
    /**
     * optInt leaves this at 0 when "examType" is missing or not numeric, so an absent type reads
     * as 0.
     */
    @SerializedName("examType")
    private int examType;
    @SerializedName("question")
    private String question;

    public List<ExamChoiceModel> getChoiceModels() {
        return choiceModels;
    }

    public ExamAnswerModel getExamAnswerModel() {
        return examAnswerModel;
    }

    public int getExamType() {
        return examType;
    }

    public String getQuestion() {
        return question;
    }

    public void setChoiceModels(List<ExamChoiceModel> choiceModels) {
        this.choiceModels = choiceModels;
    }

    public void setExamAnswerModel(ExamAnswerModel examAnswerModel) {
        this.examAnswerModel = examAnswerModel;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JsonUtils.put(jsonObject, "examType", examType);
        JsonUtils.put(jsonObject, "question", question);
        JsonUtils.put(jsonObject, "answer", examAnswerModel);
        JsonUtils.put(jsonObject, "choices", choiceModels);
        return jsonObject;
    }

    @Override
    public WordContentExamModel newInstance() {
        return new WordContentExamModel();
    }

    @Override
    public WordContentExamModel toModelWithoutNull(JSONObject jsonObject) {
        setExamType(jsonObject.optInt("examType"));
        setQuestion(jsonObject.optString("question"));
        setExamAnswerModel(new ExamAnswerModel().toModel(jsonObject.optJSONObject("answer")));
        setChoiceModels(new ExamChoiceModel().toList(jsonObject.optJSONArray("choices")));
        return this;
    }
}
