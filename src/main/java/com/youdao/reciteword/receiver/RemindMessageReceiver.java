/*
 * On each reminder broadcast, shows the study-reminder notification first, then calls
 * ReminderAlarms.scheduleReminder with the application context.
 */
package com.youdao.reciteword.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youdao.reciteword.core.reminder.ReminderAlarms;
import com.youdao.reciteword.base.notification.NotificationHelper;

/**
 * @description: 学习提醒
 */


public class RemindMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.getInstance().showReminderNotification(context);
        ReminderAlarms.scheduleReminder(context.getApplicationContext());
    }
}
