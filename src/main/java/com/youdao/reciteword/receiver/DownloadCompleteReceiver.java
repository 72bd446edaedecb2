/*
 * Watches for one DownloadManager download, given by id at construction, and when it has succeeded
 * starts the system installer on the downloaded APK. The incoming Intent is not read: each
 * broadcast runs a fresh query for that id. A missing row or any status other than success closes
 * the cursor and returns.
 */
package com.youdao.reciteword.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    private long downloadId;

    /**
     * Because the constructor takes an argument, the receiver can only be registered in code, not
     * declared in the manifest.
     */
    public DownloadCompleteReceiver(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final DownloadManager.Query query = new DownloadManager.Query();
        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        query.setFilterById(downloadId);
        final Cursor c = dm.query(query);
        if (!c.moveToFirst()) {
            c.close();
            return;
        }
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (status != DownloadManager.STATUS_SUCCESSFUL) {  // 未下载成功
            c.close();
            return;
        }
        final String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        c.close();
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context, "com.youdao.reciteword.fileProvider",
                    new File(Uri.parse(fileUri).getPath()));
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(install);
    }
}
