/*
 * Checks a book's detail screen and its BookWordsViewModel against the local database, and, in the
 * four tests that start it, against StubServer. Every test first clears local data with a blocking
 * subscribe, so rows from earlier tests are gone. open builds BookWordsActivity with the book_id
 * and book_type extras and waits for the first tab's words. tab finds each pager fragment's
 * RecyclerView, and row and words lay that list out to read its rows. list creates word lists for
 * a user on the server, and pulled reads back the flags pushed for a book. The class-level Config
 * installs the RealLinkMovementMethod shadow for every test here.
 */
package com.youdao.reciteword.book;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.ChooseBookTest;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.book.bookcontent.data.WordType;
import com.youdao.reciteword.book.bookcontent.viewmodel.BookWordsViewModel;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.sync.UserSyncManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A book's detail: its word tabs paged from the local database, star, sort, hide meanings, start, download;
 * a word list's share, publish and collect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookWordsTest.RealLinkMovementMethod.class)
public class BookWordsTest {

    /** LinkMovementMethod.getInstance as on a device (one instance): Robolectric's shadow makes a new one per call,
     * on which ReadMoreTextView.setText, setting it on every text, recurses for ever. */
    @Implements(LinkMovementMethod.class)
    public static class RealLinkMovementMethod {
    }

    private static NormalWord word(int wid, String head, boolean star) {
        // Builds a word of book b1 with id wid and headword head; star decides whether the STAR
        // tab lists it, as the first test checks.
        return new NormalWord(null, "b1", wid, head, new WordContentModel(), 0, 0, false, false, "", "1", star, false);
    }

    @Test
    public void starTabPagesTheBooksStarredWordsAndAnUncollectedListShowsOnlyUnfamiliar() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the only words in play are the ones this test inserts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        NormalBook book = new NormalBook();
        book.setBid("b1");
        book.setTitle("b1");
        // The book row goes in before its words, so the view model finds book b1.
        WordApplication.getDaoSession().getNormalBookDao().insert(book);
        NormalWordHelper.getInstance().insertInTx(asList(word(1, "apple", true), word(2, "pear", false),
                word(3, "plum", true), word(4, "fig", true)));

        BookWordsViewModel vm = new BookWordsViewModel("b1", "normal");
        // Page 0 with offset 0 of the STAR tab gives the starred words in insertion order: apple,
        // plum and fig. pear is not starred and is left out.
        List<BaseWord> first = vm.getBookWords("b1", "normal", 0, WordType.STAR, 0).blockingFirst();
        assertEquals(asList("apple", "plum", "fig"), heads(first));
        // page 1 with offset 48 skips 50 - 48 = 2 starred words.
        assertEquals(asList("fig"), heads(vm.getBookWords("b1", "normal", 1, WordType.STAR, 48).blockingFirst()));

