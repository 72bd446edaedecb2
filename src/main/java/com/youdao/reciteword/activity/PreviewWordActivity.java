/*
 * Builds the preview list for the next study group. Due review words from RemWordStrategy come
 * first, then new words from the local database. If the group is still short and no cached list
 * exists, more words are fetched over the network with CateListRequest. showWordList fills the
 * list and builds an ExamModel from the same words. The start button trashes checked words, turns
 * the rest into learning cards, stores both models in WordApplication and opens LearnWordActivity.
 * A one-time guide popup appears when the window gains focus.
 */
package com.youdao.reciteword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.WordPreviewAdapter;
import com.youdao.reciteword.audio.AudioPlayer;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.network.RequestManager;
import com.youdao.reciteword.common.network.api.request.CateListRequest;
import com.youdao.reciteword.common.network.api.request.ResponseCallback;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.LogUtil;
import com.youdao.reciteword.common.utils.GuideDisplayChecker;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.StatusBarUtil;
import com.youdao.reciteword.common.utils.ToastUtil;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.WordRecord;
import com.youdao.reciteword.model.CardItemModel;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.LearningModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.model.WordReviewModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.WordList;
import com.youdao.reciteword.strategy.RemWordStrategy;
import com.youdao.reciteword.strategy.ExamQuestionBuilder;
import com.youdao.reciteword.view.GuidePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class PreviewWordActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar_back)
    private View backButton;
    @ViewId(R.id.toolbar_enable_txt)
    private View toolbarEnableText;
    @ViewId(R.id.listview)
    private ListView listView;
    @ViewId(R.id.start_learn_btn)
    private View startLearnButton;
    @ViewId(R.id.trash_tips)
    private TextView trashTipsText;

    private WordPreviewAdapter previewAdapter;
    private LearningModel learningModel;
    private ExamModel examModel;
    private View footerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_previewword;
    }

    @Override
    protected void initHook() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The footer is inflated and injected separately, so @ViewId fields whose views live in
        // the footer get bound.
        footerView = LayoutInflater.from(context).inflate(R.layout.previewword_footer_item, null);
        ViewInjector.inject(PreviewWordActivity.this, footerView);
        final int num = PreferenceClient.groupNum.getInt();
        final List<WordReviewModel> dueReviewModels = RemWordStrategy.getWordReviews(PreferenceClient.learnBook.getString(),
                num);
        // A null result from the strategy is treated as no due reviews.
        final List<WordReviewModel> wordReviewModels = dueReviewModels != null ? dueReviewModels : new ArrayList<WordReviewModel>();
        final List<WordModel> wordModels = new ArrayList<WordModel>();
        if (wordReviewModels != null) {
            for (WordReviewModel wordReviewModel : wordReviewModels) {
                wordModels.add(WordDao.getWordModel(wordReviewModel.getWordId()));
            }
        }
        if (wordModels.size() < num) {
            // Example: a group of 20 with 12 due reviews needs 8 more words.
            int needToAdd = num - wordReviewModels.size();//需要补充的词数
            LogUtil.debug("zj test", "word need to add: " + needToAdd);
            List<WordModel> correspondingWords = WordDao.getNewWords(PreferenceClient.learnBook.getString());
            // New words are taken in the order the DAO returns them until the shortfall reaches
            // zero.
            for (WordModel wordModel : correspondingWords) {
                if (needToAdd <= 0) {
                    break;
                }
                wordModels.add(wordModel);
                needToAdd--;
            }
            if (needToAdd == 0) {
                // The list gets the review count and the number of added words, e.g. 12 and 8.
                showWordList(wordModels, wordReviewModels.size(), wordModels.size() - wordReviewModels.size());
            } else {
                // The fetch starts after the words already stored for the book. For example, 300
                // stored words and 5 missing request "[301-305]".
                int startIndex = WordDao.getWordCount(PreferenceClient.learnBook.getString());
                if (!WordDao.hasCachedList(PreferenceClient.learnBook.getString(), PreferenceClient.learnBook.getString() + "_" + WordDao.getCacheTag(PreferenceClient.learnBook.getString()))) {
                    int lastWordindex = startIndex + needToAdd;
                    RequestManager.getInstance().sendRequest(new CateListRequest(new ResponseCallback<WordList>() {
                        @Override
                        public void onSuccess(WordList response) {
                            // Words are saved on a background thread while the list is shown at
                            // once. Every returned word is appended and counted as added.
                            saveWordsAsync(response.getWordModels());
                            for (WordWrapModel wordWrapModel : response.getWordModels()) {
                                wordModels.add(wordWrapModel.getWordModel());
                            }
                            showWordList(wordModels, wordReviewModels.size(), wordModels.size() - wordReviewModels.size());
                        }
                    }), PreferenceClient.learnBook.getString(), String.format("[%d-%d]", startIndex + 1, lastWordindex));
                } else {
                    showWordList(wordModels, wordModels.size(), 0);//若存在，则直接显示。
                }
            }

        } else {
            // Enough due reviews filled the group, so every word counts as a review.
            showWordList(wordModels, wordModels.size(), 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for focus means rootLayout is measured, which the popup needs for its size.
        if (!hasFocus || !GuideDisplayChecker.shouldShowGuide(context))
            return;
        showFuncGuide();
    }

    private void showFuncGuide() {
        int flag = PreferenceClient.funcGuide.getInt();
        // Bit value 2 marks this screen's guide; LearnWordActivity uses the bits 4 and 8.
        if ((flag & 2) > 0)
            return;
        PreferenceClient.funcGuide.setInt(flag | 2);
        View root = LayoutInflater.from(context).inflate(R.layout.func_guide_layout, rootLayout, false);
        ImageView imageView = (ImageView) root.findViewById(R.id.guide_img);
        imageView.setImageResource(R.drawable.preview_guide_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.height = AppUtils.dp2px(context, 288);
        params.width = AppUtils.dp2px(context, 314);
        params.topMargin = AppUtils.dp2px(context, 85);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final View popupView = root;
        final GuidePopup pop = new GuidePopup.Builder(this).setContentView(popupView).setSize(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight()).setOutsideTouchable(false).build().showAtLocation(rootLayout, Gravity.CENTER, 0, StatusBarUtil.getStatusBarHeight(this));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        startLearnButton.setOnClickListener(startLearnClickListener);
        backButton.setOnClickListener(this);
    }

    private void showWordList(final List<WordModel> wordModels, int wordReviewsNum, final int wordAddNum) {
        // When nothing was collected, up to groupNum learned words are shown instead, and all of
        // them count as reviews.
        if (wordModels == null || wordModels.size() == 0) {
            ArrayList<WordRecord> haveLearnedWordIds = WordDao.getLearnedWordRecords(PreferenceClient.learnBook.getString());
            if (haveLearnedWordIds == null || haveLearnedWordIds.size() == 0) {
                ToastUtil.show(R.string.preview_no_more_words);
                finish();
            } else {
                int i = 0;
                int j = 0;
                // i walks the records and j counts the words that have a model. Records without a
                // model are skipped, e.g. with a group of 10 and 3 missing models, 13 records are
                // read.
                while (j < PreferenceClient.groupNum.getInt() && i < haveLearnedWordIds.size()) {
                    WordModel wordModel = WordDao
                            .getWordModel(haveLearnedWordIds.get(i).getWordId());
                    if (wordModel != null) {
                        j++;
                        wordModels.add(wordModel);
                    }
                    i++;
                }
                wordReviewsNum = wordModels.size();
            }
        }
        previewAdapter = new WordPreviewAdapter(context, wordModels, wordReviewsNum, wordAddNum);
        listView.addFooterView(footerView);
        listView.setAdapter(previewAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // The cast depends on callers passing an ArrayList. The exam covers the same words, its
        // total is their count, and its progress starts at zero.
        ExamQuestionBuilder examQuestionBuilder = new ExamQuestionBuilder((ArrayList<WordModel>) wordModels);
        examModel = new ExamModel();
        examModel.setQuestionModels(examQuestionBuilder.build(true,PreferenceClient.learnBook.getString()));
        examModel.setExamineLastPage(0);
        examModel.setExamHaveExercised(0);
        examModel.setExamHaveLearned(0);
        examModel.setExamTotalNum(wordModels.size());
        AudioPlayer.preload(wordModels);
    }

    private View.OnClickListener startLearnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // List positions include header rows, while the TreeSet holds every word id, sorted
            // and without duplicates. The learning cards are therefore ordered by word id.
            SparseBooleanArray sba = listView.getCheckedItemPositions();
            learningModel = new LearningModel();
            TreeSet<String> treeSetWordIds = new TreeSet<String>();
            for (int position = 0; position < previewAdapter.getWordCount(); ++position) {
                treeSetWordIds.add(previewAdapter.getItem(position).getWordId());
            }
            for (int position = 0; position < sba.size(); ++position) {
                int keyPosition = sba.keyAt(position);
                // Skip the list header rows to get the word's index in the adapter
                int valuePosition = (previewAdapter.reviewWordCount == 0) ? keyPosition - 1 :
                        (keyPosition < previewAdapter.reviewWordCount + 1) ? keyPosition - 1 : keyPosition - 2;
                // Example with 3 review words: rows 1 to 3 map to items 0 to 2, row 4 is the
                // second header, and row 5 maps to item 3.
                WordModel wordModel = previewAdapter.getItem(valuePosition);
                // valueAt is false for rows that were checked and then unchecked, so only rows
                // checked now are trashed and dropped from the set.
                if (sba.valueAt(position) && wordModel != null) {
                    WordDao.trashWord(wordModel.getWordId());
                    treeSetWordIds.remove(wordModel.getWordId());
                }
            }

            // A fresh model replaces the one made above; its total is the number of words left
            // after trashing.
            learningModel = new LearningModel();
            learningModel.setLearnTotalNum(treeSetWordIds.size());
            learningModel.setHaveLearnedWordIds(new ArrayList<String>());
            ArrayList<CardItemModel> cardItemModels = new ArrayList<CardItemModel>();
            for (String wordId : treeSetWordIds) {
                cardItemModels.add(new CardItemModel(wordId, false, false, false));
            }
            learningModel.setCardItemModels(cardItemModels);
            // LearnWordActivity reads the learning model, and its onExamStart reads the exam
            // model.
            WordApplication.getInstance().setLearningModel(learningModel);
            WordApplication.getInstance().setExamModel(examModel);
            Stats.track(Stats.StatsType.action,"start_card");
            Intent intent = new Intent(context, LearnWordActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            // Taps on header rows and the footer row are ignored. Checking itself is handled by
            // the ListView, so this only refreshes the checked count and enables the toolbar text
            // when at least one row is checked.
            if (position == 0 || (previewAdapter.reviewWordCount != 0 && position == previewAdapter.reviewWordCount + 1) || position == previewAdapter.getCount() + 1)
                return;
            if (listView.getCheckedItemCount() > 0) {
                trashTipsText.setText(String.valueOf(listView.getCheckedItemCount()));
                trashTipsText.setVisibility(View.VISIBLE);
                toolbarEnableText.setEnabled(true);
            } else {
                trashTipsText.setVisibility(View.INVISIBLE);
                toolbarEnableText.setEnabled(false);
            }
            Stats.track(Stats.StatsType.action,"click_preview");
        }
    };

    /**
     * Ids are saved before models on one background thread; the UI does not wait for either.
     */
    private void saveWordsAsync(final List<WordWrapModel> wordWrapModels) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveWordIds(wordWrapModels);
                saveWordModels(wordWrapModels);
            }
        }).start();
    }

    private void saveWordIds(List<WordWrapModel> wordWrapModels) {
        ArrayList<String> wordIds = new ArrayList<String>();
        for (WordWrapModel wordWrapModel : wordWrapModels) {
            wordIds.add(wordWrapModel.getWordModel().getWordId());
        }
        WordDao.saveWordIds(wordIds);
    }

    private void saveWordModels(final List<WordWrapModel> wordWrapModels) {
        ArrayList<WordModel> wordModels = new ArrayList<WordModel>();
        for (WordWrapModel wordWrapModel : wordWrapModels) {
            wordModels.add(wordWrapModel.getWordModel());
        }
        WordDao.saveWordModels(PreferenceClient.learnBook.getString(), (List) wordModels);
    }

    @Override
    public void onBackPressed() {
        // Clears any learning model held by WordApplication before leaving, as the toolbar back
        // button also does.
        WordApplication.getInstance().setLearningModel((LearningModel) null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back: {
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "preview");
                Stats.trackAction("click_study_back", params);
                WordApplication.getInstance().setLearningModel((LearningModel) null);
                finish();
                break;
            }
        }
    }
}
