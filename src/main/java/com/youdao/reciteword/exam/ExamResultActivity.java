/*
 * Shows the outcome of a finished exam. It builds an ExamViewModel from the intent extras, loads
 * the exam words, then fills a RecyclerView with one or two summary headers followed by one row
 * per word. When the load succeeds it also reads today's counts from PreferenceClient, may show a
 * rating dialog, may launch the book-finished and huge-bread screens, and stores flags in
 * preferences. The fields score, insistDays and reciteCountToday are written by the load callback
 * and read by the header rows and the share button. For the exam id "learn_exam_id" the screen
 * gets a share button and the learn-style headers, and saveResult clears the view model's progress
 * on every exit path.
 */
package com.youdao.reciteword.exam;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.AdapterItem;
import com.youdao.reciteword.adapter.base.ItemViewHolder;
import com.youdao.reciteword.adapter.base.MultiTypeAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.constant.ExamResult;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.share.ShareHelper;
import com.youdao.reciteword.common.utils.CommonUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.exam.data.ExamViewModel;
import com.youdao.reciteword.exam.data.ExamViewModelFactory;
import com.youdao.reciteword.learn.LearnWordActivity;
import com.youdao.reciteword.manager.AccountManager;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.util.ActivityLauncher;
import com.youdao.reciteword.util.DateUtils;
import com.youdao.reciteword.util.ListScrollHelper;
import com.youdao.reciteword.util.ListUtils;
import com.youdao.reciteword.view.CirclePercentView;
import com.youdao.reciteword.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果
 */

