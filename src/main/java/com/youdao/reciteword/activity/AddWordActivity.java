/*
 * Shows a text box for typing words, optionally prefilled from the caller's current_words extra,
 * and returns the raw text as the add_words extra with RESULT_OK. The caller receives the whole
 * string unparsed.
 */
package com.youdao.reciteword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.AppUtils;

public class AddWordActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.action_button)
    private Button confirmButton;

    @ViewId(R.id.hint_text)
    private TextView hintText;

    @ViewId(R.id.word_input)
    private EditText wordInput;

    private String initialWords;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_word;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar.setTitle(R.string.add_word_title);
        confirmButton.setText(R.string.submit_word);
        // Without a current_words extra, initialWords is null and the box stays empty.
        if (!TextUtils.isEmpty(initialWords)) {
            wordInput.setText(initialWords);
        }
        hintText.setText(Html.fromHtml(getString(R.string.add_word_hint2)));
        // Opens the keyboard on the input at once, so the user can type without tapping the field
        // first.
        AppUtils.showSoftInput(this, wordInput);

    }

    @Override
    protected void onBeforeLayout() {
        super.onBeforeLayout();
        // initViews reads initialWords, so the extra has to be read before the views are set up.
        initialWords = getIntent().getStringExtra("current_words");
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_button: {
                // Skips taps that arrive while the activity is already finishing, so no second
                // result is set after finish.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                // The typed text is returned exactly as entered. An empty field still returns
                // RESULT_OK with an empty string.
                intent.putExtra("add_words", wordInput.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }
}
