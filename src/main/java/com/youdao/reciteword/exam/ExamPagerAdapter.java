/*
 * Supplies the exam pager's pages for the current word only. Page 0 is the card's question view,
 * and page 1 exists only once the current word has an answer, showing the word detail.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged from ExamActivity discards
 * and recreates all pages from the view model's state. Past the last word it shows a single finish
 * page and triggers ExamActivity.showResult, and the detail page's next button calls back into
 * ExamActivity.onActionNext.
 */
package com.youdao.reciteword.exam;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.WordDetailCardHelper;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.databinding.WordCardDetailLayoutBinding;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.card.ExamCard;
import com.youdao.reciteword.exam.card.RealExamCard;
import com.youdao.reciteword.exam.data.ExamViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ExamPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private ExamActivity activity;
    private ExamViewModel viewModel;

    public ExamPagerAdapter(ExamActivity activity, ExamViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public ExamActivity getActivity() {
        return activity;
    }

    @Override
    public int getCount() {
        // With 10 words: index 10 gives 1 (finish page); index 3 gives 1 while isHasAnswer is
        // false and 2 once it is true.
        if (viewModel.getCurrentIndex() >= viewModel.getWords().size()) {
            return 1;
        }
        if (viewModel.getCurrentWord().isHasAnswer()) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 测试结束
        if (viewModel.getCurrentIndex() >= viewModel.getWords().size()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.exam_finish_layout, container, false);
            container.addView(view);
            // showResult is called whenever the finish page is instantiated, so each rebuild of
            // this page triggers it.
            activity.showResult();
            return view;
        }
        ExamWord word = viewModel.getCurrentWord();
        // The cards list is indexed in step with the words list, and the cast requires each entry
        // to be an ExamCard.
        ExamCard examCard = (ExamCard) viewModel.getCards().get(viewModel.getCurrentIndex());
        // 测试页
        if (position == 0) {
            View view = examCard.createView(this, container);
            container.addView(view);
            return view;
        }
        // 单词详情页
        WordCardDetailLayoutBinding binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity), R.layout.word_card_detail_layout, container, false);
        // The detail view is returned at once and filled when the load completes. A null result
        // closes the activity, and an error falls back to the ExamWord already held. The source
        // tag tells real exam cards apart from other card kinds.
        viewModel.loadWordDetail(viewModel.getCurrentIndex())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(detailWord -> {
                if (detailWord == null) {
                    activity.finish();
                    return;
                }
                WordDetailCardHelper helper = new WordDetailCardHelper(binding.getRoot(), detailWord);
                helper.setIndex(viewModel.getCurrentIndex());
                helper.show(activity, examCard instanceof RealExamCard ? "from_exam_real" : "from_exam_other");
            }, throwable -> {
                WordDetailCardHelper helper = new WordDetailCardHelper(binding.getRoot(), word);
                helper.setIndex(viewModel.getCurrentIndex());
                helper.show(activity, examCard instanceof RealExamCard ? "from_exam_real" : "from_exam_other");
            });
        binding.detailBottom.btnNextWord.setOnClickListener(this);
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next_word) {
            activity.onActionNext(v);
            // The stats event is recorded after the activity has already advanced to the next
            // word.
            Stats.track(Stats.StatsType.action, "click_go_on_test");
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone forces the pager to recreate both pages on each data
        // change, since their content depends on the current index rather than the position.
        return POSITION_NONE;
    }
}
