/*
 * Field annotation holding a view id; RUNTIME retention lets ViewInjector read it by reflection.
 * Defaults to -1.
 */
package com.youdao.reciteword.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewId {
  int value() default -1;
}
