/*
 * Binds the activity_splash layout, a ConstraintLayout root with two ImageViews, splash_app_label
 * and splash_app_logo. Both inflate overloads end in bind, which looks up both ids below the root
 * and throws, naming whichever is missing first.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashAppLabel;

  @NonNull
  public final ImageView splashAppLogo;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView splashAppLabel, @NonNull ImageView splashAppLogo) {
    this.rootView = rootView;
    this.splashAppLabel = splashAppLabel;
    this.splashAppLogo = splashAppLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // parent must be non-null when attachToParent is true; attaching happens before bind, so a
    // failed bind still leaves the view in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Though named a label, this view is looked up as an ImageView; a view with this id from
      // outside ImageView's hierarchy throws ClassCastException.
      id = R.id.splash_app_label;
      ImageView splashAppLabel = ViewBindings.findChildViewById(rootView, id);
      if (splashAppLabel == null) {
        break missingId;
      }

      id = R.id.splash_app_logo;
      ImageView splashAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashAppLogo == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. A missing logo never reaches
      // here, because its break jumps past this line.
      return new ActivitySplashBinding((ConstraintLayout) rootView, splashAppLabel, splashAppLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