        // For a list (id l1, type list) that is not collected, the MEMORY tab gives an empty page.
        assertTrue(new BookWordsViewModel("l1", "list").getBookWords("l1", "list", 0, WordType.MEMORY, 0)
                .blockingFirst().isEmpty());
    }

    @Test
    public void aStarPushThatFailsWhenTheScreenPausesIsNoCrash() {
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
        NormalBook book = new NormalBook();
        book.setBid("b1");
        WordApplication.getDaoSession().getNormalBookDao().insert(book);
        NormalWord apple = word(1, "apple", true);
        // Marks apple's star as an operation to send, so syncBook has something to push.
        apple.setStarOp(true);
        NormalWordHelper.getInstance().insertInTx(asList(apple));

        // no stand-in server: the push fails; an error without a handler would bring the app down
        List<Throwable> uncaught = new java.util.ArrayList<>();
        // An error that reaches no subscriber goes to RxJavaPlugins' handler, which collects it
        // here. With io work on the trampoline, the push runs and fails inside the syncBook call,
        // before the check below.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            new BookWordsViewModel("b1", "normal").syncBook();
        } finally {
            // Reset in finally, so later tests get the default handler and schedulers even if
            // syncBook throws.
            RxJavaPlugins.reset();
        }
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    /** Opens a book's detail as the choose screen does and waits for its first tab's words. */
    private static ActivityController<BookWordsActivity> open(String bookId, String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookWordsActivity.class)
                .putExtra("book_id", bookId).putExtra("book_type", type);
        ActivityController<BookWordsActivity> controller = Robolectric.buildActivity(BookWordsActivity.class, intent).setup();
        // tab returns null until the first pager fragment exists; the wait also needs more than
        // one item in that tab's adapter.
        ChooseBookTest.waitFor(() -> tab(controller.get(), 0) != null && tab(controller.get(), 0).getAdapter().getItemCount() > 1);
        return controller;
    }

    private static RecyclerView tab(BookWordsActivity activity, int index) {
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>"; each
        // tab fragment's root view is its RecyclerView.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.book_detail_viewpager + ":" + index);
        return f == null ? null : (RecyclerView) f.getView();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // 480 wide and 20000 high, so even a list a few dozen rows long is laid out whole and
        // every position has a view holder.
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aBookFromTheServerShowsItsWordsAStarIsPushedOnPauseAndStartingMakesItCurrent() throws Exception {
        StubServer.start();
        try {
            UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
            ActivityController<BookWordsActivity> controller = open("DAILY_1", "normal");
            BookWordsActivity activity = controller.get();
            assertEquals("Everyday Words", ((TextView) activity.findViewById(R.id.book_detail_title)).getText().toString());
            RecyclerView unfamiliar = tab(activity, 0);
            assertEquals(31, unfamiliar.getAdapter().getItemCount());
            assertEquals("apple", ((TextView) row(unfamiliar, 0).findViewById(R.id.tvWord)).getText().toString());

            row(unfamiliar, 0).findViewById(R.id.ivStar).performClick();
            // Pausing the screen is what sends the new star; resume brings the screen back for the
            // rest of the test.
            controller.pause().resume();
            // apple, the book's first word, goes out by its word id
            ChooseBookTest.waitFor(() -> pulled("DAILY_1").contains("\"addFlagWords\":[\"1\"]"));

            // For a book that is not yet being learned, the start button reads main_start_learn;
            // tapping it must finish the screen, start MainActivity and make DAILY_1 current.
            assertEquals(activity.getString(R.string.main_start_learn), ((TextView) activity.findViewById(R.id.btn_book_detail_start)).getText().toString());
            activity.findViewById(R.id.btn_book_detail_start).performClick();
            ChooseBookTest.waitFor(activity::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("DAILY_1", LearningBookManager.getInstance().getCurrentBook().getId());
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void theMenuShufflesAndRestoresTheWordOrderAndHidesAndShowsMeanings() throws Exception {
        StubServer.start();
        try {
            UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
            BookWordsActivity activity = open("DAILY_1", "normal").get();
            RecyclerView unfamiliar = tab(activity, 0);
            List<String> byDefault = words(unfamiliar);
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_disorder));
            List<String> shuffled = words(unfamiliar);
            // The shuffle must change the order but keep the same set of words.
            assertNotEquals(byDefault, shuffled);
            assertEquals(new TreeSet<>(byDefault), new TreeSet<>(shuffled));
            // The tip row, read as "", stays last after the shuffle.
            assertEquals("", shuffled.get(shuffled.size() - 1));
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_default));
            // The default order comes back later, so the test polls until the rows match the first
            // order again.
            ChooseBookTest.waitFor(() -> words(unfamiliar).equals(byDefault));

            // The same menu item toggles the meanings: the first call hides the summary of row 0
            // and the second shows it again.
            MenuItem meanings = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_hidden_meaning);
            activity.onOptionsItemSelected(meanings);
            assertEquals(View.GONE, row(unfamiliar, 0).findViewById(R.id.tvSummary).getVisibility());
            activity.onOptionsItemSelected(meanings);
            assertEquals(View.VISIBLE, row(unfamiliar, 0).findViewById(R.id.tvSummary).getVisibility());
        } finally {
            StubServer.stop();
        }
    }

    /** Each row's word, "" for the tip row. */
    private static List<String> words(RecyclerView list) {
        List<String> words = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView word = row(list, i).findViewById(R.id.tvWord);
            words.add(word == null ? "" : word.getText().toString());
        }
        return words;
    }

    @Test
    public void myListIsSharedAndPublishedAndAnothersSharedListIsCollectedFromItsStar() throws Exception {
        StubServer.start();
        try {
            UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
            String mine = list("default", "Fruit");
            BookWordsActivity activity = open(mine, "list").get();
            // Sharing must show the share grid dialog and mark the list as released (isRelease 1).
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
            ChooseBookTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_share) != null);
            assertEquals(1, ListBookHelper.getInstance().getBookById(mine).getIsRelease());

            // an edit of the public list waits to be published again
            ListBookHelper.getInstance().setListNeedRelease(mine, true);
            Menu menu = shadowOf(activity).getOptionsMenu();
            // Visibility of the publish item is worked out in onPrepareOptionsMenu, so it is
            // called again after setting needRelease.
            activity.onPrepareOptionsMenu(menu);
            assertTrue(menu.findItem(R.id.menu_release).isVisible());
            activity.onOptionsItemSelected(menu.findItem(R.id.menu_release));
            ChooseBookTest.waitFor(() -> activity.getString(R.string.submit_to_public_success).equals(ShadowToast.getTextOfLatestToast()));
            // Publishing clears needRelease, and another user can then fetch the shared list with
            // code 200.
            assertFalse(ListBookHelper.getInstance().getBookById(mine).isNeedRelease());
            assertTrue(ChooseBookTest.post("other", "listwb/getSharedWBData", "bookId=" + mine).contains("\"code\":200"));

            // another user's public list: a star asks to collect it first
            String theirs = list("other", "Trip");
            // The other user shares their list, so the default user can open it as a public list.
            ChooseBookTest.post("other", "listwb/action", "method=share&bookId=" + theirs);
            BookWordsActivity other = open(theirs, "list").get();
            row(tab(other, 0), 0).findViewById(R.id.ivStar).performClick();
            // Runs the pending fragment transaction, so dialog_collect is added before it is
            // looked up by tag.
            other.getSupportFragmentManager().executePendingTransactions();
            ((DialogFragment) other.getSupportFragmentManager().findFragmentByTag("dialog_collect")).getView()
                    .findViewById(R.id.common_dialog_positive_btn).performClick();
            ChooseBookTest.waitFor(() -> other.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
            // Collecting changes the local list's type to "collect", and a sync of that list for
            // the default user must return code 200.
            assertEquals("collect", ListBookHelper.getInstance().getBookById(theirs).getType());
            String synced = ChooseBookTest.post("default", "listwb/syncData", "fromVersionTs=0&bookId=" + theirs);
            assertTrue(synced, synced.contains("\"code\":200"));
        } finally {
            StubServer.stop();
        }
    }

    /** A list of two words that the user makes on the server; returns its id. */
    private static String list(String user, String title) throws Exception {
        // Creates the list as user, with the given title, an empty introduction, the tag CET4 and
        // the words apple and bread. The list id is read from data.id of the reply.
        String made = ChooseBookTest.post(user, "listwb/create", "data={\"bookName\":\"" + title + "\",\"introduce\":\"\",\"tags\":[\"CET4\"],\"words\":[\"apple\",\"bread\"]}");
        return JsonParser.parseString(made).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void theOfflinePackageDownloadsWithProgressAndIsImported() throws Exception {
        StubServer.start();
        try {
            UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
            BookWordsActivity activity = open("TRAVEL_2", "normal").get();
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_download));
            // Runs the pending transaction so the download dialog is present when checked; the
            // wait then ends on the finish toast.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog_download") != null);
            ChooseBookTest.waitFor(() -> activity.getString(R.string.book_detail_offline_article_finish).equals(ShadowToast.getTextOfLatestToast()));

            assertEquals(1, NormalBookHelper.getInstance().getBookById("TRAVEL_2").getOffline());
            // After the import, word 1 of TRAVEL_2 has its translation stored inline as "n.机场".
            assertEquals("n.机场", NormalWordHelper.getInstance().queryTheCertainWord("TRAVEL_2", 1).getTranslationInLine());
            Menu menu = shadowOf(activity).getOptionsMenu();
            activity.onPrepareOptionsMenu(menu);
            // onPrepareOptionsMenu sets the download item's title from the offline state, so it
            // reads has_download once the import is done.
            assertEquals(activity.getText(R.string.has_download), menu.findItem(R.id.menu_download).getTitle());
        } finally {
            StubServer.stop();
        }
    }

    private static String pulled(String bookId) {
        try {
            // Asks the server, as user "default", for the words flagged in bookId since flagTs 0.
            return ChooseBookTest.post("default", "pullFlagWords", "reciteType=normal&flagTs=0&bookId=" + bookId);
        } catch (Exception e) {
            // Rethrown unchecked, so pulled throws no checked exception and can be called inside
            // the waitFor lambda.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Headwords of the given words, in list order, so pages can be compared as plain strings.
     */
    private static List<String> heads(List<BaseWord> words) {
        List<String> heads = new java.util.ArrayList<>();
        for (BaseWord w : words) {
            heads.add(w.getWordHead());
        }
        return heads;
    }
}
