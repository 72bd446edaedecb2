/*
 * Base binding for a layout in which a ScrollView wraps a LinearLayout container. It holds the two
 * views that an implementing class passes in, so callers can use them directly.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class ScrollBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout container;

  protected ScrollBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView scrollView, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.container = container;
  }
}
