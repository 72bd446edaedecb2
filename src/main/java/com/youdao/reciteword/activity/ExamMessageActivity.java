/*
 * Lists the locally stored exam messages in reversed order and opens the one the user taps. The
 * list footer shows the day and month of the first install, and its views are bound by injecting
 * this activity into the inflated footer. A tap on a row (id right_layout, tagged with a message
 * id) first collects any answer words missing from the local word store, fetches and saves them if
 * there are any, and only then routes the message by its stored state. That routing sends the
 * message to the exam screen or to the summary screen, which marks it state 2.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ExamMessageAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.net.RequestManager;
import com.youdao.reciteword.common.net.http.request.RequestTask;
import com.youdao.reciteword.common.net.http.request.ResponseCallback;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.ExamAnswer;
import com.youdao.reciteword.db.entity.ExamMessage;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.WordList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ExamMessageActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.toolbar_title)
    private TextView titleView;
    @ViewId(R.id.toolbar_back)
    private View backButton;
    @ViewId(R.id.message_listview)
    private ListView messageListView;
    @ViewId(R.id.time_day)
    private TextView dayText;
    @ViewId(R.id.time_month)
    private TextView monthText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_message;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleView.setText(getString(R.string.exam_message_title));
        messageListView.setDividerHeight(0);
        // The footer is inflated against the list without attaching it, and injecting it binds
        // dayText and monthText, which live in the footer, so the injection must come before they
        // are set below.
        View footView = LayoutInflater.from(context).inflate(R.layout.exam_message_foot_item, messageListView, false);
        ViewInjector.inject(this, footView);
        // The first install time is kept as a string of epoch milliseconds and is read in the
        // device's default time zone.
        long firstInstallTime = Long.valueOf(PreferenceClient.firstInstallTime.getString());
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(firstInstallTime);
        dayText.setText(instance.get(Calendar.DAY_OF_MONTH) + "");
        // Calendar.MONTH is zero-based, so it indexes the month array directly; a March install
        // gives index 2.
        monthText.setText(context.getResources().getStringArray(R.array.mounth_array)[instance.get(Calendar.MONTH)]);
        messageListView.addFooterView(footView);
        messageListView.setFooterDividersEnabled(false);
    }

    /**
     * The adapter is rebuilt on every resume, so states and scores changed by the exam or summary
     * screens show when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<ExamMessage> infoEntities = (ArrayList<ExamMessage>) WordDao.getExamMessages();
        Collections.reverse(infoEntities);
        // Passing this activity as the listener makes row taps arrive in onClick under
        // right_layout.
        ExamMessageAdapter adapter = new ExamMessageAdapter(context, infoEntities, this);
        messageListView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.right_layout:
                final String messageId = (String) v.getTag();
                ArrayList<String> ids = getUndownloadedWordIds(messageId);
                // When every answer word is already stored locally, the message opens at once
                // without a request.
                if (ids.size() == 0)
                    handleMessage(messageId);
                else {
                    // Fetch the words that are not stored locally before opening the message
                    RequestManager.getInstance().fetchWords(new RequestTask(new ResponseCallback<WordList>() {
                        @Override
                        public void onResponse(WordList wordList) {
                            // A null response still reaches handleMessage below, so the message
                            // opens even if nothing was saved.
                            if (wordList != null) {
                                ArrayList<WordModel> wordModels = new ArrayList<>();
                                for (WordWrapModel wordWrapModel : wordList.getWordModels()) {
                                    wordModels.add(wordWrapModel.getWordModel());
                                }
                                WordDao.saveWords("", wordModels);
                            }
                            handleMessage(messageId);
                        }
                    }), ids);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null id does nothing. Otherwise the message is reported on every open, and then the stored
     * state picks the screen: 0 is changed to 1 and falls into the exam case, 1 opens the exam,
     * and 2 opens the summary. Any other state is reported but opens nothing.
     */
    private void handleMessage(final String messageId) {
        if (messageId != null) {
            RequestManager.getInstance().reportMessage(messageId);
            int state = WordDao.getMessageState(messageId);
            switch (state) {
                case 0:
                    WordDao.setMessageState(messageId, 1);
                    // falls through
                case 1:
                    Navigator.startMessageExam(context, messageId);
                    break;
                case 2:
                    Navigator.startMessageSummary(context, messageId);
                    break;
            }
        }
    }

    /**
     * Returns the word id of each answer whose word is not in the local store, in answer order.
     * The list is empty when all words are present, and an id appears twice if two answers share
     * it.
     */
    private ArrayList<String> getUndownloadedWordIds(String messageId) {
        ArrayList<String> wordIds = new ArrayList<>();
        ArrayList<ExamAnswer> answerList = (ArrayList<ExamAnswer>) WordDao.getExamAnswers(messageId);
        for (int i = 0; i < answerList.size(); i++) {
            ExamAnswer answer = answerList.get(i);
            if (WordDao.getWord(answer.getWordId()) == null)
                wordIds.add(answer.getWordId());
        }
        return wordIds;
    }
}
