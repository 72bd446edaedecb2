package com.youdao.reciteword.util;

import com.google.gson.Gson;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The "words" field of a record push: a JSON array of SyncWord, the same shape the pull reply
 * carries ({"ats":learnTs,"status":progress,"wordId":...}).
 */
public class PushDataFormatter {

    /**
     * A normal word is identified as "<bid>_<wid>", the wordId form the pull reply uses for normal
     * books; dict and list words by their word head.
     */
    public static String format(List<? extends BaseWord> words) {
        List<SyncWord> syncWords = new ArrayList<>(words.size());
        for (BaseWord word : words) {
            String wordId;
            if (word instanceof NormalWord) {
                wordId = ((NormalWord) word).getBid() + "_" + ((NormalWord) word).getWid();
            } else {
                wordId = word.getWordHead();
            }
            syncWords.add(new SyncWord(word.getLearnTs(), word.getProgress(), wordId));
        }
        return new Gson().toJson(syncWords);
    }
}
