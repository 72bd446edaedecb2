/*
 * Base binding for a layout with two text views and a LinearLayout container. An implementing
 * class supplies the three views from the inflated layout, and callers reach them through the
 * final fields.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TextLinearBinding extends ViewDataBinding {
  @NonNull
  public final TextView firstText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView secondText;

  protected TextLinearBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView firstText, LinearLayout container,
      TextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.container = container;
    this.secondText = secondText;
  }
}
