/*
 * Binds the payout setup layout, a LinearLayout root holding a RecyclerView and a navigation bar,
 * to typed fields. Both inflate overloads end in bind, which looks up each required child by id
 * and either builds the binding or throws naming the first id it could not find.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityPayoutSetupBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPayout;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ActivityPayoutSetupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPayout, @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.rvPayout = rvPayout;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayoutSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayoutSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; with attachToParent true the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_payout_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayoutSetupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding that view's id, skipping the constructor
    // and reaching the throw below.
    missingId: {
      id = R.id.rv_payout;
      RecyclerView rvPayout = ViewBindings.findChildViewById(rootView, id);
      if (rvPayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; another root class throws ClassCastException.
      return new ActivityPayoutSetupBinding((LinearLayout) rootView, rvPayout, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
