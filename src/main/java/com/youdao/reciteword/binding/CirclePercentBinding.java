/*
 * Base binding for a layout that places a CirclePercentView and title and subtitle texts inside a
 * frame. The implementing class supplies the four views found in the inflated layout, and callers
 * reach them directly through the final fields.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youdao.reciteword.view.CirclePercentView;

public abstract class CirclePercentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final CirclePercentView percentView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  protected CirclePercentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frame, CirclePercentView percentView,
      TextView titleView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.percentView = percentView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
