package com.youdao.reciteword.book;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.book.bookcontent.data.WordType;
import com.youdao.reciteword.book.bookcontent.viewmodel.BookWordsViewModel;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.sync.UserSyncManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book's word tabs paged from the local database (J13), offline. */
@RunWith(RobolectricTestRunner.class)
public class BookWordsTest {

    private static NormalWord word(int wid, String head, boolean star) {
        return new NormalWord(null, "b1", wid, head, new WordContentModel(), 0, 0, false, false, "", "1", star, false);
    }

    @Test
    public void starTabPagesTheBooksStarredWordsAndAnUncollectedListShowsOnlyUnfamiliar() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        NormalBook book = new NormalBook();
        book.setBid("b1");
        book.setTitle("b1");
        WordApplication.getDaoSession().getNormalBookDao().insert(book);
        NormalWordHelper.getInstance().insertInTx(asList(word(1, "apple", true), word(2, "pear", false),
                word(3, "plum", true), word(4, "fig", true)));

        BookWordsViewModel vm = new BookWordsViewModel("b1", "normal");
        List<BaseWord> first = vm.getBookWords("b1", "normal", 0, WordType.STAR, 0).blockingFirst();
        assertEquals(asList("apple", "plum", "fig"), heads(first));
        // page 1 with offset 48 skips 50 - 48 = 2 starred words.
        assertEquals(asList("fig"), heads(vm.getBookWords("b1", "normal", 1, WordType.STAR, 48).blockingFirst()));

        assertTrue(new BookWordsViewModel("l1", "list").getBookWords("l1", "list", 0, WordType.MEMORY, 0)
                .blockingFirst().isEmpty());
    }

    private static List<String> heads(List<BaseWord> words) {
        List<String> heads = new java.util.ArrayList<>();
        for (BaseWord w : words) {
            heads.add(w.getWordHead());
        }
        return heads;
    }
}
