/*
 * Base binding class for a layout holding a button and a text input; both views are final fields
 * that the implementing class fills from the inflated layout.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public abstract class ButtonInputBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final EditText input;

  protected ButtonInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button, EditText input) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.input = input;
  }
}
