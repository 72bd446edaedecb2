/*
 * Runs the new user's start screens and the profile editor under Robolectric against StubServer,
 * which is started before each test and stopped after it, with LoginTest.forgetAccount called
 * last. chooseGenderAndStatus takes the first start screen through its two choices and builds the
 * second screen from the intent the first one started. Each test then follows the flow by taking
 * the next started activity of one screen and building the next screen from it. The profile tests
 * fill EditInfoActivity's list rows through field, tap and chooseItem, save, then read the profile
 * back from the server. AppUtils.lastClickTime is reset to zero before each test and before each
 * tap in a loop, so a tap is never dropped as too close to an earlier one.
 */
package com.youdao.reciteword.activity.account;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.account.ui.NewUserStart2Activity;
import com.youdao.reciteword.account.ui.NewUserStart3Activity;
import com.youdao.reciteword.account.ui.NewUserStartActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.profile.BaseProfile;
import com.youdao.ydaccount.profile.YDProfileManager;
import com.youdao.ydcropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The new user's start, session expiry on its way, and the profile's edits, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewUserAndProfileTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);   // no tap of an earlier test is recent
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // Runs after the server stops, and for every test, including those that never log in.
        LoginTest.forgetAccount();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs everything posted up to that
        // time, so delayed work on the screen happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out. Here 0 is an
        // UNSPECIFIED measure spec, and the 1080x1920 layout creates the rows. A position that was
        // not laid out gives a null holder, and the itemView read would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Gender, then status: the start's first screen hands them on to the second. */
    private static NewUserStart2Activity chooseGenderAndStatus() {
        NewUserStartActivity start = Robolectric.buildActivity(NewUserStartActivity.class).setup().get();
        // Lets 3000 ms of posted work run before the list's rows are used.
        idle(3000);
        RecyclerView list = start.findViewById(R.id.new_user_recycler_view);
        // Row 1 holds the gender choice and row 2 the status choice; these taps are what the first
        // test reads back as "0" and "大学生".
        row(list, 1).findViewById(R.id.frame_0_item).performClick();
        // Runs the work posted by the first choice before the second row is measured and tapped.
        idle(1000);
        row(list, 2).findViewById(R.id.frame_1_item).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue. The second
        // screen is built from that intent, so it receives whatever extras the first screen put in
        // it.
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(NewUserStart2Activity.class, next).setup().get();
    }

    @Test
    public void newUserChoosesGenderStatusProfessionAndARecommendedBookThenLearnsIt() throws Exception {
        NewUserStart2Activity second = chooseGenderAndStatus();
        assertEquals("0", PreferenceClient.userGender.get());
        assertEquals("大学生", PreferenceClient.userStatus.get());
        // each option has a place of its own: a tap on its middle chooses it (考研 last, for the next screen)
        ViewGroup options = second.findViewById(R.id.new_user_sub_layout);
        // Holds the intent from the last tap (i = 3, 考研), which is the one used to open the third
        // screen.
        Intent next = null;
        String abroad = null;
        for (int i : new int[]{1, 2, 4, 5, 3}) {
            View option = options.getChildAt(i);
            // Each tap in the loop must count as a fresh click, so the time of the previous tap is
            // cleared first.
            ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
            // The touch goes to the parent ViewGroup at the option's centre, so the parent routes
            // it to the child under that point, as on a device, instead of clicking the child
            // directly.
            tapAt(options, option.getLeft() + option.getWidth() / 2f, option.getTop() + option.getHeight() / 2f);
            // peekNextStartedActivity leaves the intent queued; getNextStartedActivity on the next
            // line consumes it, so the next round's wait only ends on that round's own start.
            waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
            next = shadowOf(second).getNextStartedActivity();
            assertEquals(((TextView) option).getText().toString(), PreferenceClient.userProfession.get());
            if (i == 4) abroad = PreferenceClient.recommendBooks.getString();   // 出国
        }
        // The recommendation saved after 考研 must differ from the one saved after 出国, so a later
        // choice replaces the recommended books.
        assertNotEquals(abroad, PreferenceClient.recommendBooks.getString());
        assertEquals("考研", PreferenceClient.userProfession.get());

        ActivityController<NewUserStart3Activity> third = Robolectric.buildActivity(NewUserStart3Activity.class, next).setup();
        RecyclerView books = third.get().findViewById(R.id.new_user_book_list);
        // The book list fills in later: each poll runs 600 ms of looper time and stops once more
        // than one row is present.
        waitFor(() -> {
            idle(600);
            return books.getAdapter().getItemCount() > 1;
        });
        // Chooses the first book, then confirms. The confirm must start MainActivity and leave a
        // current book in LearningBookManager.
        row(books, 0).performClick();
        third.get().findViewById(R.id.btn_new_user_confirm).performClick();
        waitFor(() -> shadowOf(third.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(third.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LearningBookManager.getInstance().getCurrentBook() != null);
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        StubServer.addMailAccount("bob@mail.example", "pw");
        // Registers an account on the server and logs in through LoginTest's mail login, waiting
        // until the login screen finishes.
        waitFor(LoginTest.mailLogin("bob@mail.example", "pw")::isFinishing);
        NewUserStart2Activity second = chooseGenderAndStatus();
        // Sessions are expired after the login, so the second screen's next server request is
        // answered as expired.
        StubServer.expireSessions();
        ((ViewGroup) second.findViewById(R.id.new_user_sub_layout)).getChildAt(1).performClick();
        // The screen must finish, start LoginActivity and show the login_expired toast.
        waitFor(second::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(second.getString(R.string.login_expired), ShadowToast.getTextOfLatestToast());
    }

    private static EditText field(EditInfoActivity activity, int row) {
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts the visible children, header views included, so the row is offset by
        // the header count. The tests use row 0 for the name, 2 for the birthday, 3 for education,
        // 4 for the school and 5 for the occupation.
        return list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.info);
    }

    /** A finger's tap at (x, y) in the view, handed on to the child there as the screen does. */
    private static void tapAt(View view, float x, float y) {
        // A down and an up at the same time and point. The ViewGroup sends the down to the child
        // under (x, y) and the up to that same child, which then sees a click.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_UP at (0, 0) to the view itself; the tests rely on this to open the
        // field's picker dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Picks a row of the latest list dialog (the support library's AlertDialog). */
    private static void chooseItem(int which) {
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Fires the list's item-click listener with which as both the position and the id; no row
        // view is passed.
        items.performItemClick(null, which, which);
    }

    @Test
    public void aSecondEducationChoiceReplacesTheFirstInItsRow() {
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class).setup().get();

        // Chooses education twice in the same row (items 1 and then 4); the field must show only
        // educationNames[4].
        tap(field(activity, 3));
        chooseItem(1);
        tap(field(activity, 3));
        chooseItem(4);
        assertEquals(EditInfoActivity.educationNames[4], field(activity, 3).getText().toString());
    }

    @Test
    public void profileEditsAndACroppedAvatarAreSavedToTheServer() throws Exception {
        StubServer.addMailAccount("carol@mail.example", "pw");
        waitFor(LoginTest.mailLogin("carol@mail.example", "pw")::isFinishing);
        EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class).setup().get();

        field(activity, 0).setText("Carol");
        activity.findViewById(R.id.female).performClick();
        // The date picker counts months from zero, so updateDate(1990, 6, 3) is saved as
        // birthMonth "7", as asserted below.
        tap(field(activity, 2));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 6, 3);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(field(activity, 3));
        // Education item 4 is read back from the server as educationCode "5", and the female
        // button as genderCode "2".
        chooseItem(4);
        field(activity, 4).setText("River School");
        field(activity, 5).setText("Teacher");

        // The avatar: from the gallery, through the crop screen.
        activity.findViewById(R.id.img_avatar).performClick();
        // Item 1 of the avatar dialog starts the gallery request, whose result is answered below.
        chooseItem(1);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // An 8x8 RGB JPEG written to the cache directory serves as the picked photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ShadowActivity screen = shadowOf(activity);
        // Answers the gallery request with the photo's file URI; in response, the activity starts
        // the crop screen for a result.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen's own result code and intent are handed back as the answer to the crop
        // request.
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        activity.findViewById(R.id.action_save).performClick();
        waitFor(activity::isFinishing);

        // The profile is loaded back through the listener. onError does nothing, so a failed load
        // leaves loaded[0] null and the wait below never sees it set.
        BaseProfile[] loaded = new BaseProfile[1];
        YDProfileManager.getInstance(activity).update(new YDLoginManager.NetworkListener<BaseProfile>() {
            @Override
            public void onError(LoginException e) {
            }

            @Override
            public void onSuccess(BaseProfile result) {
                loaded[0] = result;
            }
        });
        waitFor(() -> loaded[0] != null);
        BaseProfile p = loaded[0];
        assertEquals(java.util.Arrays.asList("Carol", "2", "1990", "7", "3", "5", "River School", "Teacher"),
                java.util.Arrays.asList(p.nickname, p.genderCode, p.birthYear, p.birthMonth, p.birthDay, p.educationCode,
                        p.school, p.occupation));
        // The saved avatar URL must serve a readable image, which shows the cropped photo was
        // uploaded.
        assertNotNull(ImageIO.read(new URL(p.avatar)));

        // A second edit keeps the name and changes the gender.
        EditInfoActivity again = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        again.findViewById(R.id.male).performClick();
        again.findViewById(R.id.action_save).performClick();
        waitFor(again::isFinishing);
    }
}
