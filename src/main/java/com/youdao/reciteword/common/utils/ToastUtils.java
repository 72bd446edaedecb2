/*
 * Short-duration toast helpers that take a string resource or a text message. They show it either
 * through the application instance or through a context the caller passes in.
 */
package com.youdao.reciteword.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youdao.reciteword.WordApplication;

public class ToastUtils {

	/**
	 * 显示在Application级别
	 */
	public static void showToast(int resId) {
		// Using the application instance lets callers show a toast without holding an Activity.
		Toast.makeText(WordApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Same behaviour as showToastInContext; both show a short toast through the given context.
	 */
	public static void showToastWithContext(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastInContext(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示在Application级别
	 */
	public static void showToastText(String message) {
		// Null or empty text is skipped, so no blank toast appears.
		if (TextUtils.isEmpty(message)) return;
		Toast.makeText(WordApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
		
	}

	public static void showToastTextInContext(Context context, String message) {
		if (TextUtils.isEmpty(message)) return;
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
