/*
 * Binds the main screen layout, whose root is a drawer container holding a bottom navigation bar,
 * a content frame, a navigation bar and an included navigation layout. Both inflate overloads pass
 * the inflated tree to bind. bind checks the required children in a fixed order, reuses the root
 * as the drawer field, and wraps the included layout in its own binding before it builds the
 * instance.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bnvNavigation;

  /**
   * This is the same object as rootView. bind assigns it from the root cast rather than from a
   * lookup, so it can never be reported as missing.
   */
  @NonNull
  public final DrawerLayout dlMainContainer;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * This is a nested binding rather than a view, so the included layout's children are reached
   * through it.
   */
  @NonNull
  public final LayoutMainNavigationBinding layoutNavigation;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bnvNavigation, @NonNull DrawerLayout dlMainContainer,
      @NonNull FrameLayout flContainer, @NonNull LayoutMainNavigationBinding layoutNavigation,
      @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.bnvNavigation = bnvNavigation;
    this.dlMainContainer = dlMainContainer;
    this.flContainer = flContainer;
    this.layoutNavigation = layoutNavigation;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters. Attaching is done here by addView when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bnv_navigation;
      BottomNavigationView bnvNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bnvNavigation == null) {
        break missingId;
      }

      // The root itself is the drawer, so no lookup is done here. The cast throws
      // ClassCastException if the layout root is another type.
      DrawerLayout dlMainContainer = (DrawerLayout) rootView;

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.layout_navigation;
      // The included layout is fetched as a plain View and converted to its binding only after it
      // is known to exist, so its bind never receives null.
      View layoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigation == null) {
        break missingId;
      }
      LayoutMainNavigationBinding binding_layoutNavigation = LayoutMainNavigationBinding.bind(layoutNavigation);

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bnvNavigation, dlMainContainer,
          flContainer, binding_layoutNavigation, toolbarLayout);
    }
    // id holds the last id assigned before the break. For example, a missing fl_container leaves
    // R.id.fl_container, and getResourceName turns it into a package:id/fl_container style name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
