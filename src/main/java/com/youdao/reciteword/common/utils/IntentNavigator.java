/*
 * Central set of static helpers that each build an Intent for one screen of the app and start it,
 * adding extras where the target screen needs them. Most helpers take a Context and call
 * startActivity; the ones that need a result or a custom transition take an Activity. Several
 * pages go through WebviewActivity, which receives its page under the "url" extra and, where one
 * is given, a "title" extra. Android requires FLAG_ACTIVITY_NEW_TASK when starting from a
 * non-Activity context, and only openLogin sets it.
 */
package com.youdao.reciteword.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.AboutActivity;
import com.youdao.reciteword.activity.AddWordActivity;
import com.youdao.reciteword.activity.CameraActivity;
import com.youdao.reciteword.activity.ChooseBookActivity;
import com.youdao.reciteword.activity.DiaryActivity;
import com.youdao.reciteword.activity.DictListActivity;
import com.youdao.reciteword.activity.EditListActivity;
import com.youdao.reciteword.activity.FeedbackActivity;
import com.youdao.reciteword.activity.GuideActivity;
import com.youdao.reciteword.activity.ListBookImportActivity;
import com.youdao.reciteword.activity.ListBookPreviewActivity;
import com.youdao.reciteword.activity.MyBookListActivity;
import com.youdao.reciteword.activity.SatisfactionActivity;
import com.youdao.reciteword.activity.SettingsActivity;
import com.youdao.reciteword.activity.ThanksActivity;
import com.youdao.reciteword.activity.WebviewActivity;
import com.youdao.reciteword.activity.account.EditInfoActivity;
import com.youdao.reciteword.activity.account.LoginActivity;
import com.youdao.reciteword.activity.account.NeteaseLoginActivity;
import com.youdao.reciteword.exam.ui.ExamRankActivity;
import com.youdao.reciteword.home.ui.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 跳转统一管理
 */
public class IntentNavigator {

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    public static void openNeteaseLogin(Activity activity) {
        Intent intent = new Intent(activity, NeteaseLoginActivity.class);
        // The result returns to activity.onActivityResult with request code 402, so the handling
        // code must check for that same value.
        activity.startActivityForResult(intent, 402);
    }

    public static void openChooseBook(Context context) {
        Intent intent = new Intent(context, ChooseBookActivity.class);
        context.startActivity(intent);
    }

    public static void openDiary(Context context){
        Intent intent = new Intent(context, DiaryActivity.class);
        context.startActivity(intent);
    }

    public static void openDictList(Context context) {
        Intent intent = new Intent(context, DictListActivity.class);
        context.startActivity(intent);
    }

    public static void openEditInfo(Context context) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        context.startActivity(intent);
    }

    public static void openExamRank(Context context) {
        Intent intent = new Intent(context, ExamRankActivity.class);
        context.startActivity(intent);
    }

    public static void openFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public static void openGuide(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    public static void openHelp(Context context) {
        // Logs an action event through Stats.track before the screen opens.
        Stats.track(Stats.StatsType.action, "click_help");
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", context.getString(R.string.help_question));
        intent.putExtra("url", "https://static-https.example/dict/market/recite_word_help/index.html");
        context.startActivity(intent);
    }

    public static void openProtocol(Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", context.getString(R.string.protocol_title));
        intent.putExtra("url", "http://static.example/dict/market/recite_word_share/protocol.html#/");
        context.startActivity(intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK removes every activity in the task before login starts, leaving login as the
        // only screen; Android applies CLEAR_TASK only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Passing zero for both animations switches off the transition; only an Activity has
        // overridePendingTransition, so other contexts skip it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void openMarket(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Built from this app's own package name, so the store opens this app's page.
        String marketUri = "market://details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUri));
        // resolveActivity returns null when no installed app handles the market scheme; without
        // this check startActivity would throw ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        } else {
            // Shows a toast instead when no store app can take the intent.
            ToastUtils.showToastText("没有应用市场");
        }
    }

    public static void openMyBookList(Context context) {
        Intent intent = new Intent(context, MyBookListActivity.class);
        context.startActivity(intent);
    }

    public static void openSatisfaction(Context context) {
        Intent intent = new Intent(context, SatisfactionActivity.class);
        context.startActivity(intent);
    }

    public static void openThanks(Context context) {
        Intent intent = new Intent(context, ThanksActivity.class);
        context.startActivity(intent);
    }

    public static void openDictDefinition(Context context, String word) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", "词典释义");
        // URL-encodes the word so spaces and symbols survive in the query; for example "ice cream"
        // becomes "ice+cream" and "a&b" becomes "a%26b".
        try {
            intent.putExtra("url", "https://dictionary.example/recite/words/#!/dict/engchn?le=eng&q="
                    + URLEncoder.encode(word, "UTF-8"));
        }catch (UnsupportedEncodingException e){
            intent.putExtra("url","https://dictionary.example/recite/words/#!/dict/engchn?le=eng&q="
                    + word);
        }
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void openWebUrl(Context context, String url){
        Intent intent = new Intent(context, WebviewActivity.class);
        // No title extra is passed here, unlike in openHelp and openProtocol.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openAddWord(Activity activity, int requestCode, String currentWords){
        Intent intent = new Intent(activity, AddWordActivity.class);
        // The words travel under current_words; the result comes back through
        // activity.onActivityResult with the caller's requestCode.
        intent.putExtra("current_words", currentWords);
        activity.startActivityForResult(intent, requestCode);
        // Called right after starting, as Android requires, so the custom enter and exit
        // animations apply to this transition.
        activity.overridePendingTransition(R.anim.push_bottom_in,R.anim.push_none);
    }

    public static void openCamera(Activity activity){
        Intent intent = new Intent(activity, CameraActivity.class);
        // Started without a request code, so nothing comes back to the caller's onActivityResult.
        activity.startActivity(intent);
    }

    /**
     * Carries a whole list book draft to the preview screen; all six values travel as extras, with
     * the words as one String.
     */
    public static void openListBookPreview(Context context,
                                           String title,
                                           String intro,
                                           String tags,
                                           String cover,
                                           String words,
                                           int listImportType){
        Intent intent = new Intent(context, ListBookPreviewActivity.class);
        intent.putExtra("listbook_title", title);
        intent.putExtra("listbook_intro", intro);
        intent.putExtra("listbook_tags", tags);
        intent.putExtra("listbook_cover", cover);
        intent.putExtra("listbook_words", words);
        // list_import_type is the same key that both openListBookImport helpers use.
        intent.putExtra("list_import_type", listImportType);
        context.startActivity(intent);
    }

    public static void openListBookImport(Context context, int listImportType){
        Intent intent = new Intent(context, ListBookImportActivity.class);
        intent.putExtra("list_import_type", listImportType);
        context.startActivity(intent);
    }

    public static void openListBookImportWithResult(Context context, int listImportType, String result){
        Intent intent = new Intent(context, ListBookImportActivity.class);
        intent.putExtra("list_import_type", listImportType);
        // Same as openListBookImport, plus result under the recog_result key.
        intent.putExtra("recog_result", result);
        context.startActivity(intent);
    }

    public static void openEditList(Activity activity, String currentWords, int requestCode){
        Intent intent = new Intent(activity, EditListActivity.class);
        // Unlike openAddWord, the words go under the generic data key and no transition is
        // overridden.
        intent.putExtra("data", currentWords);
        activity.startActivityForResult(intent, requestCode);
    }
}
