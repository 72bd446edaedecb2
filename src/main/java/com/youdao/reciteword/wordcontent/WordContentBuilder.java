/*
 * Appends word-detail views to a container from a WordContentModel. setContent picks compact mode
 * (translations and exam) or full mode (translations, memory method, sentence, phrases, synonyms
 * and antonyms, then a "more" link and a spacer). Sections are data-binding layouts added in the
 * order they are called, and each one skips itself when its data is missing. Rich text goes
 * through setLookupText, which makes words tappable so they open a QuickQueryView popup. The
 * keyword stored by setContent is shared with the later click handlers, which dispatch on view id
 * and read data from view tags.
 */
package com.youdao.reciteword.wordcontent;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

import html.HtmlRenderer;
import html.spans.HighlightListenerSpan;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.DetailMoreSentActivity;
import com.youdao.reciteword.binding.AbstractTextBinding;
import com.youdao.reciteword.binding.LinearContainerBinding;
import com.youdao.reciteword.binding.PhraseWordBinding;
import com.youdao.reciteword.binding.RemMethodBinding;
import com.youdao.reciteword.binding.TransBinding;
import com.youdao.reciteword.binding.WordAntosSynoBinding;
import com.youdao.reciteword.binding.WordContentExamBinding;
import com.youdao.reciteword.binding.WordExamBinding;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.DeviceUtil;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.model.PhraseModel;
import com.youdao.reciteword.model.PhraseWordModel;
import com.youdao.reciteword.model.RemMethodModel;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentAntosModel;
import com.youdao.reciteword.model.WordContentExamModel;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.model.WordContentRealExam;
import com.youdao.reciteword.model.WordContentSentenceModel;
import com.youdao.reciteword.model.WordContentSynoModel;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.SpanUtils;
import com.youdao.reciteword.view.OptionPickerDialog;
import com.youdao.reciteword.view.QuickQueryView;

import lombok.NonNull;

public class WordContentBuilder implements View.OnClickListener {

    @NonNull
    private Activity activity;
    @NonNull
    private ViewGroup container;
    /**
     * Set by setContent, and null until then. It highlights the word in sentences, fills the exam
     * binding's number, and is the query for dictionary lookup, more sentences and the option
     * dialog.
     */
    private String keyword;

    /**
     * Null arguments fail at once with a NullPointerException that names the argument, so every
     * builder method can use activity and container without checks.
     */
    public WordContentBuilder(@NonNull Activity activity, @NonNull ViewGroup container) {
        if (activity == null) {
            throw new NullPointerException("mContext");
        }
        if (container == null) {
            throw new NullPointerException("container");
        }
        this.activity = activity;
        this.container = container;
    }

