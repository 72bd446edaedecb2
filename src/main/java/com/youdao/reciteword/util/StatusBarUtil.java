/*
 * Each method works by resource-name lookup, reflection or system UI flags. Failures show up as a
 * zero height or a false result rather than an exception.
 */
package com.youdao.reciteword.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar helpers: its height, and dark status bar icons over a light page. MIUI ROMs have
 * their own switch for the dark icons (Window.setExtraFlags); elsewhere Android's light status bar
 * flag (API 23) does it.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name. A missing resource gives id 0 and a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean hasCustomLightModeApi() {
        try {
            // Only checks that Window declares the method; nothing is invoked.
            Window.class.getMethod("setExtraFlags", int.class, int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static boolean setCustomLightMode(Activity activity, boolean light) {
        try {
            // Any failure here is caught and returns false: a missing class, field or method, or
            // an exception from invoke. Callers can then use setLightMode instead.
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkMode = field.getInt(params);
            Method setExtraFlags = Window.class.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask. A light page sets the dark-icon bit, and otherwise
            // the bit is cleared.
            setExtraFlags.invoke(activity.getWindow(), light ? darkMode : 0, darkMode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setLightMode(Activity activity, boolean light) {
        // Below API 23 the light status bar flag does not exist, so nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is toggled; the decor view's other system UI flags are
        // kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
