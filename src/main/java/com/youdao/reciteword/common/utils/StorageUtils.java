package com.youdao.reciteword.common.utils;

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
     * Camera shots taken for the avatar.
     */
    public static File getImageDir() {
        File dir = new File(getStorageDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
