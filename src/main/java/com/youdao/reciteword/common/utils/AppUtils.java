/*
 * Static helpers for UI work and small conversions: dp-to-pixel scaling, an integer for the
 * current day, click debouncing, showing and hiding the soft keyboard, finding the Activity behind
 * a View, integer checks and MD5 hex digests. Debouncing is the only part with state.
 * isFastDoubleClick keeps a weak reference to the last clicked view. It and isRapidRepeat both
 * read and write the shared lastClickTime, so clicks on different views reset each other's timing.
 */
package com.youdao.reciteword.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.youdao.reciteword.WordApplication;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Calendar;

public class AppUtils {

    /**
     * Time of the last accepted click in milliseconds. isFastDoubleClick sets it on a view change
     * and isRapidRepeat sets it when a click falls outside the window.
     */
    private static long lastClickTime;

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3.3dp
        // at density 2.0 gives 6.6 + 0.5 = 7.1, which becomes 7.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dp2px(WordApplication.getInstance(), dpValue);
    }

    public static int getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        // Packs year, month and day as year*10000 + month*100 + day. Calendar.MONTH counts from
        // zero, hence the +1, so the fifth day of the third month ends in 0305.
        return (calendar.get(Calendar.YEAR) * 10000) +
                ((calendar.get(Calendar.MONTH) + 1) * 100) +
                calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断是否是快速点击
     */
    public static boolean isFastDoubleClick(View clickedView) {
        long currentTime = System.currentTimeMillis();
        // With no view, only the time since the last accepted click is checked, whatever was
        // clicked before.
        if (clickedView == null) {
            return isRapidRepeat(currentTime);
        }

        // A click on a different view, or after the previous view was collected, is never treated
        // as fast; it just becomes the new reference point.
        if (lastClickedView != null && lastClickedView.get() != null && lastClickedView.get().equals(clickedView)) {
            return isRapidRepeat(currentTime);
        } else {
            lastClickedView = new WeakReference<>(clickedView);
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Held weakly so this static field does not keep a view, and through it its Activity, in
     * memory.
     */
    private static WeakReference<View> lastClickedView;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(null);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null)
            return;

        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null)
            return;

        view.clearFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    private static boolean isRapidRepeat(long currentTime) {
        long delta = currentTime - lastClickTime;
        // The window is 700 ms, exclusive at both ends. A zero or negative delta is not counted as
        // fast. On a fast hit lastClickTime is left alone, so a click 500 ms after an accepted one
        // returns true and the window still runs from the accepted click.
        if (0 < delta && delta < 700) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Walks the chain of wrapped base contexts until an Activity is found. Returns null if the
        // chain ends at a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isNumeric(String str){
        try{
            // Any parse failure counts as not numeric, including null, "1.5" and values outside
            // the int range.
            Integer.parseInt(str);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes each byte unsigned before it is formatted as two
                // lowercase hex digits, so a 16-byte MD5 digest becomes 32 characters.
                hexString.append(String.format("%02x", aMessageDigest & 0xFF));
            }
            return hexString.toString();
        } catch (Exception e) {
            // On any failure the input is returned unchanged, so callers cannot tell a hash from
            // the original text.
            return s;
        }
    }
}
