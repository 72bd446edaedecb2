/*
 * Shows the random-check exam list. The list is filled first from the local database in onResume,
 * then refreshed from the server, which loads exam messages and their word lists, saves them
 * through WordDao and reloads the list from the database. Each row binds its message id to a click
 * target. A click first fetches any exam words missing from the local word table, then opens the
 * exam or its result based on the stored status. A footer shows the first-install date.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.ItemAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.network.NetworkClient;
import com.youdao.reciteword.common.network.http.request.ResponseCallback;
import com.youdao.reciteword.common.network.http.request.WordListRequest;
import com.youdao.reciteword.common.sync.SyncManager;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.ExamRouter;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.ExamMessageEntity;
import com.youdao.reciteword.db.entity.WordEntity;
import com.youdao.reciteword.util.DateUtils;
import com.youdao.reciteword.model.ExamMessageDetailModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.ExamMessageModel;
import com.youdao.reciteword.model.httpResponseModel.WordList;
import com.youdao.ydaccount.login.YDUserManager;

import java.util.ArrayList;
import java.util.List;

public class RandomCheckActivity extends BaseActivity {

    /**
     * dayText and monthText are bound from the inflated footer view in initFooter, not from the
     * activity layout.
     */
    @ViewId(R.id.time_day)
    private TextView dayText;
    @ViewId(R.id.time_month)
    private TextView monthText;

    @ViewId(android.R.id.list)
    private ListView listView;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<ExamMessageEntity> examMessages;
    private ItemAdapter<ExamMessageEntity> adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_random_check;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The footer is added before initAdapter calls setAdapter, which older Android versions
        // require for addFooterView.
        initFooter();
        initAdapter();

        // Starts a sync with the arguments false and null; its result is not used here.
        SyncManager.getInstance().sync(false, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initAdapter having already created examMessages; local data is shown at once,
        // before the network refresh below.
        examMessages.clear();
        examMessages.addAll(WordDao.getExamMessages());
        loadExamMessages();
    }

    private void initFooter() {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.exam_message_foot_item, listView, false);
        ViewInjector.inject(this, view);
        // The stored install time must be a numeric string, otherwise Long.valueOf throws. The
        // pattern puts the month before '-' and the day after, so arr[0] is the month and arr[1]
        // the day.
        String[] arr = DateUtils.format(Long.valueOf(
                PreferenceClient.firstInstallTime.getString()).longValue(), "MMMM-dd")
                .split("-");
        dayText.setText(arr[1]);
        monthText.setText(arr[0]);

        listView.addFooterView(view);
    }

    private void initAdapter() {
        examMessages = new ArrayList<ExamMessageEntity>();
        adapter = new ItemAdapter<ExamMessageEntity>(this, examMessages, R.layout.exam_message_item) {
            @Override
            public void bindView(int position, ViewHolder holder, ExamMessageEntity data) {
                // Same month-then-day split as the footer, but "MMM" gives a shorter month form
                // than the footer's "MMMM".
                String[] arr = DateUtils.format(Long.parseLong(data.getTime()),
                        "MMM-dd").split("-");
                holder.setText(R.id.time_day,  arr[1]);
                holder.setText(R.id.time_month,  arr[0]);

                holder.setText(R.id.message_title, data.getAlert());
                holder.setText(R.id.message_words_num, String.valueOf(data.getWordCount()));
                int messageType = data.getStatus();
                // Status 2 shows the numeric score; 0 and 1 show fixed labels. Any other value
                // leaves whatever text the recycled view held.
                switch (messageType) {
                    case 0:
                        holder.setTextRes(R.id.message_score,
                                R.string.exam_message_not_start);
                        holder
                                .setTextRes(R.id.message_go_txt,
                                        R.string.exam_message_start_exam);
                        break;
                    case 1:
                        holder.setTextRes(R.id.message_score,
                                R.string.exam_message_not_done);
                        holder.setTextRes(R.id.message_go_txt,
                                R.string.exam_message_continue_exam);
                        break;
                    case 2:
                        holder.setText(R.id.message_score, String.valueOf(data.getScore()));
                        holder.setTextRes(R.id.message_go_txt,
                                R.string.exam_message_view_result);
                        break;
                }
                LinearLayout layout = (LinearLayout) holder
                        .getView(R.id.right_layout);
                // The message id rides on the view tag so the shared entryClickListener can tell
                // which row was tapped.
                layout.setTag(data.getMessageId());
                layout.setOnClickListener(entryClickListener);
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Only onSuccess is handled; on failure the list keeps the local data loaded in onResume.
     */
    private void loadExamMessages() {
        NetworkClient.getInstance().requestExamMessages(
                new WordListRequest(new ResponseCallback<ExamMessageModel[]>() {
                    @Override
                    public void onSuccess(ExamMessageModel[] result) {
                        ArrayList<ExamMessageEntity> entityList = new ArrayList<ExamMessageEntity>(
                                result.length);
                        ArrayList<WordEntity> wordEntityList = new ArrayList<WordEntity>(
                                result.length);
                        // For example, two messages with 3 and 5 words give 2 message entities and
                        // 8 word entities.
                        for (ExamMessageModel model : result) {
                            // The content arrives with escaped quotes; they are unescaped so Gson
                            // can parse it as an ExamMessageDetailModel.
                            String json = model.getContent().toString()
                                    .replace("\\\"", "\"");
                            String userId = YDUserManager.getInstance(
                                    WordApplication.getInstance()).getUserId();

                            ExamMessageDetailModel messageModel = new Gson()
                                    .fromJson(json, ExamMessageDetailModel.class);
                            // Each new entity takes the server id, time, alert and current user
                            // id. Its word count is the length of the words array; the literals 0
                            // and -1 fill the other fields.
                            entityList.add(new ExamMessageEntity(null, model
                                    .getId(), model.getTime(), 0, messageModel
                                    .getAlert(), -1, userId, messageModel
                                    .getWords().length));
                            for (String w : messageModel.getWords()) {
                                wordEntityList.add(new WordEntity(null, model
                                        .getId(), w, 0, 0, userId));
                            }
                        }
                        WordDao.saveExamMessages(entityList);
                        // The list is reloaded from the database rather than from entityList, so
                        // it shows what the DAO actually holds after saving.
                        examMessages.clear();
                        examMessages.addAll(WordDao.getExamMessages());
                        adapter.notifyDataSetChanged();
                        WordDao.saveExamWords(wordEntityList);
                    }
                }));
    }

    /**
     * Reports the open to the server, then routes by the locally stored status. A null id does
     * nothing, and statuses other than 0, 1 and 2 only send the report.
     */
    private void openExam(String id) {
        if (id != null) {
            NetworkClient.getInstance().reportExamOpened(id);
            int status = WordDao.getExamStatus(id);
            switch (status) {
                case 0:
                    // mark the exam as started, then open it like an unfinished one
                    WordDao.updateExamStatus(id, 1);
                case 1:
                    ExamRouter.startExam(context, id);
                    break;
                case 2:
                    ExamRouter.showResult(context, id);
                    break;
            }
        }
    }

    /**
     * Returns the word strings of exam id that have no row in the local word table. An exam with
     * all words present gives an empty list.
     */
    private ArrayList<String> getMissingWordIds(String id) {
        ArrayList<String> nullWordIds = new ArrayList<String>();
        ArrayList<WordEntity> words = (ArrayList<WordEntity>) WordDao
                .getExamWords(id);
        for (int i = 0; i < words.size(); i++) {
            WordEntity word = words.get(i);
            if (WordDao.getWord(word.getWord()) == null) {
                nullWordIds.add(word.getWord());
            }
        }
        return nullWordIds;
    }

    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String id = (String) v.getTag();
            ArrayList<String> nullWordIds = getMissingWordIds(id);
            // Missing words are fetched and saved before the exam opens. The exam still opens if
            // the response is null.
            if (nullWordIds.size() != 0) {
                NetworkClient.getInstance().requestWords(
                        new WordListRequest(
                                new ResponseCallback<WordList>() {
                                    @Override
                                    public void onSuccess(
                                            WordList result) {
                                        if (result != null) {
                                            ArrayList<WordModel> models = new ArrayList<WordModel>();
                                            for (WordWrapModel wrapModel : result
                                                    .getWordModels()) {
                                                models.add(wrapModel
                                                        .getWordModel());
                                            }
                                            // Fetched words are saved under the empty-string key.
                                            WordDao.saveWords("",
                                                    models);
                                        }
                                        openExam(id);
                                    }
                                }), nullWordIds);
            } else {
                openExam(id);
            }
        }
    };
}
