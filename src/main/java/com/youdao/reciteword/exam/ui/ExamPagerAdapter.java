/*
 * Supplies the exam pager's pages for the view model's current word. Page 0 is the question view,
 * and page 1, present only once the word has been answered, is a word card. When the current index
 * has run past the exam word list, a single placeholder page is shown and the activity is asked to
 * show the result. Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged
 * rebuilds all pages, which keeps the pages in step with the view model's moving index. Clicks on
 * the card are routed to onClick, which can advance the exam.
 */
package com.youdao.reciteword.exam.ui;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.WordCardController;
import com.youdao.reciteword.binding.WordCardBaseBinding;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.exam.choice.ExamQuestion;
import com.youdao.reciteword.exam.choice.WordChoiceQuestion;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ExamPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private ExamActivity activity;
    private ExamViewModel viewModel;

    public ExamPagerAdapter(ExamActivity activity,
                            ExamViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public ExamActivity getActivity() {
        return activity;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page object is its own root view, so identity is enough to match them.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The past-the-end check comes before getCurrentWord, the same order instantiateItem uses.
        if (viewModel.getCurrentIndex() >= viewModel.getExamWords().size()) {
            return 1;
        }
        // An answered word adds a second page to hold its word card.
        if (viewModel.getCurrentWord().isHasAnswer()) {
            return 2;
        } else {
            return 1;
        }
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (viewModel.getCurrentIndex() >= viewModel.getExamWords().size()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_exam_run, container, false);
            container.addView(contentView);
            // The result is requested while the placeholder page is created; the page itself is
            // only the inflated layout.
            activity.showResult();
            return contentView;
        }
        final ExamWord word = viewModel.getCurrentWord();
        // Questions are indexed by the same current index as the exam words, and the element must
        // be an ExamQuestion for the cast.
        final ExamQuestion question = (ExamQuestion) viewModel.getQuestions().get(viewModel.getCurrentIndex());
        if (position == 0) {
            // The question builds its own view and receives this adapter.
            View view = question.createView(this, container);
            container.addView(view);
            return view;
        } else {
            final WordCardBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                    R.layout.layout_word_card, container, false);
            // The card is returned straight away, and its details are bound later on the main
            // thread. The subscription is dropped when the activity is destroyed.
            viewModel.loadWord(viewModel.getCurrentIndex())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(wordWithDetail -> {
                                // A null result closes the exam screen instead of showing an empty
                                // card.
                                if (wordWithDetail == null) {
                                    activity.finish();
                                    return;
                                }
                                WordCardController controller = new WordCardController(binding.getRoot(), wordWithDetail);
                                controller.setIndex(viewModel.getCurrentIndex());
                                // The source label tells word-choice questions apart from every
                                // other question type.
                                controller.bindWord(activity, question instanceof WordChoiceQuestion ? "from_exam_real" : "from_exam_other");

                            },
                            error -> {
                                // If the detail load fails, the card falls back to the plain
                                // ExamWord captured before the request.
                                WordCardController controller = new WordCardController(binding.getRoot(), word);
                                controller.setIndex(viewModel.getCurrentIndex());
                                controller.bindWord(activity, question instanceof WordChoiceQuestion ? "from_exam_real" : "from_exam_other");
                            });
            binding.cardView.setOnClickListener(this);
            container.addView(binding.getRoot());
            return binding.getRoot();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom button advances the exam and is tracked; clicks from any other id do
        // nothing.
        if (v.getId() == R.id.bottom_btn) {
            activity.onActionNext(v);
            Stats.track(Stats.StatsType.action, "click_go_on_test");
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each data change.
        return POSITION_NONE;
    }
}
