/*
 * Stores the words of a test in the exam-word table through a greenDAO DAO and answers per-test
 * counts from it. Every query first empties the DAO's identity scope with detachAll, so it reads
 * rows from the database rather than from cached entities. finishLearning folds the stored answers
 * for one book back into that book's word records and its known count or proficiency, saves a
 * daily record and summary preferences, syncs when a network is available, and emits whether the
 * book is finished. One instance is shared through lazy, double-checked creation.
 */
package com.youdao.reciteword.data.local;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.gen.ExamWordDao;
import com.youdao.reciteword.db.helper.DailyRecordHelper;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.sync.UserSyncManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 考试单词管理类
 */
public class ExamWordManager {
	/**
	 * volatile lets the double-checked getInstance hand other threads only a fully constructed
	 * instance.
	 */
	private static volatile ExamWordManager instance;
	private ExamWordDao examWordDao;

	private ExamWordManager() {
		// The application's DAO session must exist before the first getInstance call, or this
		// constructor fails.
		examWordDao = WordApplication.getDaoSession().getExamWordDao();
	}

	public static ExamWordManager getInstance() {
		if (instance == null) {
			synchronized (ExamWordManager.class) {
				if (instance == null) {
					instance = new ExamWordManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Deletion and insertion share one transaction, so an exception during insertion also rolls
	 * back the delete and the old rows stay.
	 */
	public void replaceWords(final List<ExamWord> words, final String testId) {
		final String TAG = testId;
		examWordDao
				.getSession()
				.runInTx(
						() -> {
							deleteByTestId(TAG);
							examWordDao.insertOrReplaceInTx(words);
						}
				);
	}

	public int countCorrect(String testId) {
		examWordDao.detachAll();
		QueryBuilder<ExamWord> wordQueryBuilder = examWordDao.queryBuilder();
		// Chained where calls are combined with AND: the row must belong to the test, be answered
		// and be right.
		wordQueryBuilder.where(ExamWordDao.Properties.TestId
				.eq(testId));
		wordQueryBuilder.where(ExamWordDao.Properties.HasAnswer
				.eq(1));
		wordQueryBuilder.where(ExamWordDao.Properties.IsRight
				.eq(1));
		List<ExamWord> examWords = wordQueryBuilder.list();
		return examWords.size();
	}

	public List<ExamWord> queryByTestId(String testId) {
		examWordDao.detachAll();
		QueryBuilder<ExamWord> builder = examWordDao.queryBuilder();
		builder.where(ExamWordDao.Properties.TestId
				.eq(testId));
		return builder.list();
	}

	public boolean hasTestWords(String testId) {
		examWordDao.detachAll();
		QueryBuilder<ExamWord> builder = examWordDao.queryBuilder();
		builder.where(ExamWordDao.Properties.TestId
				.eq(testId));
		// Returns true if the test has at least one stored row, answered or not.
		return builder.list().size() > 0;
	}

	public void deleteByTestId(String testId) {
		examWordDao.detachAll();
		QueryBuilder<ExamWord> builder = examWordDao.queryBuilder();
		builder.where(ExamWordDao.Properties.TestId
				.eq(testId));
		// detachAll above already emptied the identity scope, so deleting without detaching leaves
		// no cached copies of these rows.
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * The order of checks matters: a right answer scores +1 even if isKnow is also true,
	 * known-but-wrong scores 0, and everything else scores -1.
	 */
	private int evaluateAnswer(@NonNull ExamWord wordOfExam) {
		if (wordOfExam.isRight()) {
			return 1;
		} else if (wordOfExam.isKnow()) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Both calls pass true, so the drop tolerates a missing table and the create an existing one;
	 * every stored exam row is lost.
	 */
	public void resetTable() {
		ExamWordDao.dropTable(examWordDao.getDatabase(), true);
		ExamWordDao.createTable(examWordDao.getDatabase(), true);
	}

	@SuppressLint("CheckResult")
	public Observable<Boolean> finishLearning(final String bookId, final String type) {
		// The body runs on an io thread when subscribed. It selects rows by book id, not by test
		// id, so it takes every stored exam row of that book.
		return Observable.<Boolean>create(emitter -> {
			examWordDao.detachAll();
			QueryBuilder<ExamWord> wordQueryBuilder = examWordDao.queryBuilder();
			wordQueryBuilder.where(ExamWordDao.Properties.BookId.eq(bookId));
			List<ExamWord> wordOfExamList = wordQueryBuilder.list();
			BaseBook book = null;
			// words whose progress reached the maximum
			int finishCounts = 0;
			// words answered correctly
			int rightCounts = 0;
			boolean isFinished = false;
			switch (type) {
				case "dict":
					DictBook dict = DictBookHelper.getInstance().getBookById(bookId);
					book = dict;
					List<DictWord> dictWords = new ArrayList<>(wordOfExamList.size());
					for (ExamWord WOE : wordOfExamList) {
						DictWord dictWord = DictWordHelper.getInstance().queryTheCertainWord(bookId, WOE.getWordId());
						finishCounts = updateProgress(finishCounts, WOE, dictWord);
						dictWord.setLastWrong(!WOE.isRight());
						dictWord.setLearnTs(System.currentTimeMillis());
						dictWords.add(dictWord);
						if (WOE.isRight()) {
							rightCounts++;
						}
					}
					// Known count is capped at the word count, for example 95 known plus 8 newly
					// finished in a 100-word book gives 100 and marks the book finished.
					int known = dict.getKnown() + finishCounts;
					if (known >= dict.getWordCount()) {
						known = dict.getWordCount();
						isFinished = true;
					}
					dict.setKnown(known);
					DictBookHelper.getInstance().updateKnow(bookId, known);
					DictWordHelper.getInstance().insertOrUpdateWordRecords(bookId, dictWords, true);
					break;
				case "list":
					ListBook list = ListBookHelper.getInstance().getBookById(bookId);
					book = list;
					List<ListWord> listWords = new ArrayList<>(wordOfExamList.size());
					for (ExamWord WOE : wordOfExamList) {
						ListWord listWord = ListWordHelper.getInstance().queryTheCertainWord(bookId, WOE.getWordId());
						finishCounts = updateProgress(finishCounts, WOE, listWord);
						listWord.setLastWrong(!WOE.isRight());
						listWord.setLearnTs(System.currentTimeMillis());
						listWords.add(listWord);
						if (WOE.isRight()) {
							rightCounts++;
						}
					}
					// Proficiency is turned back into a word count, increased, then divided again,
					// for example 50 words at 0.4 gives 20, plus 5 finished gives 25 / 50 = 0.5,
					// capped at 1.
					float listProficiency = (finishCounts + Math.round(list.getWordCount() * list.getProficiency())) * 1.0f / list.getWordCount();
					listProficiency = listProficiency > 1 ? 1 : listProficiency;
					if (listProficiency == 1) {
						isFinished = true;
					}
					list.setProficiency(listProficiency);
					ListBookHelper.getInstance().updateProficiency(bookId, listProficiency);
					ListWordHelper.getInstance().insertOrUpdateWordRecords(bookId, listWords, true);
					break;
				case "normal":
					NormalBook normal = NormalBookHelper.getInstance().getBookById(bookId);
					book = normal;
					List<NormalWord> normalWords = new ArrayList<>(wordOfExamList.size());
					for (ExamWord WOE : wordOfExamList) {
						NormalWord normalWord = NormalWordHelper.getInstance().queryTheCertainWord(bookId, WOE.getWordId());
						finishCounts = updateProgress(finishCounts, WOE, normalWord);
						normalWord.setLastWrong(!WOE.isRight());
						normalWord.setLearnTs(System.currentTimeMillis());
						normalWords.add(normalWord);
						if (WOE.isRight()) {
							rightCounts++;
						}
					}
					float normalProficiency = (finishCounts + Math.round(normal.getWordCount() * normal.getProficiency())) * 1.0f / normal.getWordCount();
					normalProficiency = normalProficiency > 1 ? 1 : normalProficiency;
					if (normalProficiency == 1) {
						isFinished = true;
					}
					normal.setProficiency(normalProficiency);
					NormalBookHelper.getInstance().updateProficiency(bookId, normalProficiency);
					NormalWordHelper.getInstance().insertOrUpdateWordRecords(bookId, normalWords, true);
					break;
				default:
					emitter.onError(new Throwable("book type error!"));
					emitter.onComplete();
					break;
			}
			// Only right answers go into the daily record; the next lines store the group size and
			// the wrong count, for example 10 words with 7 right store 10 and 3.
			DailyRecordHelper.getInstance().insertDailyRecord(rightCounts);
			PreferenceClient.isFinishLearn.set(true);
			PreferenceClient.lastGroupCount.set(wordOfExamList.size());
			PreferenceClient.lastWrongCount.set(wordOfExamList.size() - rightCounts);
			// 远程同步
			if (NetworkUtils.isNetworkAvailable()) {
				// book is reassigned in the switch and so can't be captured by the lambda; this
				// copy is effectively final.
				BaseBook syncBook = book;
				// blockingLast keeps this io thread waiting until the whole sync chain finishes.
				// An error from the chain is thrown here, which create turns into onError, so
				// isFinished is then never emitted.
				SyncManager
						.pushRecords(book)
						.flatMap(model -> UserSyncManager.pushDailyRecords(syncBook))
						.flatMap(model -> UserSyncManager.getInsistDays())
						.flatMap(days -> UserSyncManager.getDailyProgress())
						.blockingLast();
			}
			emitter.onNext(isFinished);
			emitter.onComplete();
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Counts answered rows of the test whether they were right or wrong.
	 */
	public int countAnswered(String testId) {
		examWordDao.detachAll();
		QueryBuilder<ExamWord> wordQueryBuilder = examWordDao.queryBuilder();
		wordQueryBuilder.where(ExamWordDao.Properties.TestId
				.eq(testId));
		wordQueryBuilder.where(ExamWordDao.Properties.HasAnswer
				.eq(1));
		List<ExamWord> examWords = wordQueryBuilder.list();
		return examWords.size();
	}

	/**
	 * Progress stays within 1 to 5: from 4 a right answer gives 5 and counts as finished, and from
	 * 1 a -1 answer gives 0, stored as 1. Any word whose new value reaches 5 is counted, including
	 * one already at 5 that was not scored -1.
	 */
	private int updateProgress(int finishCounts, ExamWord WOE, BaseWord word) {
		int prg = word.getProgress();
		prg += evaluateAnswer(WOE);
		if (prg >= 5) {
			finishCounts++;
			prg = 5;
		}
		word.setProgress(prg < 1 ? 1 : prg);
		return finishCounts;
	}

	public BaseWord findWordOfExam(ExamWord wordOfExam) {
		BaseWord baseWord;
		// Both "normal" and any other type go to the normal-word helper, while a null type throws
		// when the switch reads the string.
		switch (wordOfExam.getType()) {
			case "dict":
				baseWord = DictWordHelper.getInstance().queryTheCertainWord(wordOfExam.getBookId(), wordOfExam.getWordId());
				break;
			case "list":
				baseWord = ListWordHelper.getInstance().queryTheCertainWord(wordOfExam.getBookId(), wordOfExam.getWordId());
				break;
			case "normal":
			default:
				baseWord = NormalWordHelper.getInstance().queryTheCertainWord(wordOfExam.getBookId(), wordOfExam.getWordId());
				break;
		}
		return baseWord;
	}
}
