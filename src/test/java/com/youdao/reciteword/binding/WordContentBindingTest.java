package com.youdao.reciteword.binding;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.youdao.reciteword.model.TransModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordContentBindingTest {

    /** A word card's translation row, inflated by the layout number WordContentBuilder uses. */
    @Test
    public void translationRowShowsPosWithChineseAndHidesAnEmptyCompactText() {
        TransBinding row = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), 2131492963, null, false);
        TransModel model = new TransModel();
        model.setPos("n");
        model.setChinese("苹果");
        row.setShowTranslation(true);
        row.setTransModel(model);
        row.executePendingBindings();
        assertEquals("n. 苹果", row.transText.getText().toString());
        assertEquals(View.VISIBLE, row.transText.getVisibility());

        row.setShowTranslation(false);
        row.executePendingBindings();
        assertEquals(View.GONE, row.transText.getVisibility());
    }
}
