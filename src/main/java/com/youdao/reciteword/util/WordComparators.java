package com.youdao.reciteword.util;

import com.youdao.reciteword.db.entity.DictWord;

import java.util.Comparator;

public class WordComparators {

    /**
     * Orders words by head with String.compareTo, the order the word table is read back in.
     */
    public static final Comparator<DictWord> wordHeadComparator = (a, b) -> a.getWordHead().compareTo(b.getWordHead());
}
