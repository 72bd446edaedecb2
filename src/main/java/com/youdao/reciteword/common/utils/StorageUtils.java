package com.youdao.reciteword.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import com.youdao.reciteword.WordApplication;

public class StorageUtils {

    /**
     * The app's own folder on external storage, or its internal files folder where there is none.
     */
    public static File getStorageDir() {
        File dir = WordApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = WordApplication.getInstance().getFilesDir();
        }
        return dir;
    }

    /**
     * The app's cache folder on external storage, or its internal one where there is none.
     */
    public static File getCacheDir() {
        File dir = WordApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = WordApplication.getInstance().getCacheDir();
        }
        return dir;
    }

    /**
     * Word pictures, downloaded once and kept.
     */
    public static File getPictureDir() {
        File dir = new File(getStorageDir(), "picture");
        dir.mkdirs();
        return dir;
    }

    /**
     * The file path of a picked image: a file uri's own path, else the media store's DATA column.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Camera shots taken for the avatar.
     */
    public static File getImageDir() {
        File dir = new File(getStorageDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
