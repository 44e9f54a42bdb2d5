/*
 * Binds the mtk_text_input_layout layout, whose root is a Material TextInputLayout containing an
 * MTKTextInputEditText. The root is exposed twice, through getRoot and as baseLayoutInternal. bind
 * looks up only the inner text field and throws a NullPointerException with its resource name when
 * it is missing.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText;

public final class MtkTextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout baseLayoutInternal;

  @NonNull
  public final MTKTextInputEditText textFieldInternal;

  private MtkTextInputLayoutBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout baseLayoutInternal,
      @NonNull MTKTextInputEditText textFieldInternal) {
    this.rootView = rootView;
    this.baseLayoutInternal = baseLayoutInternal;
    this.textFieldInternal = textFieldInternal;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only contributes layout params; attachToParent true
    // then requires parent to be non-null.
    View root = inflater.inflate(R.layout.mtk_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkTextInputLayoutBinding bind(@NonNull View rootView) {
    // The root doubles as baseLayoutInternal, so this cast replaces a child lookup. A root of
    // another type throws ClassCastException here, before any search.
    TextInputLayout baseLayoutInternal = (TextInputLayout) rootView;

    int id;
    missingId: {
      id = R.id.text_field_internal;
      MTKTextInputEditText textFieldInternal = ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternal == null) {
        break missingId;
      }

      // Both references point to the same TextInputLayout instance.
      return new MtkTextInputLayoutBinding((TextInputLayout) rootView, baseLayoutInternal,
          textFieldInternal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
