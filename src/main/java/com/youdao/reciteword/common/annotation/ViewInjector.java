/*
 * Fills fields marked with ViewId by looking each id up in an Activity or a View and assigning the
 * view found, with inherited fields included through ReflectUtil.
 */
package com.youdao.reciteword.common.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class ViewInjector {
  public static void inject(Object o, Activity context) {
    try {
      injectFields(o, context);
    } catch (Exception e) {
      // Reflection errors, such as a field type that cannot hold a View, come out unchecked.
      throw new RuntimeException(e);
    }
  }

  public static void inject(Object o, View v) {
    try {
      injectFields(o, v);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static void injectFields(Object o, Object c) throws Exception {
    for (Field field : ReflectUtil.getAllFields(o.getClass())) {
      ViewId viewId = field.getAnnotation(ViewId.class);
      if (viewId == null) {
        continue;
      }

      View view = null;

      if (c instanceof Activity) {
        view = ((Activity) c).findViewById(viewId.value());
      } else if (c instanceof View) {
        view = ((View) c).findViewById(viewId.value());
      }

      // An id that finds nothing leaves the field as it was.
      if (view != null) {
        field.setAccessible(true);
        field.set(o, view);
      }
    }
  }
}
