/*
 * Wraps the image upload holder. inflate builds R.layout.item_image_upload_view_holder, and bind
 * collects the image list, main container, scroll view, upload button and its surrounding layout.
 * uploadButton and mainContainer share the MTKRoundCornerLayout type and differ only by ID, so
 * swapping their IDs in the layout would bind them the wrong way round without any error. Bind
 * stops at the first absent view and throws a NullPointerException naming it; otherwise the root,
 * cast to ConstraintLayout, and all five views go to the private constructor.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemImageUploadViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MTKRoundCornerLayout uploadButton;

  @NonNull
  public final RelativeLayout uploadButtonLayout;

  private ItemImageUploadViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llImageList, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull MTKRoundCornerLayout uploadButton,
      @NonNull RelativeLayout uploadButtonLayout) {
    this.rootView = rootView;
    this.llImageList = llImageList;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.uploadButton = uploadButton;
    this.uploadButtonLayout = uploadButtonLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets parent shape the root's layout params,
    // while bind still receives the item root.
    View root = inflater.inflate(R.layout.item_image_upload_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order. The first null breaks out of this block with id set to that
    // view's ID, and the views after it are not searched.
    missingId: {
      id = R.id.ll_image_list;
      LinearLayout llImageList = ViewBindings.findChildViewById(rootView, id);
      if (llImageList == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.upload_button;
      MTKRoundCornerLayout uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.upload_button_layout;
      RelativeLayout uploadButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadButtonLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException even
      // though all five lookups succeeded.
      return new ItemImageUploadViewHolderBinding((ConstraintLayout) rootView, llImageList,
          mainContainer, scrollView, uploadButton, uploadButtonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
