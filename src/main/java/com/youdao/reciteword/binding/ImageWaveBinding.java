/*
 * Base binding for a layout that pairs an image with a VoiceWaveView. The implementing class
 * supplies both views from the inflated layout, and callers use the final fields.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.youdao.reciteword.view.VoiceWaveView;

public abstract class ImageWaveBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final VoiceWaveView waveView;

  protected ImageWaveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, VoiceWaveView waveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.waveView = waveView;
  }
}
