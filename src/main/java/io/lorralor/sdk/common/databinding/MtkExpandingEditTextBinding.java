/*
 * Wraps the mtk_expanding_edit_text layout, a ConstraintLayout root holding an
 * MTKRoundCornerLayout and an MTKEditText, in a binding with one final field per child.
 * Construction goes through inflate or bind. bind finds base_layout and then edit_text under the
 * root, throwing a NullPointerException that names the first missing ID, so callers never see a
 * partly filled binding.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class MtkExpandingEditTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout baseLayout;

  @NonNull
  public final MTKEditText editText;

  private MtkExpandingEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout baseLayout, @NonNull MTKEditText editText) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.editText = editText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater uses parent only for layout params. The next step adds the
    // root itself when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mtk_expanding_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkExpandingEditTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.base_layout;
      MTKRoundCornerLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.edit_text;
      MTKEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      return new MtkExpandingEditTextBinding((ConstraintLayout) rootView, baseLayout, editText);
    }
    // Only reached by break, with id left at the failed lookup. The resource name it yields makes
    // the exception show which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
