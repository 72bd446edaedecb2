package com.youdao.reciteword.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.ListRecordHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Request bodies sent to the server as JSON text, and the word and title checks of the list
 * screens. Key names are the ones the server uses in its replies (bookId/ts of the sync items,
 * bookName/cover/introduce/tags/words of a list book).
 */
public class JsonFormatUtil {

    private static final Gson GSON = new Gson();

    /**
     * The "books" field of pushmybooks: [{"bookId":"...","status":"进行中"}, ...], one item per book.
     */
    public static String bookStatusJson(List<? extends BaseBook> books) {
        JsonArray array = new JsonArray();
        if (books != null) {
            for (BaseBook book : books) {
                JsonObject item = new JsonObject();
                item.addProperty("bookId", book.getId());
                item.addProperty("status", book.getUserStatus());
                array.add(item);
            }
        }
        return array.toString();
    }

    /**
     * The "books" field of pull: [{"bookId":"...","ts":...}] with the book's last record sync
     * timestamp, taken from the same store SyncManager.pushRecords uses per recite type (a normal
     * book keeps it itself). Dict books are sent under the id "dict".
     */
    public static String bookTimestampJson(BaseBook book) {
        String bookId = book.getId();
        long ts = 0;
        switch (book.getReciteType()) {
            case "normal":
                ts = book.getSyncTs();
                break;
            case "dict":
                bookId = "dict";
                ts = DictRecordHelper.getInstance().getPushTs();
                break;
            case "list":
                ts = ListRecordHelper.getInstance().getPushTs(bookId);
                break;
        }
        JsonArray array = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("bookId", bookId);
        item.addProperty("ts", ts);
        array.add(item);
        return array.toString();
    }

    /**
     * The strings as a JSON array; null gives "[]".
     */
    public static String listToJson(List<String> list) {
        return GSON.toJson(list != null ? list : new ArrayList<String>());
    }

    /**
     * One member of an object, key: array. The key comes already quoted, e.g. "\"addWords\"".
     */
    public static String keyedListJson(String key, List<String> list) {
        return key + ":" + listToJson(list);
    }

    /**
     * The editData of listwb/edit: the book's title, cover, intro and tags, followed by the three
     * members made by keyedListJson.
     */
    public static String editBookJson(ListBook book, String addWords, String alterWords, String deleteWords) {
        return "{\"bookName\":" + GSON.toJson(book.getTitle())
                + ",\"cover\":" + GSON.toJson(book.getCover())
                + ",\"introduce\":" + GSON.toJson(book.getIntro())
                + ",\"tags\":" + listToJson(book.getTags())
                + "," + addWords
                + "," + alterWords
                + "," + deleteWords
                + "}";
    }

    /**
     * The data of listwb/create. tagsJson and wordsJson are JSON arrays already.
     */
    public static String bookInfoJson(String cover, String intro, String tagsJson, String title, String wordsJson) {
        return "{\"bookName\":" + GSON.toJson(title)
                + ",\"cover\":" + GSON.toJson(cover)
                + ",\"introduce\":" + GSON.toJson(intro)
                + ",\"tags\":" + tagsJson
                + ",\"words\":" + wordsJson
                + "}";
    }

    /**
     * One word per line: lines are trimmed and empty ones dropped, order and duplicates kept.
     */
    public static List<String> splitWords(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        for (String line : text.split("[\\r\\n]+")) {
            String word = line.trim();
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * True if the text holds an emoji or pictograph: the emoji planes U+1F000..U+1FAFF, the
     * symbol blocks U+2300..U+23FF, U+2600..U+27BF, U+2B00..U+2BFF, or the emoji joiner and
     * variation selector.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF)
                    || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Display width of a title: an ASCII character counts 1, any other character (Chinese,
     * full-width) counts 2. "abc" gives 3, "词单" gives 4.
     */
    public static int countDisplayWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += cp < 0x80 ? 1 : 2;
            i += Character.charCount(cp);
        }
        return width;
    }

    /**
     * A book is mastered when it has words and every one of them is finished.
     */
    public static boolean isMastered(BaseBook book) {
        int wordCount = book.getWordCount();
        return wordCount > 0 && book.getFinishedWordCount() >= wordCount;
    }
}
