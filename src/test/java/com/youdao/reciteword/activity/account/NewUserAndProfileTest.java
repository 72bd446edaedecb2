package com.youdao.reciteword.activity.account;

import static com.youdao.reciteword.activity.account.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.reciteword.R;
import com.youdao.reciteword.account.ui.NewUserStart2Activity;
import com.youdao.reciteword.account.ui.NewUserStart3Activity;
import com.youdao.reciteword.account.ui.NewUserStartActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.learning2.LearningBookManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The new user's start (J3), session expiry on its way (J7), and the profile's edits (J6), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewUserAndProfileTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        LoginTest.forgetAccount();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Gender, then status: the start's first screen hands them on to the second. */
    private static NewUserStart2Activity chooseGenderAndStatus() {
        NewUserStartActivity start = Robolectric.buildActivity(NewUserStartActivity.class).setup().get();
        idle(3000);
        RecyclerView list = start.findViewById(R.id.new_user_recycler_view);
        row(list, 1).findViewById(R.id.frame_0_item).performClick();
        idle(1000);
        row(list, 2).findViewById(R.id.frame_1_item).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(NewUserStart2Activity.class, next).setup().get();
    }

    @Test
    public void newUserChoosesGenderStatusProfessionAndARecommendedBookThenLearnsIt() throws Exception {
        NewUserStart2Activity second = chooseGenderAndStatus();
        assertEquals("0", PreferenceClient.userGender.get());
        assertEquals("大学生", PreferenceClient.userStatus.get());
        ((ViewGroup) second.findViewById(R.id.new_user_sub_layout)).getChildAt(3).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals("考研", PreferenceClient.userProfession.get());

        ActivityController<NewUserStart3Activity> third = Robolectric.buildActivity(NewUserStart3Activity.class,
                shadowOf(second).getNextStartedActivity()).setup();
        RecyclerView books = third.get().findViewById(R.id.new_user_book_list);
        waitFor(() -> {
            idle(600);
            return books.getAdapter().getItemCount() > 1;
        });
        row(books, 0).performClick();
        third.get().findViewById(R.id.btn_new_user_confirm).performClick();
        waitFor(() -> shadowOf(third.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(third.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LearningBookManager.getInstance().getCurrentBook() != null);
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        StubServer.addMailAccount("bob@mail.example", "pw");
        waitFor(LoginTest.mailLogin("bob@mail.example", "pw")::isFinishing);
        NewUserStart2Activity second = chooseGenderAndStatus();
        StubServer.expireSessions();
        ((ViewGroup) second.findViewById(R.id.new_user_sub_layout)).getChildAt(1).performClick();
        waitFor(second::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(second.getString(R.string.login_expired), ShadowToast.getTextOfLatestToast());
    }
}
