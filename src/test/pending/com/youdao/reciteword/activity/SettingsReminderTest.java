package com.youdao.reciteword.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.receiver.RemindMessageReceiver;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTimePickerDialog;

/** J31 settings and J32 the daily reminder. Held in src/test/pending until home/ui/MainActivity (NotificationHelper opens it) is in the build; passed with a stand-in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsReminderTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aToggleIsStoredForTheLearnAndTestScreens() {
        boolean before = PreferenceClient.phoneAutoPlay.getBoolean();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.cb_phone_auto_play).performClick();
        assertEquals(!before, PreferenceClient.phoneAutoPlay.getBoolean());
    }

    @Test
    public void turningTheReminderOnAndPickingATimeSchedulesTheAlarmAtThatTime() {
        PreferenceClient.reviewRemind.setBoolean(false);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.cb_reviewRemindCheckBox).performClick();
        assertTrue(PreferenceClient.reviewRemind.getBoolean());
        assertNotNull(alarms().getNextScheduledAlarm());

        activity.findViewById(R.id.cb_remindTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.onClick(picker, TimePickerDialog.BUTTON_POSITIVE);
        assertEquals("07:05", PreferenceClient.remindTime.getString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        activity.findViewById(R.id.cb_reviewRemindCheckBox).performClick();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theAlarmShowsTheNotificationAndReArms() {
        PreferenceClient.remindTime.setString("20:30");
        Context context = RuntimeEnvironment.getApplication();
        new RemindMessageReceiver().onReceive(context, new Intent());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertNotNull(alarms().getNextScheduledAlarm());
    }
}