    private void addExamSection(ViewGroup parent, WordContentModel model) {
        if (model.getExamModels() == null || CollectionUtils.isEmpty(model.getExamModels())) {
            return;
        }
        // Only the first exam model is shown. With three exams, only index 0 is bound.
        WordContentExamModel examModel = model.getExamModels().get(0);
        WordContentExamBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131492957, parent, false);
        binding.setWordContentExamModel(examModel);
        if (examModel.getExamAnswerModel() != null) {
            // A null word means the explanation gets clickable words but no keyword highlight.
            setLookupText(binding.examText, examModel.getExamAnswerModel().getExplain(), null);
        }
        parent.addView(binding.getRoot());
    }

    private void addPhraseSection(ViewGroup parent, WordContentModel model) {
        PhraseModel modelPhrase = model.getPhraseModel();
        if (modelPhrase == null || CollectionUtils.isEmpty(modelPhrase.getPhraseWordModels())) {
            return;
        }
        LayoutInflater from = LayoutInflater.from(activity);
        LinearContainerBinding containerBinding = DataBindingUtil.inflate(from, 2131492959, parent, false);
        ViewGroup viewGroup = (ViewGroup) containerBinding.getRoot();
        // 产出短语
        int count = modelPhrase.getPhraseWordModels().size();
        // Only the first two phrases are shown. With 5 phrases, i=4 takes phrase 0 and i=3 takes
        // phrase 1; at i=2, count-i is 3, which is more than 2, so the loop breaks.
        for (int i = count - 1; i >= 0; i--) {
            //展示前2条
            if (count - i > 2) {
                break;
            } else {
                PhraseWordModel modelWordContentPhrase = modelPhrase.getPhraseWordModels().get(count - i - 1);
                PhraseWordBinding wordBinding = DataBindingUtil.inflate(from, 2131492958, viewGroup, false);
                wordBinding.setPhraseWordModel(modelWordContentPhrase);
                // A null phrase entry still gets a bound row, just without lookup text.
                if (modelWordContentPhrase != null) {
                    setLookupText(wordBinding.phraseText, modelWordContentPhrase.getPhraseContent(), null);
                }
                // Each row is inserted at child index 1, so phrase 1 ends up above phrase 0, and
                // both come after the layout's first child. That index requires the inflated
                // container to already have one child.
                viewGroup.addView(wordBinding.getRoot(), 1);
            }
        }
        parent.addView(containerBinding.getRoot());
    }

    private void addSentenceSection(ViewGroup parent, WordContentModel model) {
        WordContentSentenceModel modelSentence = model.getSentenceModel();
        WordContentRealExam examSentence = model.getRealExamSentence();
        WordExamBinding sentenceBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131492961, parent, false);
        sentenceBinding.setSentenceModel(modelSentence);
        sentenceBinding.setExam(examSentence);
        sentenceBinding.setNumber(keyword);
        // Either model being present lets the method go on, but the section is added only if one
        // of the first entries below actually has text.
        boolean hasSentence = (modelSentence != null) | (examSentence != null);
        if (!hasSentence) {
            return;
        }
        boolean addSection = false;
        if (modelSentence != null && !CollectionUtils.isEmpty(modelSentence.getSentenceModels()) && modelSentence.getSentenceModels().get(0) != null && !TextUtils.isEmpty(modelSentence.getSentenceModels().get(0).getContent())) {
            String txt = modelSentence.getSentenceModels().get(0).getContent();
            // The speaker tag holds the speech value when it is non-empty, and otherwise falls
            // back to the sentence text itself.
            String url = !TextUtils.isEmpty(modelSentence.getSentenceModels().get(0).getSpeech()) ?
                    modelSentence.getSentenceModels().get(0).getSpeech() : txt;
            // 设置例句
            setLookupText(sentenceBinding.chineseText, modelSentence.getSentenceModels().get(0).getContent(), keyword);
            sentenceBinding.iconView.setOnClickListener(this);
            sentenceBinding.iconView.setTag(url);
            addSection = true;
        }
        if (examSentence != null && !CollectionUtils.isEmpty(examSentence.getSentences()) && examSentence.getSentences().get(0) != null && !TextUtils.isEmpty(examSentence.getSentences().get(0).getSContent())) {
            sentenceBinding.exampleText.setOnClickListener(this);
            // The whole real-exam model is stored as the tag, because onClick's more-example
            // branch casts the tag back to WordContentRealExam.
            sentenceBinding.exampleText.setTag(examSentence);
            setLookupText(sentenceBinding.sourceText, examSentence.getSentences().get(0).getSContent(), keyword);
            String txt = examSentence.getSentences().get(0).getSContent();
            sentenceBinding.speakerIcon.setOnClickListener(this);
            sentenceBinding.speakerIcon.setTag(txt);
            addSection = true;
        }
        // If both first entries lacked content, the inflated binding is dropped unused.
        if (addSection) {
            parent.addView(sentenceBinding.getRoot());
        }
    }

    private void addSynonymSection(ViewGroup parent, WordContentModel model) {
        WordContentSynoModel modelSyno = model.getWordContentSynoModel();
        WordContentAntosModel antosModel = model.getAntos();
        WordAntosSynoBinding synoBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131492962, parent, false);
        // Unlike the other sections, this binding is appended even when both the synonym and
        // antonym models are null.
        if (modelSyno != null) {
            synoBinding.setSynoModel(modelSyno);
            if (!CollectionUtils.isEmpty(modelSyno.getSynoModels()) && modelSyno.getSynoModels().get(0) != null && !CollectionUtils.isEmpty(modelSyno.getSynoModels().get(0).getHwdModels()) && modelSyno.getSynoModels().get(0).getHwdModels().get(0) != null) {
                // Only the first headword of the first synonym group becomes lookup text.
                setLookupText(synoBinding.synoHeadwordText, modelSyno.getSynoModels().get(0).getHwdModels().get(0).getWord(), null);
            }
        }

        if (antosModel != null) {
            synoBinding.setAntosModel(antosModel);
            if (!CollectionUtils.isEmpty(antosModel.getAnto()) && antosModel.getAnto().get(0) != null) {
                setLookupText(synoBinding.antoHeadwordText, antosModel.getAnto().get(0).getHwd(), null);
            }
        }

        parent.addView(synoBinding.getRoot());
    }

    private void addTranslationSection(ViewGroup parent, WordContentModel model) {
        if (CollectionUtils.isEmpty(model.getTransModels())) {
            return;
        }
        // 隐藏释义的父ViewGroup
        LayoutInflater from = LayoutInflater.from(activity);
        AbstractTextBinding hideBinding = DataBindingUtil.inflate(from, 2131492964, parent, false);
        hideBinding.textView.setOnClickListener(this);

        ViewGroup transContainer = (ViewGroup) hideBinding.getRoot();
        // 默认显示的释义
        TransBinding transCompactBinding = DataBindingUtil.inflate(from, 2131492963, transContainer, false);
        // Rows are built from last to first and each is inserted at index 0, so the detail rows
        // keep their original order. With 3 translations, adding 2, then 1, then 0 gives 0, 1, 2
        // at the top.
        for (int i = model.getTransModels().size() - 1; i >= 0; i--) {
            TransModel modelWordContentTrans = model.getTransModels().get(i);
            // The compact row always shows the first translation, with the translation hidden.
            if (i == 0) {
                // 默认显示的释义
                transCompactBinding.setShowTranslation(false);
                transCompactBinding.setTransModel(modelWordContentTrans);
                if (modelWordContentTrans != null) {
                    setLookupText(transCompactBinding.transText, modelWordContentTrans.getTransOther(), null);
                }
            }
            // 生成全部释义
            TransBinding transDetailBinding = DataBindingUtil.inflate(from, 2131492963, transContainer, false);
            transDetailBinding.setShowTranslation(true);
            transDetailBinding.setTransModel(modelWordContentTrans);
            transContainer.addView(transDetailBinding.getRoot(), 0);
        }
        // If the first translation entry is null, the compact row is never added. Its index equals
        // the number of detail rows, so it sits directly after them.
        if (transCompactBinding.getTransModel() != null) {
            transContainer.addView(transCompactBinding.getRoot(), model.getTransModels().size());
        }
        parent.addView(transContainer);
    }

    private void addFullContent(ViewGroup container, WordContentModel wordContentModel) {
        if (wordContentModel == null) {
            return;
        }
        // 翻译释义
        addTranslationSection(container, wordContentModel);
        // 联想记忆法
        addRemMethodSection(container, wordContentModel);
        // 例句
        addSentenceSection(container, wordContentModel);
        // 短语
        addPhraseSection(container, wordContentModel);
        // 同近义词
        addSynonymSection(container, wordContentModel);

        // The more link and the spacer are added in full mode even if every section above skipped
        // itself.
        addMoreLink(container);

        // 空白占位
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(activity, 17)));
        container.addView(view);
    }

    private void addCompactContent(ViewGroup container, WordContentModel wordContentModel) {
        if (wordContentModel == null) {
            return;
        }
        //翻译
        addTranslationSection(container, wordContentModel);

        //考试
        addExamSection(container, wordContentModel);
    }

    /**
     * Each call appends to the container without clearing it, so calling twice shows the content
     * twice. The keyword is stored first because the sentence section and the click handlers read
     * it.
     */
    public void setContent(String keyword, WordContentModel wordContentModel, boolean isCompact) {
        this.keyword = keyword;
        if (isCompact) {
            addCompactContent(container, wordContentModel);
        } else {
            addFullContent(container, wordContentModel);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_lookup: {
                // Rapid repeat taps are ignored so the dictionary page is not opened twice.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                // 点击查词
                Stats.track(Stats.StatsType.action, "click_dict_explain");
                IntentNavigator.openDictDefinition(activity, keyword);
                break;
            }
            case R.id.txt_more_example: {
                // 查看例句
                Stats.track(Stats.StatsType.action, "click_view_more_sentence");
                WordContentRealExam realExamSentence = (WordContentRealExam) view.getTag();
                DetailMoreSentActivity.start(activity, realExamSentence, keyword);
                break;
            }
            case R.id.icon_speaker_wordcontent:
            case R.id.tv_speaker: {
                // Both speaker ids must belong to ImageViews, or this cast fails.
                ImageView iconView = (ImageView) view;
                PhonePlayerClient.getInstance().playSentence(iconView, true);
                break;
            }
        }
    }

    /**
     * Opens the option dialog at the bottom of the screen, with its width set to the screen width
     * minus 20dp and its height wrapping the content.
     */
    private View.OnClickListener showDetailListener = v -> {
        final Dialog dialog = new OptionPickerDialog(activity, keyword);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DeviceUtil.getScreenWidth(activity) - AppUtils.dp2px(activity, 20);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(2131821082);
        dialog.show();
    };

    private void addMoreLink(ViewGroup container) {
        TextView textView = new TextView(activity);
        textView.setText(activity.getString(2131755172));
        Drawable leftDrawable = activity.getResources().getDrawable(2131230977);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first; without bounds the icon would not be drawn.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable, null, null, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        // The horizontal padding is three times 3dp and the vertical padding is twice 3dp, each
        // converted to pixels before multiplying.
        int padding = AppUtils.dp2px(activity, 3) * 3;
        int v = AppUtils.dp2px(activity, 3) * 2;
        textView.setPadding(padding, v, padding, v);
        textView.setCompoundDrawablePadding(AppUtils.dp2px(activity, 1));

        textView.setBackgroundResource(2131230845);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 16dp left margin and 20dp top margin; these take effect only when the container uses
        // LinearLayout params.
        layoutParams.setMargins(AppUtils.dp2px(activity, 16), AppUtils.dp2px(activity, 20), 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(showDetailListener);
        container.addView(textView);
    }


    private void addRemMethodSection(ViewGroup containerMethod, WordContentModel model) {
        // Without a memory-method model, nothing is added for this section.
        if (model.getRemMethodModel() != null) {
            LayoutInflater from = LayoutInflater.from(activity);
            RemMethodModel remMethodModel = model.getRemMethodModel();
            RemMethodBinding remMethodBinding = DataBindingUtil.inflate(from, 2131492956, containerMethod, false);
            remMethodBinding.setRemMethodModel(remMethodModel);
            // 设置联想记忆法内容
            if (remMethodModel != null) {
                setLookupText(remMethodBinding.methodText, remMethodModel.getMethodValue(), null);
            }
            containerMethod.addView(remMethodBinding.getRoot());
        }
    }

    private void setLookupText(TextView tv, String fullText, String word) {
        // Empty text leaves the TextView as the layout set it, with no renderer attached.
        if (TextUtils.isEmpty(fullText)) {
            return;
        }

        HtmlRenderer.Builder builder = new HtmlRenderer.Builder();

        // 点击单词弹出查词框
        builder.addTag(new HighlightListenerSpan(SpanUtils.normalColor, SpanUtils.normalColor,
                SpanUtils.pressedColor, (span, touchView, text, relativeX, relativeY) -> {
            // Rapid repeat taps are ignored so several popups do not stack up.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            QuickQueryView queryView = new QuickQueryView(activity);
            // The popup goes below the touch point when it lies in the top half of the screen, and
            // above it otherwise. On a 2000px screen the threshold is 1000: a touch at 600 shows
            // the popup at 610, and a touch at 1500 with a 400px view shows it at
            // 1500-400-20=1080.
            int windowHeight = DeviceUtil.getScreenHeight(activity) / 2;
            queryView.setVisibility(View.INVISIBLE);
            // The view is added invisibly to the container so it gets laid out and has a measured
            // height. It is removed again before the popup shows it, because a view can have only
            // one parent.
            container.addView(queryView);
            final PopupWindow window = new PopupWindow(queryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(null);
            window.setOutsideTouchable(true);
            // A non-null background, together with outside-touchable, lets taps outside the popup
            // dismiss it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);

            final String lookupWord = text.toString().toLowerCase(Locale.ROOT);
            queryView.show(lookupWord, (int) relativeX, relativeY,
                    relativeY < windowHeight, () -> container.post(() -> {
                        queryView.setVisibility(View.VISIBLE);
                        container.removeView(queryView);
                        boolean isTop = relativeY < windowHeight;
                        window.showAtLocation(touchView, Gravity.NO_GRAVITY, 0, isTop ? (int) relativeY + 10 : (int) (relativeY - queryView.getMeasuredHeight() - 20));
                        // Dismissing the popup resets the tapped span's highlight.
                        window.setOnDismissListener(span::reset);
                    }), () -> {
                        // This action opens the full dictionary entry for the tapped word and
                        // closes the popup.
                        IntentNavigator.openDictDefinition(activity, lookupWord);
                        Stats.track(Stats.StatsType.action, "detail_lookup_word");
                        window.dismiss();
                    });
            Stats.track(Stats.StatsType.action, "click_lookup_word");
        }), "c", "f");

        // foreground color
        builder.addTag(() -> new ForegroundColorSpan(SpanUtils.keywordColor), "f");

        HtmlRenderer renderer = builder.build();

        // Without a word, only the clickable-word markup is applied; with a word, that word is
        // marked on top of it.
        String text = TextUtils.isEmpty(word) ? SpanUtils.markClickableWords(fullText) :
                SpanUtils.markKeyword(SpanUtils.markClickableWords(fullText), word);

        renderer.attach(tv);
        tv.setText(renderer.parse(text));
    }
}
