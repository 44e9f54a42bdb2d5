/*
 * Binds the nine required views of the cell_message_list layout under a ConstraintLayout root to
 * public final fields. inflate builds the tree, optionally attaches it to a parent, and hands it
 * to bind. bind resolves every id in turn and calls the private constructor only when all are
 * found, so callers may use every field without null checks. The first id that cannot be found
 * ends binding with a NullPointerException carrying that id's resource name, and later ids are not
 * examined.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.sdk.common.custom.widget.MTKProfileImageLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;

public final class CellMessageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LorralorTextView lateMessageDate;

  @NonNull
  public final LorralorTextView message;

  @NonNull
  public final MTKRoundCornerLayout messageMainContainer;

  @NonNull
  public final MTKProfileImageLayout profileImage;

  /**
   * Typed as the platform TextView, unlike the neighboring text fields, so the lookup accepts any
   * TextView subclass with this id.
   */
  @NonNull
  public final TextView projectNameLabel;

  @NonNull
  public final LorralorTextView screenName;

  @NonNull
  public final LinearLayout screenNameContainer;

  @NonNull
  public final MTKTagTextView totalCustomerCount;

  /**
   * Declared as plain View, so the layout can use any view class for this id, and callers get only
   * View methods unless they cast.
   */
  @NonNull
  public final View unreadMessageDot;

  private CellMessageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LorralorTextView lateMessageDate, @NonNull LorralorTextView message,
      @NonNull MTKRoundCornerLayout messageMainContainer,
      @NonNull MTKProfileImageLayout profileImage, @NonNull TextView projectNameLabel,
      @NonNull LorralorTextView screenName, @NonNull LinearLayout screenNameContainer,
      @NonNull MTKTagTextView totalCustomerCount, @NonNull View unreadMessageDot) {
    this.rootView = rootView;
    this.lateMessageDate = lateMessageDate;
    this.message = message;
    this.messageMainContainer = messageMainContainer;
    this.profileImage = profileImage;
    this.projectNameLabel = projectNameLabel;
    this.screenName = screenName;
    this.screenNameContainer = screenNameContainer;
    this.totalCustomerCount = totalCustomerCount;
    this.unreadMessageDot = unreadMessageDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated detached, using parent only for layout parameters. When attachToParent
   * is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static CellMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellMessageListBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Worked order: with late_message_date and message present but message_main_container
      // absent, the third lookup breaks out. id still holds message_main_container, and the
      // remaining six views are never searched.
      id = R.id.late_message_date;
      LorralorTextView lateMessageDate = ViewBindings.findChildViewById(rootView, id);
      if (lateMessageDate == null) {
        break missingId;
      }

      id = R.id.message;
      LorralorTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_main_container;
      MTKRoundCornerLayout messageMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageMainContainer == null) {
        break missingId;
      }

      id = R.id.profile_image;
      MTKProfileImageLayout profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.project_name_label;
      TextView projectNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (projectNameLabel == null) {
        break missingId;
      }

      id = R.id.screen_name;
      LorralorTextView screenName = ViewBindings.findChildViewById(rootView, id);
      if (screenName == null) {
        break missingId;
      }

      id = R.id.screen_name_container;
      LinearLayout screenNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (screenNameContainer == null) {
        break missingId;
      }

      id = R.id.total_customer_count;
      MTKTagTextView totalCustomerCount = ViewBindings.findChildViewById(rootView, id);
      if (totalCustomerCount == null) {
        break missingId;
      }

      id = R.id.unread_message_dot;
      // The lookup only needs a View, so this step fails only when no view carries
      // unread_message_dot, never because of its class.
      View unreadMessageDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageDot == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, and the nine views passed here are
      // each non-null by the checks above.
      return new CellMessageListBinding((ConstraintLayout) rootView, lateMessageDate, message,
          messageMainContainer, profileImage, projectNameLabel, screenName, screenNameContainer,
          totalCustomerCount, unreadMessageDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
