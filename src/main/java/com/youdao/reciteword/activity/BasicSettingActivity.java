/*
 * Shows a settings screen that loads stored preferences into its rows when it starts and writes
 * them back when a row is tapped. The auto-play and reminder rows toggle their switch in place.
 * The accent and word-count rows open a list dialog, kept in the shared `dialog` field so the item
 * listener can save the choice, refresh the label and dismiss it. The reminder-time row opens a
 * time picker whose listener stores the time as "HH:mm" and reschedules the daily alarm when
 * reminders are on. Toggle, accent, word-count and time changes are each reported to Stats under a
 * "type" key.
 */
package com.youdao.reciteword.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.file.FileCacheUtil;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.alarm.AlarmClient;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtil;

import java.util.HashMap;

public class BasicSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar_back)
    private View toolbarBack;
    @ViewId(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewId(R.id.auto_play_layout)
    private View autoPlayLayout;
    @ViewId(R.id.phone_accent_layout)
    private View phoneAccentLayout;
    @ViewId(R.id.review_remind_layout)
    private View reviewRemindLayout;
    @ViewId(R.id.remind_time_layout)
    private View remindTimeLayout;
    @ViewId(R.id.word_num_layout)
    private View wordNumLayout;
    @ViewId(R.id.clean_cache_layout)
    private View cleanCacheLayout;
    @ViewId(R.id.phone_accent_txt)
    private TextView phoneAccentTxt;
    @ViewId(R.id.word_num_txt)
    private TextView wordNumTxt;
    @ViewId(R.id.remind_time_txt)
    private TextView remindTimeTxt;
    @ViewId(R.id.clean_cache_txt)
    TextView cleanCacheTxt;

    @ViewId(R.id.switch_auto_phone_play)
    private SwitchCompat autoPlaySwitch;
    @ViewId(R.id.switch_review_remind)
    private SwitchCompat reviewRemindSwitch;
    AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_setting;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText(getString(R.string.basic_settings_title));
        wordNumTxt.setText(PreferenceClient.groupNum.getInt() + "");
        remindTimeTxt.setText(PreferenceClient.remindTime.getString());
        phoneAccentTxt.setText(PreferenceClient.phoneAccentEN.getBoolean() ? getString(R.string.accent_EN) : getString(R.string.accent_US));
        // The cache size is divided by 1000 with integer division, so a result of 2500 from
        // getSize is shown as "2 kb".
        cleanCacheTxt.setText(String.format("%d kb", FileCacheUtil.getSize(WordApplication.getInstance().getExternalCacheDir()) / 1000L));
        autoPlaySwitch.setChecked(PreferenceClient.phoneAutoPlay.getBoolean());
        reviewRemindSwitch.setChecked(PreferenceClient.reviewRemind.getBoolean());
    }

    @Override
    protected void initListeners() {
        toolbarBack.setOnClickListener(this);
        autoPlayLayout.setOnClickListener(this);
        phoneAccentLayout.setOnClickListener(this);
        reviewRemindLayout.setOnClickListener(this);
        remindTimeLayout.setOnClickListener(this);
        wordNumLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // One map is built per click but only the two switch cases fill it, each with a single
        // "type" entry.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.auto_play_layout:
                // The switch is toggled first so isChecked() already returns the new state when it
                // is persisted and tracked; tapping anywhere on the row counts.
                autoPlaySwitch.toggle();
                PreferenceClient.phoneAutoPlay.setBoolean(autoPlaySwitch.isChecked());
                stringStringHashMap.put("type", autoPlaySwitch.isChecked() ? "on" : "off");
                Stats.trackAction("switch_voice", stringStringHashMap);
                break;
            case R.id.phone_accent_layout:
                // The dialog is stored in the field because accentListener dismisses it through
                // that reference; show() returns the dialog before any item can be picked.
                dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(getString(R.string.basic_settings_play_accent))
                        .setItems(R.array.accent_choice, accentListener).show();
                break;
            case R.id.review_remind_layout:
                reviewRemindSwitch.toggle();
                PreferenceClient.reviewRemind.setBoolean(reviewRemindSwitch.isChecked());
                stringStringHashMap.put("type", reviewRemindSwitch.isChecked() ? "on" : "off");
                Stats.trackAction("review_remind", stringStringHashMap);
                break;
            case R.id.remind_time_layout:
                // The stored value must have two ":"-separated integer parts, as
                // remindTimeListener writes it, so "08:30" opens the picker at 8 and 30.
                String[] remindTime = PreferenceClient.remindTime.getString().split(":");
                int hourOfDay = Integer.parseInt(remindTime[0]);
                int min = Integer.parseInt(remindTime[1]);
                // The final true requests a 24-hour picker, matching the 0–23 hours saved by
                // remindTimeListener.
                new TimePickerDialog(context, remindTimeListener, hourOfDay, min, true).show();
                break;
            case R.id.word_num_layout:
                dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(getString(R.string.basic_settings_word_num))
                        .setItems(R.array.word_num_choice, wordNumListener).show();
                break;
            case R.id.clean_cache_layout:
                // The toast appears before the clear runs, and the label is then recomputed from
                // the directory, so it shows whatever size remains afterwards.
                ToastUtil.show(R.string.clean_cache_succ);
                FileCacheUtil.clear(WordApplication.getInstance().getExternalCacheDir());
                cleanCacheTxt.setText(String.format("%d kb", FileCacheUtil.getSize(WordApplication.getInstance().getExternalCacheDir()) / 1000L));
                break;


        }
    }

    private DialogInterface.OnClickListener wordNumListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            String[] wordNumArray = context.getResources().getStringArray(R.array.word_num_choice);
            PreferenceClient.groupNum.setInt(Integer.valueOf(wordNumArray[i]));
            wordNumTxt.setText(PreferenceClient.groupNum.getInt() + "");
            HashMap<String, String> map = new HashMap<>();
            map.put("type", PreferenceClient.groupNum.getInt() + "");
            Stats.trackAction("change_wordnumber", map);
            dialog.dismiss();
        }
    };

    private TimePickerDialog.OnTimeSetListener remindTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Both parts are zero-padded to two digits, e.g. hour 7 and minute 5 become "07:05",
            // which the split in onClick parses again.
            String min = "";
            String hour = "";
            if (minute < 10) {
                min = "0" + minute;
            } else {
                min = minute + "";
            }
            if (hourOfDay < 10) {
                hour = "0" + hourOfDay;
            } else {
                hour = hourOfDay + "";
            }
            PreferenceClient.remindTime.setString(String.format("%s:%s", hour, min));
            remindTimeTxt.setText(PreferenceClient.remindTime.getString());
            HashMap<String, String> map = new HashMap<>();
            map.put("type", PreferenceClient.remindTime.getString());
            Stats.trackAction("review_remind_time", map);
            // The alarm is rescheduled only while reminders are enabled; with reminders off, the
            // new time is just stored.
            if (PreferenceClient.reviewRemind.getBoolean()) {
                AlarmClient.scheduleAlarm(context, AlarmClient.AlarmTpye.ALARM_DAILY, hourOfDay, minute, 12223,
                        "", 3);
            }
        }
    };

    private DialogInterface.OnClickListener accentListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Item 0 stores US (phoneAccentEN false) and item 1 stores EN, so accent_choice must
            // list them in that order; any other index leaves the preference as it was.
            switch (which) {
                case 0:
                    PreferenceClient.phoneAccentEN.setBoolean(false);
                    break;
                case 1:
                    PreferenceClient.phoneAccentEN.setBoolean(true);
            }
            phoneAccentTxt.setText(PreferenceClient.phoneAccentEN.getBoolean() ? getString(R.string.accent_EN) : getString(R.string.accent_US));

            HashMap<String, String> map = new HashMap<>();
            map.put("type", PreferenceClient.phoneAccentEN.getBoolean() ? "ee" : "ue");
            Stats.trackAction("choose_voice", map);
            dialog.dismiss();
        }
    };

}
