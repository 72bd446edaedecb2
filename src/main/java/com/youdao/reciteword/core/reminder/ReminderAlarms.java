/*
 * Schedules and cancels one daily reminder broadcast to RemindMessageReceiver through
 * AlarmManager. Both methods build the PendingIntent with the same request code and intent target,
 * so they refer to the same pending alarm, and scheduling always cancels first. The reminder time
 * is read as "hour:minute" from PreferenceClient.remindTime and set for its next occurrence, today
 * or tomorrow.
 */
package com.youdao.reciteword.core.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.receiver.RemindMessageReceiver;

import java.util.Calendar;

public class ReminderAlarms {

    public static void cancelReminder(Context context) {
        // Request code 12223 must match the one in scheduleReminder, or the cancel would not find
        // the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12223,
            new Intent(context, RemindMessageReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pendingIntent);
        }
    }

    public static void scheduleReminder(Context context) {
        // Cancelling first leaves at most one pending reminder.
        cancelReminder(context);
        String timeStr = PreferenceClient.remindTime.get();
        // The stored time must have the form "hour:minute", such as "08:05", giving hour 8 and
        // minute 5; any other form makes the split or parse throw.
        String[] time = timeStr.split(":");
        int hourOfDay = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // if today's reminder time has already passed, schedule it for tomorrow
        if (calendar.get(Calendar.HOUR_OF_DAY) > hourOfDay ||
            (calendar.get(Calendar.HOUR_OF_DAY) == hourOfDay
                && calendar.get(Calendar.MINUTE) >= minute)) {
            // Adding 86,400,000 ms moves the date one day ahead; at 21:30 with a 21:00 reminder,
            // the minute test 30 >= 0 picks tomorrow at 21:00.
            calendar.setTimeInMillis(System.currentTimeMillis() + (1 * 24 * 60 * 60 * 1000));
        }
        // Hour, minute and second are set after the day is chosen, so only the date comes from the
        // shift above.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12223,
            new Intent(context, RemindMessageReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        if (am != null) {
            // From API 19 on, set() may be delivered late as the system batches alarms, so
            // setExact is used to fire on time.
            if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
