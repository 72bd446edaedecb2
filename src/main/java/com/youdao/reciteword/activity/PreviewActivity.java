/*
 * Builds the word group for the next learning session and lets the user tick words they already
 * know before starting. A background thread started in setupContent fills wordList in stages:
 * review words first, then missing review words from the server, new words from the local
 * database, then new words fetched by sync state or range, and finally extra review words. Each
 * stage either posts message 0 to PreviewHandler once wordList reaches groupSize or calls the next
 * stage. showWords runs on the handler's thread and turns wordList into sectioned list items with
 * headers. Review words stay at the front of wordList, positions 0 to reviewCount - 1, and the
 * later review stages insert at reviewCount to keep that order. startLearning then splits the
 * words into known words and cards to learn, builds an exam, and opens the learning screen.
 */
package com.youdao.reciteword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.ListItem;
import com.youdao.reciteword.adapter.base.SectionAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.audio.AudioPlayer;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.network.NetworkClient;
import com.youdao.reciteword.common.network.request.word.ResponseCallback;
import com.youdao.reciteword.common.network.request.word.WordListRequest;
import com.youdao.reciteword.common.network.request.word.WordRangeRequest;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.LogUtils;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.ReviewRecord;
import com.youdao.reciteword.helper.DateUtils;
import com.youdao.reciteword.helper.PromptUtils;
import com.youdao.reciteword.model.CardItemModel;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.LearningModel;
import com.youdao.reciteword.model.PreviewHeader;
import com.youdao.reciteword.model.QuestionModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.model.WordReviewModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.WordList;
import com.youdao.reciteword.strategy.QuestionGenerator;
import com.youdao.reciteword.strategy.RemWordStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Word preview screen where checked rows mean already known.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @ViewId(android.R.id.list)
    private ListView listView;
    @ViewId(R.id.not_learn_cnt)
    private TextView notLearnCountView;
    @ViewId(R.id.loading)
    private View loadingView;
    @ViewId(R.id.custom_toolbar_right)
    private TextView toolbarRightView;
    // 需要学习的新单词数目
    private int groupSize;
    /**
     * Number of review words at the front of wordList; later review stages insert at this index
     * and then increase it.
     */
    private int reviewCount;
    private String bookId;
    /**
     * Words gathered for this session, review words first, then new words; it is filled off the
     * main thread and read by showWords.
     */
    private List<WordModel> wordList;
    /**
     * Adapter data: wordList plus one or two PreviewHeader entries, hence the capacity of
     * groupSize + 2.
     */
    private List<ListItem> listItems;
    /**
     * The handler is built when the activity is constructed, so its messages are handled on the
     * thread that built the activity.
     */
    private final PreviewHandler handler = new PreviewHandler(this);;
    /**
     * Kept so startLearning can walk every position and tell word rows from headers.
     */
    private SectionAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData() {
        groupSize = PreferenceClient.groupNum.getInt();
        bookId = PreferenceClient.learnBook.getString();
        wordList = new ArrayList<WordModel>(groupSize);
        // Capacities come from groupSize, the target number of words, read from preferences.
        listItems = new ArrayList<ListItem>(groupSize + 2);
    }



    /**
     * Shows the checked count on the badge, hiding it at zero, and enables the toolbar right view
     * only when at least one word is checked.
     */
    private void updateCountView(int checkedCount) {
        if (notLearnCountView != null) {
            notLearnCountView.setText(String.valueOf(checkedCount));
            notLearnCountView.setVisibility((checkedCount > 0) ? View.VISIBLE : View.GONE);
        }
        if (toolbarRightView != null) {
            toolbarRightView.setEnabled(checkedCount > 0 ? true : false);
        }
    }


    /**
     * Word loading touches the database and network, so it starts on a new thread; the results
     * reach the UI through the handler.
     */
    @Override
    protected void setupContent(Bundle savedInstanceState) {
        (new Thread() {
            @Override
            public void run() {
                loadWords();
            };
        }).start();
    }


    private void addFooter() {
        View view = LayoutInflater.from(context).inflate(R.layout.previewword_footer_item, listView, false);
        TextView startBtn = (TextView) view.findViewById(R.id.start_learn_btn);
        startBtn.setOnClickListener(this);
        // The footer holding the start button is added as not selectable, so it is not treated as
        // a list item.
        listView.addFooterView(view, null, false);
    }



    /**
     * Two row types: 0 is a word row, 1 is a section header.
     */
    private void setupAdapter() {
        adapter = new SectionAdapter(this, listItems) {
            @Override
            public int getItemTypeCount() {
                return 2;
            }

            @Override
            public void bindItem(int position, ViewHolder holder, ListItem item) {
                // Type 0 rows that are not WordModel instances are left unbound.
                switch (item.getItemType()) {
                    case 0:
                        // 单词项
                        if (!(item instanceof WordModel)) {
                            return;
                        }
                        WordModel word = (WordModel) item;
                        holder.setText(R.id.word_tv, word.getWordHead());
                        holder.setText(R.id.trans_tv, word.getWordContentModel().getTranslationSingle());
                        break;
                    // The header at position 0 is labelled as review words, with a tip icon, only
                    // when review words exist; any other header, or the first one when reviewCount
                    // is 0, is labelled as new words.
                    case 1:
                        // 区间项
                        if (position == 0 && reviewCount != 0) {
                            // 复习词区间
                            holder.setTextResource(R.id.header_txt, R.string.preview_header_reviewword_string);
                            holder.setVisibility(R.id.header_ic, View.VISIBLE);
                        } else {
                            // 新词区间
                            holder.setTextResource(R.id.header_txt, R.string.preview_header_newword_string);
                            holder.setVisibility(R.id.header_ic, View.GONE);
                        }
                        // The tip icon on a header shares the activity's click handler, which
                        // shows the review tip.
                        holder.getView(R.id.header_ic).setOnClickListener(PreviewActivity.this);
                        break;
                }
                System.out.println("bindData end " + position);
            }



            // Only word rows are enabled, so headers cannot be clicked or checked.
            @Override
            public boolean isEnabled(int position) {
                return getItemViewType(position) == 0;
            }
        };
        listView.setAdapter(adapter);
    }



    /**
     * 加载单词
     */
    private void loadWords() {
        // 先将复习词区间中的单词加入单词表中
        List<WordReviewModel> models = RemWordStrategy.getReviewWords(bookId, groupSize);
        // Review words found in the database come first, and reviewCount records how many there
        // are.
        wordList.addAll(WordDao.getReviewWordModels(models));
        reviewCount = wordList.size();
        // 如果复习词已经够数，直接显示
        if (wordList.size() >= groupSize) {
            // A full group of review words skips every later stage.
            handler.sendEmptyMessage(0);
            return;
        }

        // 如果有采样出来但是数据库中没有的单词，直接向服务器请求相应单词
        // 并加入wordList中
        Set<CharSequence> sets = new HashSet<CharSequence>();
        // Ids already loaded are collected so the sampled review words that the database lacks can
        // be found.
        for (WordModel wordModel : wordList) {
            sets.add(wordModel.getWordId());
        }
        // Review models whose words were not found in the database.
        final List<WordReviewModel> needModels = new ArrayList<>();
        for (WordReviewModel wordReviewModel : models) {
            if (!sets.contains(wordReviewModel.getWordId())) {
                needModels.add(wordReviewModel);
            }
        }
        // When every sampled review word was in the database, loading goes straight to new words.
        if (needModels.size() <= 0){
            loadWordsFromDb();
            return;
        }
        final List<String> ids = new ArrayList<>();
        for (WordReviewModel model : needModels) {
            ids.add(model.getWordId());
        }
        // The missing review words are fetched by id; on response they are added, counted as
        // review words, stored locally, and loading continues only if the group is still short.
        NetworkClient.getInstance().fetchWords(new WordListRequest(
                                     new ResponseCallback<WordList>() {
                                         @Override
                                         public void onResponse(WordList s) {
                                             // 向服务器请求复习到的单词
                                             List<WordModel> wordModelList = new ArrayList<>(ids.size());
                                             for (WordWrapModel model : s.getWordModels()){
                                                 wordModelList.add(model.getWordModel());
                                             }

                                             // Appended at the end, which is still the review
                                             // section because no new words have been added yet.
                                             wordList.addAll(wordModelList);
                                             reviewCount = wordList.size();
                                             // 将更新后的单词插入到DB中
                                             WordDao.insertWords(bookId, wordModelList);
                                             if (wordList.size() >= groupSize) {
                                                 handler.sendEmptyMessage(0);
                                             } else {
                                                 loadWordsFromDb();
                                             }
                                         }
                                     })
                , ids);
    }


    /**
     * Fills the remaining slots with new words from the local database; for example groupSize 20
     * with 6 loaded asks for 14.
     */
    private void loadWordsFromDb() {
        // 接着向本地数据库获取剩下的单词
        int needCount = groupSize - wordList.size();
        List<WordModel> res = WordDao.getNewWords( bookId, needCount);
        wordList.addAll(res);
        // 如果本地数据库已经够数，直接显示
        if (wordList.size() >= groupSize) {
            // If the database still cannot fill the group, loading moves on to the server.
            handler.sendEmptyMessage(0);
        } else {
            loadWordsFromServer();
        }
    }


    /**
     * Chooses how to get more new words from the book's sync state: startId receives a start index
     * through its single slot, bitSet receives positions already synced, and updateCount is the
     * returned count.
     */
    private void loadWordsFromServer() {
        // One-element array used as an out parameter for getSyncState.
        final int[] startId = new int[1];
        int totalCount = WordDao.getBookWordCount(bookId);
        final int max = totalCount;
        // Sized totalCount + 2 so positions up to totalCount can be addressed, since word
        // positions start at 1.
        BitSet bitSet = new BitSet(totalCount + 2);
        // Three cases follow: all synced and started at the end leads to extra review words; all
        // counted but start below the total leads to fetching the unsynced positions; otherwise
        // the next range is requested.
        int updateCount = WordDao.getSyncState(bookId, startId, bitSet);
        if ((updateCount >= totalCount) && (startId[0] == totalCount)) {
            // 表明数据已经被请求完
            loadReviewWords();
        } else if ((updateCount >= totalCount) && (startId[0] < totalCount)) {
            // 表明数据还没被请求完 但是只需要将未请求的数据返回即可
            fetchWordsByIndex(max, bitSet);
        } else {
            // Range of positions after those synced, capped at the book size; for example
            // updateCount 100, groupSize 20 and max 110 gives "[101-110]".
            String indexs = String.format("[%d-%d]", updateCount + 1,
                                          Math.min(updateCount + groupSize, max));

            // One-element array so the anonymous callback can assign the trimmed list.
            final List<WordWrapModel>[] list = new List[1];
            NetworkClient.getInstance().fetchWordRange(
                    new WordRangeRequest(
                            new ResponseCallback<WordList>() {
                                @Override
                                public void onResponse(WordList s) {
                                    // The full response is saved in the background, even the part
                                    // trimmed below.
                                    PreviewActivity.this.storeWords(s.getWordModels());

                                    // 单词及单词内容的获取时分开的，需要将其同步起来
                                    List<WordWrapModel> values = s.getWordModels();
                                    // Only as many words as the group still needs are taken; with
                                    // 15 loaded, groupSize 20 and 10 returned, the first 5 are
                                    // used.
                                    list[0] = ((values.size() > groupSize
                                                - wordList.size()) ? values.subList(
                                            0,
                                            groupSize - wordList.size()) : values);
                                    for (WordWrapModel entry : list[0]) {
                                        wordList.add(entry.getWordModel());
                                    }
                                    // 如果同步完成的单词数目达到groupSize，则直接显示，
                                    // 否则加载复习词
                                    if (wordList.size() < groupSize) {
                                        // A still-short group is topped up with review words that
                                        // are not yet due.
                                        loadReviewWords();
                                    } else {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }), bookId,
                            indexs);
        }
    }



    /**
     * Tops up the group with reviewed words whose next review is still ahead, inserting them at
     * the end of the review section.
     */
    private void loadReviewWords() {
        // 读取复习词的位置和天数，并且计算为负的天数
        List<ReviewRecord> recordList = WordDao.getReviewRecords(bookId);
        List<WordReviewModel> needRecordList = new ArrayList<WordReviewModel>();
        // Running total of words including the ones chosen here, so selection stops once the group
        // would be full.
        int sum = wordList.size();
        for (ReviewRecord item : recordList) {
            // deltaDays is the days since the last review minus the box's interval; for example an
            // interval of 4 days and a review 1 day ago gives -3.
            int gap = RemWordStrategy.DayForBoxNum.fromBoxNum(item.getBoxNum()).days;
            long deltaDays = DateUtils.daysSince(item.getReviewTime()) - gap;
            // Only a negative value is taken, meaning the interval has not yet passed.
            if (deltaDays < 0) {
                WordReviewModel model = new WordReviewModel(item.getWordId(), item.getReviewTime(),
                                                            item.getBoxNum(), deltaDays);
                needRecordList.add(model);
                sum += 1;
                if (sum >= groupSize) {
                    break;
                }
            }
        }
        // Only the records found in the database come back, so this list can be shorter than
        // needRecordList.
        List<WordModel> memoryWordModelList = WordDao.getReviewWordModels(needRecordList);
        // Inserted at reviewCount so these words join the review section ahead of any new words.
        wordList.addAll(reviewCount, memoryWordModelList);
        reviewCount += memoryWordModelList.size();
        // 如果DB中缺少部分复习词，则向服务器请求
        if (memoryWordModelList.size() < needRecordList.size()) {
            // Records the database could not supply are fetched from the server, which then posts
            // the display message.
            fetchMissingReviewWords(needRecordList, memoryWordModelList);
        } else {
            handler.sendEmptyMessage(0);
        }
    }



    /**
     * Fetches by id the chosen review words that were not in the database, inserts them at the end
     * of the review section, stores them locally, and then shows the list.
     */
    private void fetchMissingReviewWords(final List<WordReviewModel> needRecordList,
                                         List<WordModel> memoryWordModelList) {
        Set<String> sets = new HashSet<String>();
        for (WordModel wordModel : memoryWordModelList) {
            sets.add(wordModel.getWordId());
        }
        // Ids needed but not returned by the database lookup.
        final List<String> ids = new ArrayList<String>();
        for (WordReviewModel model : needRecordList) {
            if (!sets.contains(model.getWordId())) {
                ids.add(model.getWordId());
            }
        }
        if (ids.size() <= 0) {
            return;
        }
        // 向服务器请求复习到的单词
        NetworkClient.getInstance().fetchWords(
                new WordListRequest(new ResponseCallback<WordList>() {
                    @Override
                    public void onResponse(WordList s) {
                        List<WordModel> wordModelList = new ArrayList<WordModel>(ids.size());
                        for (WordWrapModel model : s.getWordModels()){
                            wordModelList.add(model.getWordModel());
                        }
                        // 复习词插在复习词区间的末尾
                        wordList.addAll(reviewCount, wordModelList);
                        // The review section grows by the fetched count, so showWords places the
                        // new-word header after these words.
                        reviewCount = reviewCount + wordModelList.size();
                        // 将更新后的单词插入到DB中
                        WordDao.insertWords(bookId, wordModelList);

                        handler.sendEmptyMessage(0);
                    }
                }), ids);
    }



    /**
     * Builds ids of the form bookId_position for unsynced positions, lowest first, until the
     * group's shortfall is covered; for example 3 missing words with bits 1 and 2 set and 3, 4 and
     * 6 clear gives positions 3, 4 and 6.
     */
    private void fetchWordsByIndex(int max, BitSet bitSet) {
        List<String> ids = new ArrayList<String>();
        // Shortfall at the time of the call; zero or less requests no ids.
        int targetN = groupSize - wordList.size();
        for (int i = 1; i <= max; i++) {
            if (targetN <= 0) {
                break;
            }
            // A set bit means that position is already synced, so it is skipped.
            if (!bitSet.get(i)) {
                ids.add(String.format("%s_%d", bookId, i));
                targetN -= 1;
            }
        }
        NetworkClient.getInstance().fetchWords(new WordListRequest(new ResponseCallback<WordList>() {
                                                    @Override
                                                    public void onResponse(WordList s) {
                                                        PreviewActivity.this.storeWords(s.getWordModels());
                                                        List<WordModel> wordModelList = new ArrayList<WordModel>(ids.size());
                                                        for (WordWrapModel model : s.getWordModels()){
                                                            wordModelList.add(model.getWordModel());
                                                        }

                                                        // Appended as new words, after the review section.
                                                        wordList.addAll(wordModelList);
                                                        // 因为这些单词是未被同步过的，需要在本地同步一下
                                                        WordDao.insertWords(bookId, wordModelList);
                                                        // Review words are added only when these words do
                                                        // not fill the group.
                                                        if (wordList.size() >= groupSize) {
                                                            handler.sendEmptyMessage(0);
                                                        } else {
                                                            loadReviewWords();
                                                        }
                                                    }
                                                })
                , ids);
    }



    /**
     * Runs on the handler's thread once loading ends; with no words it shows a notice and closes.
     */
    private void showWords() {
        if (wordList.size() == 0) {
            ToastUtils.show(R.string.preview_no_more_words);
            finish();
        } else {
            listItems.addAll(wordList);
            // A header always leads the list, and it is labelled by whether review words exist.
            listItems.add(0, new PreviewHeader(1));
            // A second header goes after the review words only when both sections are non-empty;
            // for example 3 review words out of 7 put it at index 4, before the 4 new words.
            if (reviewCount > 0 && reviewCount < wordList.size()) {
                listItems.add(reviewCount + 1, new PreviewHeader(1));
            }
            // The footer is added before the adapter is set, as ListView expects.
            addFooter();
            setupAdapter();
            System.out.println("setListAdapter done");
            listView.setOnItemClickListener(this);
            loadingView.setVisibility(View.GONE);
            // 自动发音 将预览单词传入
            if (PreferenceClient.phoneAutoPlay.getBoolean()) {
                // When the auto-play preference is on, every previewed word is passed to the
                // player.
                AudioPlayer.getInstance().playWords(wordList);
            }
        }
    }



    /**
     * Checked word rows are marked known in the database; unchecked ones become learning cards.
     */
    private void startLearning() {
        // Checked positions come from the ListView; with no header views on the list they match
        // adapter positions, which the loop below relies on.
        SparseBooleanArray array = listView.getCheckedItemPositions();
        // 开始学习

        LearningModel learningModel = new LearningModel();
        learningModel.setHaveLearnedWordIds(new ArrayList<>());
        List<CardItemModel> cardItems = new ArrayList<>();
        String wordid;
        // Header positions are skipped by testing the view type.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                wordid = ((WordModel) adapter.getItem(i)).getWordId();
                if (array.get(i)) {
                    WordDao.markWordKnown(wordid);
                } else {
                    cardItems.add(new CardItemModel(wordid));
                }
            }
        }
        // The learning total counts only unchecked words.
        learningModel.setLearnTotalNum(cardItems.size());
        learningModel.setCardItemModels(cardItems);
        WordApplication.getInstance().setLearningModel(learningModel);

        ExamModel examModel = new ExamModel();
        // Questions are generated from all of wordList, known words included, and examTotalNum is
        // set to the same size.
        QuestionGenerator generator = new QuestionGenerator(wordList);
        // app生成所有题目
        List<QuestionModel> questionModels = generator.generate(true, bookId);
        examModel.setQuestionModels(questionModels);
        // 考试到第几页
        examModel.setExamineLastPage(0);
        // 已练习的题目数
        examModel.setExamHaveExercised(0);
        // 上一次考试已经学习了的题目数
        examModel.setExamHaveLearned(0);
        // 题目总数
        examModel.setExamTotalNum(wordList.size());
        // The learning and exam models are handed over through the application object, which the
        // learning screen reads.
        WordApplication.getInstance().setExamModel(examModel);
        Stats.track(Stats.StatsType.action, "start_card");
        Intent intent = new Intent(context, LearnWordActivity.class);
        startActivity(intent);
        // This screen closes, so back from the learning screen does not return here.
        finish();
    }



    /**
     * Dispatches the footer start button and the header tip icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_learn_btn:
                // 开始学习
                startLearning();
                break;
            case R.id.header_ic:
                PromptUtils.showReviewTip(PreviewActivity.this);
                break;
        }
    }



    /**
     * Leaving without starting clears any learning model held by the application.
     */
    @Override
    public void onBackPressed() {
        // 取消选词
        WordApplication.getInstance().setLearningModel((LearningModel) null);
        super.onBackPressed();
    }


    /**
     * Each click toggles a row's checked state in the list, and the badge and toolbar then show
     * the new checked count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateCountView(listView.getCheckedItemCount());
    }


    /**
     * Holds the activity weakly, so pending messages do not keep it alive; a message arriving
     * after it is collected is ignored.
     */
    private static class PreviewHandler extends Handler {
        private WeakReference<PreviewActivity> activityRef;

        PreviewHandler(PreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one handled, and it shows the loaded words.
            PreviewActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case 0:
                        mainActivity.showWords();
                        break;
                }
            }
        }
    }


    /**
     * Saves the word contents and the book's word entries on a new thread, with contents written
     * first.
     */
    private void storeWords(final List<WordWrapModel> list) {
        final long start = System.currentTimeMillis();
        // 将单词的扩展词义和例句存储到本地
        (new Thread(){
             @Override
             public void run() {
                 // Both saves run on the same thread, in this order.
                 WordDao.saveWordContents(list);

                 WordDao.saveBookWords(bookId, list);
             };
         }).start();

        final long end = System.currentTimeMillis();
        LogUtils.log("Time", "dataStoreBackground list size " + list.size()
                           + " " + (end - start) + "ms");
    }

    /**
     * The guide is shown only when the window gains focus and a network connection is present.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (NetworkUtils.isConnected(context)) {
                PromptUtils.showGuide(PreviewActivity.this, guideAnchor, 1);
            }
        }
    }

}
