/*
 * Exercises the word-list screens end to end in Robolectric against StubServer. It covers creating
 * a list from typed words through import, preview and submit; what the import screen refuses;
 * editing a list the user owns, including a cropped photo cover; the hub of own and collected
 * lists; and collecting a list whose words were all removed. importScreen and myList build the
 * shared starting state, row forces a layout pass so a RecyclerView row's view can be reached, and
 * heads turns stored words into a sorted list of heads. Raw HttpURLConnection calls sent with the
 * cookie DICT_SESS=other act as a second user on the same server, and waitFor from ChooseBookTest
 * polls for asynchronous results.
 */
package com.youdao.reciteword.activity;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.httpResponseModel.list.CreateListResultModel;
import com.youdao.reciteword.sync.ListSyncManager;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.sync.UserSyncManager;

import com.google.gson.Gson;
import com.youdao.ydcropper.CropImageActivity;
import java.awt.image.BufferedImage;
import java.io.File;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The word-list hub, creating a list and editing it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WordListsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The wipe finishes before each test, so queries such as get(0) on the created lists see
        // only that test's list.
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The import screen with title, description, the first two categories and the words typed on the add-word screen. */
    private static ListBookImportActivity importScreen(String title, String desc, String words) {
        // Import type 0 is the typed import; the hub test asserts that its import button starts
        // this screen with the same value.
        ListBookImportActivity screen = Robolectric.buildActivity(ListBookImportActivity.class,
                new Intent().putExtra("list_import_type", 0)).setup().get();
        ((EditText) screen.findViewById(R.id.edit_title)).setText(title);
        ((EditText) screen.findViewById(R.id.edit_desc)).setText(desc);
        // This opens the category dialog that the next lines read from ShadowDialog.
        screen.findViewById(R.id.manual_button_text).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        GridView grid = categories.findViewById(android.R.id.list);
        // getView with a null convertView inflates a fresh row for items 0 and 1. The first test
        // shows these two become the tags "Primary" and "Junior".
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.item).performClick();
        }
        categories.findViewById(R.id.btn_confirm).performClick();

        // This button starts the add-word screen for a result. The test builds that screen itself
        // from the recorded intent, because Robolectric does not launch it.
        screen.findViewById(R.id.photo_button).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        AddWordActivity adding = Robolectric.buildActivity(AddWordActivity.class, add.intent).setup().get();
        ((EditText) adding.findViewById(R.id.word_input)).setText(words);
        adding.findViewById(R.id.action_button).performClick();
        // Feeding the add-word screen's result back stands in for the system doing it after that
        // screen finishes.
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
        // Cleared so that the next getNextStartedActivity returns only what the next-button tap
        // starts, not the add-word request.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    @Test
    public void aListTypedWithCoverAndTagsIsCheckedCreatedAndStored() throws Exception {
        ListBookImportActivity screen = importScreen("Fruit", "Fruit words", "apple\nbread\nzzzq\n");
        // The cover extra is taken from the default covers, so the test waits until all six have
        // loaded from the server before tapping next.
        waitFor(() -> screen.defaultCovers.size() == 6);
        screen.findViewById(R.id.photo_next_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The two chosen categories travel to the preview as one space-separated string.
        assertEquals("Primary Junior", next.getStringExtra("listbook_tags"));
        assertEquals("http://images.example/cover/blue.png", next.getStringExtra("listbook_cover"));

        // the server keeps the words it knows
        ListBookPreviewActivity preview = Robolectric.buildActivity(ListBookPreviewActivity.class, next).setup().get();
        waitFor(() -> preview.wordAdapter != null);
        // "zzzq" was typed but dropped, because the server does not know it.
        assertEquals(asList("apple", "bread"), preview.wordList);
        preview.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(DictListActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // The wipe in setUp leaves this the only created list, so index 0 is the one just
        // submitted.
        ListBook list = ListBookHelper.getInstance().queryCreatedListBooks().get(0);
        assertEquals("Fruit", list.getTitle());
        // The space-separated tag string comes back from storage as separate tags.
        assertEquals(asList("Primary", "Junior"), list.getTags());
        assertEquals("http://images.example/cover/blue.png", list.getCover());
        assertEquals(asList("apple", "bread"), heads(ListWordHelper.getInstance().queryListWordsOrderByTimeDesc(list.getBid())));
    }

    @Test
    public void aTitleTooWideOrWithEmojiAndAListWithoutWordsAreRefused() {
        // 16 Chinese characters are 32 wide, over the 30 allowed
        ListBookImportActivity screen = importScreen("一二三四五六七八九十一二三四五六", "desc", "apple");
        screen.findViewById(R.id.photo_next_button).performClick();
        assertEquals(screen.getString(R.string.input_too_long), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_title)).setText("Fruit \uD83C\uDF4E");
        screen.findViewById(R.id.photo_next_button).performClick();
        assertEquals(screen.getString(R.string.book_info_emoji_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal started the preview.
        assertTrue(shadowOf(screen).peekNextStartedActivity() == null);

        // A preview whose words are only spaces and newlines shows the empty-list toast and closes
        // at once.
        ListBookPreviewActivity preview = Robolectric.buildActivity(ListBookPreviewActivity.class, new Intent()
                .putExtra("listbook_title", "Fruit").putExtra("listbook_tags", "Primary").putExtra("listbook_words", " \n\n ")).setup().get();
        assertEquals(preview.getString(R.string.list_empty_word), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    /** A list of the user's made on the server with the app's own create request and stored as the create screen does. */
    private static ListBook myList(String title, String... words) throws Exception {
        // A one-element array lets the lambda hand back the created book; a plain local variable
        // would have to be final.
        ListBook[] made = new ListBook[1];
        // The request is sent with the same arguments the create screen uses, so the server keeps
        // the list as the user's own.
        HttpManager.createList("http://images.example/cover/blue.png", "intro", asList("Primary"), title,
                asList(words), 30000L).subscribe(created -> made[0] = created.getBook());
        // The subscription may deliver on another thread, so the test polls until the book
        // arrives.
        waitFor(() -> made[0] != null);
        ListBook list = made[0];
        // The list and its words are stored separately, linked by bid, as the create screen stores
        // them.
        ListBookHelper.getInstance().addList(list);
        List<ListWord> stored = new ArrayList<>();
        for (String w : words) {
            ListWord word = new ListWord();
            word.setBid(list.getBid());
            word.setWordHead(w);
            stored.add(word);
        }
        // All words of the list are written in one transaction.
        ListWordHelper.getInstance().insertOrReplaceInTx(stored);
        return list;
    }

    @Test
    public void editingMyListSavesTitleIntroCoverTagsAndWordsWithItsVersion() throws Exception {
        ListBook mine = myList("Fruit", "apple", "bread");
        EditListActivity edit = Robolectric.buildActivity(EditListActivity.class,
                new Intent().putExtra("data", mine.getBid())).setup().get();
        // The cover grid is filled from these default covers, so clicking before they load would
        // find no cover at position 1.
        waitFor(() -> edit.defaultCovers.size() == 6);
        ((EditText) edit.findViewById(R.id.title_input)).setText("Food");
        ((EditText) edit.findViewById(R.id.intro_input)).setText("Food words");
        GridView covers = edit.findViewById(R.id.cover_grid);
        // Cover 1 is the one the server later holds as cover/green.png.
        covers.getAdapter().getView(1, null, covers).findViewById(R.id.cover_container).performClick();
        edit.findViewById(R.id.edit_tags).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        GridView grid = tags.findViewById(android.R.id.list);
        // Item 3 adds "CET4" while the existing "Primary" stays, giving the two tags asserted
        // below.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.item).performClick();
        tags.findViewById(R.id.btn_confirm).performClick();

        // delete "apple" (the rows: header, apple, bread) and add "chair"
        RecyclerView words = edit.findViewById(android.R.id.list);
        // Row 0 is the header with the add button, so "apple" is at row 1.
        row(words, 1).findViewById(R.id.delete).performClick();
        row(words, 0).findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(edit).getNextStartedActivityForResult();
        // The add screen's result is faked with an "add_words" extra instead of running that
        // screen.
        shadowOf(edit).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("add_words", "chair"));
        // The added word reaches addWords asynchronously.
        waitFor(() -> edit.addWords.contains("chair"));

        edit.findViewById(R.id.save).performClick();
        // Saving goes to the server first, and the screen finishes only after the save is done.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ListBook saved = ListBookHelper.getInstance().getBookById(mine.getBid());
        assertEquals("Food", saved.getTitle());
        assertEquals(asList("Primary", "CET4"), saved.getTags());
        // A successful save on the server moves the list's version timestamp forward, and the new
        // one is stored locally.
        assertTrue(saved.getVersionTs() > mine.getVersionTs());
        assertEquals(asList("bread", "chair"), heads(ListWordHelper.getInstance().queryListWordsOrderByTimeDesc(mine.getBid())));
        // Reading the list back from the server shows that the edits were sent there and not just
        // stored locally.
        String server = MyBooksTest.get("listwb/getSharedWBData?bookId=" + mine.getBid());
        assertTrue(server, server.contains("\"bookName\":\"Food\"") && server.contains("cover/green.png")
                && server.contains("\"introduce\":\"Food words\"") && server.contains("\"wordHead\":\"chair\"")
                && !server.contains("\"wordHead\":\"apple\""));
    }

    @Test
    public void aListWhoseOnlyChangeIsACroppedCoverIsSaved() throws Exception {
        ListBook mine = myList("Fruit", "apple");
        EditListActivity edit = Robolectric.buildActivity(EditListActivity.class,
                new Intent().putExtra("data", mine.getBid())).setup().get();
        // Cover 5 opens the photo choice only once its entry is loaded, so the test waits for its
        // URL.
        waitFor(() -> edit.defaultCovers.get(5).getUrl() != null);
        GridView covers = edit.findViewById(R.id.cover_grid);
        covers.getAdapter().getView(5, null, covers).findViewById(R.id.cover_container).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        // A real 20×30 JPEG is written so the cropper has an image it can decode.
        ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ShadowActivity screen = shadowOf(edit);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // The cropper is built from the recorded crop request; its result code and intent are then
        // handed back to the edit screen.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        // The cropped photo was uploaded, so the saved cover is a photo URL on the image host
        // instead of a default cover.
        assertTrue(ListBookHelper.getInstance().getBookById(mine.getBid()).getCover().startsWith("http://images.example/photo/"));
    }

    @Test
    public void theHubShowsMyAndCollectedListsAndTheWordBookSyncsSharesDeletesAndImports() throws Exception {
        // A normal book is stored and then cleared as the current book, so the hub is built
        // without a current book.
        MyBooksTest.book("DAILY_1", "进行中", 0);
        PreferenceClient.reciteType.set("normal");
        LearningBookManager.getInstance().clearCurrentBook();
        // another user shares a list which this user collects; this user's word book holds "apple"
        HttpURLConnection other = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/listwb/create").openConnection();
        other.setRequestProperty("Cookie", "DICT_SESS=other");
        other.setDoOutput(true);
        // The second user creates a list; the response is parsed with the app's own create-result
        // model to get the bid and version.
        other.getOutputStream().write("data={\"bookName\":\"Trip\",\"tags\":[\"CET4\"],\"words\":[\"airport\"]}".getBytes("UTF-8"));
        ListBook trip = new Gson().fromJson(new InputStreamReader(other.getInputStream(), "UTF-8"), CreateListResultModel.class).getBook();
        String shared = trip.getBid();
        other = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/listwb/action?method=share&bookId=" + shared).openConnection();
        other.setRequestProperty("Cookie", "DICT_SESS=other");
        // Sharing the list first is what makes it collectable by this user.
        other.getInputStream().close();
        boolean[] collected = new boolean[1];
        ListSyncManager.collectList(shared).subscribe(m -> collected[0] = true);
        waitFor(() -> collected[0]);
        // These pushes put a "Words" book in this user's dict book list and the word "apple" in
        // its word book, which the hub's last row shows as "Words（1）".
        MyBooksTest.post("pushmybooks", "reciteType=dict&books=[{\"bookId\":\"Words\",\"status\":\"收藏\"}]");
        MyBooksTest.post("push", "reciteType=dict&bookId=dict&ts=0&words=[{\"wordHead\":\"apple\",\"status\":1,\"ats\":1}]");
        ListBook mine = myList("Fruit", "apple");

        DictListActivity hub = Robolectric.buildActivity(DictListActivity.class).setup().get();
        RecyclerView list = hub.findViewById(android.R.id.list);
        // With this data the hub shows 8 rows; the tests read rows 3, 5 and 7 as my list, the
        // collected list and the word book.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("Fruit(1)", ((TextView) row(list, 3).findViewById(R.id.tv_category)).getText().toString());
        assertEquals("Trip(1)", ((TextView) row(list, 5).findViewById(R.id.tv_category)).getText().toString());
        // The word-book row uses full-width parentheses, unlike the two list rows.
        assertEquals("Words（1）", ((TextView) row(list, 7).findViewById(R.id.tv_category)).getText().toString());

        // its owner adds a word: syncing the collected list brings it
        other = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/listwb/edit?bookId=" + shared + "&versionTs="
                + trip.getVersionTs() + "&editData=" + URLEncoder.encode("{\"addWords\":[\"baggage\"]}", "UTF-8")).openConnection();
        other.setRequestProperty("Cookie", "DICT_SESS=other");
        // The owner edits with the version it created, so the server accepts the added word
        // "baggage".
        other.getInputStream().close();
        row(list, 5).findViewById(R.id.btn_collection_sync).performClick();
        // Syncing brings the owner's new word, so the collected list now holds 2 words locally.
        waitFor(() -> ListWordHelper.getInstance().countBookWordsById(shared) == 2);

        // share my list: the server releases it
        row(list, 3).findViewById(R.id.btn_share_list).performClick();
        waitFor(() -> ListBookHelper.getInstance().getBookById(mine.getBid()).getIsRelease() == 1);
        other = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/listwb/getSharedWBData?bookId=" + mine.getBid()).openConnection();
        other.setRequestProperty("Cookie", "DICT_SESS=other");
        // Another user can now fetch the list, with code 200 in the response.
        assertTrue(new Scanner(other.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":200"));

        // delete the collected list (its menu's item calls confirmDeleteList)
        Method delete = DictListActivity.class.getDeclaredMethod("confirmDeleteList", ListBook.class);
        // The method is private, so reflection calls it in place of opening the row's menu.
        delete.setAccessible(true);
        delete.invoke(hub, ListBookHelper.getInstance().getBookById(shared));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the collected list takes away two rows, leaving 6.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertTrue(ListBookHelper.getInstance().queryCollectListBooks().isEmpty());

        // import by typing and by photo
        row(list, 1).findViewById(R.id.btn_import_dict).performClick();
        // The typed import starts the import screen with import type 0, the same value
        // importScreen passes.
        assertEquals(0, shadowOf(hub).getNextStartedActivity().getIntExtra("list_import_type", -1));
        row(list, 1).findViewById(R.id.btn_import_photo).performClick();
        // The photo import goes to the camera screen instead.
        assertEquals(CameraActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCollectedListWhoseOwnerRemovedAllWordsIsStoredAtNoProficiency() throws Exception {
        HttpURLConnection other = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/listwb/create").openConnection();
        other.setRequestProperty("Cookie", "DICT_SESS=other");
        other.setDoOutput(true);
        other.getOutputStream().write("data={\"bookName\":\"Trip\",\"tags\":[\"CET4\"],\"words\":[\"airport\"]}".getBytes("UTF-8"));
        ListBook trip = new Gson().fromJson(new InputStreamReader(other.getInputStream(), "UTF-8"), CreateListResultModel.class).getBook();
        // The owner first shares the list, then deletes its only word, so the collected list
        // arrives with no words.
        for (String action : new String[]{"action?method=share&bookId=" + trip.getBid(), "edit?bookId=" + trip.getBid()
                + "&versionTs=" + trip.getVersionTs() + "&editData=" + URLEncoder.encode("{\"deleteWords\":[\"airport\"]}", "UTF-8")}) {
            other = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/listwb/" + action).openConnection();
            other.setRequestProperty("Cookie", "DICT_SESS=other");
            other.getInputStream().close();
        }
        boolean[] collected = new boolean[1];
        ListSyncManager.collectList(trip.getBid()).subscribe(m -> collected[0] = true);
        waitFor(() -> collected[0]);
        // With no words, the proficiency is stored as 0; the delta 0 requires exactly zero.
        assertEquals(0f, ListBookHelper.getInstance().getBookById(trip.getBid()).getProficiency(), 0f);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for rows that are not bound.
        int exactly = View.MeasureSpec.EXACTLY;
        // An exact 1000×5000 size is tall enough that the rows these tests reach are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(5000, exactly));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> heads(List<ListWord> words) {
        List<String> heads = new ArrayList<>();
        for (ListWord w : words) {
            heads.add(w.getWordHead());
        }
        // Sorting makes the comparison independent of the time order the query returns.
        java.util.Collections.sort(heads);
        return heads;
    }
}
