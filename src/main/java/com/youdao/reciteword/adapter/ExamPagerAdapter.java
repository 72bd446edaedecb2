/*
 * Pages an exam in a ViewPager with two pages per question: even positions show the question and
 * its answer choices, odd positions show the card of that question's word. Each instantiateItem
 * call inflates a fresh layout and rebinds the ViewId fields to it, so those fields point at the
 * page built last and are only meaningful inside that call. Answer events go straight to the
 * listener given to the constructor. The optional touch listener is attached to each word card as
 * it is built. The pronunciation icon plays audio through AudioPlayer and animates until playback
 * finishes.
 */
package com.youdao.reciteword.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.audio.AudioPlayer;
import com.youdao.reciteword.audio.PlayCallback;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.LogUtil;
import com.youdao.reciteword.binder.WordCardBinder;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.QuestionModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.view.CirclePercentView;
import com.youdao.reciteword.view.ExamAnswerView;

import lombok.NonNull;

/**
 * 考试的pageadapter
 */
public class ExamPagerAdapter extends PagerAdapter {
    @NonNull
    private Context context;
    @NonNull
    private ExamModel examModel;
    @NonNull
    private ExamAnswerView.AnswerStateListener stateListener;
    @ViewId(R.id.word_title)
    TextView wordTitleTxt;
    @ViewId(R.id.word_title_view)
    TextView wordHeadView;
    @ViewId(R.id.word_phone)
    TextView phoneTxt;
    @ViewId(R.id.phone_layout)
    View phoneLayout;
    @ViewId(R.id.phone_img)
    ImageView phoneImg;
    @ViewId(R.id.word_tran_view)
    TextView wordTranView;
    @ViewId(R.id.bottom_divider)
    View bottomDivider;
    @ViewId(R.id.bottom_layout)
    View bottomLayout;
    @ViewId(R.id.progress_view)
    CirclePercentView progressView;
    @ViewId(R.id.btn_view_explain)
    View explainBtn;
    @ViewId(R.id.word_content_layout)
    LinearLayout wordContentLayout;
    @ViewId(R.id.word_basic_layout)
    RelativeLayout wordBasicLayout;
    @ViewId(R.id.topic_type_txt)
    TextView topicTypeTxt;
    @ViewId(R.id.topic_other_exam_txt)
    TextView otherExamTxt;
    @ViewId(R.id.topic_old_exam_txt)
    TextView oldExamTxt;
    @ViewId(R.id.topic_answer_view)
    ExamAnswerView answerView;
    @ViewId(R.id.answer_scrollview)
    ScrollView answerScrollView;
    @ViewId(R.id.scrollview)
    ScrollView scrollView;
    //为true时隐藏单词卡片底部栏
    private final boolean compactMode;
    /**
     * Set through setTouchListener; only word cards built after it is set receive it.
     */
    private View.OnTouchListener touchListener;

    /**
     * A null context, exam or listener is rejected at once with a NullPointerException, so no page
     * is ever built without them.
     */
    public ExamPagerAdapter(@NonNull Context context, @NonNull ExamModel examModel, boolean compactMode, @NonNull ExamAnswerView.AnswerStateListener answerStateListener) {
        if (context == null) {
            throw new NullPointerException("mContext");
        }
        if (examModel == null) {
            throw new NullPointerException("mExamModel");
        }
        if (answerStateListener == null) {
            throw new NullPointerException("stateListener");
        }
        this.context = context;
        this.examModel = examModel;
        this.compactMode = compactMode;
        this.stateListener = answerStateListener;
    }

