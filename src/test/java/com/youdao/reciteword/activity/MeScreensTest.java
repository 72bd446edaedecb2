/*
 * Exercises the feedback, thanks, licence, diary and developer-option screens, with StubServer
 * started and stopped around each test. Feedback forms go through feedback(), which fills the
 * three fields and publishes. Sent reports are read back from StubServer.reports(). The diary test
 * first posts one day's record to the server, and waitFor comes from ChooseBookTest.
 */
package com.youdao.reciteword.activity;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youdao.reciteword.R;
import com.youdao.reciteword.calendar.CalendarUtils;
import com.youdao.reciteword.calendar.CalendarView;
import com.youdao.reciteword.common.preference.PreferenceClient;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The "me" page's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static FeedbackActivity feedback(String subject, String content, String contact) {
        // setupActivity runs the activity up to resumed, so the form's views exist before they are
        // filled.
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.content)).setText(content);
        ((EditText) activity.findViewById(R.id.contact)).setText(contact);
        // publish is called directly rather than through a button click, with no view passed.
        activity.publish(null);
        return activity;
    }

    @Test
    public void feedbackGoesOutWithItsFieldsInTheirPlaces() throws Exception {
        FeedbackActivity activity = feedback("Audio", "The voice stops", "me@mail.example");
        // Finishing is the sign that the report was sent, so the server's list is read only after
        // it.
        waitFor(activity::isFinishing);

        // The subject travels in "reporter", the content in "feedback" and the contact in "email".
        JsonObject sent = StubServer.reports().get(0);
        assertEquals("The voice stops", sent.get("feedback").getAsString());
        assertEquals("Audio", sent.get("reporter").getAsString());
        assertEquals("me@mail.example", sent.get("email").getAsString());
    }

    @Test
    public void feedbackWithoutSubjectOrContentIsRefused() {
        FeedbackActivity noSubject = feedback("", "text", "");
        // Each refusal is checked right after its own call, because the next toast replaces the
        // latest one.
        assertEquals(noSubject.getString(R.string.feedback_err_subject_empty), ShadowToast.getTextOfLatestToast());
        FeedbackActivity noContent = feedback("Audio", "", "");
        assertEquals(noContent.getString(R.string.feedback_err_content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(noSubject.isFinishing() || noContent.isFinishing());
        // An empty report list shows neither refused form reached the server.
        assertTrue(StubServer.reports().isEmpty());
    }

    @Test
    public void theThanksPageShowsItsText() {
        ThanksActivity activity = Robolectric.setupActivity(ThanksActivity.class);
        assertEquals("Thanks", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theLicencePageShowsTheBundledPageAndBackClosesIt() {
        LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.license_txt);
        // The page is loaded with loadDataWithBaseURL, and its HTML must list the image library as
        // an item.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<li>Glide 4.8.0</li>"));
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDiaryShowsTheMonthsCountsAndTodaysWords() throws Exception {
        int[] today = CalendarUtils.splitDate(new Date());
        // %02d pads month and day, so day 5 of month 3 ends in "0305", matching the eight-digit
        // date the server expects.
        String date = String.format("%d%02d%02d", today[0], today[1], today[2]);
        HttpURLConnection post = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/tag/add").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The record is 60 words with recitetime 600, which the diary shows as "10 minutes".
            out.write(("tags=" + URLEncoder.encode("[{\"date\":\"" + date + "\",\"num\":60,\"recitetime\":600}]", "UTF-8"))
                    .getBytes("UTF-8"));
        }
        // getResponseCode sends the request and reads the status, so the record is stored before
        // the diary opens.
        assertEquals(200, post.getResponseCode());

        DiaryActivity activity = Robolectric.setupActivity(DiaryActivity.class);
        TextView bottom = activity.findViewById(R.id.calendarBottom);
        waitFor(() -> bottom.getText().toString().contains("60 words in 10 minutes"));

        // The month view is found by its tag, "diary" followed by Integer.MAX_VALUE / 2, which is
        // 1073741823.
        CalendarView month = activity.findViewById(R.id.calendarDate).findViewWithTag("diary" + (Integer.MAX_VALUE / 2));
        int marked = 0;
        for (int i = 0; i < month.getChildCount(); i++) {
            // A day counts as marked when its date icon has a drawable; only the posted day should
            // have one.
            marked += ((ImageView) month.getChildAt(i).findViewById(R.id.iv_date)).getDrawable() != null ? 1 : 0;
        }
        assertEquals(1, marked);
    }

    @Test
    public void developerOptionsShowValuesExportTheDatabaseAndTurnDevModeOff() {
        // Developer mode is switched on first, so the screen opens with its values.
        PreferenceClient.isDevMode.set(true);
        DevOptActivity activity = Robolectric.setupActivity(DevOptActivity.class);
        RecyclerView list = activity.findViewById(R.id.devOipRecyclerView);
        // The options list shows four rows.
        assertEquals(4, list.getAdapter().getItemCount());

        // The export is expected to write reciteDebug.ryd into the public Downloads folder.
        activity.exportDatabase();
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "reciteDebug.ryd").exists());

        // RoboMenuItem passes the disable item straight to the handler, without inflating a menu.
        // That turns dev mode off and closes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuDevDisable));
        assertFalse(PreferenceClient.isDevMode.getBoolean());
        assertTrue(activity.isFinishing());
    }
}
