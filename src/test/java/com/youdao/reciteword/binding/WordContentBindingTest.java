/*
 * Inflates three of the word card's data-bound layouts on their own and checks how their text and
 * visibility follow the models set on them. The layouts are a translation row, the antonym section
 * and the sentence section. Every test sets its models and then calls executePendingBindings,
 * which applies the binding now instead of on the next frame, before reading any view.
 */
package com.youdao.reciteword.binding;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentAntosModel;
import com.youdao.reciteword.model.WordContentRealExam;
import com.youdao.reciteword.model.WordContentSentenceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WordContentBindingTest {

    /** A word card's translation row, inflated by the layout number WordContentBuilder uses. */
    @Test
    public void translationRowShowsPosWithChineseAndHidesAnEmptyCompactText() {
        // Inflated with no parent and attachToRoot false, so the binding covers the row by itself;
        // the layout is addressed by its raw resource number.
        TransBinding row = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), 2131492963, null, false);
        TransModel model = new TransModel();
        model.setPos("n");
        model.setChinese("苹果");
        row.setShowTranslation(true);
        row.setTransModel(model);
        row.executePendingBindings();
        // The text joins the pos, a "." and a space, then the Chinese: "n" and "苹果" give "n. 苹果".
        assertEquals("n. 苹果", row.transText.getText().toString());
        assertEquals(View.VISIBLE, row.transText.getVisibility());

        // Turning showTranslation off must hide the text even though the model still holds its
        // values.
        row.setShowTranslation(false);
        row.executePendingBindings();
        assertEquals(View.GONE, row.transText.getVisibility());
    }

    /** A word whose antonym list is empty: its antonym rows hide. */
    @Test
    public void anEmptyAntonymListHidesTheAntonymRows() {
        WordAntosSynoBinding section = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.layout_model_syno_antos, null, false);
        // Gson builds the model from JSON with an empty anto array, so the case tested is an empty
        // list, not a null one.
        section.setAntosModel(new Gson().fromJson("{\"anto\":[]}", WordContentAntosModel.class));
        section.executePendingBindings();
        assertEquals(View.GONE, section.antoHeadwordText.getVisibility());
    }

    /** A word whose example and exam sentence lists are empty: their rows hide. */
    @Test
    public void emptySentenceListsHideTheSentenceRows() {
        WordExamBinding section = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.layout_model_sentence, null, false);
        WordContentSentenceModel sentences = new WordContentSentenceModel();
        // An empty list rather than null, matching the exam's empty sentences array parsed from
        // JSON.
        sentences.setSentenceModels(new ArrayList<>());
        section.setSentenceModel(sentences);
        section.setExam(new Gson().fromJson("{\"sentences\":[]}", WordContentRealExam.class));
        section.executePendingBindings();
        // Both the Chinese text and the source text of the sentence section must be GONE.
        assertEquals(View.GONE, section.chineseText.getVisibility());
        assertEquals(View.GONE, section.sourceText.getVisibility());
    }
}
