package com.youdao.reciteword.util;

import com.google.gson.Gson;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Push bodies that reset a book's records on the server.
 */
public class PushDataUtils {

    /**
     * Every word of the dict book's category in its reset state, as DictWordHelper.clearRecordByCategory
     * leaves it locally: status 1, learn time 0. Same JSON shape as PushDataFormatter.format.
     */
    public static String fromDictBook(DictBook dictBook) {
        List<DictWord> words = DictWordHelper.getInstance().queryDictWordsByCategory(dictBook.getBid());
        List<SyncWord> syncWords = new ArrayList<>(words.size());
        for (DictWord word : words) {
            syncWords.add(new SyncWord(0L, 1, word.getWordHead()));
        }
        return new Gson().toJson(syncWords);
    }
}