public class ExamResultActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.toolbar_shadow)
    private View shadowView;

    @ViewId(android.R.id.list)
    private RecyclerView recyclerView;
    @ViewId(R.id.custom_toolbar_right)
    private Button rightButton;

    /**
     * Set in initViewModel; initToolbar, the list binding and saveResult all read it, so it must
     * be assigned before any of them runs.
     */
    private ExamViewModel viewModel;

    /**
     * All three stay 0 until the word load succeeds, so a share tapped before then sends zeros.
     */
    private int insistDays, reciteCountToday, score;

    /**
     * The book id is only stored when non-empty; otherwise getStringExtra in initViewModel returns
     * null and the factory receives a null book id.
     */
    public static void start(Context context, boolean isFinish, String id, @NonNull String bookType, @NonNull String examId) {
        Intent intent = new Intent(context, ExamResultActivity.class);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("extra_book_id", id);
        }
        intent.putExtra("extra_book_type", bookType);
        intent.putExtra("extra_test_id", examId);
        intent.putExtra("extra_book_finished", isFinish);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Only the learn exam gets a share action; other exams leave the right toolbar button
        // without text or listener.
        if ("learn_exam_id".equals(viewModel.getExamId())) {
            rightButton.setText("分享");
            // The lambda reads the fields when tapped, not when set up, so it shares the values
            // loaded later by initData.
            rightButton.setOnClickListener(v -> ShareHelper.shareExamResult(this, score, insistDays, reciteCountToday));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_result;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initViewModel() {
        // These keys must match the ones written in start; a missing isFinish extra defaults to
        // false.
        String bookId = getIntent().getStringExtra("extra_book_id");
        String bookType = getIntent().getStringExtra("extra_book_type");
        String examId = getIntent().getStringExtra("extra_test_id");
        boolean isFinish = getIntent().getBooleanExtra("extra_book_finished", false);
        ExamViewModelFactory factory = new ExamViewModelFactory(bookId, bookType, examId, isFinish);
        viewModel = ViewModelProviders.of(this, factory).get(ExamViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Results are delivered on the main thread because the callback touches views, and the
        // subscription ends at DESTROY so no callback reaches a destroyed activity.
        viewModel.loadWords()
                 .observeOn(AndroidSchedulers.mainThread())
                 .compose(bindUntilEvent(ActivityEvent.DESTROY))
                 .subscribe(examWords -> {
                     // Read before checkRateDialog because the dialog text embeds insistDays.
                     insistDays = PreferenceClient.userInsistDays.getInt();
                     reciteCountToday = PreferenceClient.userReciteNumForToday.getInt();
                     checkRateDialog();
                     // With no words there is nothing to list, so the screen closes right after
                     // the rating check.
                     if (ListUtils.isEmpty(examWords)) {
                         finish();
                         return;
                     }

                     // The percent is stored in score before setupResultList, because the header
                     // rows read it while binding.
                     score = viewModel.getProgressPercent();
                     setupResultList();
                     ListScrollHelper.bindToolbarShadow(recyclerView, toolbar, shadowView);
                     if (viewModel.isLearnMode()) {
                         ActivityLauncher.startBookFinished(this);
                     }
                     // The huge-bread screen opens at most once per calendar day, keyed by the
                     // yyyyMMdd string. Example: with 60 words recited, the first result today
                     // launches it and sets toastHugeBread to 1; a later result the same day only
                     // sets 2; under 50 words it is reset to 0.
                     String now = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
                     if (PreferenceClient.userReciteNumForToday.getInt() >= 50) {
                         if (!now.equals(PreferenceClient.hugeBreadDate.getString())) {
                             ActivityLauncher.startHugeBread(this);
                             PreferenceClient.hugeBreadDate.setString(now);
                             PreferenceClient.toastHugeBread.setInt(1);
                         } else {
                             PreferenceClient.toastHugeBread.setInt(2);
                         }
                     } else {
                         PreferenceClient.toastHugeBread.setInt(0);
                     }
                     saveResult();
                 }, throwable -> {
                     // A failed load still clears learn progress before closing, like the success
                     // path.
                     saveResult();
                     finish();
                 });
    }

    private void setupResultList() {
        // Capacity is the word count plus the most headers any branch adds, which is two.
        List<AdapterItem> items = new ArrayList<>(viewModel.getExamWords().size() + 2);
        String buttonName;
        // The learn exam gets header types 1 and 2; any other exam gets the single type-3 score
        // header. The "local"/"remote" label tells the two apart in the show event.
        if ("learn_exam_id".equals(viewModel.getExamId())) {
            items.add(new ItemWithoutData(1));
            items.add(new ItemWithoutData(2));
            buttonName = "local";
        } else {
            items.add(new ItemWithoutData(3));
            buttonName = "remote";
        }
        Stats.trackParams(Stats.StatsType.show, "test_result", "type", buttonName);
        items.addAll(viewModel.getExamWords());

        recyclerView.setAdapter(new MultiTypeAdapter(this, items) {

            // Maps each view type to its layout: 0 for word rows, 1 to 3 for the headers, and a
            // plain list item for anything else.
            @Override
            protected int getLayoutId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.summary_list_item;
                    case 1:
                        return R.layout.layout_exam_result_header;
                    case 2:
                        return R.layout.layout_header_text;
                    case 3:
                        return R.layout.layout_exam_result_header_msg;
                    default:
                        return android.R.layout.simple_list_item_1;
                }
            }

            @Override
            protected void bindItem(ItemViewHolder holder, AdapterItem item, int position) {
                int resId;
                switch (getItemViewType(position)) {
                    case 0:
                        // Learn-exam rows convert the ExamWord to a BaseWord for its head and
                        // translation; a word that cannot be converted, or has no translation,
                        // leaves the row unbound.
                        if ("learn_exam_id".equals(viewModel.getExamId())) {
                            ExamWord examWord = (ExamWord) item;
                            BaseWord word = viewModel.convertWord(examWord);
                            if (word == null || word.getWordTransModel() == null) {
                                return;
                            }
                            holder.setText(R.id.word_tv, word.getWordHead());
                            holder.setText(R.id.word_explain_tv, word.getWordTransModel().getTranslationInLine());
                            holder.setVisibility(R.id.tab_wrong_view, examWord.isRight() ? View.GONE : View.VISIBLE);
                            CirclePercentView progressView = (CirclePercentView) holder.getView(R.id.progress_view);
                            // Progress is mapped to a circle percent in steps of 25: progress 1
                            // gives 0, 3 gives 50, 5 gives 100.
                            progressView.setPercent((word.getProgress() - 1) * 25);
                            break;
                        }
                        // Other exams show the word id as the head text and hide the progress
                        // circle, since these rows have no converted word.
                        ExamWord examWord = (ExamWord) item;
                        if (examWord.getWordContent() == null) {
                            return;
                        }
                        holder.setText(R.id.word_tv, examWord.getWordId());
                        holder.setText(R.id.word_explain_tv, examWord.getWordContent().getTranslationInLine());
                        holder.setVisibility(R.id.tab_wrong_view, examWord.isRight() ? View.GONE : View.VISIBLE);
                        holder.getView(R.id.progress_view).setVisibility(View.GONE);
                        break;
                    case 1:
                        // The same ExamResult index picks the background from the eight-entry
                        // summaryBackgrounds and the subtitle from exam_summary_words, so both
                        // need an entry for every index fromScore can return.
                        resId = summaryBackgrounds[ExamResult.fromScore(score).getIndex()];
                        holder.itemView.setBackgroundResource(resId);
                        holder.setText(R.id.summary_subtitle, getResources().getStringArray(R.array.exam_summary_words)[ExamResult.fromScore(score).getIndex()]);
                        holder.setText(R.id.summary_title, String.format(getString(R.string.exam_summary_title), reciteCountToday));
                        TextView rankBtn = (TextView) holder.getView(R.id.exam_rank_btn);
                        // In "dict" recite mode the rank button is disabled and never gets a click
                        // listener.
                        if (PreferenceClient.reciteType.getString().equals("dict")) {
                            rankBtn.setEnabled(false);
                            rankBtn.setBackgroundResource(R.drawable.bg_rank_unable);
                        } else {
                            rankBtn.setOnClickListener(ExamResultActivity.this);
                        }
                        holder.setText(R.id.exam_next_btn,
                                viewModel.isLearnMode() ? "切换词书" : "再背一组");
                        holder.setOnClickListener(R.id.exam_next_btn, ExamResultActivity.this);
                        break;
                    case 2:
                        holder.setText(R.id.title, String.format(getString(R.string.exam_summary_mid_txt), score, insistDays));
                        break;
                    case 3:
                        holder.setText(R.id.score, String.valueOf(score));
                        holder.setText(R.id.score_title, getResources().getStringArray(R.array.msg_exam_summary_words)[ExamResult.fromScore(score).getIndex()]);
                        break;
                    default:
                        break;
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.a(new SpaceItemDecoration(activity) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.f(view);
                // When pos is 0 or 1 no offset is added; from pos 2 on, each row gets a bottom gap
                // equal to that position's divider height.
                if (pos < 2) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, getDivider(pos).getIntrinsicHeight());
                }
            }
        });
    }

    /**
     * Eight backgrounds, indexed by ExamResult.fromScore(score).getIndex().
     */
    private int[] summaryBackgrounds = {R.drawable.exam_summary_bg_01, R.drawable.exam_summary_bg_02,
                                        R.drawable.exam_summary_bg_03, R.drawable.exam_summary_bg_04,
                                        R.drawable.exam_summary_bg_05, R.drawable.exam_summary_bg_06,
                                        R.drawable.exam_summary_bg_07, R.drawable.exam_summary_bg_08};

    @Override
    public void onBackPressed() {
        // Clears learn progress before leaving; onDestroy will call saveResult again.
        saveResult();
        finish();
    }

    /**
     * Runs from the load callbacks, back press, the next-group click and onDestroy, so
     * clearProgress can be invoked several times for one screen; it only acts for the learn exam.
     */
    private void saveResult() {
        if ("learn_exam_id".equals(viewModel.getExamId())) {
            viewModel.clearProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_rank_btn:
                CommonUtils.startRank(activity);
                Stats.track(Stats.StatsType.action, "click_rank_summary");
                break;
            case R.id.exam_next_btn:
                if (viewModel.isLearnMode()) {
                    CommonUtils.startSwitchBook(this);
                } else {
                    saveResult();
                    // Progress is cleared before the next group starts, and this screen finishes
                    // so going back does not return to it.
                    LearnWordActivity.start(this, AccountManager.getInstance().getCurrentBook().getId(), PreferenceClient.reciteType.getString());
                    finish();
                }
                break;
        }
    }

    /**
     * Counts result screens reached after at least seven days since rateTimeStamp, and shows the
     * rating dialog on the second one. Example: timestamp 10 days old, counter 0, hasRate false:
     * the first call raises counter to 1 with no dialog; the next call raises it to 2, shows the
     * dialog, stamps now and resets counter to 0. Returns whether the dialog was shown.
     */
    private boolean checkRateDialog() {
        long hasRate_time = PreferenceClient.rateTimeStamp.getLong();
        long today_time = System.currentTimeMillis();
        long days = DateUtils.daysBetween(hasRate_time, today_time);
        int counter = PreferenceClient.rateCounter.getInt();
        boolean needToday = PreferenceClient.hasRate.getBoolean();
        // Once the user has tapped the rate button (hasRate true) the counter stops growing.
        if (counter < 2 && days >= 7 && !needToday) {
            counter += 1;
            PreferenceClient.rateCounter.setInt(counter);
        }
        // Stamping now and zeroing the counter starts a fresh seven-day wait before the next
        // prompt.
        if (counter >= 2 && days >= 7) {
            PreferenceClient.rateTimeStamp.setLong(System.currentTimeMillis());
            PreferenceClient.rateCounter.setInt(0);
            new AlertDialog.Builder(this)
                    .setMessage("你已经和面包君一起背了" + insistDays + "天单词啦！！喜欢面包君吗？" +
                            "花点时间好评或者吐槽示例应用吧！")
                    .setPositiveButton("这就去好评！",
                            (dialog, which) -> {
                                // Marks the user as rated, which stops the counter from growing in
                                // later checks.
                                PreferenceClient.hasRate.setBoolean(true);
                                CommonUtils.startMarketRate(activity);
                            })
                    .setNegativeButton("我有问题要吐槽。",
                            (dialog, which) -> CommonUtils.startFeedback((Context) activity))
                    .setNeutralButton("残忍拒绝。", null)
                    .setCancelable(false).show();
            return true;
        }
        return false;
    }
}
