/*
 * Binds the announcement list item: inflate builds the item_announcement layout and hands its root
 * to bind, which looks up seven required child views by id and stores them, with the root, in an
 * immutable holder. Callers then read the public fields instead of searching the view tree again.
 * bind stops at the first id it cannot find and throws with that id's resource name, so a layout
 * that drops or renames one of these views fails when it is bound rather than later, when the view
 * is used.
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
import io.lorralor.android.custom.CircleImageView;
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;

public final class ItemAnnouncementBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one or the cast throws.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView civProfileImage;

  @NonNull
  public final LinearLayout llImageContainer;

  @NonNull
  public final LorralorTextView tvAnnouncementDescription;

  @NonNull
  public final MTKTagTextView tvAnnouncementNew;

  @NonNull
  public final LorralorTextView tvAnnouncementTitle;

  @NonNull
  public final LorralorTextView tvWriterName;

  @NonNull
  public final LorralorTextView tvWrittenAt;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; from then on every
   * reference is non-null.
   */
  private ItemAnnouncementBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView civProfileImage,
      @NonNull LinearLayout llImageContainer, @NonNull LorralorTextView tvAnnouncementDescription,
      @NonNull MTKTagTextView tvAnnouncementNew, @NonNull LorralorTextView tvAnnouncementTitle,
      @NonNull LorralorTextView tvWriterName, @NonNull LorralorTextView tvWrittenAt) {
    this.rootView = rootView;
    this.civProfileImage = civProfileImage;
    this.llImageContainer = llImageContainer;
    this.tvAnnouncementDescription = tvAnnouncementDescription;
    this.tvAnnouncementNew = tvAnnouncementNew;
    this.tvAnnouncementTitle = tvAnnouncementTitle;
    this.tvWriterName = tvWriterName;
    this.tvWrittenAt = tvWrittenAt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters; attaching
    // happens through addView below, and a true flag with a null parent throws on that call.
    View root = inflater.inflate(R.layout.item_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnnouncementBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and the first failure wins, so if both civ_profile_image and
    // tv_written_at are missing, only civ_profile_image is reported.
    missingId: {
      id = R.id.civ_profile_image;
      CircleImageView civProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (civProfileImage == null) {
        break missingId;
      }

      id = R.id.ll_image_container;
      LinearLayout llImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (llImageContainer == null) {
        break missingId;
      }

      id = R.id.tv_announcement_description;
      LorralorTextView tvAnnouncementDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncementDescription == null) {
        break missingId;
      }

      id = R.id.tv_announcement_new;
      MTKTagTextView tvAnnouncementNew = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncementNew == null) {
        break missingId;
      }

      id = R.id.tv_announcement_title;
      LorralorTextView tvAnnouncementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncementTitle == null) {
        break missingId;
      }

      id = R.id.tv_writer_name;
      LorralorTextView tvWriterName = ViewBindings.findChildViewById(rootView, id);
      if (tvWriterName == null) {
        break missingId;
      }

      id = R.id.tv_written_at;
      LorralorTextView tvWrittenAt = ViewBindings.findChildViewById(rootView, id);
      if (tvWrittenAt == null) {
        break missingId;
      }

      return new ItemAnnouncementBinding((LinearLayout) rootView, civProfileImage, llImageContainer,
          tvAnnouncementDescription, tvAnnouncementNew, tvAnnouncementTitle, tvWriterName,
          tvWrittenAt);
    }
    // getResourceName returns the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/tv_writer_name"; an id that has no resource entry makes
    // this call throw its own exception instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
