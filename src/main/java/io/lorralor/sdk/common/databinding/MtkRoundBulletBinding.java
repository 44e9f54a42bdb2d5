/*
 * Binds the mtk_round_bullet layout, whose root is itself an MTKRoundCornerLayout. The root is
 * exposed both as the root and as bgLayout, alongside a numLabel TextView. inflate creates the
 * tree and calls bind, which needs only one child lookup.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class MtkRoundBulletBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout bgLayout;

  @NonNull
  public final TextView numLabel;

  private MtkRoundBulletBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull MTKRoundCornerLayout bgLayout, @NonNull TextView numLabel) {
    this.rootView = rootView;
    this.bgLayout = bgLayout;
    this.numLabel = numLabel;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkRoundBulletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; a non-null parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.mtk_round_bullet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkRoundBulletBinding bind(@NonNull View rootView) {
    // bgLayout is the root view itself rather than a child, so it needs no lookup and can never be
    // missing; getRoot and bgLayout return the same object.
    MTKRoundCornerLayout bgLayout = (MTKRoundCornerLayout) rootView;

    int id;
    missingId: {
      id = R.id.num_label;
      TextView numLabel = ViewBindings.findChildViewById(rootView, id);
      if (numLabel == null) {
        break missingId;
      }

      return new MtkRoundBulletBinding((MTKRoundCornerLayout) rootView, bgLayout, numLabel);
    }
    // Only num_label can fail, so this message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
