/*
 * Shows the full explanation card for a single word. start serializes the word to JSON with Gson
 * and sends it along with a type tag. onBeforeLayout rebuilds the word as a DictWord, ListWord or
 * NormalWord based on that tag. initViews binds it through WordCardController and, if enabled,
 * auto-plays its pronunciation. PhonePlayerClient observes the lifecycle, and playback is stopped
 * on destroy.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.WordCardController;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.player.PhonePlayerClient;

public class WordExplainActivity extends BaseActivity {
    private BaseWord word;

    public static void start(Context context, BaseWord word, String from) {
        Intent intent = new Intent(context, WordExplainActivity.class);
        Gson gson = new Gson();
        // The JSON carries only the word's fields; the concrete class is recovered from the
        // "word_type" extra, which must be "dict", "list" or "normal".
        intent.putExtra("word_extra", gson.toJson(word));
        intent.putExtra("word_type", from);
        context.startActivity(intent);
    }

    private ImageView findSpeakerIcon() {
        // The speaker icon sits inside the word info container, and null is returned when that
        // container is not in the layout.
        View containerView = findViewById(R.id.word_info_container);
        if (containerView == null) {
            return null;
        }
        return containerView.findViewById(R.id.phone_speaker);
    }


    @Override
    protected void onBeforeLayout() {
        String wordType = getIntent().getStringExtra("word_type");
        try {
            Gson gson = new Gson();
            // An unknown type, a null result or any parse exception each lead to a data-exception
            // toast and a call to finish.
            if ("dict".equals(wordType)) {
                word = gson.fromJson(getIntent().getStringExtra("word_extra"), DictWord.class);
            } else if ("list".equals(wordType)) {
                word = gson.fromJson(getIntent().getStringExtra("word_extra"), ListWord.class);
            } else if ("normal".equals(wordType)) {
                word = gson.fromJson(getIntent().getStringExtra("word_extra"), NormalWord.class);
            } else {
                ToastUtils.showToast(R.string.msg_data_exception);
                finish();
                return;
            }

            // Gson returns null for null or empty JSON input, so a missing word extra ends up
            // here.
            if (word == null) {
                ToastUtils.showToast(R.string.msg_data_exception);
                finish();
            }
        } catch (Exception e) {
            ToastUtils.showToast(R.string.msg_data_exception);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhonePlayerClient.getInstance().stopPlayback();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getLifecycle().addObserver(PhonePlayerClient.getInstance());

        ViewGroup rootContainer = findViewById(R.id.nested_scroll_container);
        WordCardController cardController = new WordCardController(rootContainer, word);
        cardController.bindWord(this, "from_word_list");

        if (PreferenceClient.phoneAutoPlay.getBoolean()) {
            // Any sound still playing is stopped before the word plays with its text view and
            // speaker icon; the icon may be null when the container is missing.
            PhonePlayerClient.getInstance().stopPlayback();
            TextView textView = findViewById(R.id.tag_word);
            ImageView speakerView = findSpeakerIcon();
            PhonePlayerClient.getInstance().playWordWithImage(textView, word.getWordHead(), speakerView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_explain;
    }
}
