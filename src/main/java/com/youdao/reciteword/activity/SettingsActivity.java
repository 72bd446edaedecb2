/*
 * Settings screen that copies PreferenceClient values into SettingItemView rows and writes each
 * user change straight back to those preferences, logging most changes through Stats. initViews
 * paints every row from stored values, and onAfterInit then routes all row clicks into the single
 * onClick switch. Question-type toggles share one path that falls back to a non-cancelable dialog
 * when no type is left on. The reminder switch and the reminder time schedule or cancel alarms,
 * and the cache row deletes the cache directory and the stored picture paths. A change flag raises
 * one toast when the screen is destroyed.
 */
package com.youdao.reciteword.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.file.FileHelper;
import com.youdao.reciteword.core.reminder.ReminderAlarms;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.view.SettingItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.cb_showCn)
    private SettingItemView questCnItem;//显示中文
    @ViewId(R.id.cb_showEn)
    private SettingItemView questEnItem;//显示英文
    @ViewId(R.id.cb_showExample)
    private SettingItemView questExamItem;//显示例句
    @ViewId(R.id.cb_showPic)
    private SettingItemView questPicItem;//显示图片
    @ViewId(R.id.cb_vocalSpell)
    private SettingItemView questVocalSpellItem;//听声拼词
    @ViewId(R.id.cb_cnnexpSpell)
    private SettingItemView questCnexpSpellItem;//中文例句填词
    @ViewId(R.id.cb_vocalCnexp)
    private SettingItemView questVocalCnexpItem;//听音选中文例句
    @ViewId(R.id.cb_vocalEnexp)
    private SettingItemView questVocalEnexpItem;//听音选英文例句
    @ViewId(R.id.cb_picMemorize)
    private SettingItemView picMemorizeItem;//图片联想记忆
    @ViewId(R.id.cb_phone_auto_play)
    private SettingItemView phoneAutoPlayItem;//自动朗读
    @ViewId(R.id.cb_play_correct_sound)
    private SettingItemView playCorrectSoundItem;//正确播放音效
    @ViewId(R.id.cb_accent)
    private SettingItemView accentItem;//朗读口音
    @ViewId(R.id.cb_reviewRemindCheckBox)
    private SettingItemView reviewRemindItem;//复习提醒
    @ViewId(R.id.cb_remindTime)
    private SettingItemView remindTimeItem;//提醒时间
    /**
     * Shows the stored group size as its subtitle, refreshed after each pick in the group dialog.
     */
    @ViewId(R.id.cb_groupNum)
    private SettingItemView groupNumItem;
    @ViewId(R.id.cb_clearCache)
    private SettingItemView cacheItem;//清除缓存
    /**
     * Set by question toggles, picture memorising and the group size dialog; onDestroy shows one
     * toast for it and then resets it.
     */
    private boolean hasChanged = false;

    private void updateReviewRemindView() {
        reviewRemindItem.setChecked(PreferenceClient.reviewRemind.getBoolean());
    }

    private void updateRemindTimeView() {
        remindTimeItem.setSubTitle(PreferenceClient.remindTime.getString());
    }

    private void updateGroupNumView() {
        groupNumItem.setSubTitle(String.valueOf(PreferenceClient.groupNum.getInt()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Stats.track(Stats.StatsType.show, "set");
        updateQuestionViews();
        // The remaining row painters each read one preference. updatePicMemorizeView runs after
        // updateQuestionViews, so the picture question row's visibility follows picture memorising
        // whatever its own checked state is.
        updatePhoneAutoPlayView();
        updatePlayCorrectSoundView();
        updateAccentView();
        updatePicMemorizeView();
        updateReviewRemindView();
        updateRemindTimeView();
        updateGroupNumView();
        updateCacheSizeView();
    }

    @Override
    protected void onAfterInit() {
        // Listeners are attached only after initViews has painted every row, so the first tap
        // starts from the stored state.
        questCnItem.setOnClickListener(this);
        questEnItem.setOnClickListener(this);
        questExamItem.setOnClickListener(this);
        questPicItem.setOnClickListener(this);
        questVocalSpellItem.setOnClickListener(this);
        questCnexpSpellItem.setOnClickListener(this);
        questVocalCnexpItem.setOnClickListener(this);
        questVocalEnexpItem.setOnClickListener(this);
        phoneAutoPlayItem.setOnClickListener(this);
        playCorrectSoundItem.setOnClickListener(this);
        accentItem.setOnClickListener(this);
        picMemorizeItem.setOnClickListener(this);
        reviewRemindItem.setOnClickListener(this);
        remindTimeItem.setOnClickListener(this);
        groupNumItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The eight question-type ids share onQuestionToggled, and every other row has its own
        // branch.
        switch (v.getId()) {
            case R.id.cb_showCn:
            case R.id.cb_showEn:
            case R.id.cb_showExample:
            case R.id.cb_showPic:
            case R.id.cb_vocalSpell:
            case R.id.cb_cnnexpSpell:
            case R.id.cb_vocalCnexp:
            case R.id.cb_vocalEnexp:
                onQuestionToggled(v.getId());
                break;

            case R.id.cb_picMemorize:
                hasChanged = true;
                picMemorizeItem.toggle();
                // The preference follows the view's new state, so the stats value and the check
                // below read the value just saved.
                PreferenceClient.picMemorize.setBoolean(picMemorizeItem.isChecked());
                Map<String, String> mapPictures = new HashMap<>();
                mapPictures.put("type", PreferenceClient.picMemorize.getBoolean() ? "on" : "off");
                Stats.trackAction("picture_remember", mapPictures);
                // Turning picture memorising off also unchecks, saves false for and hides the
                // picture question. If that leaves no type on, questShowCn is forced on so one
                // stays enabled. Turning it on only shows the row again, leaving its stored
                // checked state as it is.
                if (!PreferenceClient.picMemorize.getBoolean()) {
                    questPicItem.setChecked(false);
                    PreferenceClient.questShowPic.setBoolean(false);
                    questPicItem.setVisibility(View.GONE);
                    if (!hasAnyQuestionEnabled()) {
                        questCnItem.setChecked(true);
                        PreferenceClient.questShowCn.setBoolean(true);
                    }
                } else {
                    questPicItem.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.cb_phone_auto_play:
                phoneAutoPlayItem.toggle();
                Stats.trackParams(Stats.StatsType.action, "switch_voice", "type", phoneAutoPlayItem.isChecked() ? "on" : "off");
                PreferenceClient.phoneAutoPlay.setBoolean(phoneAutoPlayItem.isChecked());
                break;

            case R.id.cb_play_correct_sound:
                playCorrectSoundItem.toggle();
                Stats.trackParams(Stats.StatsType.action, "switch_play_correct_sound", "type", playCorrectSoundItem.isChecked() ? "on" : "off");
                PreferenceClient.playCorrectSound.setBoolean(playCorrectSoundItem.isChecked());
                break;

            case R.id.cb_accent:
                showAccentDialog();
                break;

            case R.id.cb_reviewRemindCheckBox:
                reviewRemindItem.toggle();
                Stats.trackParams(Stats.StatsType.action, "review_remind", "type", reviewRemindItem.isChecked() ? "on" : "off");
                PreferenceClient.reviewRemind.setBoolean(reviewRemindItem.isChecked());
                // Alarms follow the saved switch: on schedules the reminder and off cancels it,
                // both with this activity as context.
                if (PreferenceClient.reviewRemind.getBoolean()) {
                    ReminderAlarms.scheduleReminder(this);
                } else {
                    ReminderAlarms.cancelReminder(this);
                }
                break;

            case R.id.cb_remindTime:
                // The tap is logged here before the picker opens; the chosen time is logged again
                // under the same event name by timePickerListener.
                Stats.track(Stats.StatsType.action, "review_remind_time");
                showRemindTimePicker();
                break;

            case R.id.cb_groupNum:
                showGroupNumDialog();
                break;

            case R.id.cb_clearCache:
                clearCache();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The toast is shown as the screen goes away, only if something that sets hasChanged
        // happened during this visit.
        if (hasChanged) {
            ToastUtils.showToastInContext(this, R.string.question_type_has_changed);
            hasChanged = false;
        }
        super.onDestroy();
    }

    private void showRemindTimePicker() {
        // The stored time must be two numbers joined by a colon. For example, "07:30" splits into
        // hour 7 and minute 30 for the picker.
        String remind = PreferenceClient.remindTime.getString();
        String[] times = remind.split(":");
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        // The final true opens the picker in 24-hour mode, matching the hour range that is stored.
        new TimePickerDialog(context, timePickerListener, hour, minute, true).show();
    }

    /**
     * %02d pads both parts, so 7 and 5 are saved as "07:05", the same shape showRemindTimePicker
     * parses. The view is refreshed from the saved string, and the alarm is rescheduled only while
     * reminders are on. Otherwise the new time just waits in preferences.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = (view, hourOfDay, minute) -> {
        PreferenceClient.remindTime.setString(String.format("%02d:%02d", hourOfDay,
            minute));
        updateRemindTimeView();
        Map<String, String> map = new HashMap<>();
        map.put("type", PreferenceClient.remindTime.getString());
        Stats.trackAction("review_remind_time", map);
        if (PreferenceClient.reviewRemind.getBoolean()) {
            ReminderAlarms.scheduleReminder(context.getApplicationContext());
        }
    };

    private void updateAccentView() {
        // phoneAccentEN true shows the en_accent label, and false shows the am_accent label.
        accentItem.setSubTitle(getString(PreferenceClient.phoneAccentEN.getBoolean() ? R.string.en_accent : R.string.am_accent));
    }

    private void updateQuestionViews() {
        questCnItem.setChecked(PreferenceClient.questShowCn.getBoolean());
        questEnItem.setChecked(PreferenceClient.questShowEn.getBoolean());
        questExamItem.setChecked(PreferenceClient.questShowExam.getBoolean());
        questPicItem.setChecked(PreferenceClient.questShowPic.getBoolean());
        questVocalSpellItem.setChecked(PreferenceClient.questVocalSpell.getBoolean());
        questCnexpSpellItem.setChecked(PreferenceClient.questCnexpSpell.getBoolean());
        questVocalCnexpItem.setChecked(PreferenceClient.questVocalCnexp.getBoolean());
        questVocalEnexpItem.setChecked(PreferenceClient.questVocalEnexp.getBoolean());
    }

    private void updatePhoneAutoPlayView() {
        phoneAutoPlayItem.setChecked(PreferenceClient.phoneAutoPlay.getBoolean());
    }

    private void updateCacheSizeView() {
        // The size is computed in this call. Formatter.formatFileSize turns the byte count into a
        // short, locale-aware label with a unit.
        long usedCacheSize = FileHelper.computeDirSize(StorageUtils.getCacheDir());
        this.cacheItem.setSubTitle(Formatter.formatFileSize(SettingsActivity.this, usedCacheSize));
    }


    private void updatePlayCorrectSoundView() {
        playCorrectSoundItem.setChecked(PreferenceClient.playCorrectSound.getBoolean());
    }

    private void updatePicMemorizeView() {
        // The picture question row is visible only while picture memorising is on, matching the
        // rule in onClick.
        picMemorizeItem.setChecked(PreferenceClient.picMemorize.getBoolean());
        if (PreferenceClient.picMemorize.getBoolean()) {
            questPicItem.setVisibility(View.VISIBLE);
        } else {
            questPicItem.setVisibility(View.GONE);
        }
    }

    private void clearCache() {
        // The toast is shown before the deletion; the file removal, the database updates and the
        // size refresh all run in this call. Picture paths are cleared after the files so that no
        // word row keeps pointing into the deleted directory.
        ToastUtils.showToast(R.string.clear_cache_toast);
        FileHelper.deleteRecursively(StorageUtils.getCacheDir());
        clearPicCachePaths();
        updateCacheSizeView();
    }

    private void clearPicCachePaths() {
        // Applies the same steps to the three word tables: fetch the rows that have pictures, null
        // their cached path, and write them back with one updateInTx per table. An empty result
        // skips that table's write.
        List<NormalWord> normalWords = NormalWordHelper.getInstance().queryAllPicWords();
        if (!CollectionUtils.isEmpty(normalWords)) {
            for (NormalWord normalWord : normalWords) {
                normalWord.setPicCachePath(null);
            }
            NormalWordHelper.getInstance().updateInTx(normalWords);
        }

        List<ListWord> listWords = ListWordHelper.getInstance().queryAllPicWords();
        if (!CollectionUtils.isEmpty(listWords)) {
            for (ListWord listWord : listWords) {
                listWord.setPicCachePath(null);
            }
            ListWordHelper.getInstance().updateInTx(listWords);
        }

        List<DictWord> dictWords = DictWordHelper.getInstance().queryAllPicWords();
        if (!CollectionUtils.isEmpty(dictWords)) {
            for (DictWord dictWord : dictWords) {
                dictWord.setPicCachePath(null);
            }
            DictWordHelper.getInstance().updateInTx(dictWords);
        }
    }

    private void showGroupNumDialog() {
        // hasChanged is set when the dialog opens, before any choice is made.
        hasChanged = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogThemeDarkColors);
        builder.setTitle(R.string.dialog_group_num_title);
        builder.setItems(R.array.group_num, (dialog, position) -> {
            // position indexes the same array the dialog lists, and the label is parsed as the
            // group size. Every entry of group_num must therefore be an integer string, for
            // example "20" stored as 20.
            String[] nums = context.getResources().getStringArray(R.array.group_num);
            PreferenceClient.groupNum.setInt(Integer.valueOf(nums[position]));
            Stats.trackParams(Stats.StatsType.action, "change_wordnumber", "type", nums[position]);
            updateGroupNumView();
        });
        builder.show();
    }

    private void onQuestionToggled(int id) {
        // The tapped type is toggled and saved first; the check then reads the saved preferences.
        // If none is left on, the non-cancelable dialog's only button turns that same type back
        // on. Example: with only questShowCn on, tapping it saves false, the count is 0, and
        // confirming restores true.
        hasChanged = true;
        setQuestionState(id, false);
        if (!hasAnyQuestionEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.keep_one_nomore);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.complete, (dialog, which) -> setQuestionState(id, true));
            builder.show();
        }
    }

    /**
     * Counts the eight stored question flags and returns whether the count is above zero. It reads
     * preferences rather than views, so callers must save a change before asking.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean hasAnyQuestionEnabled() {
      int count = 0;
      if (PreferenceClient.questShowCn.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questShowEn.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questShowExam.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questShowPic.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questVocalSpell.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questCnexpSpell.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questVocalCnexp.getBoolean()) {
        count++;
      }
      if (PreferenceClient.questVocalEnexp.getBoolean()) {
        count++;
      }
      return count > 0;
    }


    private void setQuestionState(int id, boolean state) {
        // With state true, the row and its preference are forced on and no stats are sent; this is
        // the restore path. With state false, the row is toggled from the view, the result is
        // saved, and the new type and an index label go into the map.
        Map<String, String> map = new HashMap<>();
        switch (id) {
            case R.id.cb_showCn:
                if (state) {
                    questCnItem.setChecked(true);
                    PreferenceClient.questShowCn.setBoolean(true);
                } else {
                    questCnItem.toggle();
                    PreferenceClient.questShowCn.setBoolean(questCnItem.isChecked());
                    map.put("type", PreferenceClient.questShowCn.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.chinese_chosen));
                }
                break;

            case R.id.cb_cnnexpSpell:
                if (state) {
                    questCnexpSpellItem.setChecked(true);
                    PreferenceClient.questCnexpSpell.setBoolean(true);
                } else {
                    questCnexpSpellItem.toggle();
                    PreferenceClient.questCnexpSpell.setBoolean(questCnexpSpellItem.isChecked());
                    map.put("type", PreferenceClient.questCnexpSpell.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.chinese_words));
                }
                break;

            case R.id.cb_showEn:
                if (state) {
                    questEnItem.setChecked(true);
                    PreferenceClient.questShowEn.setBoolean(true);
                } else {
                    questEnItem.toggle();
                    PreferenceClient.questShowEn.setBoolean(questEnItem.isChecked());
                    map.put("type", PreferenceClient.questShowEn.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.english_words));
                }
                break;

            case R.id.cb_showExample:
                if (state) {
                    questExamItem.setChecked(true);
                    PreferenceClient.questShowExam.setBoolean(true);
                } else {
                    questExamItem.toggle();
                    PreferenceClient.questShowExam.setBoolean(questExamItem.isChecked());
                    map.put("type", PreferenceClient.questShowExam.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.sentences));
                }
                break;

            case R.id.cb_showPic:
                if (state) {
                    questPicItem.setChecked(true);
                    PreferenceClient.questShowPic.setBoolean(true);
                } else {
                    questPicItem.toggle();
                    PreferenceClient.questShowPic.setBoolean(questPicItem.isChecked());
                    map.put("type", PreferenceClient.questShowPic.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.image_loading));
                }
                break;

            case R.id.cb_vocalCnexp:
                if (state) {
                    questVocalCnexpItem.setChecked(true);
                    PreferenceClient.questVocalCnexp.setBoolean(true);
                } else {
                    questVocalCnexpItem.toggle();
                    PreferenceClient.questVocalCnexp.setBoolean(questVocalCnexpItem.isChecked());
                    map.put("type", PreferenceClient.questVocalCnexp.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.sound_for_chinese));
                }
                break;

            case R.id.cb_vocalEnexp:
                if (state) {
                    questVocalEnexpItem.setChecked(true);
                    PreferenceClient.questVocalEnexp.setBoolean(true);
                } else {
                    questVocalEnexpItem.toggle();
                    PreferenceClient.questVocalEnexp.setBoolean(questVocalEnexpItem.isChecked());
                    map.put("type", PreferenceClient.questVocalEnexp.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.sonud_for_english));
                }
                break;

            case R.id.cb_vocalSpell:
                if (state) {
                    questVocalSpellItem.setChecked(true);
                    PreferenceClient.questVocalSpell.setBoolean(true);
                } else {
                    questVocalSpellItem.toggle();
                    PreferenceClient.questVocalSpell.setBoolean(questVocalSpellItem.isChecked());
                    map.put("type", PreferenceClient.questVocalSpell.getBoolean() ? "on" : "off");
                    map.put("index", getString(R.string.sound_for_word));
                }
                break;
            default:
                break;
        }
        // The map stays empty on the restore path and for unknown ids, so only user toggles reach
        // Stats.
        if (map.size() > 0) {
            Stats.trackAction("choose_question_type", map);
        }
    }

    private void showAccentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogThemeDarkColors);
        builder.setTitle(R.string.choose_accent);
        builder.setItems(R.array.group_accent, (dialog, position) -> {
            // List position 0 stores false (am_accent label, stats value "ae"); any other position
            // stores true (en_accent label, "ee").
            boolean PhoneAccentEN = (position != 0);
            PreferenceClient.phoneAccentEN.setBoolean(PhoneAccentEN);
            Stats.trackParams(Stats.StatsType.action,
                "choose_voice", "type", PhoneAccentEN ? "ee" : "ae");
            updateAccentView();
        });
        builder.show();
    }

}
