/*
 * Binds the do-not-disturb screen's layout to typed fields: a confirm button, a rounded guide
 * image and a toolbar under a LinearLayout root. inflate builds the views and passes the root to
 * bind. bind checks the three children in order and throws on the first one that is absent.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class ActivityDoNotDisturbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKConfirmButton btnJoinInterview;

  @NonNull
  public final RoundedImageView ivGuide;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ActivityDoNotDisturbBinding(@NonNull LinearLayout rootView,
      @NonNull MTKConfirmButton btnJoinInterview, @NonNull RoundedImageView ivGuide,
      @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.btnJoinInterview = btnJoinInterview;
    this.ivGuide = ivGuide;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoNotDisturbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoNotDisturbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with the attach flag false gives the root layout params suited to that
    // parent, and the explicit addView then attaches it only when the caller asked.
    View root = inflater.inflate(R.layout.activity_do_not_disturb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoNotDisturbBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run button, guide image, then toolbar. If both the image and the toolbar were
    // absent, the exception would name only iv_guide, because the block exits at the first null.
    missingId: {
      id = R.id.btn_join_interview;
      MTKConfirmButton btnJoinInterview = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinInterview == null) {
        break missingId;
      }

      id = R.id.iv_guide;
      RoundedImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Every field is non-null here, because each null lookup leaves the block first, and a root
      // that is not a LinearLayout fails the cast with ClassCastException.
      return new ActivityDoNotDisturbBinding((LinearLayout) rootView, btnJoinInterview, ivGuide,
          toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
