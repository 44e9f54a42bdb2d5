/*
 * Wraps a title-bar layout with back and board buttons, a title, previous and next buttons, and a
 * page indicator that shows a current page and a last page. The current page is an ObservableInt,
 * so the concrete subclass can react when that object changes without the setter being called
 * again. The last page is a plain int that reaches the views only through setLastPage. The
 * factories pass the layout id nui_community_thread_title_view_light to the ViewDataBinding
 * helpers.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityThreadTitleViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBackBoard;

  @NonNull
  public final Button btnGoBoard;

  @NonNull
  public final TextView lastPageText;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final LinearLayout pageControllerLayout;

  @NonNull
  public final FrameLayout pageLayout;

  @NonNull
  public final TextView pageText;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final TextView titleText;

  /**
   * May be null, in which case the subclass shows page 0 instead of failing.
   */
  @Bindable
  protected ObservableInt mCurrentPage;

  /**
   * The subclass treats 0 as a special case and makes the page layout invisible.
   */
  @Bindable
  protected int mLastPage;

  protected NuiCommunityThreadTitleViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnBackBoard, Button btnGoBoard, TextView lastPageText,
      ImageButton nextButton, LinearLayout pageControllerLayout, FrameLayout pageLayout,
      TextView pageText, ImageButton previousButton, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackBoard = btnBackBoard;
    this.btnGoBoard = btnGoBoard;
    this.lastPageText = lastPageText;
    this.nextButton = nextButton;
    this.pageControllerLayout = pageControllerLayout;
    this.pageLayout = pageLayout;
    this.pageText = pageText;
    this.previousButton = previousButton;
    this.titleText = titleText;
  }

  /**
   * When a different instance is passed in, the subclass moves its change listener from the old
   * observable to the new one.
   */
  public abstract void setCurrentPage(@Nullable ObservableInt currentPage);

  @Nullable
  public ObservableInt getCurrentPage() {
    return mCurrentPage;
  }

  public abstract void setLastPage(int lastPage);

  public int getLastPage() {
    return mLastPage;
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. Passing root lets the layout parameters resolve against
    // it even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller has to add the returned view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, null, false, component);
  }

  /**
   * Wraps a view that is already inflated from this layout. The cast fails for a view from any
   * other layout.
   */
  public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NuiCommunityThreadTitleViewLightBinding)bind(component, view, R.layout.nui_community_thread_title_view_light);
  }
}
