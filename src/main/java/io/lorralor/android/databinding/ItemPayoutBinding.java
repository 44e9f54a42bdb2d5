/*
 * Binds the item_payout layout, exposing its method icon, main container and method-name text as
 * typed fields. inflate builds the tree and passes it to bind, which looks up all three children
 * and throws NullPointerException naming the first missing id; the root must be a LinearLayout for
 * the cast to succeed.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;

public final class ItemPayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMethodIcon;

  @NonNull
  public final LinearLayout payoutMainContainer;

  @NonNull
  public final TextView tvMethodName;

  private ItemPayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMethodIcon,
      @NonNull LinearLayout payoutMainContainer, @NonNull TextView tvMethodName) {
    this.rootView = rootView;
    this.ivMethodIcon = ivMethodIcon;
    this.payoutMainContainer = payoutMainContainer;
    this.tvMethodName = tvMethodName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.item_payout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that a break leaves the missing view's id for the
    // error message below.
    missingId: {
      id = R.id.iv_method_icon;
      ImageView ivMethodIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodIcon == null) {
        break missingId;
      }

      id = R.id.payout_main_container;
      LinearLayout payoutMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (payoutMainContainer == null) {
        break missingId;
      }

      id = R.id.tv_method_name;
      TextView tvMethodName = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodName == null) {
        break missingId;
      }

      return new ItemPayoutBinding((LinearLayout) rootView, ivMethodIcon, payoutMainContainer, tvMethodName);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
