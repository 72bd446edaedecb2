package com.youdao.reciteword.db;

import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.WordRecord;
import com.youdao.reciteword.db.helper.NormalWordHelper;

import java.util.ArrayList;

/**
 * The word records of a book, read from the word table.
 */
public class WordDao {

    /**
     * The book's words being learnt (not new, not mastered), in table order.
     */
    public static ArrayList<WordRecord> getWordRecords(String bookId) {
        ArrayList<WordRecord> records = new ArrayList<>();
        for (NormalWord word : NormalWordHelper.getInstance().queryLearningWords(bookId, Integer.MAX_VALUE, 0)) {
            records.add(new WordRecord(word.getWid(), word.getLearnTs(), word.getProgress()));
        }
        return records;
    }
}
