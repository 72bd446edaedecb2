/*
 * Loads dictionary-book words of one category (review, new, not finished, learning, finished,
 * starred) from DictWordHelper and returns them as lists. Each loader first turns an empty book id
 * into LearningBookManager's current book. All but the starred loader then pass the rows to
 * fillWordContent, which fetches missing content through HttpManager, sets it on those same
 * objects and writes the merged rows back with updateInTx. loadDailyWords chains three loaders to
 * reach a daily quota.
 */
package com.youdao.reciteword.loader;

import android.text.TextUtils;

import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DictWordLoader {

    /**
     * 加载每日单词：先加载复习单词，不足时补充新单词，仍不足时补充未掌握的单词
     *
     * @param todayTotalNum 需要加载的单词总数
     */
    public static List<BaseWord> loadDailyWords(int todayTotalNum, String bookId) {
        // Review words take the quota first, and each later source is asked only for the
        // shortfall. For example, a total of 20 with 12 review words asks for 8 new words from
        // offset 0, and if 5 of those come back, 3 are left for not-finished words. The result can
        // still be shorter than todayTotalNum.
        List<BaseWord> dailyWords = new ArrayList<>(todayTotalNum);
        dailyWords.addAll(loadReviewedWords(todayTotalNum, bookId));

        if (dailyWords.size() < todayTotalNum) {
            dailyWords.addAll(loadNewWords(todayTotalNum - dailyWords.size(), 0, bookId));
        }

        if (dailyWords.size() < todayTotalNum) {
            List<DictWord> notFinishedWords = loadNotFinishedWords(todayTotalNum - dailyWords.size(), bookId);
            dailyWords.addAll(dailyWords.size(), notFinishedWords);
        }
        return dailyWords;
    }

    /**
     * 加载未掌握的单词
     *
     * @param totalNum 加载totalNum个未掌握的单词
     */
    public static List<DictWord> loadNotFinishedWords(int totalNum, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }

        List<DictWord> words = new ArrayList<>();
        List<DictWord> notFinishedWords = DictWordHelper.getInstance().queryNotFinishedWords(bookId, totalNum);
        fillWordContent(notFinishedWords);
        words.addAll(notFinishedWords);
        return words;
    }

    /**
     * 加载新单词
     */
    public static List<DictWord> loadNewWords(int newWordNumber, int offset, String bookId) {
        List<DictWord> newWords = new ArrayList<>();
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }

        List<DictWord> founds = DictWordHelper.getInstance().queryNewWords(bookId, newWordNumber, offset);
        fillWordContent(founds);
        newWords.addAll(founds);
        return newWords;
    }

    /**
     * Starred words skip fillWordContent, so any word with a null content model is returned that
     * way. The copy only widens the element type to BaseWord.
     */
    public static @NotNull
    List<BaseWord> loadStarWords(int limit, int offset, @Nullable String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<DictWord> list = DictWordHelper.getInstance().queryStarWords(bookId, limit, offset);
        return new ArrayList<>(list);
    }

    public static List<BaseWord> loadLearningWords(int newWordNumber, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<BaseWord> newWords = new ArrayList<>();
        List<DictWord> founds = DictWordHelper.getInstance().queryLearningWords(bookId, newWordNumber, offset);
        fillWordContent((founds));
        newWords.addAll(founds);
        return newWords;
    }


    public static List<DictWord> loadReviewedWords(int totalReviewNumber, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<DictWord> reviewWords = new ArrayList<>();

        List<DictWord> reviewedWords = DictWordHelper.getInstance().queryReviewedWords(bookId, totalReviewNumber);
        fillWordContent(reviewedWords);
        reviewWords.addAll(reviewedWords);

        return reviewWords;
    }

    /**
     * 填充单词内容
     */
    private static List<DictWord> fillWordContent(List<DictWord> words) {
        // 收集所有没有definition的单词头
        List<String> wordHeadNeedFill = new ArrayList<>(words.size());
        // Only words with a null content model are requested. The rest keep their content but
        // still take part in the pointer walk below.
        for (DictWord word : words) {
            if (word.getWordContentModel() == null) {
                wordHeadNeedFill.add(word.getWordHead());
            }
        }
        // 从接口拉取word_head对应的单词内容
        if (!CollectionUtils.isEmpty(wordHeadNeedFill)) {
            // The merge below expects the fetched list to be in the same relative order as words.
            List<DictWord> fetchWordWithContent = HttpManager.getInstance().getDictWords(wordHeadNeedFill);

            List<DictWord> updateWords = new ArrayList<>();
            // 使用两个指针协同移动设置对象, 都是从0开始计数
            int pointerRaw = 0;
            // pointerRaw is never reset, so each fetched head is searched for from the last match
            // onward. Example: words [a, b, c] with a and c lacking content, fetched [a, c]: a
            // matches at 0, then the pointer moves past b to c at 2. A fetched head with no match
            // ahead sends pointerRaw to the end, which ends the walk.
            int pointFetch = 0;

            // 两个数组的长度最小为哪一个，遍历就到那个为止
            while (pointerRaw < words.size() && pointFetch < fetchWordWithContent.size()) {
                // 移动原始数组的指针，与fetchWordWithContent第i个对应上
                while (pointerRaw < words.size() && !words.get(pointerRaw).getWordHead().equals(fetchWordWithContent.get(pointFetch).getWordHead())) {
                    pointerRaw++;
                }

                if (pointerRaw < words.size()) {
                    // 设置内容
                    DictWord dictWord = words.get(pointerRaw);
                    // The stored word takes the fetched content. The fetched copy takes the stored
                    // row's id, book id, progress, star and learning fields, so it can be written
                    // back as a full row.
                    DictWord fetcherDictWord = fetchWordWithContent.get(pointFetch);

                    // 先设置Definition
                    dictWord.setWordContentModel(fetcherDictWord.getWordContentModel());

                    // 再把数据库中的基本信息复制到拉取的单词上
                    fetcherDictWord.setId(dictWord.getId());
                    fetcherDictWord.setBid(dictWord.getBid());
                    fetcherDictWord.setDictTrans(dictWord.getDictTrans());
                    fetcherDictWord.setProgress(dictWord.getProgress());
                    fetcherDictWord.setProgressOp(dictWord.getProgressOp());
                    fetcherDictWord.setAddTime(dictWord.getAddTime());
                    fetcherDictWord.setLearnTs(dictWord.getLearnTs());
                    fetcherDictWord.setStar(dictWord.getStar());
                    fetcherDictWord.setStarOp(dictWord.getStarOp());
                    fetcherDictWord.setLastWrong(dictWord.getLastWrong());
                    // A copy is queued for writing only if the stored row supplied both id and
                    // bid.
                    if (fetcherDictWord.getId() != null && fetcherDictWord.getBid() != null) {
                        updateWords.add(fetcherDictWord);
                    }
                }
                // 移动纠正指针
                pointFetch++;
            }
            // Callers read the filled content from the list they passed in, since those same
            // objects were updated. The returned list is that same list.
            DictWordHelper.getInstance().updateInTx(updateWords);
        }
        return words;
    }


    public static List<BaseWord> loadFinishedWords(int pageCount, int offset, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            bookId = LearningBookManager.getInstance().getCurrentBook().getId();
        }
        List<BaseWord> finishedWords = new ArrayList<>();
        List<DictWord> words = DictWordHelper.getInstance().queryFinishedWords(bookId, pageCount, offset);
        fillWordContent(words);
        finishedWords.addAll(words);
        return finishedWords;
    }

}
