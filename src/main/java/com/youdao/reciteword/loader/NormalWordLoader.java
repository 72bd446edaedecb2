/*
 * Loads words of a normal book by category from NormalWordHelper and keeps their heads,
 * definitions and book version current from the network. Each public loader resolves an empty book
 * id to LearningBookManager's current book, queries one category, then hands the list to
 * fillWordDetails. That step can remove rows still lacking a head or definition, so results can be
 * shorter than asked. loadFreshWords also pulls words the local store lacks, first by missing ids
 * and then by a numeric range, and inserts them before returning. fillWordDetails is synchronized
 * on the class, so concurrent fills run one at a time.
 */
package com.youdao.reciteword.loader;

import android.text.TextUtils;

import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalWordLoader {
    public static List<NormalWord> loadNotFinishedWords(int totalNum, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }

        List<NormalWord> words = new ArrayList<>();
        List<NormalWord> notFinishedWords = NormalWordHelper.getInstance().queryNotFinishedWords(bookId, totalNum);
        fillWordDetails(bookId, notFinishedWords);
        words.addAll(notFinishedWords);
        return words;
    }


    public static List<BaseWord> loadDailyWords(int todayTotalNum, String bookId) {
        // Fills the quota from review words, then fresh words from offset 0, then not-finished
        // words, each asked only for the remaining shortfall. Because fillWordDetails can drop
        // rows, any step may return fewer than requested.
        List<BaseWord> dailyWords = new ArrayList<>(todayTotalNum);
        dailyWords.addAll(loadReviewedWords(todayTotalNum, bookId));

        if (dailyWords.size() < todayTotalNum) {
            int need = todayTotalNum - dailyWords.size();
            dailyWords.addAll(loadFreshWords(need, 0, bookId));
        }

        if (dailyWords.size() < todayTotalNum) {
            List<NormalWord> notFinishedWords = loadNotFinishedWords(todayTotalNum - dailyWords.size(), bookId);
            dailyWords.addAll(dailyWords.size(), notFinishedWords);
        }
        return dailyWords;
    }

    public static List<NormalWord> loadReviewedWords(int totalReviewNumber, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<NormalWord> reviewWords = new ArrayList<>();

        List<NormalWord> reviewedWords = NormalWordHelper.getInstance().queryReviewedWords(bookId, totalReviewNumber);
        fillWordDetails(bookId, reviewedWords);
        reviewWords.addAll(reviewedWords);

        return reviewWords;
    }

    public static List<NormalWord> loadFreshWords(int newWordNumber, int offset, String bookId) {
        List<NormalWord> newWords = new ArrayList<>();
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }

        List<NormalWord> founds = NormalWordHelper.getInstance().queryFreshWords(bookId, newWordNumber, offset);
        fillWordDetails(bookId, founds);
        newWords.addAll(founds);
        if (newWords.size() < newWordNumber) {
            // missedIds starts as {0, 0} and is passed to queryMissedIds. Its first slot, read
            // after that call, is the base index for the range request below.
            int[] missedIds = new int[]{0, 0};
            List<NormalWord> missedWords = fetchMissedWords(bookId, newWordNumber - newWords.size(), missedIds);
            // Words fetched by id are inserted locally before being returned.
            NormalWordHelper.getInstance().insertInTx(missedWords);
            newWords.addAll(missedWords);

            if (newWords.size() < newWordNumber) {
                // Reuses newWordNumber as the remaining shortfall: asking for 10 and getting 4
                // fresh words plus 2 by id leaves 10 - 6 = 4.
                newWordNumber = newWordNumber - newWords.size();
                int totalCount;
                NormalBook book = NormalBookHelper.getInstance().getBookById(bookId);
                // Without a book row there is no word count to bound the range, so the words
                // gathered so far are returned.
                if (book == null) {
                    return newWords;
                } else {
                    totalCount = book.getWordCount();
                }
                // Stops when the range would start past its end. For example, base 120 in a
                // 120-word book gives start 121 above end 120.
                if (missedIds[0] + 1 > Math.min(missedIds[0] + newWordNumber, totalCount)) {
                    return newWords;
                }

                // With base 100, shortfall 4 and a 150-word book, this asks for "[101-104]". The
                // end is capped at the book's word count.
                String rangeParams = String.format("[%d-%d]", missedIds[0] + 1, Math.min(missedIds[0] + newWordNumber, totalCount));
                List<NormalWord> rangedWords = HttpManager.getInstance().getNormalWords(bookId, rangeParams);
                NormalWordHelper.getInstance().insertInTx(rangedWords);
                newWords.addAll(rangedWords);
            }
        }


        return newWords;
    }


    public static List<NormalWord> fetchMissedWords(String bookId, int count, int[] missedIds) {
        List<String> wids = NormalWordHelper.getInstance().queryMissedIds(bookId, missedIds);
        if (CollectionUtils.isEmpty(wids)) {
            return new ArrayList<>();
        }

        // When ids were found, requests at most count of them, in the order the helper returned
        // them.
        return HttpManager.getInstance().getNormalWordsByList(bookId, wids.subList(0, Math.min(wids.size(), count)));
    }

    public static List<NormalWord> loadStarWords(int limit, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<NormalWord> newWords = new ArrayList<>();
        List<NormalWord> founds = NormalWordHelper.getInstance().queryStarWords(bookId, limit, offset);
        fillWordDetails(bookId, founds);
        newWords.addAll(founds);
        return newWords;
    }


    public static List<NormalWord> loadFinishedWords(int pageCount, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<NormalWord> finishedWords = new ArrayList<>();
        List<NormalWord> words = NormalWordHelper.getInstance().queryFinishedWords(bookId, pageCount, offset);
        fillWordDetails(bookId, words);
        finishedWords.addAll(words);
        return finishedWords;
    }


    public static List<NormalWord> loadLearningWords(int newWordNumber, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<NormalWord> newWords = new ArrayList<>();
        List<NormalWord> founds = NormalWordHelper.getInstance().queryLearningWords(bookId, newWordNumber, offset);
        fillWordDetails(bookId, founds);
        newWords.addAll(founds);
        return newWords;
    }

    private synchronized static void fillWordDetails(String bookId, List<NormalWord> normalWords) {
        List<String> wids = new ArrayList<>();
        // Without the book row there is no version to compare, so the words are returned
        // untouched, including any lacking a head or definition.
        NormalBook book = NormalBookHelper.getInstance().getBookById(bookId);
        if (book == null) {
            return;
        } else {
            String version = book.getVersion();
            for (NormalWord normalWord : normalWords) {
                // A word is re-fetched when it lacks a head or definition, or when compareVersion
                // against the book's version returns true. The request key is the book id and wid
                // joined by an underscore.
                if (TextUtils.isEmpty(normalWord.getWordHead()) || normalWord.dontHasDefinition() || normalWord.compareVersion(version)) {
                    wids.add(String.format("%s_%d", bookId, normalWord.getWid()));
                }
            }
        }

        if (!CollectionUtils.isEmpty(wids)) {
            List<NormalWord> founds = HttpManager.getInstance().getNormalWordsByList(bookId, wids);

            // 使用两个指针协同移动设置对象
            int normalWordPtr = 0;
            // The walk expects founds to follow the same wid order as normalWords, and only a
            // match advances foundWordsPtr. Example: local wids [1, 2, 3] with 2 lacking a
            // definition, fetched [1, 3]. 1 merges, 2 is removed so 3 slides to index 1, and then
            // 3 merges.
            int foundWordsPtr = 0;
            int normalWordsSize = normalWords.size();
            int foundWordsSize = founds.size();

            // 两个数组的长度最小为哪一个，遍历就到那个为止
            while (normalWordPtr < normalWordsSize && foundWordsPtr < foundWordsSize) {
                NormalWord normalWord = normalWords.get(normalWordPtr);
                NormalWord found = founds.get(foundWordsPtr);

                if (normalWord.getWid() == found.getWid()) {
                    // merge
                    normalWord.setWordHead(found.getWordHead());
                    normalWord.setWordContentModel(found.getWordContentModel());
                    normalWord.setBookVersion(found.getBookVersion());

                    // The local row id, progress, learn state and learning time move onto the
                    // fetched copy, so the copy that is written back keeps the row's learning
                    // state.
                    found.setId(normalWord.getId());
                    found.setProgress(normalWord.getProgress());
                    found.setLearnOperate(normalWord.getLearnOperate());

                    found.setLearnTs(normalWord.getLearnTs());

                    normalWordPtr++;
                    foundWordsPtr++;
                } else {
                    if (TextUtils.isEmpty(normalWord.getWordHead()) || normalWord.dontHasDefinition()) {
                        normalWords.remove(normalWordPtr);
                        // Removing at normalWordPtr shifts the next word into this index, so the
                        // pointer stays put and the cached size shrinks instead.
                        normalWordsSize -= 1;
                    } else {
                        normalWordPtr++;
                    }
                }
            }

            // Words left after the fetched list runs out get the same cleanup: incomplete ones are
            // removed and the others are kept as stored.
            while (normalWordPtr < normalWordsSize) {
                if (TextUtils.isEmpty(normalWords.get(normalWordPtr).getWordHead()) || normalWords.get(normalWordPtr).dontHasDefinition()) {
                    normalWords.remove(normalWordPtr);
                    normalWordsSize -= 1;
                } else {
                    normalWordPtr++;
                }
            }
            // Writes back the whole fetched list, matched or not. Only matched entries had their
            // id and learning fields copied from a local row.
            NormalWordHelper.getInstance().updateInTx(founds);
        }
    }

}
