/*
 * Gives typed access to the mtk_attached_image_view layout: a ConstraintLayout root containing a
 * RoundedImageView and a CircularProgressIndicator. inflate builds the tree and delegates to bind,
 * which looks up the image view first and then the progress indicator. The first child not found
 * aborts construction with a NullPointerException naming its resource.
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

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class MtkAttachedImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView imageView;

  @NonNull
  public final CircularProgressIndicator progressCircular;

  private MtkAttachedImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView imageView,
      @NonNull CircularProgressIndicator progressCircular) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkAttachedImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params.
    // Attachment, if requested, happens in the next step and needs parent to be non-null.
    View root = inflater.inflate(R.layout.mtk_attached_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkAttachedImageViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // pointing at the missing child for the message below.
    missingId: {
      id = R.id.image_view;
      RoundedImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      CircularProgressIndicator progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout.
      return new MtkAttachedImageViewBinding((ConstraintLayout) rootView, imageView,
          progressCircular);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
