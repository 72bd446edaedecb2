/*
 * Tests that SettingsActivity writes its choices into PreferenceClient and drives the daily
 * reminder through AlarmManager, and that RemindMessageReceiver posts the reminder notification
 * and schedules the next one. No server is involved. Each test sets the preferences it relies on
 * before building the screen, and alarms are read back through the AlarmManager shadow.
 */
package com.youdao.reciteword.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.receiver.RemindMessageReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

/** Settings and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The shadow exposes the next scheduled alarm; null means none is set.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void togglesAndTheGroupSizeAreStoredForTheLearnAndTestScreens() {
        // The current value is read first, so the test holds whichever way the toggle starts; one
        // click must flip it.
        boolean autoPlay = PreferenceClient.phoneAutoPlay.getBoolean();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.cb_phone_auto_play).performClick();
        assertEquals(!autoPlay, PreferenceClient.phoneAutoPlay.getBoolean());

        activity.findViewById(R.id.cb_groupNum).performClick();
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's second entry, at position 1, stands for a group size of 10.
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        assertEquals(10, PreferenceClient.groupNum.getInt());
    }

    @Test
    public void theLastQuestionTypeCannotBeTurnedOff() {
        // All other question types are switched off, leaving showCn as the only one on.
        for (PreferenceClient type : new PreferenceClient[]{PreferenceClient.questShowEn, PreferenceClient.questShowExam,
                PreferenceClient.questShowPic, PreferenceClient.questVocalSpell, PreferenceClient.questCnexpSpell,
                PreferenceClient.questVocalCnexp, PreferenceClient.questVocalEnexp}) {
            type.setBoolean(false);
        }
        PreferenceClient.questShowCn.setBoolean(true);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.cb_showCn).performClick();
        AlertDialog keepOne = (AlertDialog) ShadowDialog.getLatestDialog();
        // Turning off the last type brings up a dialog. Pressing its positive button and running
        // posted work must still leave showCn on.
        keepOne.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceClient.questShowCn.getBoolean());
    }

    @Test
    public void clearingTheCacheDeletesItsFilesAndThePicturePathsIntoIt() throws Exception {
        File picture = new File(StorageUtils.getCacheDir(), "pic/apple.jpg");
        picture.getParentFile().mkdirs();
        // A 100-byte file under the app cache, with a word below pointing at it. Clearing must
        // remove both the file and the stored path.
        Files.write(picture.toPath(), new byte[100]);
        NormalWord word = new NormalWord();
        word.setBid("DAILY_1");
        word.setWordHead("apple");
        word.setPicCachePath(picture.getPath());
        NormalWordHelper.getInstance().insertInTx(Collections.singletonList(word));

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.cb_clearCache).performClick();
        assertFalse(picture.exists());
        assertTrue(NormalWordHelper.getInstance().queryAllPicWords().isEmpty());
    }

    @Test
    public void turningTheReminderOnAndPickingATimeSchedulesTheAlarmAtThatTime() {
        // The reminder starts off, so one click turns it on and schedules an alarm at once.
        PreferenceClient.reviewRemind.setBoolean(false);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.cb_reviewRemindCheckBox).performClick();
        assertTrue(PreferenceClient.reviewRemind.getBoolean());
        assertNotNull(alarms().getNextScheduledAlarm());

        activity.findViewById(R.id.cb_remindTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        // updateTime sets 7:05 and onClick stands in for OK; the time is stored zero-padded as
        // "07:05".
        picker.updateTime(7, 5);
        picker.onClick(picker, TimePickerDialog.BUTTON_POSITIVE);
        assertEquals("07:05", PreferenceClient.remindTime.getString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The alarm is the next 07:05 after now, later today or tomorrow, so it is always in the
        // future.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        activity.findViewById(R.id.cb_reviewRemindCheckBox).performClick();
        // Turning the reminder off cancels the alarm, leaving none scheduled.
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theAlarmShowsTheNotificationThatOpensTheMainScreenAndReArms() {
        PreferenceClient.remindTime.setString("20:30");
        // The receiver is called directly, as the alarm would call it, with the time set to 20:30.
        new RemindMessageReceiver().onReceive(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The notification's PendingIntent keeps the Intent it launches, which must open
        // MainActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        // After showing the notification the receiver schedules the next reminder for hour 20.
        at.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
    }
}
