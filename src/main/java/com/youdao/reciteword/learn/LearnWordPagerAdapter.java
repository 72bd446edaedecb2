/*
 * Supplies the study pager's pages: one word card per entry in the view model's list, plus a final
 * completion page. Each page is tagged with its position so the activity and getItemPosition can
 * find it. Word cards are filled asynchronously once the view model emits the word, through
 * @ViewId fields that ViewInjector points at the page injected most recently. Card clicks toggle
 * the hint panel, play the pronunciation or advance through OnNextListener. The completion page's
 * button prepares the exam and routes to the exam, a new study session or recite-again, then
 * finishes the activity.
 */
package com.youdao.reciteword.learn;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.account.AccountManager;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.WordCardHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.ClickUtils;
import com.youdao.reciteword.common.utils.CommonUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.exam.ExamActivity;
import com.youdao.reciteword.font.FontManager;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.util.DeviceUtil;
import com.youdao.reciteword.util.ListUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LearnWordPagerAdapter extends PagerAdapter
        implements View.OnClickListener {

    /**
     * These fields are shared by all pages and hold the views of the page injected last, so they
     * are only valid right after an inject call.
     */
    @ViewId(R.id.word_title)
    private TextView wordTitle;
    @ViewId(R.id.word_phone)
    private TextView wordPhone;
    @ViewId(R.id.word_pic_big)
    private ImageView wordPicBig;
    @ViewId(R.id.word_title_view)
    private TextView wordTitleView;
    @ViewId(R.id.btn_next_word)
    private View nextWordButton;
    @ViewId(R.id.start_exam_btn)
    private TextView startExamButton;
    @ViewId(R.id.word_card_header)
    private ViewGroup cardHeader;

    private LearnWordViewModel viewModel;

    private BaseActivity activity;

    /**
     * Set in getItemPosition to the page at learnIndex.
     */
    private View currentView;

    /**
     * The activity, called when a card's next button is tapped.
     */
    private OnNextListener listener;

    public LearnWordPagerAdapter(BaseActivity activity,
                                 LearnWordViewModel viewModel,
                                 @NonNull OnNextListener listener) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // One extra page past the words serves as the completion page: 5 words give 6 pages, and
        // an empty list gives only the completion page.
        return viewModel.getWords().size() + 1;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page root carries its Integer position as its tag, and the cast expects the
        // inflated roots to be LinearLayouts.
        int position = (int) ((LinearLayout) object).getTag();
        if (position == viewModel.getLearnIndex()) {
            currentView = (View) object;
        }

        // Only the page at the last word index is reported as changed. After markUnknown appends
        // an entry, that index belongs to the former completion page, so the pager destroys it and
        // builds a word card there. The completion page then reappears one position further on.
        if (position == viewModel.getWords().size() - 1) {
            return POSITION_NONE;
        }

        // All other pages keep their views, so a card just marked unknown keeps its current view.
        return POSITION_UNCHANGED;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position,
                               @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        if (position >= viewModel.getWords().size()) {
            // 已经背完
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.learnword_done_layout, container, false);
            view.setTag(position);

            // Injection binds startExamButton to this completion page before its listener is
            // attached.
            ViewInjector.inject(this, view);
            startExamButton.setOnClickListener(this);

            container.addView(view);
        } else {
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.word_card_detail_layout, container, false);
            view.setTag(position);

            // The card is added empty and filled when getWord emits on the main thread. An
            // out-of-range index completes without a value and leaves the card unfilled, and the
            // binding stops on DESTROY.
            viewModel.getWord(position)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(word -> {
                        bindWordCard(position, word, view);
                    }, e -> {
                    });

            container.addView(view);
        }

        return view;
    }

    @NonNull
    private View bindWordCard(int position, BaseWord word, View view) {
        // Injection runs here on the main thread, immediately before the fields are used, because
        // otherwise they may point at another page.
        ViewInjector.inject(this, view);

        wordTitle.setText(word.getWordHead());
        String phone = "";
        if (word.getWordTransModel() != null) {
            phone = word.getWordTransModel().getWordPhone();
        }
        // A non-empty phonetic is wrapped in brackets, so "wɜːd" becomes "[wɜːd]". A missing
        // transcription leaves the text empty.
        phone = TextUtils.isEmpty(phone) ? "" : String.format("[%s]", phone);
        wordPhone.setText(phone);
        wordPhone.setTypeface(FontManager.getInstance().getTypeface());
        // The word_phone click plays the word head stored in this tag.
        wordPhone.setTag(word.getWordHead());
        wordPhone.setOnClickListener(this);

        wordTitleView.setText(word.getWordHead());
        nextWordButton.setOnClickListener(this);

        cardHeader.setOnClickListener(this);

        WordCardHolder holder = new WordCardHolder(view, word);
        holder.setPosition(position);
        // The header's click reads the card's position back from this holder.
        cardHeader.setTag(holder);

        // Status 3 comes from markUnknown. Such a card opens its detail at once, while other cards
        // load their picture.
        boolean unknownMode = 3 == viewModel
                .getWords().get(position).getStatus();
        if (unknownMode) {
            holder.showDetail(activity, "from_learn");
        } else {
            ImageView picView = wordPicBig;
            word.loadPictureIntoView(picView, () -> {
                // 固定图片的大小
                ViewGroup.LayoutParams params = picView.getLayoutParams();
                // The picture is a square one 3.5th of the screen width, so a 1080 px wide screen
                // gives 308 px.
                params.height = (int) (DeviceUtil.getScreenWidth(activity) / 3.5);
                params.width = params.height;
                picView.setLayoutParams(params);
            });
        }

        return view;
    }

    @SuppressLint("CheckResult")
    private void goToTest() {
        // Reuses the view model's shared exam load, which the activity may already have started on
        // reaching this page, so the exam words are built only once.
        viewModel.loadExam(words -> {
            viewModel.clearWords();
            notifyDataSetChanged();

            // When there are no exam words, examFlag, the result of saving the known words,
            // chooses between recite-again and a new study session for the current book and the
            // stored recite type.
            if (ListUtils.isEmpty(words)) {
                // 跳转到背单词章节
                Stats.track(Stats.StatsType.action, "click_start_recite");
                if (viewModel.isExamFlag()) {
                    CommonUtils.startReciteAgain(activity);
                    ToastUtils.show(R.string.recite_again_toast);
                } else {
                    String bookId = AccountManager.getInstance().getCurrentBook().getId();
                    String bookType = PreferenceClient.reciteType.getString();
                    LearnWordActivity.start(activity, bookId, bookType);
                }
            } else {
                // 跳转到考试
                String bookId = AccountManager.getInstance().getCurrentBook().getId();
                String bookType = PreferenceClient.reciteType.getString();
                ExamActivity.start(activity, bookId, bookType,
                        "learn_exam_id");
            }

            // Every route ends this activity after launching the next screen.
            if (activity != null) {
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_exam_btn:
                // This guard is per view, unlike the global fast-click check used for the next
                // button.
                if (ClickUtils.isFastViewClick(v)) {
                    return;
                }

                goToTest();
                Stats.track(Stats.StatsType.action, "go_test");
                break;

            case R.id.btn_next_word:
                if (ClickUtils.isFastClick()) {
                    return;
                }

                Stats.track(Stats.StatsType.action, "click_next_word");
                listener.onNext();
                break;

            case R.id.word_card_header:
                Stats.track(Stats.StatsType.action, "click_on_the_panel");
                WordCardHolder holder = (WordCardHolder) v.getTag();
                // The header's tag is the holder set in bindWordCard. The word is fetched again to
                // fill the panel.
                int position = holder.getPosition();
                viewModel.getWord(position)
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(word -> {
                            ViewGroup content =
                                    (ViewGroup) holder.findView(R.id.word_content);
                            toggleDetail(position, word, content);
                        }, e -> {
                        });
                break;
            case R.id.word_phone:
                // 单词cell点击发音
                PhonePlayerClient.getInstance().playOnClick((TextView) v, (String) v.getTag(), true, true);
                break;
        }
    }

    /**
     * A hidden panel is shown only if the memory hint or the short translation has text, and any
     * empty row is hidden. If both are empty, the panel stays hidden. A visible panel is simply
     * hidden.
     */
    private void toggleDetail(int position, BaseWord word, ViewGroup content) {
        if (content.getVisibility() == View.GONE) {
            if (position >= viewModel.getWords().size()) {
                // 超界了，说明已经完毕了
                return;
            }

            boolean hasContent = false;
            CharSequence assocContent = word.getSimpleRemContent();
            if (TextUtils.isEmpty(assocContent)) {
                View view = content.findViewById(R.id.row_content_associate);
                view.setVisibility(View.GONE);
            } else {
                hasContent = true;
                TextView tv = content.findViewById(R.id.word_content_associate);
                tv.setText(assocContent);

                View view = content.findViewById(R.id.row_content_associate);
                view.setVisibility(View.VISIBLE);
            }

            String paraphrase = word.getSimpleTrans();
            if (TextUtils.isEmpty(paraphrase)) {
                View view = content.findViewById(R.id.row_content_paraphrase);
                view.setVisibility(View.GONE);
            } else {
                hasContent = true;
                TextView tv = content.findViewById(R.id.word_content_paraphrase);
                tv.setText(paraphrase);

                View view = content.findViewById(R.id.row_content_paraphrase);
                view.setVisibility(View.VISIBLE);
            }

            if (hasContent) {
                content.setVisibility(View.VISIBLE);
            }
        } else {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the activity and called when a card's next button is tapped.
     */
    public interface OnNextListener {
        void onNext();
    }
}
