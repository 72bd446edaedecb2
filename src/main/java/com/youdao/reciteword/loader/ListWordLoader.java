/*
 * Loads words of a list-type book from the local store through ListWordHelper, one category per
 * method: review, new, not finished, starred, learning and finished. Each loader resolves an empty
 * book id to LearningBookManager's current book and returns the queried rows as they are, with no
 * network fill step. loadDailyWords combines three of them to reach a daily quota.
 */
package com.youdao.reciteword.loader;

import android.text.TextUtils;

import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;

import java.util.ArrayList;
import java.util.List;

public class ListWordLoader {
    public static List<BaseWord> loadDailyWords(int todayTotalNum, String bookId) {
        // Review words take the quota first. New words from offset 0 then cover the shortfall, and
        // not-finished words cover whatever is still missing. For example, a total of 10 with 7
        // review words and 1 new word asks for 2 not-finished words. The result can be shorter
        // than todayTotalNum.
        List<BaseWord> dailyWords = new ArrayList<>(todayTotalNum);
        dailyWords.addAll(loadReviewedWords(todayTotalNum, bookId));

        if (dailyWords.size() < todayTotalNum) {
            dailyWords.addAll(loadNewWords(todayTotalNum - dailyWords.size(), 0, bookId));
        }

        if (dailyWords.size() < todayTotalNum) {
            List<ListWord> notFinishedWords = loadNotFinishedWords(todayTotalNum - dailyWords.size(), bookId);
            // Inserting at index size() appends after the words already collected.
            dailyWords.addAll(dailyWords.size(), notFinishedWords);
        }
        return dailyWords;
    }

    public static List<ListWord> loadNotFinishedWords(int totalNum, String bookId) {
        // A null or empty id selects the current book. loadDailyWords passes its bookId through
        // unchanged, so each loader resolves it on its own.
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }

        List<ListWord> words = new ArrayList<>();
        List<ListWord> notFinishedWords = ListWordHelper.getInstance().queryNotFinishedWords(bookId, totalNum);
        words.addAll(notFinishedWords);
        return words;
    }

    public static List<ListWord> loadReviewedWords(int totalReviewNumber, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<ListWord> reviewWords = new ArrayList<>();

        List<ListWord> reviewedWords = ListWordHelper.getInstance().queryReviewedWords(bookId, totalReviewNumber);
        reviewWords.addAll(reviewedWords);

        return reviewWords;
    }

    public static List<BaseWord> loadStarWords(int limit, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<ListWord> list = ListWordHelper.getInstance().queryStarWords(bookId, limit, offset);
        // Copies into a new list only to widen the element type to BaseWord.
        return new ArrayList<>(list);
    }

    public static List<BaseWord> loadLearningWords(int newWordNumber, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<BaseWord> newWords = new ArrayList<>();
        List<ListWord> founds = ListWordHelper.getInstance().queryLearningWords(bookId, newWordNumber, offset);
        newWords.addAll(founds);
        return newWords;
    }


    public static List<ListWord> loadNewWords(int newWordNumber, int offset, String bookId) {
        List<ListWord> newWords = new ArrayList<>();
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }

        List<ListWord> founds = ListWordHelper.getInstance().queryNewWords(bookId, newWordNumber, offset);
        newWords.addAll(founds);
        return newWords;
    }


    public static List<BaseWord> loadFinishedWords(int pageCount, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<BaseWord> finishedWords = new ArrayList<>();
        List<ListWord> words = ListWordHelper.getInstance().queryFinishedWords(bookId, pageCount, offset);
        finishedWords.addAll(words);
        return finishedWords;
    }

}
