/*
 * Renders the test result list as typed rows, each with a layout from getLayoutIdForType. The rows
 * are a score row (type 3), a line with score and insistDays (2), a card with two buttons (1), a
 * promotion banner (4) and one row per ExamWord (1008). Rows read shared state straight from
 * ExamResultActivity (score, insistDays, drawableIds, totalReciteCount, bookId, bookType and
 * viewModel), so the activity must fill these before the list binds.
 * ExamResult.fromScore(score).getScore() is used as the index into the string arrays and
 * drawableIds, so each needs an entry for every value it returns.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.WordExplainActivity;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.common.constant.ExamResult;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.view.CirclePercentView;

import java.util.HashMap;
import java.util.List;

/**
 * description: 测试答题结果
 */
class ExamResultAdapter extends MultiTypeRecyclerAdapter {
    /**
     * The owning activity: the source of the shared fields, the click listener for the buttons,
     * the Context, and the lifecycle that limits the banner subscription.
     */
    final ExamResultActivity activity;

    ExamResultAdapter(ExamResultActivity activity, Context context, List<MultiItem> datas) {
        super(context, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, MultiItem item, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 3:
                // The raw score is shown as text; the text beside it comes from a string array
                // indexed by the score's grade.
                holder.setText(2131296719, String.valueOf(activity.score));
                holder.setText(2131296720, activity.getResources().getStringArray(2130903048)[ExamResult.fromScore(activity.score).getScore()]);
                break;
            case 2:
                // The format string receives score first and insistDays second.
                holder.setText(R.id.title, String.format(activity.getString(2131755183), activity.score, activity.insistDays));
                break;
            case 1:
                holder.itemView.setBackgroundResource(activity.drawableIds[ExamResult.fromScore(activity.score).getScore()]);
                holder.setText(2131296782, activity.getResources().getStringArray(2130903044)[ExamResult.fromScore(activity.score).getScore()]);
                holder.setText(2131296783, String.format(activity.getString(2131755184), activity.totalReciteCount));

                TextView btnAddWord = (TextView) holder.findView(2131296480);
                // When the stored recite type is "dict", btnAddWord is disabled with another
                // background and gets no listener; otherwise its clicks go to the activity.
                if (PreferenceClient.reciteType.getString().equals("dict")) {
                    btnAddWord.setEnabled(false);
                    btnAddWord.setBackgroundResource(2131230858);
                } else {
                    btnAddWord.setOnClickListener(activity);
                }

                // In review mode the second button reads "切换词书", otherwise "再背一组"; in both cases
                // its click goes to the activity.
                holder.setText(2131296477, activity.viewModel.getReviewMode() ?
                        "切换词书":"再背一组" );
                holder.setOnClickListener(2131296477, activity);
                break;
            case 1008: {
                // The "learn_exam_id" test shows the matching BaseWord from the view model; a row
                // whose BaseWord or translation model is missing is left unbound.
                if ("learn_exam_id".equals(activity.viewModel.getExamId())) {
                    ExamWord examWord = (ExamWord) item;
                    BaseWord baseWord = activity.viewModel.findBaseWord(examWord);
                    if (baseWord == null) {
                        break;
                    }
                    if (baseWord.getWordTransModel() == null) {
                        break;
                    }
                    holder.setText(2131296916, baseWord.getWordHead());
                    holder.setText(2131296902, baseWord.getWordTransModel().getTranslationInLine());
                    // The miss marker shows only when isRight() is false; the circle below shows
                    // (progress - 1) * 25 percent, so progress 1 gives 0, 3 gives 50 and 5 gives
                    // 100.
                    holder.setVisibility(2131296794, examWord.isRight() ? View.GONE : View.VISIBLE);
                    ((CirclePercentView) holder.findView(2131296679)).setPercent((baseWord.getProgress() - 1) * 25);

                    // The word's entity class selects the type string passed to
                    // WordExplainActivity; any other subclass passes "".
                    String type = "";
                    if (baseWord instanceof NormalWord) {
                        type = "normal";
                    } else if (baseWord instanceof ListWord) {
                        type = "list";
                    } else if (baseWord instanceof DictWord) {
                        type = "dict";
                    }

                    // Copied into an effectively final local so that the click lambda can capture
                    // it.
                    String finalType = type;
                    holder.itemView.setOnClickListener(v -> WordExplainActivity.start(activity, baseWord
                            , finalType));
                } else {
                    // Other tests show the ExamWord's own wordId and content translation and hide
                    // the progress circle; a word with no content is left unbound.
                    ExamWord examWord = (ExamWord) item;
                    if (examWord.getWordContent() == null) {
                        break;
                    }
                    holder.setText(2131296916, examWord.getWordId());
                    holder.setText(2131296902, examWord.getWordContent().getTranslationInLine());
                    holder.setVisibility(2131296794, examWord.isRight() ? View.GONE : View.VISIBLE);
                    holder.findView(2131296679).setVisibility(View.GONE);
                }
                }
                break;
            case 4: {
                ImageView iconImg = (ImageView) holder.findView(2131296520);
                TextView hintView = (TextView) holder.findView(2131296840);
                ViewGroup linkLayout = (ViewGroup) holder.findView(2131296407);
                // Each bind of a type-4 row starts a new loadPromotion subscription that ends at
                // the activity's DESTROY; the views captured above are filled when it emits.
                activity.viewModel.loadPromotion()
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(newPromotionRes -> {

                            // A promotion without a picture URL hides the whole row.
                            if (TextUtils.isEmpty(newPromotionRes.getPictureUrl())) {
                                holder.setItemVisible(false);
                                return;
                            }
                            holder.setText(2131296843, newPromotionRes.getMainTitle());
                            holder.setText(2131296842, newPromotionRes.getSubTitle());
                            holder.setText(2131296840, newPromotionRes.getHintInfo());
                            holder.setText(2131296841, newPromotionRes.getShowData());

                            HashMap<String, String> stats = new HashMap<>();
                            stats.put("book_id", activity.bookId);
                            stats.put("type", activity.bookType);
                            // The promotion id is sent as a string under "source"; the same map is
                            // logged for both the show and the click.
                            stats.put("source", "" + newPromotionRes.getId());

                            ReciteImageLoader.loadUrl(activity, newPromotionRes.getPictureUrl(), 2131230849, iconImg);
                            Stats.trackShow("show_quiz_banner", stats);
                            // With a picture but no link URL, the banner is shown with no click
                            // handler.
                            if (TextUtils.isEmpty(newPromotionRes.getLinkUrl())) {
                                holder.setItemVisible(true);
                                return;
                            }

                            // A click opens the link URL as a web page, reports the promotion id
                            // through reportWordStudied and logs the click.
                            linkLayout.setOnClickListener(v -> {
                                IntentNavigator.openWebUrl(activity, newPromotionRes.getLinkUrl());
                                activity.viewModel.reportWordStudied(newPromotionRes.getId());
                                Stats.trackAction("click_quiz_banner", stats);
                            });

                            // A tap on the hint text runs the link layout's click handler.
                            hintView.setOnClickListener(v -> linkLayout.performClick());

                            holder.setItemVisible(true);

                        }, res -> {
                            // Any load error hides the row.
                            holder.setItemVisible(false);
                        });

                }
                break;
        }
    }

    @Override
    protected int getLayoutIdForType(int viewType) {
        switch (viewType) {
            case 1008:
                return 2131493049;
            case 1:
                return 2131492994;
            case 3:
                return 2131492995;
            case 2:
                return 2131492996;
            case 4:
                return 2131492993;
        }
        // An unknown type falls back to Android's built-in one-line list item layout.
        return android.R.layout.simple_list_item_1;
    }

}
