/*
 * Static helpers that build and show the app's dialogs. They cover an update prompt that can
 * enqueue the new APK with DownloadManager, and confirmations that run a BookSyncTask for one
 * book. There is also a bottom sheet of four share targets that reports the tapped index, and a
 * privacy notice with clickable spans. Ignore and agree choices are written to PreferenceClient,
 * which the privacy notice also reads to decide whether to appear. No helper keeps state; each
 * call builds a fresh dialog.
 */
package com.youdao.reciteword.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.dialog.MaterialDialogBuilder;
import app.share.callback.IntCallback;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.model.SoftUpdateModel;
import com.youdao.reciteword.receiver.DownloadCompleteReceiver;
import com.youdao.reciteword.sync2.BookSyncTask;

public class AppDialogs {
    public static void showUpdateDialog(Context context, SoftUpdateModel updateModel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(updateModel.getDescription());
        // The change log is rendered as HTML, where plain newlines collapse, so each is turned
        // into a <br/> first.
        dialogBuilder.setMessage(Html.fromHtml(updateModel.getChangeLog().replace("\n", "<br/>")));
        dialogBuilder.setPositiveButton(R.string.update_btn, (di, i) -> downloadUpdate(context, updateModel));
        // Ignoring records the offered version and the current time in milliseconds.
        dialogBuilder.setNegativeButton(R.string.ignore_btn, (di, i) -> {
            PreferenceClient.checkUpgradeVersionName.setString(updateModel.getVersion());
            PreferenceClient.checkUpgradeTimestamp.setLong(System.currentTimeMillis());
        });
        dialogBuilder.show();
    }

