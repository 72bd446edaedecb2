/*
 * Supplies the learning pager's pages: one per word in the view model's list plus a trailing
 * ready-to-test page, each tagged with its Integer position so the pager and PageChangeListener
 * can find it. Word pages are inflated at once and filled asynchronously when loadWordAt emits.
 * View fields are re-injected from the page being bound, so they point at the most recently bound
 * page. Clicks from every page reach one onClick: the next-word button calls back into the
 * activity, the remember panel toggles example sentences, the phonetic plays audio, and the test
 * button starts the exam flow.
 */
package com.youdao.reciteword.learn.ui;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.WordCardController;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.exam.ui.ExamActivity;
import com.youdao.reciteword.font.FontCache;
import com.youdao.reciteword.learn.viewmodel.LearnWordViewModel;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.DeviceUtil;
import com.youdao.reciteword.player.PhonePlayerClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LearnWordPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Used to inflate pages and to bind subscriptions to its DESTROY event; goToTest finishes it.
     */
    private BaseActivity activity;
    private LearnWordViewModel viewModel;
    private NextWordListener listener;

    /**
     * Recorded in getItemPosition for the page at the view model's current index.
     */
    private View currentView;

    /**
     * These fields are shared by all pages: ViewInjector.inject re-points them at the page
     * injected last, so each use must follow its own inject.
     */
    @ViewId( R.id.btn_test )
    private TextView testButton;

    @ViewId( R.id.text_wordhead )
    private TextView wordHeadView;

    @ViewId( R.id.text_phonetic )
    private TextView phoneticView;

    @ViewId( R.id.img_picture )
    private ImageView pictureView;

    @ViewId( R.id.text_simple_word )
    private TextView simpleWordView;

    @ViewId( R.id.container_button_next_word )
    private View nextButton;

    @ViewId( R.id.layout_panel_remember )
    private ViewGroup remPanel;

    public interface NextWordListener {
        void onNextWord();
    }

    public LearnWordPagerAdapter(BaseActivity activity, LearnWordViewModel viewModel, @NonNull NextWordListener listener) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view is its own key, since instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public void destroyItem( @NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // One extra page for ready-to-test; an empty list still gives that single page.
        return viewModel.getLearningWords().size() + 1;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition( @NonNull Object item) {
        View view = (View) item;

        // Reads the Integer tag set in instantiateItem.
        int position = (Integer) view.getTag();
        if (position == viewModel.getCurrentIndex()) {
            currentView = view;
        }

        // the last word page is recreated when the data changes
        if (position == viewModel.getLearningWords().size() - 1) {
            // Only the page at the last word index is destroyed and rebuilt on
            // notifyDataSetChanged: with 5 words that is the page tagged 4, while 0–3 and the
            // ready page are kept.
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Positions past the last word get the ready-to-test page; inject binds testButton to it
        // before its listener is set.
        if (position >= viewModel.getLearningWords().size()) {
            View nullPageView = LayoutInflater.from(activity).inflate(R.layout.page_ready_to_test, container, false);
            nullPageView.setTag(position);
            ViewInjector.inject(this, nullPageView);
            testButton.setOnClickListener(this);
            container.addView(nullPageView);

            return nullPageView;

        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.page_learn_word, container, false);
            itemView.setTag(position);
            // The page is added empty and filled when the word arrives. Load errors are ignored
            // and leave it unfilled, and results after DESTROY are dropped.
            viewModel.loadWordAt(position)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(word -> {
                        bindWord(position, word, itemView);
                    }, (e) -> {
                        // do nothing
                    });

            container.addView(itemView);
            return itemView;
        }
    }

    @NonNull
    private View bindWord(int position, BaseWord word, View itemView) {
        // Re-points the shared fields at this page; the field uses below must run before another
        // page is bound.
        ViewInjector.inject(LearnWordPagerAdapter.this, itemView);

        wordHeadView.setText(word.getWordHead());

        // With no translation model or an empty phone the label is empty; otherwise it is
        // bracketed, so "abc" becomes "[abc]".
        String phonetic = "";
        if (word.getWordTransModel() != null) {
            phonetic = word.getWordTransModel().getWordPhone();
        }

        if (!TextUtils.isEmpty(phonetic)) {
            phonetic = String.format("[%s]", phonetic);
        }
        phoneticView.setText(phonetic);
        phoneticView.setTypeface(FontCache.getInstance().getTypeface());
        // The tag carries the word head so the click handler can play it.
        phoneticView.setTag(word.getWordHead());
        phoneticView.setOnClickListener(this);


        simpleWordView.setText(word.getWordHead());


        nextButton.setOnClickListener(this);
        remPanel.setOnClickListener(this);


        // The controller keeps the position for the remember-panel click.
        WordCardController wordCardController = new WordCardController(itemView, word);
        wordCardController.setIndex(position);
        remPanel.setTag(wordCardController);

        // Status 3 words show the full card right away, matching PageChangeListener hiding the
        // bottom panel for them; other words load their picture.
        if (3 == viewModel.getLearningWords().get(position).getStatus()) {
            wordCardController.bindWord(activity, "from_learn");
        } else {
            // This page's picture: the field moves on to the next page bound before the picture arrives.
            ImageView picture = pictureView;
            word.loadPictureIntoView(picture, () -> {
                ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
                // The picture is square, with a side of screen height / 3.5: 1920 px gives 548
                // (548.57 truncated).
                layoutParams.height = (int) (DeviceUtil.getScreenHeight(activity) / 3.5);
                layoutParams.width = layoutParams.height;
                picture.setLayoutParams(layoutParams);
            });
        }

        return itemView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_test: {
                if (AppUtils.isFastDoubleClick(view)) return;
                goToTest();
                Stats.track(Stats.StatsType.action, "go_test");
                break;
            }
            case R.id.text_phonetic: {
                TextView textView = (TextView) view;
                String wordHead = (String) view.getTag();
                // Plays the word head stored in the tag by bindWord.
                PhonePlayerClient.getInstance().playWord(textView, wordHead, true, true);
                break;
            }
            case R.id.container_button_next_word: {
                if (AppUtils.isFastDoubleClick()) return;
                Stats.track(Stats.StatsType.action, "click_next_word");
                // The listener is the activity, whose onNextWord marks the word and moves the
                // pager.
                listener.onNextWord();
                break;
            }
            case R.id.layout_panel_remember: {
                Stats.track(Stats.StatsType.action, "click_on_the_panel");

                // Reloads the word for the controller's position, then toggles the example block
                // found through the controller.
                WordCardController wordCardController = (WordCardController) view.getTag();
                int position = wordCardController.getIndex();
                viewModel.loadWordAt(position)
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(word -> {
                            ViewGroup viewGroup = (ViewGroup) wordCardController.findCachedView(R.id.layout_example_all);
                            showExample(position, word, viewGroup);
                        }, (e) -> {
                            // do nothing
                        });
                break;
            }
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void goToTest() {
        // Once exam words arrive, progress is reset and pages refreshed before choosing where to
        // go. An empty result with a synced exam opens book choice with a toast; an empty unsynced
        // result starts a new learning activity; otherwise the exam opens. Every branch then
        // finishes this activity. Book id comes from the current book and type from the
        // preference, not from the activity's extras.
        viewModel.subscribeExamWords(learning -> {
            viewModel.resetProgress();
            notifyDataSetChanged();

            if (CollectionUtils.isEmpty(learning)) {
                if (viewModel.isExamSynced()) {
                    IntentNavigator.openChooseBook(activity);
                    ToastUtils.showToast(R.string.error_has_word_no_test);
                } else {
                    Stats.track(Stats.StatsType.action, "click_start_recite");
                    String bookId = LearningBookManager.getInstance().getCurrentBook().getId();
                    String bookType = PreferenceClient.reciteType.getString();
                    LearnWordActivity.start(activity, bookId, bookType);
                }
            } else {
                String bookId = LearningBookManager.getInstance().getCurrentBook().getId();
                String bookType = PreferenceClient.reciteType.getString();

                ExamActivity.start(activity, bookId, bookType, "learn_exam_id");
            }

            if (activity != null) {
                activity.finish();
            }
        });

    }

    private void showExample(int position, BaseWord word, ViewGroup viewGroup) {
        // A hidden block is filled and shown only if the sentence or its translation is non-empty,
        // each row hidden when its text is empty; a visible block is simply hidden.
        if (viewGroup.getVisibility() == View.GONE) {

            if (position >= viewModel.getLearningWords().size()) {
                return;
            }
            boolean visible = false;

            CharSequence sentence = word.getSimpleRemContent();
            if ( TextUtils.isEmpty(sentence) ) {
                viewGroup.findViewById(R.id.layout_sample_sentence).setVisibility(View.GONE);
            } else {
                ((TextView) viewGroup.findViewById(R.id.text_sample_sentence)).setText(sentence);
                viewGroup.findViewById(R.id.layout_sample_sentence).setVisibility(View.VISIBLE);
                visible = true;
            }

            String sentenceTranslation = word.getSimpleTrans();
            if ( TextUtils.isEmpty(sentenceTranslation) ) {
                viewGroup.findViewById(R.id.layout_sample_sentence_translation).setVisibility(View.GONE);
            } else {
                ((TextView) viewGroup.findViewById(R.id.text_sample_sentence_translation)).setText(sentenceTranslation);
                viewGroup.findViewById(R.id.layout_sample_sentence_translation).setVisibility(View.VISIBLE);
                visible = true;
            }
            if (visible) {
                viewGroup.setVisibility(View.VISIBLE);
            }
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }
}
