/*
 * Base binding for a row layout with an image, an icon, a title, a subtitle, a time text and a
 * count text. The implementing class passes in the six views found in the inflated layout, and
 * callers use the final fields directly.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ImageTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView countView;

  protected ImageTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, ImageView iconView,
      TextView titleView, TextView subtitleView, TextView timeView,
      TextView countView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
    this.countView = countView;
  }
}