    @Override
    public int getCount() {
        // Two pages per question: with 3 questions the count is 6, positions 0, 2 and 4 are
        // questions and 1, 3 and 5 their word cards.
        return this.examModel.getQuestionModels().size() * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key returned by instantiateItem, so an identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so any change to the exam is shown in full.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ///显示单词卡片
        View view;
        // Odd positions are word cards; position 5 maps to question index 5/2 = 2, the same
        // question as the question page at position 4.
        if (position % 2 == 1) {
            String wordId = examModel.getQuestionModels().get(position/2).getWordModel().getWordId();
            WordModel wordModel = WordDao.getWord(wordId);

            view = LayoutInflater.from(context).inflate(R.layout.word_card_detail_layout, container, false);
            // Tags the root with its position, for example pagerRootView5, so the page can be
            // looked up with findViewWithTag.
            view.setTag("pagerRootView" + position);

            //绑定控件
            ViewInjector.inject(this, view);

            // The listener also goes on the inner scroll view, because a ScrollView handles
            // touches over its own area before the root sees them.
            if (this.touchListener != null){
                view.setOnTouchListener(this.touchListener);
                scrollView.setOnTouchListener(this.touchListener);
            }

            wordTitleTxt.setText(wordModel.getWordHead());


            ((AnimationDrawable) this.phoneImg.getDrawable()).stop();
            //发音
            String currentPhone;
            // When the phoneAccentEN preference is true the UK phonetic and speech URL are used,
            // otherwise the US ones.
            if (PreferenceClient.phoneAccentEN.getBoolean()) {//英音
                currentPhone = wordModel.getWordContentModel().getUKphone();
            } else {
                currentPhone = wordModel.getWordContentModel().getUSphone();
            }
            String phoneUrl;
            if (PreferenceClient.phoneAccentEN.getBoolean()) {
                phoneUrl = wordModel.getWordContentModel().getUKspeech();
            } else {
                phoneUrl = wordModel.getWordContentModel().getUSspeech();
            }

            // With no accent-specific URL, the generic speech URL is used with a type parameter
            // appended: 1 for UK, 2 for US.
            if (phoneUrl == null){
                phoneUrl = wordModel.getWordContentModel().getSpeech();
                phoneUrl += "&type=" + (PreferenceClient.phoneAccentEN.getBoolean() ? 1: 2);
            }
            phoneTxt.setText(String.format(context.getString(R.string.format_phone), currentPhone));

            // A failure to set the phonetic typeface is only logged, and the text keeps its
            // default font.
            try {
                phoneTxt.setTypeface(WordApplication.getInstance().getPhoneticTypeface());
            } catch (Exception e) {
                LogUtil.log("phone font replace error");
            }

            // The URL rides on phoneLayout's tag for phoneClickListener to read back. Playback is
            // wired only when both the generic speech URL and the phonetic are present.
            phoneLayout.setTag(phoneUrl);
            if (wordModel.getWordContentModel().getSpeech() != null && currentPhone != null) { //音标为空时不能播放
                phoneLayout.setOnClickListener(phoneClickListener);
            }

            //如果音标为空，隐藏音标和发音单位
            if (currentPhone == null){
                phoneLayout.setVisibility(View.INVISIBLE);
            }

            wordHeadView.setText(wordModel.getWordHead());
            // The header is arranged against the pager container's width, not the card's own.
            arrangeWordHeader(wordBasicLayout, container);
            wordContentLayout.setVisibility(View.VISIBLE);

            explainBtn.setVisibility(View.INVISIBLE);
            final int knowLevel = WordDao.getKnowLevel(wordId);
            // knowLevel is treated as 1-based: level 3 picks know_level entry 2 and a ring of
            // (3-1)*25 = 50 percent, so the level must lie between 1 and the array's length.
            wordTranView.setText(String.format(context.getString(R.string.know_level), context.getResources().getStringArray(R.array.know_level)[knowLevel - 1]));
            progressView.setPercent((knowLevel - 1) * 25);
            // Compact mode hides the card's bottom divider and bar.
            if (compactMode) {
                bottomDivider.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }


            // WordCardBinder fills wordContentLayout with the word's content.
            final WordCardBinder wordCardBinder = new WordCardBinder(context, wordContentLayout);

            //绑定数据
            wordCardBinder.bind(wordModel);

            container.addView(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.exam_detail_layout, container, false);

            //绑定控件
            ViewInjector.inject(this, view);
            QuestionModel questionModel = examModel.getQuestionModels().get(position/2);

            topicTypeTxt.setText(questionModel.getQuestionDesc());
            // Every question page hands the constructor's listener to its answer view, so answer
            // events from all pages reach one listener.
            this.answerView.setStateListener(this.stateListener);

            ///OldExam题型用oldExamTxt显示题目
            if (questionModel.getType() == QuestionModel.Type.OldExam){
                otherExamTxt.setVisibility(View.INVISIBLE);
                oldExamTxt.setText(questionModel.getQuestion());

                // OldExam text takes the place of otherExamTxt here, so the answer scroll view is
                // moved below it.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) answerScrollView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.topic_old_exam_txt);
                answerScrollView.setLayoutParams(layoutParams);
                answerView.setAnswer(questionModel.getAnswers());
            } else {
                oldExamTxt.setVisibility(View.INVISIBLE);

                //设置文字内容和文字大小
                if (questionModel.getType() == QuestionModel.Type.EnExplainEnWord) {
                    // EnExplainEnWord uses 20sp, EnWordEnExplain 30sp and every other type 26sp.
                    // Scaled pixels follow the user's font size setting.
                    otherExamTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else if (questionModel.getType() == QuestionModel.Type.EnWordEnExplain) {
                    otherExamTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                }else{
                    otherExamTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                otherExamTxt.setText(questionModel.getQuestion());


                answerView.setAnswer(questionModel.getAnswers());
            }

            container.addView(view);
        }

        return view;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 安排单词头部的排版：单词和音标放得下时音标放在单词右侧，
     * 如果音标和单词头太长，则让音标另开一行
     *
     * @param parent    父view
     * @param pageRoot  页面根布局，用作宽度参考，为null时使用parent
     */
    private void arrangeWordHeader(RelativeLayout parent, ViewGroup pageRoot) {
        TextView wordHeadTxt = (TextView) parent.findViewById(R.id.word_title);
        ViewGroup phoneLayout = (ViewGroup) parent.findViewById(R.id.phone_layout);
        ViewGroup rootView = pageRoot == null ? parent : pageRoot;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wordHeadTxt.getLayoutParams();
        // Passing 0 to addRule removes that rule: the title loses horizontal centering and is
        // pinned to the top, so the phonetic can sit beside it.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        wordHeadTxt.setLayoutParams(layoutParams);
        // UNSPECIFIED specs give each view its natural one-line size, whatever the current layout
        // allows.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        wordHeadTxt.measure(width, height);
        phoneLayout.measure(width, height);

        RelativeLayout.LayoutParams phoneLayoutParam = (RelativeLayout.LayoutParams) phoneLayout.getLayoutParams();
        // The phonetic stays on the title's line only if both fit in the root width minus 80dp and
        // the word has at most 10 characters. At 1080px and 3x density, 840px remain, so a 500px
        // word plus a 300px phonetic fits. A root not yet laid out has width 0 and always takes
        // the else branch.
        if ((wordHeadTxt.getMeasuredWidth() + phoneLayout.getMeasuredWidth()
                <= rootView.getWidth() - AppUtils.dp2px(context, 80))
                && wordHeadTxt.getText().length() <= 10  ) {
            // Clearing BELOW lets RIGHT_OF place the phonetic next to the title.
            phoneLayoutParam.addRule(RelativeLayout.BELOW, 0);
            phoneLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.word_title);
            phoneLayoutParam.setMargins(AppUtils.dp2px(context, 10), AppUtils.dp2px(context, 10), 0, 0);
        } else {
            // Otherwise the phonetic is stacked under the title with a 5dp gap and its centering
            // rules removed.
            phoneLayoutParam.addRule(RelativeLayout.BELOW, R.id.word_title);
            phoneLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            phoneLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            phoneLayoutParam.setMargins(0, AppUtils.dp2px(context, 5), 0, 0);
        }
        phoneLayout.setLayoutParams(phoneLayoutParam);

        // The header block gets new wrap-content params with a 15dp top margin, replacing any
        // rules it had.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        headParams.setMargins(0, AppUtils.dp2px(context, 15), 0, 0);
        parent.setLayoutParams(headParams);
        parent.requestLayout();
    }


    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view is phoneLayout: its tag holds the speech URL and its child
            // phone_img holds the speaker animation.
            String url = (String) view.getTag();
            View root = view;
            ImageView phoneImage = (ImageView) root.findViewById(R.id.phone_img);
            final AnimationDrawable anim = (AnimationDrawable) phoneImage.getDrawable();
            // A tap while the animation is running is ignored, so repeated taps do not start
            // overlapping playback. The animation is stopped when AudioPlayer reports the finish.
            if (!anim.isRunning()) {
                anim.start();
                AudioPlayer.getInstance().play(url, new PlayCallback() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        anim.stop();
                    }
                });
            }
        }
    };
}
