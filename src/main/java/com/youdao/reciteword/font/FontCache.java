package com.youdao.reciteword.font;

import android.graphics.Typeface;

import com.youdao.reciteword.WordApplication;

/**
 * Holds the app's one extra font, the phonetic typeface that cards and dialogs draw with. It is
 * the font WordApplication loads once from the assets, so both hand out the same Typeface.
 */
public class FontCache {
    private static final FontCache INSTANCE = new FontCache();

    public static FontCache getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return WordApplication.getInstance().getPhoneticTypeface();
    }

    public Typeface getPhoneticTypeface() {
        return getTypeface();
    }
}
