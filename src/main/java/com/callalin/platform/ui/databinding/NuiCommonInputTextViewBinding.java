/*
 * Declares the binding for the nui_common_input_text_view layout: a clear button, an edit text and
 * one bindable variable, a text-change listener. The setter is abstract, so a subclass decides how
 * a new listener reaches the views, while the getter only returns the stored field. Static inflate
 * and bind overloads create the binding through ViewDataBinding helpers with
 * R.layout.nui_common_input_text_view, using DataBindingUtil.getDefaultComponent() when no
 * component is given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

public abstract class NuiCommonInputTextViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton clearBtn;

  @NonNull
  public final EditText inputEditText;

  /**
   * Holds the listener last given to the setter. It is null until one is set, and null is also an
   * accepted value.
   */
  @Bindable
  protected NUITextViewChangeListener mTextChangeListener;

  protected NuiCommonInputTextViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton clearBtn, EditText inputEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearBtn = clearBtn;
    this.inputEditText = inputEditText;
  }

  /**
   * NuiCommonInputTextViewBindingImpl implements this setter: it stores the listener in
   * mTextChangeListener, marks it dirty and requests a rebind.
   */
  public abstract void setTextChangeListener(@Nullable NUITextViewChangeListener textChangeListener);

  @Nullable
  public NUITextViewChangeListener getTextChangeListener() {
    // Returns a new listener as soon as the setter has stored it, even before the pending rebind
    // applies it to the views.
    return mTextChangeListener;
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommonInputTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommonInputTextViewBinding>inflateInternal(inflater, R.layout.nui_common_input_text_view, null, false, component);
  }

  public static NuiCommonInputTextViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommonInputTextViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommonInputTextViewBinding)bind(component, view, R.layout.nui_common_input_text_view);
  }
}
