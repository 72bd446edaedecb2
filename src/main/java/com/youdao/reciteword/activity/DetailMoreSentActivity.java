/*
 * Shows the example sentences of an exam entry, each as a numbered, data-bound row with a sound
 * button and tappable words. start sends the model as JSON in the intent, and onBeforeLayout reads
 * it back before initViews builds the rows. Tapping a word opens a quick-lookup popup that can
 * lead on to the full dictionary entry. The sound button plays the sentence through the shared
 * phone player, which observes this activity's lifecycle and is stopped in onDestroy.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import html.HtmlRenderer;
import html.spans.HighlightListenerSpan;

import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.binding.WordContentRealExamBinding;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.login.PlayIconListener;
import com.youdao.reciteword.model.WordContentRealExam;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.util.AnimUtils;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.DeviceUtil;
import com.youdao.reciteword.util.SpanUtils;
import com.youdao.reciteword.view.QuickQueryView;

import java.util.Locale;

public class DetailMoreSentActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.containerLinear)
    private ViewGroup sentenceContainer;

    private WordContentRealExam exam;

    private String info;

    /**
     * One static Gson instance serves both start and onBeforeLayout, so the model round-trips
     * through the "data" extra as a JSON string.
     */
    private static Gson gson = new Gson();

    /**
     * The exam goes under "data" as JSON and info goes under "info" unchanged, which are the two
     * keys onBeforeLayout reads.
     */
    public static void start(Context context, WordContentRealExam exam, String info) {
        Intent intent = new Intent(context, DetailMoreSentActivity.class);
        intent.putExtra("data", gson.toJson(exam));
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_more_sent;
    }

    @Override
    protected void onBeforeLayout() {
        // Runs before initViews, so exam and info are set when the rows are built; if the "data"
        // extra is absent, Gson returns null and no rows are added.
        exam = gson.fromJson(getIntent().getStringExtra("data"),
                WordContentRealExam.class);
        info = getIntent().getStringExtra("info");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getLifecycle().addObserver(PhonePlayerClient.getInstance());
        // A null exam or an empty sentence list leaves the container empty.
        if (exam != null && !CollectionUtils.isEmpty(exam.getSentences())) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < exam.getSentences().size(); i++) {
                WordContentRealExam.SentencesEntity sentence = exam
                        .getSentences().get(i);
                // attachToRoot is false because the row is added on its own below, only after all
                // bindings are set; the parent is still passed so its layout params apply.
                WordContentRealExamBinding binding = DataBindingUtil.inflate(
                        inflater, R.layout.word_content_real_exam,
                        sentenceContainer, false);
                // Rows are numbered from one, so index 0 shows "1".
                binding.setWordText(String.valueOf(i + 1));
                binding.setSentencesEntity(sentence);
                binding.setPhoneticText(info);
                // A null entry still gets a row, but without highlighted text and with a null tag,
                // so its sound button does nothing.
                if (sentence != null) {
                    applyHighlight(binding.wordLabel, sentence.getSContent(),
                            null);
                }

                // The tag carries the sentence text to onClick, since one listener serves the
                // buttons of all rows.
                binding.soundButton.setTag(sentence != null ? sentence.getSContent() : null);
                binding.soundButton.setOnClickListener(DetailMoreSentActivity.this);
                sentenceContainer.addView(binding.getRoot());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soundButton:
                String word = (String) v.getTag();
                // A null or empty tag, from a null sentence or empty content, ignores the click.
                if (TextUtils.isEmpty(word)) {
                    return;
                }
                // The frame animation starts before playback is requested; the listener is given
                // the button and the sentence_sound drawable.
                AnimUtils.playFrameAnimation((ImageView) v, R.drawable.play_anim);
                PhonePlayerClient.getInstance().playWordAudio(
                        word,
                        new PlayIconListener(v,
                                R.drawable.sentence_sound),
                        true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any sentence audio still playing when the screen goes away.
        PhonePlayerClient.getInstance().stopPlayback();
    }

    /**
     * markClickableWords wraps the sentence's words in markup that the renderer turns into
     * tappable spans. With a non-empty phonetic, markKeyword is applied on top, but the only
     * caller passes null. An empty sentence leaves the text view as the binding set it.
     */
    private void applyHighlight(TextView textView, String sentence, final String phonetic) {
        if (TextUtils.isEmpty(sentence)) {
            return;
        }
        HtmlRenderer.Builder builder = new HtmlRenderer.Builder();
        builder.addTag(new HighlightListenerSpan(
                SpanUtils.normalColor, SpanUtils.normalColor,
                SpanUtils.pressedColor, (span, widget, word, x, y) -> {
            // Rapid repeated taps are dropped, so only one popup opens at a time.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            QuickQueryView quickQueryView = new QuickQueryView(context);
            // Despite its name, this holds half the screen height, the threshold that decides
            // where the popup goes.
            int screenHeight = DeviceUtil.getScreenHeight(context) / 2;
            // The lookup view is attached invisibly to the container, so it is laid out before
            // show signals it is ready; it is then detached and shown in the popup, whose measured
            // height is used for placement.
            quickQueryView.setVisibility(View.INVISIBLE);
            sentenceContainer.addView(quickQueryView);

            PopupWindow popupWindow = new PopupWindow(quickQueryView,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(null);
            // setOutsideTouchable together with a non-null background drawable lets a touch
            // outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);

            // Locale.ROOT keeps lower-casing the same on every device locale, so the lookup text
            // does not change with the user's language.
            String text = word.toString().toLowerCase(Locale.ROOT);
            // The ready callback is posted to the container's queue, so the view is moved into the
            // popup on a later pass of the UI thread.
            quickQueryView.show(text, (int) x, y, y < screenHeight, () -> sentenceContainer.post(() -> {
                quickQueryView.setVisibility(View.VISIBLE);
                sentenceContainer.removeView(quickQueryView);
                // Below the tapped word in the upper half of the screen, above it otherwise
                boolean up = y < screenHeight;
                // Example: with threshold 1000 and y 400 the popup shows at 410; with y 1500 and a
                // 300-pixel view it shows at 1500 - 300 - 20 = 1180.
                popupWindow.showAtLocation(widget,
                        Gravity.NO_GRAVITY, 0, up ? (int) y + 10
                                : (int) (y - quickQueryView.getMeasuredHeight() - 20));
                // Dismissing the popup resets the span's pressed highlight.
                popupWindow.setOnDismissListener(span::reset);
            }), () -> {
                // The second callback opens the full dictionary entry for the same lower-cased
                // word, then closes the popup.
                IntentNavigator.openDictDefinition(context, text);
                Stats.track(Stats.StatsType.action, "detail_lookup_word");
                popupWindow.dismiss();
            });
            // Counted on every tap that passes the double-click check.
            Stats.track(Stats.StatsType.action, "click_lookup_word");
        }), "c", "f");
        // "f" has both the clickable span and this colour span, so keyword text is tappable and
        // shown in the keyword colour, while "c" text is only tappable.
        builder.addTag(() -> new ForegroundColorSpan(SpanUtils.keywordColor), "f");
        HtmlRenderer htmlRenderer = builder.build();

        String content = TextUtils.isEmpty(phonetic) ?
                SpanUtils.markClickableWords(sentence)
                : SpanUtils.markKeyword(SpanUtils.markClickableWords(sentence), phonetic);
        htmlRenderer.attach(textView);
        textView.setText(htmlRenderer.parse(content));
    }

}
