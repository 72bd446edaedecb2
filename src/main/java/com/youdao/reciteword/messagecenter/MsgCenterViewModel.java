/*
 * Supplies stored messages to MsgCenterActivity and prepares exams from remind messages:
 * prepareExam marks the message as started, makes sure exam words for it are stored under the
 * message id, and emits the LaunchParams that ExamActivity is started with.
 */
package com.youdao.reciteword.messagecenter;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.util.CollectionUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterViewModel extends ViewModel {
    /**
     * Fields are package-private and read by MsgCenterActivity; both places here pass a null
     * bookId.
     */
    public static class LaunchParams {
        String bookId;
        String reciteType;
        String msgId;

        public LaunchParams(String bookId, String reciteType, String msgId) {
            this.bookId = bookId;
            this.reciteType = reciteType;
            this.msgId = msgId;
        }
    }

    private MsgCenterRepository repository = MsgCenterRepository.getInstance();
    private ExamWordManager examRepository = ExamWordManager.getInstance();

    /**
     * Reads the table again on each call, on the caller's thread.
     */
    List<MsgCenterData> getMessages() {
        return repository.loadMessages();
    }

    public Observable<LaunchParams> prepareExam(MsgCenterData msg) {
        // Runs at once on the calling thread, before anyone subscribes, setting the -1 score the
        // adapter shows as waiting.
        repository.updateScore(msg.getId(), -1);
        MsgCenterData.Content content = new Gson().fromJson(msg.getContent(), MsgCenterData.Content.class);
        // An empty or missing recite type falls back to normal.
        String reciteType = TextUtils.isEmpty(content.getReciteType()) ? "normal" : content.getReciteType();

        final String msgId = msg.getId();
        // Fetch the word list only when no exam words are stored for this message yet
        if(CollectionUtils.isEmpty(examRepository.queryByTestId(msg.getId()))) {
            return SyncManager
                    .fetchWordList(HttpManager.toJsonArray(content.getWords()), reciteType)
                    .flatMap(wordList -> Observable.create(emitter -> {
                        List<ExamWord> queryWords = new ArrayList<>();

                        for(WordWrapModel wrap : wordList.getWordModels()) {
                            ExamWord queryWord = new ExamWord(
                                    null,
                                    reciteType,
                                    msgId,
                                    null,
                                    wrap.getWordModel().getWordHead(),
                                    wrap.getWordModel().getWordContentModel(),
                                    false, false, false
                            );
                            queryWords.add(queryWord);
                        }

                        examRepository.replaceWords(queryWords, msgId);

                        emitter.onNext(new LaunchParams(null, reciteType, msgId));
                        emitter.onComplete();
                    }));
        } else {
            // Words are already stored, so no network call is made.
            return Observable.just(new LaunchParams(null, reciteType, msgId));
        }
    }
}
