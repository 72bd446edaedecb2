/*
 * Opens WordExplainActivity for a word of DAILY_1, as the book's word list would, and checks the
 * card's content, pronunciation playback, more sentences, error report and picture cache against
 * StubServer. setUp reuses LearnWordTest.downloadTheCurrentBook and registers media info for both
 * accent URLs, since ShadowMediaPlayer needs that before it can play a source. Tests reach the
 * word MediaPlayer by reflection on PhonePlayerClient and read its state and data source.
 */
package com.youdao.reciteword.learn;

import static com.youdao.reciteword.exam.ui.ExamTest.waitFor;
import static com.youdao.reciteword.learn.LearnWordTest.tap;
import static com.youdao.reciteword.learn.LearnWordTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.DetailMoreSentActivity;
import com.youdao.reciteword.activity.WordExplainActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.view.OptionPickerDialog;
import com.youdao.reciteword.view.WordPictureDialog;


import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** A word's card from the book's word list with its sound, sentences, error report and picture. */
@RunWith(RobolectricTestRunner.class)
public class WordCardTest {

    /**
     * The type appended picks the accent: "1" with phoneAccentEN on and "2" with it off, as the
     * playback test shows.
     */
    private static final String VOICE = "http://dict.example/dictvoice?audio=apple&type=";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LearnWordTest.downloadTheCurrentBook();
        for (String type : new String[]{"1", "2"}) {
            // MediaInfo(60000, 0) is one minute long with no preparation delay, so preparing
            // finishes at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE + type), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** WordExplainActivity as the book's word list starts it for one of its words. */
    private static WordExplainActivity explain(String head) {
        // A plain Activity is the caller; start only records the intent, which is then used to
        // build the real WordExplainActivity.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        WordExplainActivity.start(list, NormalWordHelper.getInstance().queryTheCertainWord("DAILY_1", head), "normal");
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(WordExplainActivity.class, intent).setup().get();
    }

    private static ShadowMediaPlayer player() throws Exception {
        // The private wordPlayer field holds the MediaPlayer whose shadow reports its state and
        // data source.
        Field field = PhonePlayerClient.class.getDeclaredField("wordPlayer");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(PhonePlayerClient.getInstance()));
    }

    private static View withText(View root, String text) {
        // Depth-first search for the first TextView whose whole text equals the string; null when
        // none matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theWordDetailShowsTheWholeCard() {
        WordExplainActivity a = explain("apple");

        assertEquals("apple", ((TextView) a.findViewById(R.id.tv_word_head)).getText().toString());
        assertEquals("[ˈæpəl]", ((TextView) a.findViewById(R.id.iv_phone)).getText().toString());
        String card = texts(a.findViewById(R.id.ll_content));
        for (String part : new String[]{"苹果", "She ate an apple after lunch.", "The apple fell from the tree.",
                a.getString(R.string.error_report)}) {
            assertTrue(card, card.contains(part));
        }
        assertEquals(View.GONE, a.findViewById(R.id.word_fold_bar).getVisibility());
        assertTrue(a.findViewById(R.id.sv_word_card_desc).getHeight() > 0);   // the meaning has room under the header
    }

    @Test
    public void theCardPlaysTheWordInTheChosenAccentAndAtOnceWhenAutoPlayIsOn() throws Exception {
        PreferenceClient.phoneAutoPlay.set(false);
        WordExplainActivity a = explain("apple");
        shadowOf(Looper.getMainLooper()).idle();
        // With auto-play off, opening the card leaves the player idle.
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());

        // The accent is switched after the card opened and the click still plays type 1, so the
        // preference is read when the sound is played.
        PreferenceClient.phoneAccentEN.set(true);
        a.findViewById(R.id.iv_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(VOICE + "1"), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

        a.finish();
        PreferenceClient.phoneAccentEN.set(false);
        // The second card opens with auto-play on and the other accent, and starts type 2 by
        // itself.
        PreferenceClient.phoneAutoPlay.set(true);
        explain("apple");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(VOICE + "2"), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void aWordStillLoadingWhenItsCardIsLeftIsNotPlayedAfterwards() throws Exception {
        // Registering type 2 again with a 60000 ms preparation delay keeps the player in PREPARING
        // while the card opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE + "2"), new ShadowMediaPlayer.MediaInfo(60000, 60000));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        WordExplainActivity.start(list, NormalWordHelper.getInstance().queryTheCertainWord("DAILY_1", "apple"), "normal");
        ActivityController<WordExplainActivity> card =
                Robolectric.buildActivity(WordExplainActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        assertEquals(ShadowMediaPlayer.State.PREPARING, player().getState());

        // After pause and stop, a minute of looper time outlasts the preparation delay; the player
        // must still not start for a card that is no longer shown.
        card.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void moreSentencesAreNumbered() throws Exception {
        WordExplainActivity a = explain("apple");
        TextView link = a.findViewById(R.id.txt_more_example);
        assertEquals(a.getString(R.string.more_example), link.getText().toString());
        assertTrue(link.getTop() > 0);   // on a line of its own under the sentence and its source
        link.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        DetailMoreSentActivity more = Robolectric.buildActivity(DetailMoreSentActivity.class, intent).setup().get();

        ViewGroup rows = more.findViewById(R.id.containerLinear);
        // Two sentence rows; the second is checked for its text and for the "2." number leading
        // its row.
        assertEquals(2, rows.getChildCount());
        TextView second = rows.getChildAt(1).findViewById(R.id.wordLabel);
        assertEquals("An apple a day keeps the doctor away.", second.getText().toString());
        assertTrue(texts(rows.getChildAt(1)), texts(rows.getChildAt(1)).startsWith("2.|"));
        // a tap on its words is QuickQueryViewTest's
    }

    @Test
    public void anErrorReportGoesToTheServerWithTheWordAndTheChosenKind() throws Exception {
        WordExplainActivity a = explain("apple");
        // withText finds the report entry by its label text.
        withText(a.findViewById(R.id.ll_content), a.getString(R.string.error_report)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OptionPickerDialog);

        ListView options = dialog.findViewById(R.id.option_list_view);
        // Row 0 is built from the adapter and clicked; its text is the kind the report must carry.
        TextView first = (TextView) options.getAdapter().getView(0, null, options);
        first.performClick();
        waitFor(() -> !dialog.isShowing());

        // StubServer.reports holds the posted reports as JSON; the first carries the word, the
        // book and the chosen kind.
        JsonObject report = StubServer.reports().get(0);
        assertEquals("apple", report.get("word").getAsString());
        assertEquals("DAILY_1", report.get("bookId").getAsString());
        assertEquals(first.getText().toString(), report.get("content").getAsString());
        assertEquals(a.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWordsPictureIsDownloadedOnceAndShownFromTheCache() throws Exception {
        // The cache file is named by the name-based UUID of the picture URL's bytes, so its
        // existence shows the download has finished.
        File cached = new File(StorageUtils.getPictureDir(),
                UUID.nameUUIDFromBytes("http://images.example/picture?word=apple".getBytes()).toString());
        WordExplainActivity a = explain("apple");
        waitFor(cached::exists);

        tap(a.findViewById(R.id.iv_card_word_picture));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WordPictureDialog);
        ImageView picture = dialog.findViewById(R.id.word_picture_view);
        // The dialog's picture comes from the cache, so the server counts one download for apple.
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(1, StubServer.pictureDownloads("apple"));
        // A tap on the picture closes the dialog.
        picture.performClick();
        assertFalse(dialog.isShowing());
    }
}
