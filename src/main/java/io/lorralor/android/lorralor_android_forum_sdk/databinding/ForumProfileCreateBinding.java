/*
 * Binds the four child views of the forum_profile_create layout to typed final fields under a
 * RelativeLayout root. Either inflate method inflates the layout detached, optionally adds it to
 * the given parent, and passes the root to bind. bind looks up each view in turn and either builds
 * the binding or throws a NullPointerException naming the first view it could not find.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ForumProfileCreateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKBoxedTextField newNickname;

  @NonNull
  public final GridLayout profileGrid;

  @NonNull
  public final MTKConfirmButton saveNewProfile;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ForumProfileCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKBoxedTextField newNickname, @NonNull GridLayout profileGrid,
      @NonNull MTKConfirmButton saveNewProfile, @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.newNickname = newNickname;
    this.profileGrid = profileGrid;
    this.saveNewProfile = saveNewProfile;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumProfileCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to derive layout parameters from, so the root's
    // layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumProfileCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only supplies layout parameters. The addView
    // below does the attach and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.forum_profile_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumProfileCreateBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be named in the exception.
    int id;
    // Lookups run in the order new_nickname, profile_grid, save_new_profile, toolbar_layout. If
    // profile_grid and toolbar_layout were both absent, only profile_grid would be named, because
    // the block exits at the first null.
    missingId: {
      id = R.id.new_nickname;
      MTKBoxedTextField newNickname = ViewBindings.findChildViewById(rootView, id);
      if (newNickname == null) {
        break missingId;
      }

      id = R.id.profile_grid;
      GridLayout profileGrid = ViewBindings.findChildViewById(rootView, id);
      if (profileGrid == null) {
        break missingId;
      }

      id = R.id.save_new_profile;
      MTKConfirmButton saveNewProfile = ViewBindings.findChildViewById(rootView, id);
      if (saveNewProfile == null) {
        break missingId;
      }

      // toolbar_layout is a shared ID, but the search stays inside rootView's descendants, so it
      // finds this layout's toolbar.
      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Assumes the inflated root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ForumProfileCreateBinding((RelativeLayout) rootView, newNickname, profileGrid,
          saveNewProfile, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
