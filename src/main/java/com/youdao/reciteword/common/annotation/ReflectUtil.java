/*
 * Collects fields declared on a class and its superclasses, subclass fields first, private and
 * static ones included.
 */
package com.youdao.reciteword.common.annotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtil {
  public static List<Field> getAllFields(Class<?> type) {
    List<Field> fields = new ArrayList<Field>();
    for (Field field : type.getDeclaredFields()) {
      fields.add(field);
    }

    // Recursion stops at Object or where getSuperclass returns null.
    if (type != Object.class && type.getSuperclass() != null) {
      fields.addAll(getAllFields(type.getSuperclass()));
    }

    return fields;
  }
}
