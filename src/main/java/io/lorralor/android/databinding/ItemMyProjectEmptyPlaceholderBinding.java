/*
 * Binds the empty-state placeholder for the project list: inflate builds
 * item_my_project_empty_placeholder, attaches it to parent only on request and hands the root to
 * bind. bind finds the two required text views by id and returns a holder of them and the root, or
 * throws naming the first one that is absent.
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
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class ItemMyProjectEmptyPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LorralorTextView tvPlaceholderContent;

  @NonNull
  public final LorralorTextView tvPlaceholderTitle;

  private ItemMyProjectEmptyPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull LorralorTextView tvPlaceholderContent,
      @NonNull LorralorTextView tvPlaceholderTitle) {
    // All three references are fixed once the holder exists; bind supplies them only after both
    // lookups succeed.
    this.rootView = rootView;
    this.tvPlaceholderContent = tvPlaceholderContent;
    this.tvPlaceholderTitle = tvPlaceholderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyProjectEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_my_project_empty_placeholder, parent, false);
    // A true flag with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyProjectEmptyPlaceholderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Content is checked before title, so if both are missing the error names
    // tv_placeholder_content.
    missingId: {
      id = R.id.tv_placeholder_content;
      LorralorTextView tvPlaceholderContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderContent == null) {
        break missingId;
      }

      id = R.id.tv_placeholder_title;
      LorralorTextView tvPlaceholderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderTitle == null) {
        break missingId;
      }

      // The root is cast without a check; a non-LinearLayout root throws ClassCastException here.
      return new ItemMyProjectEmptyPlaceholderBinding((LinearLayout) rootView, tvPlaceholderContent,
          tvPlaceholderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