    /**
     * The APK is saved in the app's external Downloads directory under a fixed prefix plus the
     * version plus ".apk". The id returned by enqueue is handed to the receiver, which is
     * registered for download-complete broadcasts on the given context.
     */
    public static void downloadUpdate(Context context, SoftUpdateModel updateModel) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(updateModel.getApkUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(context.getString(R.string.app_name));
        request.setDestinationInExternalFilesDir(
                context, Environment.DIRECTORY_DOWNLOADS, "com.example.reciteword" + updateModel.getVersion() + ".apk");
        long enqueue = dm.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(enqueue);
        context.registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    /**
     * show dialog before book action
     */
    public static void showBookActionDialog(Context context, BaseBook book,
                                            BookSyncTask.SyncCallback syncCallback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(context.getString(R.string.confirm_add_book_title));
        // The book is wrapped in a one-element array for the task's varargs execute.
        dialogBuilder.setPositiveButton("确定", (di, i) ->
                new BookSyncTask(syncCallback).execute(new BaseBook[]{book}));
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.show();
    }

    /**
     * A book whose words are all mastered: learning it again first resets its progress.
     */
    public static void showMasteredDialog(Context context, BaseBook book,
                                          BookSyncTask.SyncCallback syncCallback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(R.string.book_mastered_msg);
        dialogBuilder.setPositiveButton(R.string.relearn_book, (di, i) ->
                new BookSyncTask(syncCallback).execute(book));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    /**
     * The callback gets the grid position, 0 to 3 in the order of items; with a null callback a
     * tap only dismisses. The sheet is shown only when the context is an Activity that is not
     * finishing, so for any other context it is built but never shown.
     */
    public static void showShareDialog(Context context, IntCallback callback) {

        final BottomSheetDialog dialog = new BottomSheetDialog(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
        GridView gvShare = (GridView) rootView.findViewById(R.id.gv_share);
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);

        ShareItem[] items = new ShareItem[]{
                new ShareItem(R.drawable.icon_wechat, "微信"),
                new ShareItem(R.drawable.icon_moment, "朋友圈"),
                new ShareItem(R.drawable.icon_qq, "QQ"),
                new ShareItem(R.drawable.icon_weibo, "微博"),
        };
        gvShare.setAdapter(new IconTextAdapter(context, items, R.layout.item_share_icon_text));

        tvCancel.setOnClickListener(v -> dialog.dismiss());
        gvShare.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissing before the callback runs means the sheet is already closing when the
            // chosen target is handled.
            dialog.dismiss();
            if (callback != null) {
                callback.onResult(position);
            }
        });

        dialog.setContentView(rootView);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    @SuppressLint("CheckResult")
    public static void showPrivacyDialog(Activity activity, boolean isHuaweiDevice) {
        if (!shouldShowPrivacy(activity, isHuaweiDevice)) {
            return;
        }

        String text;
        int hyperlinkStart1;
        int hyperlinkStart2 = 0;
        int hyperlinkEnd1;
        int hyperlinkEnd2 = 0;
        // Example: a template "Read %s now" with msgobject "Policy" gives start 5 and end 11,
        // exactly covering "Policy" in "Read Policy now".
        if (isHuaweiDevice) {
            final String msgobject = activity.getString(R.string.privacy_msgobject_huawei);
            text = String.format(activity.getString(R.string.privacy_msg_huawei), msgobject);
            hyperlinkStart1 = activity.getString(R.string.privacy_msg_huawei).indexOf("%");
            hyperlinkEnd1 = hyperlinkStart1 + msgobject.length();
        } else {
            final String msgobject1 = activity.getString(R.string.privacy_msgobject_netease);
            final String msgobject2 = activity.getString(R.string.help_me_label);
            text = String.format(activity.getString(R.string.privacy_msg_netease), msgobject1, msgobject2);
            hyperlinkStart1 = activity.getString(R.string.privacy_msg_netease).indexOf("%");
            hyperlinkEnd1 = hyperlinkStart1 + msgobject1.length();
            // the second placeholder starts after the first one has been replaced ("%s" is two chars)
            hyperlinkStart2 = activity.getString(R.string.privacy_msg_netease).lastIndexOf("%") + msgobject1.length() - 2;
            // Example: template "A %s and %s", msgobject1 "Policy" and msgobject2 "Help". The
            // first span runs from 2 to 8. lastIndexOf gives 9, so start2 = 9 + 6 - 2 = 13 and
            // end2 = 17, covering "Help" in "A Policy and Help".
            hyperlinkEnd2 = hyperlinkStart2 + msgobject2.length();
        }
        SpannableString messageString = new SpannableString(text);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(activity);
        messageString.setSpan(
                privacyPolicySpan,
                hyperlinkStart1, hyperlinkEnd1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (!isHuaweiDevice) {
            HelpSpan helpSpan = new HelpSpan(activity);
            messageString.setSpan(
                    helpSpan,
                    hyperlinkStart2, hyperlinkEnd2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Showing a dialog on a finishing activity would fail, so the dialog is only built while
        // the activity is alive.
        if (!activity.isFinishing()) {
            final MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(activity);
            dialogBuilder.setTitle(R.string.privacy_title);
            dialogBuilder.setMessage(messageString);
            // The negative slot carries the agree action. It clears showPrivacy, and showEuPrivacy
            // too when isHuaweiDevice is set, so shouldShowPrivacy returns false on later calls.
            dialogBuilder.setNegativeButton(R.string.privacy_msg_agree, v -> {
                if (!activity.isFinishing()) {
                    dialogBuilder.dismiss();
                }
                if (isHuaweiDevice) {
                    PreferenceClient.showEuPrivacy.setBoolean(false);
                }
                PreferenceClient.showPrivacy.setBoolean(false);
            });
            // Disagreeing finishes the activity but writes no preference, so the notice appears
            // again next time.
            dialogBuilder.setPositiveButton(R.string.privacy_msg_disagree, v -> {
                if (!activity.isFinishing()) {
                    dialogBuilder.dismiss();
                    activity.finish();
                }
            });
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCancelOnTouchOutside(false);
            dialogBuilder.show();
        }
    }

    /**
     * Returns true whenever the general flag is set. Otherwise it returns true only when
     * isHuaweiDevice is set and showEuPrivacy is still true.
     */
    private static boolean shouldShowPrivacy(Activity activity, Boolean isHuaweiDevice) {
        if (PreferenceClient.showPrivacy.getBoolean()) {
            return true;
        }
        return isHuaweiDevice && PreferenceClient.showEuPrivacy.getBoolean();
    }

    /**
     * Icon resource and label for one cell of the share grid, handed to IconTextAdapter.
     */
    static class ShareItem {
        int iconRes;
        String label;

        public ShareItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }
}
