/*
 * Binds the item_smiley_view_holder layout, exposing its ConstraintLayout root, mainContainer,
 * scrollView and smileyContainer. inflate creates the tree and passes it to bind, which resolves
 * the three children by id in that order. bind fails on the first child that is absent, so no
 * partly filled binding is ever returned.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemSmileyViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout smileyContainer;

  private ItemSmileyViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView,
      @NonNull LinearLayout smileyContainer) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.smileyContainer = smileyContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmileyViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with the flag off, so the binding wraps the
    // inflated root rather than parent.
    View root = inflater.inflate(R.layout.item_smiley_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmileyViewHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // smileyContainer is searched only after both containers above are found, so a layout
      // lacking both main_container and smiley_container reports main_container.
      id = R.id.smiley_container;
      LinearLayout smileyContainer = ViewBindings.findChildViewById(rootView, id);
      if (smileyContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-id error.
      return new ItemSmileyViewHolderBinding((ConstraintLayout) rootView, mainContainer, scrollView,
          smileyContainer);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry, which
    // the exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
