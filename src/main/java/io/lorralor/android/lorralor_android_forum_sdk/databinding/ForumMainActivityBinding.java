/*
 * Binds the forum's main screen. bind finds the empty-state container, the section list and the
 * navigation bar under a LinearLayout root and keeps them in final fields, throwing if any is
 * absent. inflate builds the forum main layout and passes it straight to bind.
 */
package io.lorralor.android.lorralor_android_forum_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.lorralor_android_forum_sdk.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ForumMainActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyChatContainer;

  @NonNull
  public final RecyclerView sectionRecyclerView;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ForumMainActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyChatContainer, @NonNull RecyclerView sectionRecyclerView,
      @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.emptyChatContainer = emptyChatContainer;
    this.sectionRecyclerView = sectionRecyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless form: the root gets no container layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root that bind casts. The
    // optional parent only supplies layout params.
    View root = inflater.inflate(R.layout.forum_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumMainActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Views are checked in the order empty_chat_container, section_recycler_view, toolbar_layout.
    // The first null breaks out with id still set to that view.
    missingId: {
      id = R.id.empty_chat_container;
      LinearLayout emptyChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyChatContainer == null) {
        break missingId;
      }

      id = R.id.section_recycler_view;
      RecyclerView sectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sectionRecyclerView == null) {
        break missingId;
      }

      // R.id.toolbar_layout is the same constant the other screen bindings use. The search is
      // limited to this rootView, so each binding gets its own bar.
      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      return new ForumMainActivityBinding((LinearLayout) rootView, emptyChatContainer,
          sectionRecyclerView, toolbarLayout);
    }
    // Only a break reaches here. The id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
