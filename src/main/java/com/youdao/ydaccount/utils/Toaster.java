package com.youdao.ydaccount.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    /**
     * Short toast of a string resource.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
