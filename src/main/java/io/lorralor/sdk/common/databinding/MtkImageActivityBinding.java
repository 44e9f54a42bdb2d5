/*
 * Binds the mtk_image_activity layout, whose RelativeLayout root has no child views exposed here,
 * so the binding holds only the root.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkImageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private MtkImageActivityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the root gets no parent layout params
    // and must be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkImageActivityBinding bind(@NonNull View rootView) {
    // With no children to look up, the only checks are this explicit null guard and the
    // RelativeLayout cast below, which throws ClassCastException for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MtkImageActivityBinding((RelativeLayout) rootView);
  }
}
